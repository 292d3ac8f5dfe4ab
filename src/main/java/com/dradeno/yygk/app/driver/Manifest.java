/*
 * Holds the custom push-message permission name as a string constant.
 */
package com.dradeno.yygk.app.driver;

public final class Manifest {
  public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dradeno.yygk.app.driver.permission.JPUSH_MESSAGE";
    }
}
