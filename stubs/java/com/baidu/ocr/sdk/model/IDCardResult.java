// Stand-in for the Baidu OCR SDK's IDCardResult (com.baidu.ocr.sdk), not served by any registry:
// the app only passes it around (as null).
package com.baidu.ocr.sdk.model;

public class IDCardResult {
}
