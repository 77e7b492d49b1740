/*
 * Plain holder for one row of a question list in marking, with identifiers, question order and
 * name, marking counts, text flags and two int codes. The accessors only read or write their
 * field; toString prints all fields except is_err_count, and the class is not Serializable, unlike
 * ExamIconBean.
 */
package com.dravenor.teacher.mvp.model.exam_marking.bean;

public class ExamTiMuListBean {


    /**
     * zc_num : 该题已评的总份数
     * all_count : 该题小图的所有张数
     * zc_count : 理综使用 当前小题的当前大题的正常题已评张数
     */

    private String tt_id;
    private String order_name;
    private String pt_num;
    /**
     * The counts zc_num, all_count and zc_count arrive as Strings, so any comparison or arithmetic
     * needs parsing by the caller; Integer.parseInt on a null or non-numeric value throws.
     */
    private String zc_num;
    private String all_count;
    private String zc_count;
    private String is_double;
    private String order;
    /**
     * is_blank and is_double are flags kept as text, so tests on them must compare strings rather
     * than booleans.
     */
    private String is_blank;
    private String score;
    private String subjective;
    private String i_num;
    /**
     * type and is_zc are ints and read 0 when never set, which callers cannot tell apart from an
     * explicit 0.
     */
    private int type;
    /**
     * Public, unlike every other field, so it can be changed directly as well as through its
     * setter; it is also the one field left out of toString.
     */
    public String is_err_count;
    private int is_zc;


    public String getIs_err_count() {
        return is_err_count;
    }

    public void setIs_err_count(String is_err_count) {
        this.is_err_count = is_err_count;
    }

    public int getIs_zc() {
        return is_zc;
    }

    public void setIs_zc(int is_zc) {
        this.is_zc = is_zc;
    }

    public String getTt_id() {
        return tt_id;
    }

    public void setTt_id(String tt_id) {
        this.tt_id = tt_id;
    }

    public String getOrder_name() {
        return order_name;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public String getPt_num() {
        return pt_num;
    }

    public void setPt_num(String pt_num) {
        this.pt_num = pt_num;
    }

    public String getZc_num() {
        return zc_num;
    }

    public void setZc_num(String zc_num) {
        this.zc_num = zc_num;
    }

    public String getAll_count() {
        return all_count;
    }

    public void setAll_count(String all_count) {
        this.all_count = all_count;
    }

    public String getZc_count() {
        return zc_count;
    }

    public void setZc_count(String zc_count) {
        this.zc_count = zc_count;
    }

    public String getIs_double() {
        return is_double;
    }

    public void setIs_double(String is_double) {
        this.is_double = is_double;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getIs_blank() {
        return is_blank;
    }

    public void setIs_blank(String is_blank) {
        this.is_blank = is_blank;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSubjective() {
        return subjective;
    }

    public void setSubjective(String subjective) {
        this.subjective = subjective;
    }

    public String getI_num() {
        return i_num;
    }

    public void setI_num(String i_num) {
        this.i_num = i_num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ExamTiMuListBean{" +
                "tt_id='" + tt_id + '\'' +
                ", order_name='" + order_name + '\'' +
                ", pt_num='" + pt_num + '\'' +
                ", zc_num='" + zc_num + '\'' +
                ", all_count='" + all_count + '\'' +
                ", zc_count='" + zc_count + '\'' +
                ", is_double='" + is_double + '\'' +
                ", order='" + order + '\'' +
                ", is_blank='" + is_blank + '\'' +
                ", score='" + score + '\'' +
                ", subjective='" + subjective + '\'' +
                ", i_num='" + i_num + '\'' +
                ", type=" + type +
                ", is_zc=" + is_zc +
                '}';
    }
}
