/*
 * Persists simple settings as key-value pairs in SharedPreferences. Every method uses spCommon
 * once bindSp has set it, and otherwise the private "joy_shebao" file opened through the stored
 * context, so binding redirects all later reads and writes. Writes go through commit, which saves
 * synchronously; in put and putLong it also returns whether the save succeeded. String arrays are
 * stored as one '#'-joined string and split back on read.
 */
package com.solberix.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solberix.joy.JoyApplication;

/**
* @Description: SharedPreferences提交参数
 */
public class SpUtil{

    /**
     * Holds the file mode passed to getSharedPreferences, not a file name; the file name is in
     * name.
     */
    private static final int sp_name = Context.MODE_PRIVATE;//只能被本应用调用，其他应用不可使用
    private static final String name = "joy_shebao";
    /**
     * SP实例
     */
    public static SharedPreferences spCommon;
    /**
     * Set once when the class is first loaded, so it keeps whatever JoyApplication.getInstance()
     * returned at that moment.
     */
    private static Context mContext = JoyApplication.getInstance();


    /**
     * Makes every later call use sp instead of the default file; passing null sends them back to
     * the default file.
     */
    public static void bindSp(SharedPreferences sp) {
        spCommon = sp;
    }

    /**
     * 提交参数
     */
    public static boolean put(String key, Object value) {

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(name, sp_name);

        // Every method below makes this same choice between the bound instance and the default
        // file, so reads see what earlier writes stored only while the binding stays the same.
        SharedPreferences.Editor edit =
                spCommon != null ? spCommon.edit() : sharedPreferences.edit();

        // Picks the editor method from the runtime type: put("count", 3) boxes to Integer and is
        // stored with putInt. Any type not matched above goes to the long branch, which expects a
        // Long.
        if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (boolean) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (float) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (float) value);
        } else  if (value instanceof  Integer){
            edit.putInt(key, (int) value);
        }else {
            edit.putLong(key, (long) value);
        }
        return edit.commit();
    }

    /**
     * 提交参数
     */
    public static boolean putLong(String key, long value) {

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(name, sp_name);

        SharedPreferences.Editor edit =
                spCommon != null ? spCommon.edit() : sharedPreferences.edit();
        edit.putLong(key, value);
        return edit.commit();
    }

    /**
     * 提交参数，数组元素以 # 连接
     */
    public static void putStringArray(String key, String[] value) {

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(name, sp_name);

        SharedPreferences.Editor edit =
                spCommon != null ? spCommon.edit() : sharedPreferences.edit();
        StringBuilder sb = new StringBuilder();
        // Puts # only between elements: {"a","b","c"} becomes "a#b#c" and an empty array becomes
        // an empty string. An element that itself contains # comes back from getStringArray as
        // several elements.
        for (int i=0;i<value.length;i++) {
            sb.append(value[i]);
            if (i < value.length - 1) sb.append("#");
        }
        edit.putString(key,sb.toString());
        edit.commit();

    }

    /**
     * 获取String数组参数
     */
    public static String[] getStringArray(String key) {

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(name, sp_name);
        String str = spCommon != null ?
            spCommon.getString(key, ""):
            sharedPreferences.getString(key, "");

        // An empty or missing value returns a zero-length array, because "".split("#") would give
        // one empty element. split also drops trailing empty parts, so a stored "a#" reads back as
        // {"a"}.
        if (str.length() == 0) return new String[] {};
        return str.split("#");
    }

    /**
     * 获取String参数
     */
    public static String getString(String key, String defValue) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(name, sp_name);

        return spCommon != null ?
            spCommon.getString(key, defValue):
            sharedPreferences.getString(key, defValue);

    }

    /**
     * 获取int参数
     */
    public static int getInt(String key, int defValue) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(name, sp_name);

        return spCommon != null ?
                spCommon.getInt(key, defValue):
                sharedPreferences.getInt(key, defValue);

    }

    /**
     * 获取boolean参数
     */
    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(name, sp_name);
        return spCommon != null ?
                spCommon.getBoolean(key, defValue):
                sharedPreferences.getBoolean(key, defValue);
    }

    /**
     * 获取long参数
     */
    public static long getLong(String key, long defValue) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(name, sp_name);
        return spCommon != null ?
                spCommon.getLong(key, defValue):
                sharedPreferences.getLong(key, defValue);
    }

    /**
     * 删除
     */
    public static void remove(String key) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(name, sp_name);
        SharedPreferences.Editor edit =
                spCommon != null ? spCommon.edit() : sharedPreferences.edit();
        edit.remove(key);
        edit.commit();
    }
}
