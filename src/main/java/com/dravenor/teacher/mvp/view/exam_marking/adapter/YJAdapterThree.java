/*
 * Lists finished marking tasks (YJBean.Finish2Bean) in the shared adapter_yj_list layout. Each row
 * shows the name, the upload date and a disabled 已阅卷 button. The type set by setType does not
 * affect layout here. It is only passed to the listener, together with the position, when a
 * throttled button click arrives.
 */
package com.dravenor.teacher.mvp.view.exam_marking.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.dravenor.teacher.R;
import com.dravenor.teacher.base.base_adapter.CommonAdapter;
import com.dravenor.teacher.base.base_adapter.ViewHolder;
import com.dravenor.teacher.mvp.model.exam_marking.bean.YJBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class YJAdapterThree extends CommonAdapter<YJBean.Finish2Bean> {


    /**
     * Stays 0 until setType is called; the click lambda reads the field at tap time, so it reports
     * the current value.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public YJAdapterThree(Context context) {
        super(context);

    }

    @SuppressLint("CheckResult")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.adapter_yj_list, position);


        TextView content =viewHolder.getView(R.id.content);
        TextView time =viewHolder.getView(R.id.time);
        Button markingButton =viewHolder.getView(R.id.marking_button);

        viewHolder.getView(R.id.leftview_ic).setBackground(parent.getContext().getDrawable(R.drawable.side_nav_bar));
        markingButton.setVisibility(View.VISIBLE);
        // The button is styled before the bean is read because it looks the same on every row.
        markingButton.setEnabled(false);
        markingButton.setText("已阅卷");
        markingButton.setBackgroundResource(R.drawable.side_navthree_bar);
        YJBean.Finish2Bean finish2Bean = mDatas.get(position);



        content.setText(finish2Bean.getName());
        String addtime = finish2Bean.getAddtime();
        if (!TextUtils.isEmpty(addtime)) {
            // Seconds become milliseconds by appending "000", so "60" gives 60000; text that is
            // not a whole number makes parseLong throw.
            addtime = addtime+"000";
            SimpleDateFormat formatter = new SimpleDateFormat();
            Date date = new Date();
            date.setTime(Long.parseLong(addtime));
            formatter.applyPattern("yyyy-MM-dd");
            String sdf = formatter.format(date);
            time.setText(sdf);

        }

        content.setSelected(true);

        // A new subscription is made on each bind; any tap within 500 ms of a passed tap is
        // dropped.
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
