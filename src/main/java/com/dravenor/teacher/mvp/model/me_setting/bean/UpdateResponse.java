/*
 * Read-only holder for update data: version number, version name, change notes, download link and
 * file size, all kept as text.
 */
package com.dravenor.teacher.mvp.model.me_setting.bean;

/**
 * 版本更新接口 Version/getVersion 返回的数据。version 是数字文本，与本地 versionCode 比较。
 */
public class UpdateResponse {

    /**
     * Held as a String, so any numeric comparison needs parsing first.
     */
    private String version;
    private String version_name;
    private String content;
    private String url;
    private String file_size;

    public String getVersion() {
        return version;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getFile_size() {
        return file_size;
    }
}
