/*
 * Stand-in for the maker's common library (com.e6gps.common): starts the QR capture screen
 * (CaptureActivity) for result 1632; the decoded text comes back in the extra "qrCode".
 */
package com.e6gps.common.utils.views.zxing;

import android.app.Activity;
import android.content.Intent;

public class E6CaptureInterface {

    private static final int REQUEST_CODE = 1632;

    /** The flag's meaning is not known from the app; it is not used. */
    public static void init(Activity activity, boolean flag) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), REQUEST_CODE);
    }
}
