package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for the unserved SmartRefreshLayout library: what a footer creator returns.
 */
public interface RefreshFooter {
}
