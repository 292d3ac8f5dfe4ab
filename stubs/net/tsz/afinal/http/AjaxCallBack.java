// Stand-in for afinal's net.tsz.afinal.http.AjaxCallBack (afinal is served by no registry),
// the older form whose onFailure takes (Throwable, String). FinalHttp calls it on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, String strMsg) {
    }
}
