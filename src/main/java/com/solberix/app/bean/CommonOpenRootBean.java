package com.solberix.app.bean;

/**
 * @ClassName: CommonOpenRootBean
 * @Description:surFacePart控制信息
 */
public class CommonOpenRootBean {
    // 信用卡
    public boolean creditCard;
    //贷款
    public boolean loan;
    //医药
    public boolean medicine;
    //商业保险
    public boolean CommercialInsurance;
    //社保
    public boolean sociSecuService;
    //首页 办卡入口
    public boolean home_mine_card;
    //首页 社保入口
    public boolean home_mine_sb;
    //首页 公积金入口
    public boolean home_mine_gjj;
}
