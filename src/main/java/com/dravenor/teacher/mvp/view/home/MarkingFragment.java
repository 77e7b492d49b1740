/*
 * Shows the marking menu page. When the view is ready it sets the header title, and once events
 * are wired, tapping the exam paper entry opens the exam marking list. It serves as its own
 * BaseView and uses the fragment_marking layout.
 */
package com.dravenor.teacher.mvp.view.home;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.dravenor.teacher.R;
import com.dravenor.teacher.base.BaseFragment;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.mvp.view.exam_marking.ExamMarkingListActivity;
import com.dravenor.teacher.utils.IntentUtil;

public class MarkingFragment extends BaseFragment implements BaseView {


    @BindView(R.id.common_back)
    TextView mCommonBack;
    @BindView(R.id.common_head_center)
    TextView mCommonHeadCenter;
    @BindView(R.id.exam_paper)
    RelativeLayout exam_paper;
    @BindView(R.id.homework_paper)
    RelativeLayout homework_paper;
    @BindView(R.id.arbitration_paper)
    RelativeLayout arbitration_paper;



    @Override
    protected void onInitView(Bundle savedInstanceState) {
        mCommonHeadCenter.setText("阅卷列表");
    }

    @Override
    protected void lazyLoadDate() {

    }

    @Override
    protected void onEvent() {
        click();
    }

    private void click() {
        //考试阅卷
        RxView.clicks(exam_paper).subscribe(o -> {
            IntentUtil.startActivity(getActivity(), ExamMarkingListActivity.class);
        });
    }

    @Override
    public BaseView getmView() {
        return this;
    }

    @Override
    public void showErrorInfo(String msg, int code, int type) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_marking;
    }
}
