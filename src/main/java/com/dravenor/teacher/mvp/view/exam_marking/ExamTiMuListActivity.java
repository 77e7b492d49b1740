/*
 * Lists the questions of one exam that a teacher can mark, and opens a marking or score-setting
 * screen for the one chosen. The uid, ttId and examId extras read in onInitView are the only
 * inputs to initData's list request, which runs at setup, on every resume and on pull-to-refresh.
 * The presenter answers through getExamTiMuList or showErrorInfo, and both end the refresh
 * animation. Tapping a question checks its counts, then either shows a toast or starts
 * NewCopyDoodleActivity with the question's fields and drawing settings.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import cn.hzw.doodle.DoodleParams;

import com.jaeger.library.StatusBarUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.dravenor.teacher.R;
import com.dravenor.teacher.base.BaseActivity;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.mvp.model.exam_marking.bean.ExamTiMuListBean;
import com.dravenor.teacher.mvp.model.exam_marking.logic.ExamTiMuListLogic;
import com.dravenor.teacher.mvp.presenter.exam_marking.impl.ExamTiMuListImpl;
import com.dravenor.teacher.mvp.presenter.exam_marking.interfaces.ExamTiMuListContractor;
import com.dravenor.teacher.mvp.view.exam_marking.adapter.SelectQuestionListAdapter;
import com.dravenor.teacher.mvp.view.login.LoginActivity;
import com.dravenor.teacher.parameter.RequestParameter;
import com.dravenor.teacher.utils.IntentUtil;
import com.dravenor.teacher.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The generic arguments name the presenter and logic types; mPresenter, used by initData, is
 * inherited from BaseActivity.
 */
public class ExamTiMuListActivity extends BaseActivity<ExamTiMuListImpl, ExamTiMuListLogic> implements ExamTiMuListContractor.View {

    @BindView(R.id.common_head_center)
    TextView common_head_center;
    @BindView(R.id.common_back)
    TextView back;
    @BindView(R.id.listview)
    ListView listView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @Override
    public int getLayoutId() {
        return R.layout.activity_exam_timu_list;
    }

    @Override
    public BaseView getView() {
        return this;
    }

    private SelectQuestionListAdapter selectQuestionListAdapter;
    /**
     * Read from intent extras in onInitView, where an absent extra becomes null; they are passed
     * on unchanged to every request and every screen launched from here.
     */
    private String uId;
    private String ttId;
    private String examId;

    @Override
    protected void onResume() {
        super.onResume();
        // Re-requests the list whenever the activity comes back to the foreground, so the counts
        // reflect papers marked in a screen launched from here.
        initData();
    }

    @Override
    public void onInitView(Bundle bundle) {
        StatusBarUtil.setColorNoTranslucent(this,getResources().getColor(R.color.color_1aa97b));
        StatusBarUtil.setDarkMode(this);
        Intent intent = getIntent();
        uId = intent.getStringExtra("uid");
        ttId = intent.getStringExtra("ttId");
        examId = intent.getStringExtra("examId");
        common_head_center.setText("选择题目");
        // setCompoundDrawables draws nothing for a drawable with empty bounds, unlike the
        // WithIntrinsicBounds variant, so the bounds are set by hand first.
        Drawable drawable = getResources().getDrawable(R.drawable.backicon);
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        back.setCompoundDrawables(drawable,null,null,null);
        back.setText("返回");
        selectQuestionListAdapter=new SelectQuestionListAdapter(this);
        // The back-set-score action opens BackSetScoreActivity with these four values, the exam
        // id and the teacher's uid as string extras.
        selectQuestionListAdapter.OnSetClickBackScore(new SelectQuestionListAdapter.OnclickBackScoreItem() {
            @Override
            public void ItemClick(String tt_id, String order, String is_double, String ordername) {
                Map<String,String>params = new HashMap<>();
                params.put("tt_id",tt_id);
                params.put("order",order);
                params.put("is_double",is_double);
                params.put("ordername",ordername);
                params.put("examId",examId);
                params.put("uid",uId);
                IntentUtil.startActivity(ExamTiMuListActivity.this,BackSetScoreActivity.class,params);
            }
        });
        listView.setAdapter(selectQuestionListAdapter);
        initData();
    }

    private void initData() {
         // The three ids are the only inputs, so each call sends the same request.
         String params = RequestParameter.examTiMuListParams(uId,ttId,examId);
         mPresenter.requestExamTimuList(params);
    }

    @Override
    public void onEvent() {
        click();
    }

