package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for the unserved SmartRefreshLayout library: the layout as its listeners and creators
 * see it.
 */
public interface RefreshLayout {

    RefreshLayout setPrimaryColorsId(int... colorResIds);
}
