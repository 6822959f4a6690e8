package com.privevik.yaoi.bl.model.init;

import com.privevik.yaoi.bl.model.BaseModel;

/**
 * Upgrade offer: version code, type (1 = forced), message, APK url, package name and jump type
 * (1 = download the APK, else open the store).
 */
public class ModelVersion extends BaseModel {
    private int versionCode;
    private int type;
    private String message;
    private String url;
    private String pkgName;
    private int jumpType;

    public int getVersionCode() {
        return versionCode;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getJumpType() {
        return jumpType;
    }
}
