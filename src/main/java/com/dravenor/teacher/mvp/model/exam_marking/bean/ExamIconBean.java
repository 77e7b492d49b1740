/*
 * Serializable data holder for one answer-sheet image item in exam marking, carrying score
 * strings, image paths, arbitration and double-marking flags and two nested per-question score
 * lists. Nothing here computes or validates: each accessor reads or writes one field, and toString
 * prints every field in declaration order. Because the outer class is Serializable, the nested
 * score types must stay Serializable too, or writing an instance whose lists hold them fails.
 */
package com.dravenor.teacher.mvp.model.exam_marking.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure; adding,
 * removing or retyping a field changes it and makes previously serialized instances unreadable.
 */
public class ExamIconBean implements Serializable {
    /**
     * Scores, totals and question numbers are kept as text, so callers that do arithmetic on them
     * must parse them and handle null, which each String field holds until its setter runs.
     */
    private String marking_score;//理综当前小题分数
    /**
     * Reads 0 when never set, unlike the String fields, which read null.
     */
    private int img_num;//小图总数
    private String totals_score;//总分
    /**
     * Its accessors are isReview() and setReview(), following the boolean bean pattern rather than
     * the field name; isArbitration is handled the same way.
     */
    private boolean isReview;//是否需要复阅
    private String title_num;//大题号
    private String topic_type;//大题分类：客观、主观
    private List<MarkingScore> markingScores;//更新后（抽屉）的理综当前小题分数
    private boolean isArbitration;//是否为仲裁题  true：是，false：否

    private String uid;//理综 答题卡中的 uid
    private String order;//小题号
    private String order_name;//解析为中文的小题号 1-2题 这样的
    /**
     * This String flag and the boolean isArbitration describe the same property, but nothing in
     * this class ties them together, so setting one leaves the other unchanged.
     */
    private String is_arbitration;//1 为仲裁题
    private String path;//试卷小图路径
    private int pid;//试卷id

    private int type;//普通题 or 大题
    private String is_double;//是否有双评
    private List<String> allpath;//整套试卷的路径集合
    private List<ScoreBean> score;//双评的各科分数集合

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getOrder_name() {
        return order_name;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public String getIs_arbitration() {
        return is_arbitration;
    }

    public void setIs_arbitration(String is_arbitration) {
        this.is_arbitration = is_arbitration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIs_double() {
        return is_double;
    }

    public void setIs_double(String is_double) {
        this.is_double = is_double;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that modifies it changes this bean's
     * state.
     */
    public List<String> getAllpath() {
        return allpath;
    }

    /**
     * Stores the caller's list reference; later changes to that list show through this bean, and
     * null is accepted.
     */
    public void setAllpath(List<String> allpath) {
        this.allpath = allpath;
    }

    public List<ScoreBean> getScore() {
        return score;
    }

    public void setScore(List<ScoreBean> score) {
        this.score = score;
    }

    public String getMarking_score() {
        return marking_score;
    }

    public void setMarking_score(String marking_score) {
        this.marking_score = marking_score;
    }

    public int getImg_num() {
        return img_num;
    }

    public void setImg_num(int img_num) {
        this.img_num = img_num;
    }

    public String getTotals_score() {
        return totals_score;
    }

    public void setTotals_score(String totals_score) {
        this.totals_score = totals_score;
    }

    public boolean isReview() {
        return isReview;
    }

    public void setReview(boolean review) {
        isReview = review;
    }

    public String getTitle_num() {
        return title_num;
    }

    public void setTitle_num(String title_num) {
        this.title_num = title_num;
    }

    public String getTopic_type() {
        return topic_type;
    }

    public void setTopic_type(String topic_type) {
        this.topic_type = topic_type;
    }

    public boolean isArbitration() {
        return isArbitration;
    }

    public void setArbitration(boolean arbitration) {
        isArbitration = arbitration;
    }

    /**
     * The same sharing applies here and to score: the list object is handed out and stored
     * directly.
     */
    public List<MarkingScore> getMarkingScores() {
        return markingScores;
    }

    public void setMarkingScores(List<MarkingScore> markingScores) {
        this.markingScores = markingScores;
    }

    /**
     * Null fields print as null, String fields are wrapped in single quotes, and the lists print
     * through their own toString, so element text comes from the nested types.
     */
    @Override
    public String toString() {
        return "ExamIconBean{" +
                "marking_score='" + marking_score + '\'' +
                ", img_num=" + img_num +
                ", totals_score='" + totals_score + '\'' +
                ", isReview=" + isReview +
                ", title_num='" + title_num + '\'' +
                ", topic_type='" + topic_type + '\'' +
                ", markingScores=" + markingScores +
                ", isArbitration=" + isArbitration +
                ", uid='" + uid + '\'' +
                ", order='" + order + '\'' +
                ", order_name='" + order_name + '\'' +
                ", is_arbitration='" + is_arbitration + '\'' +
                ", path='" + path + '\'' +
                ", pid=" + pid +
                ", type=" + type +
                ", is_double='" + is_double + '\'' +
                ", allpath=" + allpath +
                ", score=" + score +
                '}';
    }

    /**
     * One order and score pair, both held as text; it is Serializable because its instances sit in
     * the outer bean's score list.
     */
    public static class ScoreBean implements Serializable {
        private String order;
        private String score;

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        @Override
        public String toString() {
            return "ScoreBean{" +
                    "order='" + order + '\'' +
                    ", score='" + score + '\'' +
                    '}';
        }
    }

    /**
     * Holds the same two text fields as ScoreBean but is a separate type used for the
     * markingScores list, so the two cannot be swapped between the lists' generic types.
     */
    public static class MarkingScore implements Serializable {
        private String order;
        private String score;

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        @Override
        public String toString() {
            return "ScoreBean{" +
                    "order='" + order + '\'' +
                    ", score='" + score + '\'' +
                    '}';
        }
    }
}
