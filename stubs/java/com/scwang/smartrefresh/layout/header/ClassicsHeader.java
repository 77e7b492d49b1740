package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Stand-in for the unserved SmartRefreshLayout library's classic header. The layout's own
 * spinner (from SwipeRefreshLayout) is what the user sees while pulling; this object names that
 * style.
 */
public class ClassicsHeader implements RefreshHeader {

    public ClassicsHeader(Context context) {
    }
}
