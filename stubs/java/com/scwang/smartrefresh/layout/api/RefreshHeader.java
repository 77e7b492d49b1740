package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for the unserved SmartRefreshLayout library: what a header creator returns.
 */
public interface RefreshHeader {
}
