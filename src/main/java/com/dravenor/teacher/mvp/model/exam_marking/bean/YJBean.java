/*
 * Response model holding three lists of exam entries grouped by marking state. Each entry type
 * extends Item, which writes name and then addtime in writeToParcel and reads them in the same
 * order in its Parcel constructor. A subclass with extra fields appends them after the base fields
 * on write and reads them after super on read, so the positions line up. Each concrete type has
 * its own CREATOR, because Parcelable looks the creator up on the concrete class.
 */
package com.dravenor.teacher.mvp.model.exam_marking.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Yue/testlist 返回的数据：finish0 未阅卷，finish1 进行中，finish2 已阅卷。
 * 三组条目放进 Fragment 参数传递，所以都实现 Parcelable。addtime 为秒级时间戳文本。
 */
public class YJBean {

    /**
     * Only getters exist, so a list that was never assigned stays null.
     */
    private List<Finish0Bean> finish0;
    private List<Finish1Bean> finish1;
    private List<Finish2Bean> finish2;

    public List<Finish0Bean> getFinish0() {
        return finish0;
    }

    public List<Finish1Bean> getFinish1() {
        return finish1;
    }

    public List<Finish2Bean> getFinish2() {
        return finish2;
    }

    /**
     * 三组共有的字段：考试名称与时间。
     */
    abstract static class Item implements Parcelable {

        private String name;
        private String addtime;

        /**
         * Leaves both fields null for instances built without a Parcel.
         */
        Item() {
        }

        /**
         * Must read in exactly the order writeToParcel writes: name first, then addtime.
         */
        Item(Parcel in) {
            this.name = in.readString();
            this.addtime = in.readString();
        }

        public String getName() {
            return name;
        }

        public String getAddtime() {
            return addtime;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no special content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.addtime);
        }
    }

    public static class Finish0Bean extends Item {

        public Finish0Bean() {
        }

        /**
         * Finish0Bean adds no fields, so reading the base fields is the whole job.
         */
        protected Finish0Bean(Parcel in) {
            super(in);
        }

        public static final Parcelable.Creator<Finish0Bean> CREATOR = new Parcelable.Creator<Finish0Bean>() {
            @Override
            public Finish0Bean createFromParcel(Parcel source) {
                return new Finish0Bean(source);
            }

            @Override
            public Finish0Bean[] newArray(int size) {
                return new Finish0Bean[size];
            }
        };
    }

    public static class Finish1Bean extends Item {

        private String tt_id;
        private String exam_id;

        public Finish1Bean() {
        }

        public String getTt_id() {
            return tt_id;
        }

        public String getExam_id() {
            return exam_id;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.tt_id);
            dest.writeString(this.exam_id);
        }

        protected Finish1Bean(Parcel in) {
            // Reading the base fields first keeps the stream position aligned with writeToParcel.
            super(in);
            this.tt_id = in.readString();
            this.exam_id = in.readString();
        }

        public static final Parcelable.Creator<Finish1Bean> CREATOR = new Parcelable.Creator<Finish1Bean>() {
            @Override
            public Finish1Bean createFromParcel(Parcel source) {
                return new Finish1Bean(source);
            }

            @Override
            public Finish1Bean[] newArray(int size) {
                return new Finish1Bean[size];
            }
        };
    }

    public static class Finish2Bean extends Item {

        public Finish2Bean() {
        }

        /**
         * Like Finish0Bean, this carries only the shared name and addtime.
         */
        protected Finish2Bean(Parcel in) {
            super(in);
        }

        public static final Parcelable.Creator<Finish2Bean> CREATOR = new Parcelable.Creator<Finish2Bean>() {
            @Override
            public Finish2Bean createFromParcel(Parcel source) {
                return new Finish2Bean(source);
            }

            @Override
            public Finish2Bean[] newArray(int size) {
                return new Finish2Bean[size];
            }
        };
    }
}
