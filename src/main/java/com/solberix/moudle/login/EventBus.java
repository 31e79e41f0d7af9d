/*
 * A process-wide publish and subscribe hub: listeners register Event objects, and dispatchEvent
 * calls each registered listener whose name matches, in registration order, with the same
 * parameter. Each Event stores its name joined to a caller-chosen tag with "&=", so several
 * listeners can share a name while staying distinct; matching looks only at the part before the
 * first "&=". The single instance comes from a lazily loaded holder class.
 */
package com.solberix.moudle.login;

import java.util.LinkedList;

public class EventBus {
    public static final String CHANAGE_CITY_EVENT = "change_city_event";
    public static final String CLOSE_LOGIN_EVENT  = "close_login_event";
    public static final String LOGIN_PAGE_CLOSE_EVENT = "login_page_close_event";
    public static final String LOGIN_PAGE_SHOW_EVENT  = "login_page_show_event";
    public static final String UPLOAD_HEAD_IMAGE      = "upload_head_image";

    public static final String WX_EVENT = "wx_event";
    public static final String WX_PAY_EVENT = "wx_pay_event";
    public static final String QQ_EVENT = "qq_event";
    public static final String ON_REFRESH_TOKEN = "on_refresh_token";
    public static final String USER_STATE_EVENT = "user_state_event";

    /**
     * Registration order is delivery order; the same Event added twice is called twice per
     * dispatch.
     */
    public LinkedList<Event> events  = new LinkedList<>();

    public static EventBus getInstance(){
        return SingleTonHoler.INSTANCE;
    }

    private EventBus() {

    }

    public void regisiEvent(Event event){
        events.add(event);
    }

    /**
     * Compares by reference, not equals, and removes only the first occurrence; an unregistered
     * Event is ignored.
     */
    public void unregisiEvent(Event event) {
        int index = -1;
        for (int i = 0 ;i < events.size() ;i ++) {
            if (events.get(i) == event) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            events.remove(index);
        }
    }

    /**
     * Listeners run synchronously on the caller's thread, before dispatchEvent returns.
     */
    public void dispatchEvent(String eventName,Object param){
        for(int i = 0 ; i < events.size();i++){
            Event event = events.get(i);
            // Event("wx_event", "page1") stores "wx_event&=page1"; splitting gives "wx_event",
            // which matches WX_EVENT.
            if (event.eventName.split("&=")[0].equals(eventName)){
                event.onReciveEvent(param);
            }
        }
    }

    /**
     * Created on the first getInstance call, when the JVM initialises this holder class.
     */
    private static class SingleTonHoler {
        private static EventBus INSTANCE =  new EventBus();
    }



    public static abstract class Event {
        public String eventName;

        public Event(String eventName,String unique){
            this.eventName = eventName + "&=" + unique;
        }

        public abstract void onReciveEvent(Object param);
    }
}
