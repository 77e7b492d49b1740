/*
 * Shows the finished items from the "Finish2" argument through YJAdapterThree inside a
 * pull-to-refresh layout, the same way the unfinished tab does. A pull closes the spinner and
 * reports TAB_MARKED to the listener. That listener is set by LisitionnerReferesh or looked up
 * from FragmentFactory when still null.
 */
package com.dravenor.teacher.mvp.view.home.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

import butterknife.BindView;

import com.dravenor.teacher.R;
import com.dravenor.teacher.base.BaseFragment;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.mvp.view.home.FragmentFactory;
import com.dravenor.teacher.mvp.view.exam_marking.adapter.YJAdapterThree;
import com.dravenor.teacher.mvp.view.home.interfaces.setOnRefereshListioner;
import com.dravenor.teacher.view.MyListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * @brief: 已完成
 */

public class ThreeFragment extends BaseFragment implements BaseView {


    @BindView(R.id.yes_listview)
    MyListView yes_listview;
    private YJAdapterThree yes_adapter;
    /**
     * Null until LisitionnerReferesh is called or the first pull looks one up.
     */
    private setOnRefereshListioner listioner;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragmentlistthree_layout;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // The list is a raw ArrayList, so element types are not checked here and the adapter
        // receives whatever Parcelables the bundle holds under "Finish2".
        ArrayList list = getArguments().getParcelableArrayList("Finish2");
        yes_adapter = new YJAdapterThree(getActivity());
        yes_adapter.setType(0);
        yes_listview.setAdapter(yes_adapter);
        yes_adapter.setItems(list);
        //上下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reports success immediately, so the spinner never waits on the reload that the
                // listener starts.
                mRefreshLayout.finishRefresh(true);
                // A tab that the system restored was not built by FragmentFactory.
                if (listioner == null) {
                    listioner = FragmentFactory.restoredListener(ThreeFragment.this);
                }
                listioner.OnReferesh(FragmentFactory.TAB_MARKED);
            }
        });
    }

    @Override
    public BaseView getmView() {
        return null;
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

    public void LisitionnerReferesh(setOnRefereshListioner listioner) {
        this.listioner = listioner;
    }
}
