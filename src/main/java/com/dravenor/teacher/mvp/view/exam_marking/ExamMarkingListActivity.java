/*
 * Shows the logged-in user's exams in three collapsible lists filled from one presenter request,
 * and opens a question list for an exam picked from the middle list. onInitView reads the uid,
 * sets up the header, attaches the three adapters and sends the request. The presenter answers
 * through getExamMarkingList on success or showErrorInfo on failure, and both end any
 * pull-to-refresh in progress. Pull-to-refresh resends the same parameters built in initData. The
 * middle list's item handler indexes finish1, so it depends on a successful response having
 * arrived first.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.dravenor.teacher.R;
import com.dravenor.teacher.base.BaseActivity;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.mvp.model.exam_marking.bean.YJBean;
import com.dravenor.teacher.mvp.model.exam_marking.logic.ExamMarkingListLogic;
import com.dravenor.teacher.mvp.presenter.exam_marking.impl.ExamMarkingListImpl;
import com.dravenor.teacher.mvp.presenter.exam_marking.interfaces.ExamMarkingListContractor;
import com.dravenor.teacher.mvp.view.exam_marking.adapter.YJAdapter;
import com.dravenor.teacher.mvp.view.exam_marking.adapter.YJAdapterThree;
import com.dravenor.teacher.mvp.view.exam_marking.adapter.YJAdapterTwo;
import com.dravenor.teacher.mvp.view.login.LoginActivity;
import com.dravenor.teacher.parameter.RequestParameter;
import com.dravenor.teacher.utils.IntentUtil;
import com.dravenor.teacher.utils.SpSetting;
import com.dravenor.teacher.utils.ToastUtils;
import com.dravenor.teacher.view.MyListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the View side of the exam-list contract. mPresenter, inherited from BaseActivity, sends
 * the list request and calls back into the two override methods at the end of this class.
 */
public class ExamMarkingListActivity extends BaseActivity<ExamMarkingListImpl, ExamMarkingListLogic> implements ExamMarkingListContractor.View {

    @BindView(R.id.common_head_center)
    TextView common_head_center;
    @BindView(R.id.common_back)
    TextView back;
    @BindView(R.id.no_listview)
    MyListView no_listview;
    @BindView(R.id.ing_listview)
    MyListView ing_listview;
    @BindView(R.id.yes_listview)
    MyListView yes_listview;
    @BindView(R.id.scrollview)
    ScrollView scrollview;
    @BindView(R.id.weiyuejuan)
    RelativeLayout weiyuejuan;
    @BindView(R.id.jinxingzhong)
    RelativeLayout jinxingzhong;
    @BindView(R.id.yiyuejuan)
    RelativeLayout yiyuejuan;
    @BindView(R.id.one)
    ImageView one;
    @BindView(R.id.two)
    ImageView two;
    @BindView(R.id.three)
    ImageView three;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    /**
     * Built once in initData and reused unchanged by every pull-to-refresh.
     */
    private String uidParams;
    private String uid;
    /**
     * Each flag records one section's state: 1 means its list is shown with the drop_downs icon, 0
     * means it is hidden with the stop icon. All start at 1, matching the icons set in onInitView.
     */
    private int oneSign = 1;
    private int twoSign = 1;
    private int threeSign = 1;
    private YJAdapter no_adapter;  //未阅卷
    private YJAdapterTwo ing_adapter; //进行中
    private YJAdapterThree yes_adapter;  //已阅卷
    /**
     * Lists from the last successful response. They stay null until one arrives and are not
     * changed by a null bean or by an error.
     */
    private List<YJBean.Finish0Bean> finish0;
    private List<YJBean.Finish1Bean> finish1;
    private List<YJBean.Finish2Bean> finish2;

    @Override
    public int getLayoutId() {
        return R.layout.activity_exam_marking_list;
    }

    @Override
    public BaseView getView() {
        return this;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        // Read once here. Both the request parameters and the extras sent to the next screen use
        // this value.
        uid = SpSetting.loadLoginInfo().getUid();
        common_head_center.setText("考试列表");
        Drawable drawable = getResources().getDrawable(R.drawable.backicon);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        back.setCompoundDrawables(drawable, null, null, null);
        back.setText("返回");

        //给图标初始化数据
        one.setBackgroundResource(R.drawable.drop_downs);
        two.setBackgroundResource(R.drawable.drop_downs);
        three.setBackgroundResource(R.drawable.drop_downs);

        //给三个listview设置适配器
        no_adapter = new YJAdapter(ExamMarkingListActivity.this);
        no_adapter.setType(0);
        no_listview.setAdapter(no_adapter);

        ing_adapter = new YJAdapterTwo(ExamMarkingListActivity.this);
        ing_adapter.setType(0);
        ing_listview.setAdapter(ing_adapter);

        yes_adapter = new YJAdapterThree(ExamMarkingListActivity.this);
        yes_adapter.setType(0);
        yes_listview.setAdapter(yes_adapter);

        // ScrollView clamps the target offset, so Integer.MAX_VALUE scrolls as far down as the
        // current content allows. At this point the adapters have no items yet.
        scrollview.smoothScrollTo(0, Integer.MAX_VALUE);

        // Turns off focus on the three lists so they do not take focus as their items load. Inside
        // a ScrollView, a focused list can pull the scroll position to itself.
        no_listview.setFocusable(false);
        yes_listview.setFocusable(false);
        ing_listview.setFocusable(false);
        // Runs last, so all three adapters exist before a response can call getExamMarkingList.
        initData();
    }

