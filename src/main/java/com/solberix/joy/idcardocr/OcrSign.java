/*
 * Computes a request signature from a parameter map and secret by passing both straight to
 * DataUtil.buildSign.
 */
package com.solberix.joy.idcardocr;

import com.solberix.certification_core.utils.DataUtil;

import java.io.IOException;
import java.util.Map;

/**
 * 身份证识别接口的签名，与认证模块同一算法（DataUtil.buildSign）
 */
public class OcrSign {

    public static String buildSign(Map<String, ?> params, String secret) throws IOException {
        return DataUtil.buildSign(params, secret);
    }
}
