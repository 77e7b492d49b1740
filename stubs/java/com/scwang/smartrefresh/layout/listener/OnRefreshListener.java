package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for the unserved SmartRefreshLayout library: told when the user pulls the list down.
 */
public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
