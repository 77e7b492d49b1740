/*
 * List adapter for a popup grid of ExamIconBean items. Each item shows its title_num plus one, and
 * a tap reports the item's position and arbitration flag to an optional listener.
 */
package com.dravenor.teacher.mvp.view.exam_marking.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravenor.teacher.R;
import com.dravenor.teacher.base.base_adapter.CommonAdapter;
import com.dravenor.teacher.base.base_adapter.ViewHolder;
import com.dravenor.teacher.mvp.model.exam_marking.bean.ExamIconBean;

public class PopuGrideAdapter extends CommonAdapter<ExamIconBean> {


    private OnSelectTitleListener onSelectTitleListener;
    private Context mContent;

    public PopuGrideAdapter(Context mContext) {
        super(mContext);
        // mContext is the base adapter's field; it is assigned here so getView can inflate with
        // it.
        this.mContext = mContext;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.review_popu_item, position);
        View item_View = viewHolder.getConvertView();
        TextView tittleText = viewHolder.getView(R.id.tv_review_sign);
        // title_num is parsed and shown plus one, so "4" is displayed as "5"; a non-numeric value
        // throws NumberFormatException.
        int tittleNumbe = Integer.parseInt(mDatas.get(position).getTitle_num())+1;
        final boolean isArbitration = mDatas.get(position).isArbitration();
        String name = "" + tittleNumbe;
        tittleText.setText(name);
        item_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps before a listener is set are ignored.
                if (onSelectTitleListener != null)
                    onSelectTitleListener.onSelectReviewTitle(position, isArbitration);

            }
        });
        return item_View;
    }

    public void setOnSelectTitleListener(OnSelectTitleListener onSelectTitleListener) {
        this.onSelectTitleListener = onSelectTitleListener;
    }

    public interface OnSelectTitleListener {
        void onSelectReviewTitle(int position, boolean isArbitration);
    }
}
