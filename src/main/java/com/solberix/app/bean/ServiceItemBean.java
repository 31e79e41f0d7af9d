/*
 * Holds a location id, a game id and a list of entries; each ListBean carries display text, an
 * image path, a link and integer flags.
 */
package com.solberix.app.bean;

import java.util.List;

public class ServiceItemBean {

    public String locationId;
    public int gameId;
    public List<ListBean> list;

    public static class ListBean {
        public String introduce;
        public String imgPath;
        public String buzzId;
        public String buzzName;
        public int isSelf;
        public String linkUrl;
        public int showNum;
        public String traitDes;
    }
}