    private void initData() {
        // Stored in the field so onRefresh can resend the identical request.
        uidParams = RequestParameter.examMarkingListParams(uid);
        mPresenter.requestExamMarkingList(uidParams);
    }

    @Override
    public void onEvent() {
        click();
    }

    @SuppressLint("CheckResult")
    private void click() {
        // Only ing_adapter gets an item listener here. Rows in the other two lists open nothing
        // from this screen.
        promptIconClick();
        // Each click on the header's back view closes this screen.
        RxView.clicks(back).subscribe(o -> finish());
        ing_adapter.setOnClickListener(new YJAdapterTwo.OnClickListener() {
            @Override
            public void onClickListener(int position, int type) {
                // position indexes finish1, the list last given to ing_adapter. type is not used.
                String tt_id = finish1.get(position).getTt_id();
                // With finish1 still null (no successful response yet), this lookup throws. The
                // row must also still exist in finish1.
                String exam_id = finish1.get(position).getExam_id();
                Map<String, String> map = new HashMap<>();
                map.put("uid", uid);
                map.put("ttId", tt_id);
                map.put("examId", exam_id);
                // The map carries the user id and the chosen exam's two ids, sent under the keys
                // uid, ttId and examId.
                IntentUtil.startActivity(ExamMarkingListActivity.this, ExamTiMuListActivity.class, map);
            }
        });
        // A refresh just repeats the original request. The spinner stops in whichever callback
        // answers, with finishRefresh(true) or finishRefresh(false).
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPresenter.requestExamMarkingList(uidParams);
            }
        });
    }

    @SuppressLint("CheckResult")
    private void promptIconClick() {
        RxView.clicks(weiyuejuan)
                .subscribe(o -> {
                    // Flip-flop on each header tap. From 1, a tap sets 0, hides the list and shows
                    // the stop icon. A second tap sets 1, shows the list and restores drop_downs.
                    if (oneSign == 0) {
                        no_listview.setVisibility(android.view.View.VISIBLE);
                        oneSign = 1;
                        one.setBackgroundResource(R.drawable.drop_downs);
                    } else {
                        oneSign = 0;
                        no_listview.setVisibility(android.view.View.GONE);
                        one.setBackgroundResource(R.drawable.stop);
                    }
                });
        // Same toggle for the middle section, using twoSign, ing_listview and icon two.
        RxView.clicks(jinxingzhong).subscribe(o -> {
            if (twoSign == 0) {
                ing_listview.setVisibility(android.view.View.VISIBLE);
                twoSign = 1;
                two.setBackgroundResource(R.drawable.drop_downs);
            } else {
                twoSign = 0;
                ing_listview.setVisibility(android.view.View.GONE);
                two.setBackgroundResource(R.drawable.stop);
            }
        });

        // Same toggle for the third section, using threeSign, yes_listview and icon three.
        RxView.clicks(yiyuejuan).subscribe(o -> {
            if (threeSign == 0) {
                yes_listview.setVisibility(android.view.View.VISIBLE);
                threeSign = 1;
                three.setBackgroundResource(R.drawable.drop_downs);
            } else {
                threeSign = 0;
                yes_listview.setVisibility(android.view.View.GONE);
                three.setBackgroundResource(R.drawable.stop);
            }
        });
    }

    @Override
    public void getExamMarkingList(YJBean bean) {
        // Called before the null check, so the refresh spinner stops as successful even when bean
        // is null.
        mRefreshLayout.finishRefresh(true);
        if (bean != null) {
            // Kept in fields so the middle list's item handler can look up the row that was
            // tapped.
            finish0 = bean.getFinish0();
            finish1 = bean.getFinish1();
            finish2 = bean.getFinish2();
            // Each adapter takes its new list and is told to redraw. On a null bean nothing here
            // runs, so the previously shown rows remain.
            no_adapter.setItems(finish0);
            no_adapter.notifyDataSetChanged();
            ing_adapter.setItems(finish1);
            ing_adapter.notifyDataSetChanged();
            yes_adapter.setItems(finish2);
            yes_adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showToast(ExamMarkingListActivity.this, "暂无数据!");
        }
    }

    /*账户在其他地点登录时返回登录页*/
    @Override
    public void showErrorInfo(String errorMsg, int code, int type) {
        mRefreshLayout.finishRefresh(false);
        // errorMsg is shown for every error, so code 1002 produces this toast followed by the
        // re-login one. The type argument is not read.
        ToastUtils.showToast(this, errorMsg);
        if (code == 1002) {
            ToastUtils.showToast(this, "账户在其他地点登陆请重新登陆");
            IntentUtil.startActivity(this, LoginActivity.class);
            // Closes this screen after opening the login screen, so going back does not land on a
            // list bound to the old session.
            finish();
        }
    }
}
