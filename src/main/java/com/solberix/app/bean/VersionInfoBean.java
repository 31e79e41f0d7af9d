/*
 * Version record with no logic: ten String fields declared together and one int flag, updateForce.
 */
package com.solberix.app.bean;

public class VersionInfoBean {
    public String id,
            appId,
            baseVersion,
            os,
            appVersion,
            lowestVersion,
            hash,
            downloadAddress,
            versionDescribe,//" 版本描述，用||分隔"
            releaseDate;
    public int updateForce;//" 0--不强制更新 1--强制更新"
}
