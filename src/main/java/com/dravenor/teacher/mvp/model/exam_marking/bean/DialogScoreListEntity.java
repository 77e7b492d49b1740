/*
 * Plain mutable record with a getter and setter for each of its three fields and no validation, so
 * any id or tag text is accepted as given.
 */
package com.dravenor.teacher.mvp.model.exam_marking.bean;

/**
 * 打分预设弹窗中的一个分值。id 为分值，status 为是否选中，tag 为选中顺序（整数文本，可为 null）。
 * 字段名 id、tag、status 即保存的 JSON 键名，不能改。
 */
public class DialogScoreListEntity {

    private int id;
    private String tag;
    private boolean status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The boolean getter uses the get prefix, not is.
     */
    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
