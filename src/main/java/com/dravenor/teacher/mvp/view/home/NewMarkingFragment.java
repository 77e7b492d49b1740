/*
 * Runs the three-tab marking list. During view setup it reads the logged-in uid, empties the
 * shared page cache and asks the presenter for the exam marking list. The answer arrives in
 * getExamMarkingList, which builds the pages through FragmentFactory with itself as their refresh
 * listener and attaches them to the ViewPager and TabLayout. When a page calls OnReferesh, the
 * request runs again with rebuilding switched on and the chosen tab remembered. Errors with code
 * 1002 send the user to the login screen.
 */
package com.dravenor.teacher.mvp.view.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dravenor.teacher.R;
import com.dravenor.teacher.base.BaseFragment;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.mvp.model.exam_marking.bean.YJBean;
import com.dravenor.teacher.mvp.model.exam_marking.logic.ExamMarkingListLogic;
import com.dravenor.teacher.mvp.presenter.exam_marking.impl.ExamMarkingListImpl;
import com.dravenor.teacher.mvp.presenter.exam_marking.interfaces.ExamMarkingListContractor;
import com.dravenor.teacher.mvp.view.home.interfaces.setOnRefereshListioner;
import com.dravenor.teacher.mvp.view.login.LoginActivity;
import com.dravenor.teacher.parameter.RequestParameter;
import com.dravenor.teacher.utils.IntentUtil;
import com.dravenor.teacher.utils.SpSetting;
import com.dravenor.teacher.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class NewMarkingFragment extends BaseFragment<ExamMarkingListImpl, ExamMarkingListLogic> implements ExamMarkingListContractor.View, setOnRefereshListioner {

    @BindView(R.id.TabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.ViewPager)
    ViewPager mViewPager;
    @BindView(R.id.common_head_center)
    TextView mCommonHeadCenter;
    @BindView(R.id.common_back)
    TextView back;
    private PagerAdapter mPagerAdapter;
    private List<Fragment> fragments;
    /**
     * Index of the tab selected after each build; it is 0 until OnReferesh sets it, and it must
     * stay within 0 to 2, or getTabAt returns null.
     */
    private int tabposition = 0;//进入不同页面是需要传递不同的值
    /**
     * There are three titles, so the loop builds positions 0, 1 and 2, and the adapter shows the
     * tabs in this order.
     */
    private String[] titles = {"未阅卷", "进行中", "已阅卷"};
    private String uid, uidParams;
    /**
     * Starts false so the first build may reuse cached pages; OnReferesh sets it to true and
     * nothing here sets it back, so every later build replaces all three pages.
     */
    private boolean isrefersh = false;
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        mCommonHeadCenter.setText("阅卷");
        back.setVisibility(View.GONE);
        // uid has to be read before initData, which builds the request parameters from it.
        uid = SpSetting.loadLoginInfo().getUid();
        // A new marking tab (e.g. after logging in again) must not take an earlier one's fragments.
        FragmentFactory.clearView();
        initData();
    }

    @Override
    protected void lazyLoadDate() {

    }

    /**
     * 阅卷状态(finishstatus) （高中： 0未阅卷 1 进行中 2 已阅卷）
     */
    private void initViewPagerFragment( YJBean beans) {
        // A new adapter is made on each build, using the activity's fragment manager rather than
        // this fragment's child manager.
        mPagerAdapter = new PagerAdapter(getActivity().getSupportFragmentManager());

        fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            //由于fragments懒加载，需要把封装的好的不同数据 集合传送过去，每个fragment只需要取出自己所需要的集合就可以了
            fragments.add(FragmentFactory.creatFragment(i, beans, uid,NewMarkingFragment.this,isrefersh));
        }

        //setTitles和setFragments顺序不要颠倒了
        mPagerAdapter.setTitles(titles);
        mPagerAdapter.setFragments(fragments);
        //把adapter添加到ViewPager中
        mViewPager.setAdapter(mPagerAdapter);
        //tabLayout和ViewPager关联
        mTabLayout.setupWithViewPager(mViewPager);
        //设置tabLayout为固定模式
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        //设置ViewPager滑动到默认显示的位置
        mTabLayout.getTabAt(tabposition).select();
    }

    @Override
    protected void onEvent() {
        click();
    }

    @SuppressLint("CheckResult")
    private void click() {
    }

    /**
     * 考试列表
     *
     */
    private void initData() {

        //考试列表网络请求
        uidParams = RequestParameter.examMarkingListParams(uid);
        mPresenter.requestExamMarkingList(uidParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_fragment_marking;
    }

    @Override
    public BaseView getmView() {
        return this;
    }

    @Override
    public void getExamMarkingList(YJBean beans) {
        // Pages are built only for a non-null bean; a null bean leaves the current pages in place
        // and only shows a toast.
        if (beans != null) {
            initViewPagerFragment( beans);
        } else {
            ToastUtils.showToast(getActivity(), "暂无数据!");
        }
    }


    @Override
    public void showErrorInfo(String msg, int code, int type) {
        ToastUtils.showToast(getActivity(), msg);
        // For code 1002 the server message is shown first, then the login prompt. The host
        // activity is finished, so going back does not return here.
        if (code == 1002) {
            ToastUtils.showToast(getActivity(), "账户在其他地点登陆请重新登陆");
            IntentUtil.startActivity(getActivity(), LoginActivity.class);
            getActivity().finish();
        }
    }

    @Override
    public void OnReferesh(int position) {
        // For example, OnReferesh(1) records tab 1, turns rebuilding on and sends the request
        // again; when the answer arrives, all three pages are created anew and the second tab is
        // selected.
        tabposition = position;
        isrefersh = true;
        initData();
    }

    public void finishview() {
        // Empties the static cache as well as the local list, so the next build creates new pages
        // even without a refresh.
        FragmentFactory.clearView();
        fragments = null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the local list is dropped here; FragmentFactory's static cache keeps the pages
        // until clearView runs.
        fragments = null;
    }
}
