/*
 * Plain data holder for one release, filled field by field through setters. Getters exist only for
 * the name, the message and the download url. Nothing is validated, so any field that is never set
 * stays null.
 */
package com.dravenor.teacher.mvp.view.me_setting.updata;

/**
 * 服务器返回的新版本信息，交给 UpdateVersionUtil 提示更新
 */
public class Version {

    private String fileSize;
    private String versionCode;
    private String versionName;
    private String updateMsg;
    private String url;

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
