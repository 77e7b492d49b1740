/*
 * Carries one record of score data between Android components through a Parcel. The record holds a
 * blank flag, order and score strings, a list of paths, user and time fields, and a nested list of
 * per-item scores, each with a score and a maximum. writeToParcel, the Parcel constructor and
 * readFromParcel all use one field order. A Parcel holds no field names, so any mismatch between
 * them reads values into the wrong fields.
 */
package com.dravenor.teacher.mvp.model.BackSetScoreModel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BackSetScoreBean implements Parcelable {

    private int is_blank;
    private String order;
    private String score;
    private List<String> allpath;
    private int uid;
    private String times;
    private String pftime1;
    private List<OrdersScoresDTO> orders_scores;
    private int pid;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getIs_blank() {
        return is_blank;
    }

    public void setIs_blank(int is_blank) {
        this.is_blank = is_blank;
    }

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

    public List<String> getAllpath() {
        return allpath;
    }

    public void setAllpath(List<String> allpath) {
        this.allpath = allpath;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getPftime1() {
        return pftime1;
    }

    public void setPftime1(String pftime1) {
        this.pftime1 = pftime1;
    }

    public List<OrdersScoresDTO> getOrders_scores() {
        return orders_scores;
    }

    public void setOrders_scores(List<OrdersScoresDTO> orders_scores) {
        this.orders_scores = orders_scores;
    }

    public BackSetScoreBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.is_blank);
        dest.writeString(this.order);
        dest.writeString(this.score);
        dest.writeStringList(this.allpath);
        dest.writeInt(this.uid);
        dest.writeString(this.times);
        dest.writeString(this.pftime1);
        dest.writeTypedList(this.orders_scores);
        dest.writeInt(this.pid);
    }

    /**
     * Refills an existing instance instead of creating one, reading in the same order as
     * writeToParcel. The parcel must be positioned at the start of this object's data.
     */
    public void readFromParcel(Parcel source) {
        this.is_blank = source.readInt();
        this.order = source.readString();
        this.score = source.readString();
        this.allpath = source.createStringArrayList();
        this.uid = source.readInt();
        this.times = source.readString();
        this.pftime1 = source.readString();
        // Each element is rebuilt by OrdersScoresDTO.CREATOR, matching the writeTypedList call
        // above.
        this.orders_scores = source.createTypedArrayList(OrdersScoresDTO.CREATOR);
        this.pid = source.readInt();
    }

    protected BackSetScoreBean(Parcel in) {
        this.is_blank = in.readInt();
        this.order = in.readString();
        this.score = in.readString();
        this.allpath = in.createStringArrayList();
        this.uid = in.readInt();
        this.times = in.readString();
        this.pftime1 = in.readString();
        this.orders_scores = in.createTypedArrayList(OrdersScoresDTO.CREATOR);
        this.pid = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR, which rebuilds single instances and typed arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<BackSetScoreBean> CREATOR = new Parcelable.Creator<BackSetScoreBean>() {
        @Override
        public BackSetScoreBean createFromParcel(Parcel source) {
            return new BackSetScoreBean(source);
        }

        @Override
        public BackSetScoreBean[] newArray(int size) {
            return new BackSetScoreBean[size];
        }
    };

    /**
     * One per-item entry, parceled as ord, score, then score_max. score_max is declared after its
     * accessors but is still written third.
     */
    public static class OrdersScoresDTO implements Parcelable {

        private String ord;
        private float score;

        public float getScore_max() {
            return score_max;
        }

        public void setScore_max(float score_max) {
            this.score_max = score_max;
        }

        private float score_max;

        public String getOrd() {
            return ord;
        }

        public void setOrd(String ord) {
            this.ord = ord;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.ord);
            dest.writeFloat(this.score);
            dest.writeFloat(this.score_max);
        }

        /**
         * Must read the same three values in the same order as writeToParcel and the Parcel
         * constructor.
         */
        public void readFromParcel(Parcel source) {
            this.ord = source.readString();
            this.score = source.readFloat();
            this.score_max = source.readFloat();
        }

        public OrdersScoresDTO() {
        }

        protected OrdersScoresDTO(Parcel in) {
            this.ord = in.readString();
            this.score = in.readFloat();
            this.score_max = in.readFloat();
        }

        public static final Parcelable.Creator<OrdersScoresDTO> CREATOR = new Parcelable.Creator<OrdersScoresDTO>() {
            @Override
            public OrdersScoresDTO createFromParcel(Parcel source) {
                return new OrdersScoresDTO(source);
            }

            @Override
            public OrdersScoresDTO[] newArray(int size) {
                return new OrdersScoresDTO[size];
            }
        };
    }
}
