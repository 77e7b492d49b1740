/*
 * Lists the in-progress marking items from the "Finish1" argument and opens ExamTiMuListActivity
 * for a tapped item. The intent map carries that item's ids and the "uid" argument. A pull closes
 * the spinner and reports TAB_IN_PROGRESS to the listener. That listener is set by
 * LisitionnerReferesh or fetched from FragmentFactory when still null.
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
import com.dravenor.teacher.mvp.view.exam_marking.ExamTiMuListActivity;
import com.dravenor.teacher.mvp.view.exam_marking.adapter.YJAdapterTwo;
import com.dravenor.teacher.mvp.view.home.interfaces.setOnRefereshListioner;
import com.dravenor.teacher.utils.IntentUtil;
import com.dravenor.teacher.view.MyListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @brief: 阅卷中
 */

public class TwoFragment extends BaseFragment implements BaseView {

    @BindView(R.id.ing_listview)
    MyListView ing_listview;
    private YJAdapterTwo ing_adapter;
    private setOnRefereshListioner listioner;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragmentlisttwo_layout;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // The click callback captures this local list, so it keeps indexing the list given at init
        // even if the adapter later gets other items.
        List<YJBean.Finish1Bean> finish1 = getArguments().getParcelableArrayList("Finish1");
        // Bundle.getString returns null for a missing key, so uid can be null and is put into the
        // map as is.
        String uid=getArguments().getString("uid");
        ing_adapter = new YJAdapterTwo(getActivity());
        ing_adapter.setType(0);
        ing_listview.setAdapter(ing_adapter);
        ing_adapter.setItems(finish1);
        ing_adapter.setOnClickListener(new YJAdapterTwo.OnClickListener() {
            @Override
            public void onClickListener(int position, int error) {
                // The adapter's position indexes straight into finish1, so the adapter must show
                // items in the same order as this list.
                String tt_id = finish1.get(position).getTt_id();
                String examId = finish1.get(position).getExam_id();
                // Map keys "uid", "ttId" and "examId" are the names handed to
                // IntentUtil.startActivity for the next screen; renaming one breaks that screen's
                // lookup.
                Map<String, String> map = new HashMap<>();
                map.put("uid", uid);
                map.put("ttId", tt_id);
                map.put("examId",examId);
                IntentUtil.startActivity(getActivity(), ExamTiMuListActivity.class, map);
            }
        });
        //上下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The spinner closes before the listener runs, whatever the listener does.
                mRefreshLayout.finishRefresh(true);
                // A tab that the system restored was not built by FragmentFactory.
                if (listioner == null) {
                    listioner = FragmentFactory.restoredListener(TwoFragment.this);
                }
                listioner.OnReferesh(FragmentFactory.TAB_IN_PROGRESS);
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
