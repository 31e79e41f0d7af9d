/*
 * Share request options parsed by Gson: callback and item ids, a share message with per-platform
 * variants, a mini-program link, channel names and extra actions. Thumb images may arrive as a
 * string or an array, so the raw value lands in an Object and convertThumb turns it into a list.
 */
package com.solberix.app.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class JOYShareOptionsBean {
    /**
     * completeCallbackId : xxx
     * type : icon
     * message : Object
     * chanel : ['qq','renren','freelogin']
     * id : xxx
     * extends : Array
     */

    public String completeCallbackId;
    public String type;
    public ShareMsg message;
    /**
     * chanel, channel and the channels list are all kept, so each JSON spelling lands in its own
     * field.
     */
    public String chanel;
    public String channel;
    public String collectState;
    public String id;
    public MiniProgram miniProgram;
    /**
     * extends is a Java keyword, so the JSON key is bound to a differently named field.
     */
    @SerializedName("extends")
    public List<ExtendsObj> extendsObjs;

    public List<String> channels;


    /**
     * qq : {"title":"标题","content":"内容","thumbs":["http://www.baidu.com/img/bdlogo.png"],"pictures":["http://www.baidu.com/img/bdlogo.png"],"href":"http://www.baidu.com","type":"news"}
     * sinaweibo : {"title":"标题","content":"内容","thumbs":["http://www.baidu.com/img/bdlogo.png"],"pictures":["http://www.baidu.com/img/bdlogo.png"],"href":"http://www.baidu.com","type":"news"}
     * WXSceneSession : {"title":"标题","content":"内容","thumbs":["http://www.baidu.com/img/bdlogo.png"],"href":"http://www.baidu.com","type":"news"}
     * WXSceneTimeline : {"title":"标题","content":"内容","thumbs":["http://www.baidu.com/img/bdlogo.png"],"href":"http://www.baidu.com","type":"news"}
     * qzone : {"title":"标题","content":"内容","thumbs":["http://www.baidu.com/img/bdlogo.png"],"pictures":["http://www.baidu.com/img/bdlogo.png"],"href":"http://www.baidu.com","type":"news"}
     */

    public static class ShareMsg {
        public String title;
        public String content;

        /**
         * Raw thumbs value, string or array; ShareMsg has no convertThumb, so callers read this
         * field directly.
         */
        @SerializedName("thumbs")
        public Object thumbObj;

        /**
         * Bound to the JSON key empty, not thumbs, so Gson leaves it null unless that key appears.
         */
        @SerializedName("empty")
        public List<String> thumbs;

        public List<String> pictures;
        public String href;
        public String type;
        public MiniProgram miniProgram;
        public WXSceneSession WXSceneSession;
        /**
         * The weixin_-prefixed variants sit beside the plain ones, so each key form is captured.
         */
        public WXSceneSession weixin_WXSceneSession;
        public PlatformBean WXSceneTimeline;
        public PlatformBean weixin_WXSceneTimeline;
        public PlatformBean qq;
        public PlatformBean sinaweibo;
    }


    public static class MiniProgram {
        public String path;
        public String id;
        public String type;
        public String webUrl;
    }

    public static class WXSceneSession {
        public String title;
        public String content;
        @SerializedName("empty")
        public List<String> thumbs;
        public List<String> pictures;
        public String href;
        public String type;
        public MiniProgram miniProgram;


        @SerializedName("thumbs")
        public Object thumbObj;

        /**
         * 将 thumbs 的原始值（字符串或数组）统一转换为列表
         */
        public void convertThumb() {
            // A bare string becomes a one-item list: a.png gives [a.png]. An array is used as is,
            // and null or any other type leaves thumbs untouched.
            if (thumbObj instanceof String) {
                String str = (String) thumbObj;
                thumbs = new ArrayList<>();
                thumbs.add(str);
            } else if (thumbObj instanceof List) {
                // Unchecked cast of the parsed list itself, not a copy.
                thumbs = (List<String>) thumbObj;
            }

        }
    }

    public static class PlatformBean {
        public String title;
        public String content;
        /**
         * Unlike the two classes above, thumbs here maps straight to the thumbs key, with no
         * Object fallback.
         */
        public List<String> thumbs;
        public List<String> pictures;
        public String href;
        public String type;
    }

    public static class ExtendsObj {
        /**
         * Known extension names that the name field can be compared with.
         */
        public static final String EXT_NAME_SYSTEM = "system";
        public static final String EXT_NAME_BRCODE = "brcode";
        public static final String EXT_NAME_COPYURL = "copyUrl";
        /**
         * name : xxx
         * icon : xxx
         * text : xx
         * callbackId : xxx
         */

        public String name;
        public String icon;
        public String text;
        public String callbackId;
    }
}
