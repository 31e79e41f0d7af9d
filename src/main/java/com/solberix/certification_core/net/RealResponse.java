/*
 * Holds one HTTP response: the status code, the body and error streams, the reported length, and
 * any exception raised during the request.
 */
package com.solberix.certification_core.net;

import java.io.InputStream;

/**
 * 网络请求的响应数据
 */
public class RealResponse {

  public Exception exception;                        // 发生异常
  public int code;                                   // Http响应码
  public InputStream errorStream;                    // 错误数据流
  public InputStream inputStream;                    // 输入数据流
  public long contentLength;                         // 服务器返回的数据长度
}
