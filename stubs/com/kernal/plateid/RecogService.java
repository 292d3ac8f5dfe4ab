// Stand-in for the licensed plate-recognition engine com.kernal.plateid.RecogService (served by
// no registry). The engine recognises only under a valid licence (devcode). No licence can be had
// here, so the licence check always refuses: errorCode is non-zero and number and color stay null.
package com.kernal.plateid;

import android.content.Context;

public class RecogService {
    /** Error code: no devcode was given. */
    private static final int ERROR_NO_DEVCODE = 1;
    /** Error code: the devcode's licence is not activated or verified on this device. */
    private static final int ERROR_NOT_ACTIVATED = 2;

    /** Set by the caller before it opens the plate camera. */
    public static boolean recogModel;

    public static class Result {
        public int errorCode;
        public String number;
        public String color;
    }

    /**
     * Recognises the plate in imagePath. The licence is checked first and is never in force here,
     * so this always answers the licence failure: ERROR_NO_DEVCODE (1) for a missing devcode,
     * otherwise ERROR_NOT_ACTIVATED (2).
     */
    public static Result recognize(Context context, String devcode, String imagePath) {
        Result result = new Result();
        if (devcode == null || devcode.trim().length() == 0) {
            result.errorCode = ERROR_NO_DEVCODE;
        } else {
            result.errorCode = ERROR_NOT_ACTIVATED;
        }
        return result;
    }
}
