package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * Stand-in for the unserved SmartRefreshLayout library's classic footer. SwipeRefreshLayout has
 * no load-more footer, so this keeps only the style chosen (the size of its drawables).
 */
public class ClassicsFooter implements RefreshFooter {

    private float mDrawableSizeDp;

    public ClassicsFooter(Context context) {
    }

    public ClassicsFooter setDrawableSize(float dp) {
        mDrawableSizeDp = dp;
        return this;
    }
}
