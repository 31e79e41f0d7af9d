/*
 * Reads and writes a named field of an object by reflection, searching its class and then each
 * superclass so inherited private fields are found. The public methods do nothing, or return null,
 * when the object is null, the field is absent or access is refused.
 */
package com.solberix.sdk.utils;

import java.lang.reflect.Field;

/**
 * 反射读写对象字段（含父类中声明的私有字段）
 */
public class ReflectionUtils {

    private static Field findField(Object obj, String fieldName) {
        Class<?> clazz = obj.getClass();
        // The search starts at the runtime class, so a field declared in a subclass hides a
        // same-named one in a parent.
        while (clazz != null) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                // setAccessible opens private fields; it is applied only to the first match.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            }
        }
        // Reached after Object has been searched without a match.
        return null;
    }

    /**
     * 字段不存在或读取失败时返回 null
     */
    public static Object getFieldValue(Object obj, String fieldName) {
        if (obj == null) {
            return null;
        }
        Field field = findField(obj, fieldName);
        if (field == null) {
            return null;
        }
        try {
            return field.get(obj);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setFieldValue(Object obj, String fieldName, Object value) {
        if (obj == null) {
            return;
        }
        Field field = findField(obj, fieldName);
        if (field == null) {
            return;
        }
        try {
            // A value of the wrong type makes Field.set throw IllegalArgumentException, which is
            // not caught here.
            field.set(obj, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
