/*
 * Shows not-yet-started marking tasks (YJBean.Finish0Bean) as rows of adapter_yj_list, each with a
 * name, an upload date and a fixed, disabled button. The type given to setType is read during each
 * bind, so changing it affects only rows bound afterwards; type 1 reveals the progress row. Button
 * taps go through RxView with a throttle and reach the listener from setOnClickListener with the
 * row position and the type.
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

public class YJAdapter extends CommonAdapter<YJBean.Finish0Bean> {


    /**
     * Mode flag, 0 until setType is called; it is read while binding and again inside the click
     * lambda.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public YJAdapter(Context context) {
        super(context);

    }

    @SuppressLint("CheckResult")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.adapter_yj_list, position);


        TextView content =viewHolder.getView(R.id.content);
        TextView time =viewHolder.getView(R.id.time);
        Button markingButton =viewHolder.getView(R.id.marking_button);
        LinearLayout jindu  =viewHolder.getView(R.id.jindu);

         TextView yiyue_num=viewHolder.getView(R.id.yiyue_num);
        YJBean.Finish0Bean finish0Bean = mDatas.get(position);

        markingButton.setVisibility(View.VISIBLE);

        // Marks the name view as selected, which a marquee-ellipsized TextView needs before it
        // scrolls.
        content.setSelected(true);
        // Only type 1 changes visibility; other values keep whatever the layout or the reused view
        // already shows.
        if(type==1){
            jindu.setVisibility(View.VISIBLE);
            yiyue_num.setVisibility(View.VISIBLE);
        }

        content.setText(finish0Bean.getName());
        viewHolder.getView(R.id.leftview_ic).setBackground(parent.getContext().getDrawable(R.drawable.side_nav_bar));
        String addtime = finish0Bean.getAddtime();
        if (!TextUtils.isEmpty(addtime)) {
            // addtime holds seconds, and appending three zeros gives milliseconds, so "1000"
            // becomes 1000000 before parseLong; the date is formatted in the device's default time
            // zone.
            addtime = addtime+"000";
            SimpleDateFormat formatter = new SimpleDateFormat();
            Date date = new Date();
            date.setTime(Long.parseLong(addtime));
            formatter.applyPattern("yyyy-MM-dd");
            String sdf = formatter.format(date);
            time.setText(sdf);

        }

    // Every row in this list gets the same disabled 未开始 button, whatever the bean holds.
    markingButton.setText("未开始");
    markingButton.setEnabled(false);
        markingButton.setBackgroundResource(R.drawable.side_navthree_bar);
        // throttleFirst passes the first tap and drops any others within 500 ms, so a double tap
        // is reported once.
        RxView.clicks(markingButton)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if (listener != null) {
                        listener.onClickListener(position, type);
                    }
                });

        return viewHolder.getConvertView();
    }

    private OnClickListener listener;

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClickListener(int position, int type);
    }
}
