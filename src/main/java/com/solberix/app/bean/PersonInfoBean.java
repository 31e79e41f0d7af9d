package com.solberix.app.bean;

/**
 * 个人中心页面信息
 */
public class PersonInfoBean {
    /**
     * Every counter is an int and reads 0 when unset.
     */
    public int newViewNum; // 对看过我-最近新增的浏览量
    public int newReviewNum; // 对我点评-新增数量
    public int joyOrderNum; // 欢乐订单-服务号未读数
    public int newMsgNum; // 消息中心-我的未读消息
    public int newDocNum; // 身体档案-最近新增的档案标识
    public int joyConsultNum; // 欢乐诊室-服务号最新待接诊数量
    public int joyCardNum; // 欢乐名片-服务号总数量
    public int joyFundNum; // 欢乐基金-服务号总数量-0基金队列0基金详情
}
