/*
 * Event bean carrying a status key, its JSONArray of report addresses, a position and a type over
 * EventBus; upLoadAdStatus sets key, array and type 0 and leaves potion at 0.
 */
package com.solberix.download_apk.eventbean;

import org.json.JSONArray;

/**
 * 广告展示/点击/下载状态上报的事件
 */
public class NoticeEvent {

    private JSONArray array;
    private String key;
    private int potion;
    private int type;

    public JSONArray getArray() {
        return array;
    }

    public void setArray(JSONArray array) {
        this.array = array;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getPotion() {
        return potion;
    }

    public void setPotion(int potion) {
        this.potion = potion;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
