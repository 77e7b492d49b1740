/*
 * Binds each exam question entry into a row of the select_exam_timu_item layout, showing its name,
 * the marked, total, own and arbitration counts, the error count and the review mode. getView
 * takes the bean for the position from mDatas and wires two taps. A tap on the back-score text
 * reports the question's tt_id, order, is_double and order_name. A tap on the row body reports
 * only the position. Both callbacks are stored through OnSetClickBackScore and OnsetClickItemView
 * and are read only when a tap happens.
 */
package com.dravenor.teacher.mvp.view.exam_marking.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravenor.teacher.R;
import com.dravenor.teacher.base.base_adapter.CommonAdapter;
import com.dravenor.teacher.base.base_adapter.ViewHolder;
import com.dravenor.teacher.mvp.model.exam_marking.bean.ExamTiMuListBean;
import com.zhy.autolayout.AutoLinearLayout;

public class SelectQuestionListAdapter extends CommonAdapter<ExamTiMuListBean> {


    private Context context;

    public SelectQuestionListAdapter(Context context){
        super(context);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(context, convertView,parent,R.layout.select_exam_timu_item,position);
        convertView = viewHolder.getConvertView();

       final TextView titile  = viewHolder.getView(R.id.tv_title);
        ImageView iv_img = viewHolder.getView(R.id.iv_img);

        TextView yiyue=  viewHolder.getView(R.id.yiyue_num);    // 已阅卷
        TextView allnum  = viewHolder.getView(R.id.all_num) ;  // 总共卷
        final TextView armnum  = viewHolder.getView(R.id.arbitration_num);     // 仲裁卷
        TextView myNum  = viewHolder.getView(R.id.my_num)  ;     // 我的
        TextView ifnum  = viewHolder.getView(R.id.if_num)  ;     // 是否多评
        AutoLinearLayout myNumLauout = viewHolder.getView(R.id.my_num_layout);
        TextView  errornum=  viewHolder.getView(R.id.error);
        LinearLayout  examnum  = viewHolder.getView(R.id.examview);
        final TextView  backcore_tv =viewHolder.getView(R.id.backcore_tv) ;


        // The bean is captured as final, so each click listener below reports the values of the
        // row it was bound for.
        final ExamTiMuListBean examTiMuListBean = mDatas.get(position);

        backcore_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the four fields of this row's question; the listener field is read at tap
                // time, so one set after binding is still used.
                onclickBackScoreItem.ItemClick(examTiMuListBean.getTt_id(),examTiMuListBean.getOrder(),examTiMuListBean.getIs_double(),examTiMuListBean.getOrder_name());
            }
        });

        examnum .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is passed, so the receiver has to index the same list this
                // adapter holds.
                onclickItem.ItemClick(position);

            }
        });


        int is_zc = examTiMuListBean.getIs_zc();
        // A value of 0 shows the own-count block and 1 hides it but keeps its space; any other
        // value leaves the visibility as the view already had it.
        if (is_zc==0){
            myNumLauout.setVisibility(View.VISIBLE);
        }else if (is_zc==1){
            myNumLauout.setVisibility(View.INVISIBLE);
        }


        titile.setText(examTiMuListBean.getOrder_name());
        yiyue.setText(examTiMuListBean.getPt_num()+"份");
        allnum.setText(examTiMuListBean.getAll_count()+"份");
        myNum.setText(examTiMuListBean.getI_num()+"份");
        // A null arbitration count shows a bare "0" with no 份 suffix; any other count is shown
        // with the suffix.
        armnum.setText(examTiMuListBean.getZc_count()==null?"0":examTiMuListBean.getZc_count()+"份");
        errornum.setText(examTiMuListBean.getIs_err_count());
        // Only "0" and "1" are matched; every other string falls through to 双评.
        if (examTiMuListBean.getIs_double().equals("0")){
            ifnum.setText("单评");
        }else if (examTiMuListBean.getIs_double().equals("1")){
            ifnum.setText("多评");
        }else {
            ifnum.setText("双评");
        }

        return convertView;
    }

    /**
     * Receives taps on the back-score text; it is set through OnSetClickBackScore.
     */
    private OnclickBackScoreItem onclickBackScoreItem ;

    //回分
    public void OnSetClickBackScore(OnclickBackScoreItem onclickBackScoreItem) {
        this.onclickBackScoreItem = onclickBackScoreItem;
    }

    //回分监听
    public interface OnclickBackScoreItem {
        void ItemClick(String tt_id, String order,String isdouble,String orderName);
    }
    /**
     * Receives taps on the examview block; it is set through OnsetClickItemView.
     */
    private OnclickItem onclickItem;
    public void OnsetClickItemView(OnclickItem onclickItem) {
        this.onclickItem = onclickItem;
    }

    public interface OnclickItem {
        void ItemClick( int position);
    }






}
