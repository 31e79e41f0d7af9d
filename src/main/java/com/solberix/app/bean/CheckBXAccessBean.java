/*
 * Order and evaluation status codes with their ids; the sample orderId has 47 digits, too many for
 * a long, so the ids are strings.
 */
package com.solberix.app.bean;

/**
 * 文件名：CheckBXAccessBean
 * 作用：检查用户保险相关状态信息
 */

public class CheckBXAccessBean {


    /**
     * orderStatus : 1
     * evaluationId : 9715082844121310
     * orderId : 13824183104833258536313211122031401431332588812
     * evaluationStatus : 1
     */

    public int orderStatus;
    public String evaluationId;
    public String orderId;
    public int evaluationStatus;
}
