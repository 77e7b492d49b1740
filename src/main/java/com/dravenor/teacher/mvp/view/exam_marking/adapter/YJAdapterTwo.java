/*
 * Lists in-progress marking tasks (YJBean.Finish1Bean) in adapter_yj_list, each with its name, the
 * upload date and a 继续阅卷 button in the side_navtwo_bar style, with the progress text hidden. Each
 * bind sets the date, or clears it when none is given. It also subscribes a 600 ms throttled click
 * that hands the row position and the current type to the listener from setOnClickListener.
 */
package com.dravenor.teacher.mvp.view.exam_marking.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.dravenor.teacher.R;
import com.dravenor.teacher.base.base_adapter.CommonAdapter;
import com.dravenor.teacher.base.base_adapter.ViewHolder;
import com.dravenor.teacher.mvp.model.exam_marking.bean.YJBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class YJAdapterTwo extends CommonAdapter<YJBean.Finish1Bean> {


    /**
     * Not read while binding; it is only reported to the listener at tap time, and is 0 until
     * setType is called.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public YJAdapterTwo(Context context) {
        super(context);

    }

    @SuppressLint("CheckResult")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.adapter_yj_list, position);


        TextView content =viewHolder.getView(R.id.content);
        TextView time =viewHolder.getView(R.id.time);
        Button markingButton =viewHolder.getView(R.id.marking_button);
        TextView yiyue_num=viewHolder.getView(R.id.yiyue_num);
        TextView  tv_progress=viewHolder.getView(R.id.tv_progress);
        TextView all_num= viewHolder.getView(R.id.all_num);
        LinearLayout jindu  =viewHolder.getView(R.id.jindu);
        TextView new_num=viewHolder.getView(R.id.new_all_num);
        TextView my_num=viewHolder.getView(R.id.my_num);
        LinearLayout if_show=viewHolder.getView(R.id.if_show);
        View view=viewHolder.getView(R.id.view);
        View leftview_ic= viewHolder.getView(R.id.leftview_ic);
        markingButton.setVisibility(View.VISIBLE);
        content.setSelected(true);
        YJBean.Finish1Bean  finish1Bean = mDatas.get(position);
        content.setText(finish1Bean.getName());
        // Both the side strip and the button take side_navtwo_bar in this list, where the other
        // two lists use side_nav_bar for the strip.
        leftview_ic.setBackground(parent.getContext().getDrawable(R.drawable.side_navtwo_bar));
            markingButton.setText("继续阅卷");
            markingButton.setBackgroundResource(R.drawable.side_navtwo_bar);
             // GONE removes the progress text from the layout, so it takes no space.
             tv_progress.setVisibility(View.GONE);

        String addtime = finish1Bean.getAddtime();
        if (!TextUtils.isEmpty(addtime)) {
            // Seconds to milliseconds, e.g. "90" becomes 90000. Empty or null shows no date.
            // Non-numeric text makes parseLong throw.
            addtime = addtime+"000";
            // SimpleDateFormat uses the device's default locale and time zone, so the same seconds
            // can show a different day on another device.
            SimpleDateFormat formatter = new SimpleDateFormat();
            Date date = new Date();
            date.setTime(Long.parseLong(addtime));
            formatter.applyPattern("yyyy-MM-dd");
            String sdf = formatter.format(date);
            time.setText(sdf);

        } else {
            // Clearing the text stops a reused row from keeping the date of the row it showed
            // before.
            time.setText("");
        }

        // The throttle here is 600 ms: the first tap passes and any taps within the next 600 ms
        // are dropped.
        RxView.clicks(markingButton)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if (listener != null) {
                        listener.onClickListener(position, type);
                    }
                });

        return viewHolder.getConvertView();
    }

    private OnClickListener listener;

    /**
     * Replaces any earlier listener; rows already bound use the new one because the lambda reads
     * the field at tap time.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClickListener(int position, int type);
    }
}
