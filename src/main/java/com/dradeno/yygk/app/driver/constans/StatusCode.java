/*
 * Holds the key "status" and the int values 1 and 6 under readable names.
 */
package com.dradeno.yygk.app.driver.constans;

public class StatusCode {
    public static final String STATUS_STR = "status";
    public static final int STATUS_OK = 1;
    public static final int NEW_VERSION = 6;
}
