/*
 * Shows the unfinished-marking items passed in the "Finish0" argument in a list inside a
 * pull-to-refresh layout. A pull closes the spinner at once and then hands TAB_NOT_MARKED to a
 * setOnRefereshListioner, which does the reloading. That listener comes from LisitionnerReferesh
 * or, if none was set, from FragmentFactory on the first pull.
 */
package com.dravenor.teacher.mvp.view.home.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

import butterknife.BindView;

import com.dravenor.teacher.R;
import com.dravenor.teacher.base.BaseFragment;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.mvp.model.exam_marking.bean.YJBean;
import com.dravenor.teacher.mvp.view.home.FragmentFactory;
import com.dravenor.teacher.mvp.view.exam_marking.adapter.YJAdapter;
import com.dravenor.teacher.mvp.view.home.interfaces.setOnRefereshListioner;
import com.dravenor.teacher.view.MyListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * @brief: 未完成阅卷
 */

public class OneFragment extends BaseFragment implements BaseView {

    @BindView(R.id.no_listview)
    MyListView no_listview;
    private YJAdapter no_adapter;
    /**
     * The same list object is handed to the adapter, so this fragment and the adapter share it.
     */
    private List<YJBean.Finish0Bean> finish0;
    /**
     * Stays null until LisitionnerReferesh is called or the first pull fills it.
     */
    private setOnRefereshListioner listioner;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragmentlistone_layout;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // getArguments() must be non-null here or this line throws NullPointerException; a missing
        // "Finish0" key gives a null list.
        finish0 = getArguments().getParcelableArrayList("Finish0");
        no_adapter = new YJAdapter(getActivity());
        no_adapter.setType(0);
        no_listview.setAdapter(no_adapter);
        no_adapter.setItems(finish0);
        //上下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Only the spinner is closed here; the list is not reloaded in this fragment, so
                // new data has to arrive through the listener's owner.
                mRefreshLayout.finishRefresh(true);
                // A tab that the system restored was not built by FragmentFactory.
                if (listioner == null) {
                    listioner = FragmentFactory.restoredListener(OneFragment.this);
                }
                listioner.OnReferesh(FragmentFactory.TAB_NOT_MARKED);
            }
        });
    }

    @Override
    protected void onEvent() {
    }

    @Override
    protected void lazyLoadDate() {
    }

    @Override
    public void showErrorInfo(String errorMsg, int code, int type) {
    }

    @Override
    public BaseView getmView() {
        return null;
    }

    public void LisitionnerReferesh(setOnRefereshListioner listioner) {
        this.listioner = listioner;
    }
}
