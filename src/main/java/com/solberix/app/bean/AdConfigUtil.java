/*
 * Process-wide holder of mutable state reached through getInstance. It keeps touch coordinates and
 * sizes as strings, action, click and user-agent ids, login and init flags, pending notification
 * and push-jump details, and a red-package config array. Plain getters and setters read and write
 * each field with no checks, so whatever one caller sets is what every other caller sees until it
 * is set again. String fields start as empty strings rather than null, except taskId.
 */
package com.solberix.app.bean;

import org.json.JSONArray;

/**
 * @ClassName: AdConfigUtil
 */
public class AdConfigUtil {

    /**
     * Size pair stored as text; callers must parse it themselves, and an unset value is an empty
     * string.
     */
    private String pHeight = "";
    private String pWidth = "";

    /**
     * Down and up positions for the M-suffixed set, all strings defaulting to empty.
     */
    private String downMX = "";
    private String downMY = "";
    private String upMX = "";
    private String upMY = "";

    /**
     * Plain down and up X/Y pair, kept apart from the M and P sets so each can be set on its own.
     */
    private String downX = "";
    private String downY = "";
    private String upX = "";
    private String upY = "";

    /**
     * P-suffixed down and up coordinates, with the same empty-string default as the other sets.
     */
    private String downPX = "";
    private String downPY = "";
    private String upPX = "";
    private String upPY = "";

    /**
     * Identifiers and user agent kept as strings; all start empty.
     */
    private String actionID = "";
    private String ua = "";
    private String clickID = "";

    /**
     * Time stored as a string, so no format or unit is enforced here.
     */
    private String eventTime = "";

    /**
     * Both flags start false and change only through their setters.
     */
    private boolean isInit = false;
    private boolean isLogin = false;
    private String tostMsg = "";

    /**
     * No initializer, so Java defaults it to false; the URL and title beside it start empty.
     */
    private boolean isNeedDealNotice;
    private String noticeUrl = "";
    private String noticeTitle = "";

    private boolean isDelayHandleNotice = false;

    private boolean isNeedRequestRed = false;

    private String currentUUID  = "";
    /**
     * The only flag here that starts true.
     */
    private boolean isNoticefinish = true;
    private int noticeFlag = 0;//0第一次进并不是从通知栏进的 1是从通知栏进的
    /**
     * Null until setRedPackageConfig runs; the getter hands back this same array object, so edits
     * made through it change the shared state.
     */
    private JSONArray redPackageConfig;
    private boolean finishLoginToJump = false;//推送点击登录后是否跳转
    private String finishLoginToJumpUrl = "";

    private boolean isPushClick = false;//推送点击跳转

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Declared after its accessors, which Java allows; unlike the string fields above it starts as
     * null, not empty.
     */
    private String taskId;


    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static AdConfigUtil configUtil;

    /**
     * Creates the instance on first use and returns the same object on every later call, so all
     * readers share one set of fields.
     */
    public static AdConfigUtil getInstance() {
        if (configUtil == null) {
            configUtil = new AdConfigUtil();
        }
        return configUtil;
    }

    public boolean isPushClick() {
        return isPushClick;
    }

    public void setPushClick(boolean pushClick) {
        isPushClick = pushClick;
    }

    public String getFinishLoginToJumpUrl() {
        return finishLoginToJumpUrl;
    }

    public void setFinishLoginToJumpUrl(String finishLoginToJumpUrl) {
        this.finishLoginToJumpUrl = finishLoginToJumpUrl;
    }

    public boolean isFinishLoginToJump() {
        return finishLoginToJump;
    }

    public void setFinishLoginToJump(boolean finishLoginToJump) {
        this.finishLoginToJump = finishLoginToJump;
    }

    public int getNoticeFlag() {
        return noticeFlag;
    }

    /**
     * Accepts any int; the field comment describes only 0 and 1, and no range check is made.
     */
    public void setNoticeFlag(int noticeFlag) {
        this.noticeFlag = noticeFlag;
    }

    public boolean isNoticefinish() {
        return isNoticefinish;
    }

    public void setNoticefinish(boolean noticefinish) {
        isNoticefinish = noticefinish;
    }

    public JSONArray getRedPackageConfig() {
        return redPackageConfig;
    }

    /**
     * Stores the reference as given; passing null clears it.
     */
    public void setRedPackageConfig(JSONArray redPackageConfig) {
        this.redPackageConfig = redPackageConfig;
    }

    public boolean isNeedRequestRed() {
        return isNeedRequestRed;
    }

    public void setNeedRequestRed(boolean isNeedRequestRed) {
        this.isNeedRequestRed = isNeedRequestRed;
    }

    public String getCurrentUUID() {
        return currentUUID;
    }

    public void setCurrentUUID(String currentUUID) {
        this.currentUUID = currentUUID;
    }

    public boolean isDelayHandleNotice() {
        return isDelayHandleNotice;
    }

    public void setDelayHandleNotice(boolean delayHandleNotice) {
        isDelayHandleNotice = delayHandleNotice;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public boolean isNeedDealNotice() {
        return isNeedDealNotice;
    }

    public void setNeedDealNotice(boolean needDealNotice) {
        isNeedDealNotice = needDealNotice;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public String getTostMsg() {
        return tostMsg;
    }

    public void setTostMsg(String tostMsg) {
        this.tostMsg = tostMsg;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public String getpHeight() {
        return pHeight;
    }

    public void setpHeight(String pHeight) {
        this.pHeight = pHeight;
    }

    public String getpWidth() {
        return pWidth;
    }

    public void setpWidth(String pWidth) {
        this.pWidth = pWidth;
    }

    public String getDownMX() {
        return downMX;
    }

    public void setDownMX(String downMX) {
        this.downMX = downMX;
    }

    public String getDownMY() {
        return downMY;
    }

    public void setDownMY(String downMY) {
        this.downMY = downMY;
    }

    public String getUpMX() {
        return upMX;
    }

    public void setUpMX(String upMX) {
        this.upMX = upMX;
    }

    public String getUpMY() {
        return upMY;
    }

    public void setUpMY(String upMY) {
        this.upMY = upMY;
    }

    public String getDownX() {
        return downX;
    }

    public void setDownX(String downX) {
        this.downX = downX;
    }

    public String getDownY() {
        return downY;
    }

    public void setDownY(String downY) {
        this.downY = downY;
    }

    public String getUpX() {
        return upX;
    }

    public void setUpX(String upX) {
        this.upX = upX;
    }

    public String getUpY() {
        return upY;
    }

    public void setUpY(String upY) {
        this.upY = upY;
    }

    public String getDownPX() {
        return downPX;
    }

    public void setDownPX(String downPX) {
        this.downPX = downPX;
    }

    public String getDownPY() {
        return downPY;
    }

    public void setDownPY(String downPY) {
        this.downPY = downPY;
    }

    public String getUpPX() {
        return upPX;
    }

    public void setUpPX(String upPX) {
        this.upPX = upPX;
    }

    public String getUpPY() {
        return upPY;
    }

    public void setUpPY(String upPY) {
        this.upPY = upPY;
    }

    public String getActionID() {
        return actionID;
    }

    public void setActionID(String actionID) {
        this.actionID = actionID;
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public String getClickID() {
        return clickID;
    }

    public void setClickID(String clickID) {
        this.clickID = clickID;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }


}
