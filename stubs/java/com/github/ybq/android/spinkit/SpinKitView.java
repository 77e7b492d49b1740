package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the unserved SpinKit library's SpinKitView (com.github.ybq.android.spinkit): the
 * platform's indeterminate spinning progress indicator. Style and colour attributes from XML are
 * ignored.
 */
public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
