package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.Arrays;

/**
 * Stand-in for the unserved SmartRefreshLayout library (com.scwang.smartrefresh): a pull-down
 * refresh around the one list it wraps. The support library's SwipeRefreshLayout does the gesture
 * and draws the spinner; this class adds the library's listener, finishRefresh and the static
 * default header and footer creators, which every new layout calls.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener mOnRefreshListener;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The creators may call back into this layout (setPrimaryColorsId); the spinner exists by now.
        if (sHeaderCreator != null) {
            mRefreshHeader = sHeaderCreator.createRefreshHeader(context, this);
        }
        if (sFooterCreator != null) {
            mRefreshFooter = sFooterCreator.createRefreshFooter(context, this);
        }
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    /**
     * The first colour is the background, the next ones are drawn on it: here the spinner's disc
     * and its arrow.
     */
    @Override
    public RefreshLayout setPrimaryColorsId(int... colorResIds) {
        if (colorResIds.length > 0) {
            setProgressBackgroundColorSchemeResource(colorResIds[0]);
        }
        if (colorResIds.length > 1) {
            setColorSchemeResources(Arrays.copyOfRange(colorResIds, 1, colorResIds.length));
        }
        return this;
    }

    /**
     * A pull-down far enough calls {@code listener.onRefresh(this)}; the spinner turns until
     * {@link #finishRefresh(boolean)}.
     */
    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /**
     * SwipeRefreshLayout tells its own listener only once the spinner's view animation has ended,
     * which needs the view to be drawn; so the listener is told here instead, as soon as a touch
     * (on this layout or by nested scrolling of the list) has started the refresh.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.dispatchTouchEvent(ev);
        if (!wasRefreshing && isRefreshing() && mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
        return handled;
    }

    /**
     * Ends the refresh, whether it succeeded or not.
     */
    public void finishRefresh(boolean success) {
        setRefreshing(false);
    }
}
