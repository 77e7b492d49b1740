/*
 * Shows a full-screen popup over a dimmed background, with a grid of the given ExamIconBean
 * entries and a cancel view. Picking a grid item posts a ReviewInfoBean with its position over
 * RxBus. The popup then closes 500 ms later, unless the pick is an arbitration item. Cancel posts
 * position -1 and closes at once. The constructor inflates and configures the window before it
 * attaches listeners, and showPopupWindow toggles between showing and hiding.
 */
package com.dravenor.teacher.mvp.view.exam_marking.popu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravenor.teacher.R;
import com.dravenor.teacher.mvp.model.exam_marking.bean.ExamIconBean;
import com.dravenor.teacher.mvp.view.exam_marking.adapter.PopuGrideAdapter;
import com.dravenor.teacher.mvp.view.exam_marking.rxbus_bean.ReviewInfoBean;
import com.dravenor.teacher.rxbus.RxBus;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Full screen picker of the papers marked so far, for review. Choices are broadcast over RxBus
 * instead of through a callback.
 */
public class ReviewPopu extends PopupWindow {

    private ArrayList<ExamIconBean> reviewList;
    private PopuGrideAdapter popuGrideAdapter;
    private final Activity mActivity;
    private GridView popuGridview;
    private TextView tvCancel;

    /**
     * reviewList is stored before initView, which hands it to the adapter. initData runs after
     * initView, because it attaches listeners to the adapter and tvCancel that initView creates.
     */
    public ReviewPopu(Context mContext, Activity mActivity, ArrayList<ExamIconBean> reviewList) {
        this.mActivity = mActivity;
        this.reviewList = reviewList;
        initView(mContext);
        initData();
    }

    private void initData() {

        //选中圈题
        popuGrideAdapter.setOnSelectTitleListener(new PopuGrideAdapter.OnSelectTitleListener() {
            @Override
            public void onSelectReviewTitle(int position, boolean isArbitration) {
                // Every selection is posted. An arbitration paper leaves the popup open.
                RxBus.getInstance().post(new ReviewInfoBean(position, true, isArbitration));
                if (isArbitration) {
                    return;
                } else {
                    // Otherwise the popup closes after 500 ms; the timer's thread ends then.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Timer runs its task on a background thread, so the dismiss is posted
                            // to the activity's UI thread, where window changes must happen.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            });
                            timer.cancel();

                        }
                    }, 500);
                }
            }
        });

        //隐藏筐题
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position -1 with both flags false tells subscribers that no paper is selected.
                RxBus.getInstance().post(new ReviewInfoBean(-1, false, false));
                dismiss();
            }
        });

    }

    private void initView(final Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.select_title_popu,
                null);
        popuGridview = inflate.findViewById(R.id.popu_gridview);
        tvCancel = inflate.findViewById(R.id.tv_cancel);
        setContentView(inflate);
        popuGrideAdapter = new PopuGrideAdapter(context);
        popuGridview.setAdapter(popuGrideAdapter);
        popuGrideAdapter.setItems(reviewList);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // The background is black at alpha 0x50 (80 of 255), which dims everything behind the
        // full-screen popup.
        setBackgroundDrawable(new ColorDrawable(0x50000000));

    }

    /**
     * A call while the popup is showing closes it instead, so the same button can open and close
     * it.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            this.dismiss();
        }
    }
}
