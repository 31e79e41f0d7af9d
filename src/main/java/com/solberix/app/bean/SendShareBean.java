package com.solberix.app.bean;

import java.util.List;

public class SendShareBean {
    /**
     * id : 分享的id , 必填
     * collectState : 分享的功能，0不开启，1开启 必填
     */

    public String id;
    public MiniProgram miniProgram;
    public List<String> thumbs;
    /**
     * pictures is typed Object, so it accepts any JSON element; thumbs holds strings only.
     */
    public List<Object> pictures;
    public String href;
    public String title;
    public String content;
    public String type;
    /**
     * A String holding "0" or "1" per the note, not an int.
     */
    public String collectState;


    public static class MiniProgram {
        /**
         * id : 图文分享
         * type : 分享图文是否小程序 0不是 1是，不是四友增加图片
         * path : 小程序路径
         * webUrl : 分享的图文草稿id
         */

        public String id;
        public String type;
        public String path;
        public String webUrl;
    }

}
