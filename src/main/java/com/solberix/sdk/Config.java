/*
 * Holds two public mutable static settings: a license ID and a license file name.
 */
package com.solberix.sdk;

/**
 * 配置类
 */
public class Config {

    public static String licenseID = "YOUR_LICENSE_ID";
    public static String licenseFileName = "idl-license.face-android";

}
