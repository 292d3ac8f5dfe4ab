/*
 * Holds the DEVCODE string constant for the OCR views package.
 */
package com.dradeno.yygk.app.driver.modules.views.ocr;

public class Devcode {
    public static final String DEVCODE = "YOUR_DEVCODE";
}
