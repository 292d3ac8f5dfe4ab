// Stand-in for AMap's com.amap.api.services.geocoder.GeocodeSearch (the served search SDK answers
// only from its maker's fixed servers). Reverse geocoding handed on to android.location.Geocoder on
// a worker thread; the listener is answered on the main thread with code 1000 and the address
// ("" when none is found), or with code 1804 and no result when the Geocoder cannot be reached.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {
    /** AMap's coordinate system (the one its maps draw in). */
    public static final String AMAP = "autonavi";
    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_NETWORK_ERROR = 1804;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RegeocodeResult result = null;
                int code = CODE_SUCCESS;
                try {
                    List<Address> found = new Geocoder(context).getFromLocation(
                            query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1);
                    String text = "";
                    if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                        text = found.get(0).getAddressLine(0);
                    }
                    result = new RegeocodeResult(new RegeocodeAddress(text));
                } catch (IOException e) {
                    code = CODE_NETWORK_ERROR;
                }
                answer(result, code);
            }
        }).start();
    }

    private void answer(final RegeocodeResult result, final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, code);
                }
            }
        });
    }
}
