/*
 * Home item holder: course and content ids, an image, and an int quizzesType.
 */
package com.solberix.app.bean;

public class DragHomeBean {

    /**
     * courseId :
     * image :
     * quizzesType : 1
     * contentId :
     */

    public String courseId;
    public String image;
    public int quizzesType;
    public String contentId;
}
