/*
 * Column entry with a name, a show count, a validity flag and a serial number.
 */
package com.solberix.app.bean;

/**
 * @ClassName: DocumentClassListBean
 * @Description:栏目
 */
public class DocumentClassListBean {
    /**
     * documentClassName : 热门文章
     * showNum : 0
     * isValid : 1
     * documentClassSerial : 1
     */
    public String documentClassName;
    public int showNum;
    public int isValid;
    public int documentClassSerial;

    /**
     * Equality rests on documentClassName alone; a null name never equals anything, not even
     * another null name.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        DocumentClassListBean bean = (DocumentClassListBean) obj;
        return documentClassName != null ? documentClassName.equals(bean.documentClassName) : false;
    }

    /**
     * Hashes the same name, so equal beans land in the same bucket; a null name gives 0.
     */
    @Override
    public int hashCode() {
        return documentClassName != null ? documentClassName.hashCode() : 0;
    }
}
