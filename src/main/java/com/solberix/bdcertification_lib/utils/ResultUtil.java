package com.solberix.bdcertification_lib.utils;

import android.content.Context;

import com.solberix.certification_core.bean.IDCardResultBean;
import com.solberix.certification_core.utils.DataUtil;

/**
 * 读取身份证识别结果（LaunchSDKActivity 结束时保存的）
 */
public class ResultUtil {

    /**
     * If the stored JSON parses to null or the parse throws, an empty IDCardResultBean is returned
     * instead, so callers never receive null.
     */
    public static IDCardResultBean getJoyIDCardBean(Context context) {
        IDCardResultBean bean = null;
        try {
            bean = DataUtil.gson.fromJson(DataUtil.getIDCardResult(context), IDCardResultBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean != null ? bean : new IDCardResultBean();
    }
}
