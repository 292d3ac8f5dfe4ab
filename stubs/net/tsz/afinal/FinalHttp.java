// Stand-in for afinal's net.tsz.afinal.FinalHttp (afinal is served by no registry).
// The HTTP work is handed on to xUtils 3 (x.http()), which MyApplication initialises.
// Posts are forms: url-encoded text fields, or multipart/form-data with each stream as a file part.
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class FinalHttp {
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private int timeout = 10 * 1000;

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void addHeader(String header, String value) {
        headers.put(header, value);
    }

    /** Asynchronous post; the callback runs on the main thread. */
    public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        x.http().post(toRequest(url, params), new Relay<String>(callBack) { });
    }

    /** Blocking post: the response body, or null when the request fails. */
    public Object postSync(String url, AjaxParams params) {
        try {
            return x.http().postSync(toRequest(url, params), String.class);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Asynchronous GET saved to target; the callback runs on the main thread. */
    public void download(String url, String target, AjaxCallBack<File> callBack) {
        RequestParams request = new RequestParams(url);
        addHeadersAndTimeout(request);
        request.setSaveFilePath(target);
        request.setAutoResume(false);
        x.http().get(request, new Relay<File>(callBack) { });
    }

    /**
     * Hands xUtils' answer on to the app's callback. Each use is an anonymous subclass, which
     * names the result type that xUtils reads to pick its loader.
     */
    private static class Relay<T> implements Callback.CommonCallback<T> {
        private final AjaxCallBack<T> callBack;

        Relay(AjaxCallBack<T> callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(T result) {
            callBack.onSuccess(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // isOnCallback: the app's own onSuccess threw, which is no request failure.
            if (!isOnCallback) {
                callBack.onFailure(ex, ex.getMessage());
            }
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }

    private RequestParams toRequest(String url, AjaxParams params) {
        RequestParams request = new RequestParams(url);
        addHeadersAndTimeout(request);
        if (params != null) {
            params.addTo(request);
        }
        return request;
    }

    private void addHeadersAndTimeout(RequestParams request) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            request.addHeader(entry.getKey(), entry.getValue());
        }
        request.setConnectTimeout(timeout);
        request.setReadTimeout(timeout);
    }
}
