/*
 * Event bean pairing a JSONArray of ad image entries with a game id; both are null until set.
 */
package com.solberix.eventbean;

import org.json.JSONArray;

/**
 * 下载广告图片的事件
 */
public class DownLoadAdImageEvent {

    private JSONArray array;
    private String gameId;

    public JSONArray getArray() {
        return array;
    }

    public void setArray(JSONArray array) {
        this.array = array;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