    @SuppressLint("CheckResult")
    private void click() {
        // Each click finishes the activity; the subscription is not kept, which is what the
        // CheckResult suppression covers.
        RxView.clicks(back).subscribe((o)->{this.finish();});
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
               // The spinner stops only when the presenter calls back through getExamTiMuList or
               // showErrorInfo.
               initData();
            }
        });
    }

    @Override
    public void getExamTiMuList(List<ExamTiMuListBean> tiMuListBeans) {
        mRefreshLayout.finishRefresh(true);
        // The refresh ends as successful even for an empty list, but an empty list changes nothing
        // else: the adapter keeps its earlier items and its earlier item listener.
        if(tiMuListBeans.size()>0){
        selectQuestionListAdapter.setItems(tiMuListBeans);
        selectQuestionListAdapter.notifyDataSetChanged();
        // The item listener is replaced on every non-empty response and captures this response's
        // list, so a tapped position is looked up in the list just passed to setItems.
        selectQuestionListAdapter.OnsetClickItemView(new SelectQuestionListAdapter.OnclickItem() {
            @Override
            public void ItemClick(int position) {
                 // A null pt_num or zc_count counts as 0 before both are parsed as integers; for
                 // example, "3" and "2" give nowNums "5", and a non-numeric value throws
                 // NumberFormatException.
                 String timu_num=tiMuListBeans.get(position).getPt_num()==null?"0":tiMuListBeans.get(position).getPt_num();
                 String arbitration_num=tiMuListBeans.get(position).getZc_count()==null?"0":tiMuListBeans.get(position).getZc_count();
                 int is_zc=tiMuListBeans.get(position).getIs_zc();
                 String nowNums=""+(Integer.parseInt(timu_num)+Integer.parseInt(arbitration_num));
                // An all_count of "0" means there is nothing to mark. Otherwise the question is
                // finished when nowNums, compared as text, equals all_count, as "5" does with "5".
                if(tiMuListBeans.get(position).getAll_count().equals("0")){
                     ToastUtils.showToast(ExamTiMuListActivity.this,"没有要批阅的试卷");
                }else{
                     // Both is_zc branches run the same check, so is_zc does not change the
                     // outcome here; it only matters for the progress extra in
                     // startExamMarkingAcitvity.
                     if(is_zc==0){
                         if(nowNums.equals(tiMuListBeans.get(position).getAll_count())){
                             ToastUtils.showToast(ExamTiMuListActivity.this,"当前题目已全部批阅完成");
                         }else{
                             startExamMarkingAcitvity(position,tiMuListBeans);
                         }
                     }else{
                         if(nowNums.equals(tiMuListBeans.get(position).getAll_count())){
                             ToastUtils.showToast(ExamTiMuListActivity.this,"当前题目已全部批阅完成");
                         }else{
                             startExamMarkingAcitvity(position,tiMuListBeans);
                         }
                     }
                }
            }
        });
    }
    }

    /**
     * Copies the chosen question's fields into string extras and opens NewCopyDoodleActivity with
     * request code 101.
     */
    private void startExamMarkingAcitvity(int position,List<ExamTiMuListBean> tiMuListBeans){
        Map<String,String> params=new HashMap<>();
        params.put("order",tiMuListBeans.get(position).getOrder());
        params.put("ttId",tiMuListBeans.get(position).getTt_id());
        params.put("is_arbitration",""+ tiMuListBeans.get(position).getType());
        params.put("is_blank",tiMuListBeans.get(position).getIs_blank());
        params.put("examId",examId);
        params.put("uid",uId);
        params.put("score",tiMuListBeans.get(position).getScore());
        // progress is i_num when is_zc is 0, whatever is_double holds, and pt_num otherwise.
        if(tiMuListBeans.get(position).getIs_zc()==0){
            if(tiMuListBeans.get(position).getIs_double().equals("1")){
                params.put("progress",tiMuListBeans.get(position).getI_num());
            }else{
                params.put("progress",tiMuListBeans.get(position).getI_num());
            }
        }else{
            params.put("progress",tiMuListBeans.get(position).getPt_num());
        }
        params.put("allCount",tiMuListBeans.get(position).getAll_count());
        params.put("is_double",tiMuListBeans.get(position).getIs_double());
        // Drawing settings for the marking screen: full screen, paint unit size 4, red paint, and
        // scalable items.
        DoodleParams dParams = new DoodleParams();
        dParams.mIsFullScreen=true;
        dParams.mPaintUnitSize = 4f;
        dParams.mPaintColor = Color.RED;
        dParams.mSupportScaleItem = true;
        NewCopyDoodleActivity.startActivityForResult(this, dParams, 101,params);
    }


    @Override
    public void showErrorInfo(String errorMsg, int code, int type) {
        mRefreshLayout.finishRefresh(false);
        ToastUtils.showToast(ExamTiMuListActivity.this, errorMsg);
        // The server's message is always toasted first; code 1002 also opens LoginActivity and
        // closes this screen, and type is not used here.
        if (code == 1002) {
            ToastUtils.showToast(ExamTiMuListActivity.this, "账户在其他地点登陆请重新登陆");
            IntentUtil.startActivity(ExamTiMuListActivity.this, LoginActivity.class);
            finish();
        }
    }


}
