// Stand-in for the Baidu OCR SDK's OCRError (com.baidu.ocr.sdk), not served by any registry: the
// error handed to OnResultListener.onError.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

    public OCRError(String message) {
        super(message);
    }
}
