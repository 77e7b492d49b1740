/*
 * Builds and shows a drop-down popup, held by a shared singleton, in one of two layouts chosen by
 * type: four fixed sort-order radio buttons, or one radio button per string in a score list.
 * Callers chain getInstance, gettype, setOnClickItem and makePopupWindow, then call
 * showLocationWithAnimation; showing relies on the popup that makePopupWindow just created. A
 * choice reports the page, the index and the button text to mitemclick, then closes the popup.
 * Closing restores the dimmed backdrop view, notifies mListener and clears the popup and click
 * listener. Because the singleton is shared, type and mListener carry over to the next caller
 * unless set again.
 */
package com.dravenor.teacher.mvp.view.exam_marking.popu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dravenor.teacher.R;
import com.dravenor.teacher.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class  BackSetScorePop {

    /**
     * Lazily created and then shared. Fields such as type persist between uses until they are set
     * again; the popup and mitemclick are let go when the popup is dismissed.
     */
    private static BackSetScorePop instance = null;
    private PopupWindow mPopupWindow;
    public OnClickItemView mitemclick;
    private OnDissmissListener mListener;
    /**
     * 0为回收任务页面的排序列表
     * 其他为阅卷问题列表
     */
    private int type;

    private BackSetScorePop() {
    }

    public static BackSetScorePop getInstance() {
        if (instance == null) {
            synchronized (BackSetScorePop.class) {
                if (instance == null) {
                    instance = new BackSetScorePop();
                }
            }
        }
        return instance;
    }

    /**
     * Creates a new PopupWindow with parent as its content and wires the layout picked by type.
     * parent must contain orderlist_rg and its four buttons when type is 0, or scorelist_rg
     * otherwise. checkpos is the preselected sort order or score index. scorelist is read only
     * when type is not 0. color fills the popup background.
     */
    public BackSetScorePop makePopupWindow(final Context context, View popview, View parent, int color, int checkpos, List<String> scorelist) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // The popup is a quarter of the screen height; on a 1920 px tall display that gives 480
        // px.
        int height = dm.heightPixels;

        mPopupWindow = new PopupWindow(context);
        // 设置背景
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(color));
        // 设置属性
        parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The width is popview's current laid-out width, and a view that has not been laid out yet
        // reports 0.
        mPopupWindow.setWidth(popview.getWidth());
        mPopupWindow.setHeight(height / 4);
        mPopupWindow.setContentView(parent);
        // 获取焦点
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);

        if (type == 0) {
            //回收任务页面
            RadioGroup rg = parent.findViewById(R.id.orderlist_rg);
            RadioButton timedownorder = parent.findViewById(R.id.timedownorder);
            RadioButton timeuporder = parent.findViewById(R.id.timeuporder);
            RadioButton scoredownorder = parent.findViewById(R.id.scoredownorder);
            RadioButton scoreuporder = parent.findViewById(R.id.scoreuporder);
            Drawable rightdrawable = context.getResources().getDrawable(R.drawable.rit);
            rightdrawable.setBounds(0, 0, 30, 20);
            // The listener is attached before rg.check below, so the preselection also runs this
            // handler: it highlights the button, and only a choice in the shown popup reports the
            // sort to mitemclick and closes it.
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.timedownorder:
                            timedownorder.setTextColor(context.getResources().getColor(R.color.color_1aa97b));
                            timeuporder.setTextColor(context.getResources().getColor(R.color.black));
                            scoredownorder.setTextColor(context.getResources().getColor(R.color.black));
                            scoreuporder.setTextColor(context.getResources().getColor(R.color.black));
                            timedownorder.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightdrawable, null);
                            timeuporder.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            scoredownorder.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            scoreuporder.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            // The report must come before dismiss, because dismissing runs the
                            // dismiss listener, which sets mitemclick to null.
                            if (!mPopupWindow.isShowing()) break;
                            mitemclick.itemclick(0/*回收任务页面*/, 0/*时间降序*/, timedownorder.getText().toString());
                            mPopupWindow.dismiss();
                            break;
                        case R.id.timeuporder:
                            timedownorder.setTextColor(context.getResources().getColor(R.color.black));
                            timeuporder.setTextColor(context.getResources().getColor(R.color.color_1aa97b));
                            scoredownorder.setTextColor(context.getResources().getColor(R.color.black));
                            scoreuporder.setTextColor(context.getResources().getColor(R.color.black));
                            timedownorder.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            timeuporder.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightdrawable, null);
                            scoredownorder.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            scoreuporder.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            if (!mPopupWindow.isShowing()) break;
                            mitemclick.itemclick(0/*回收任务页面*/, 1/*时间升序*/, timeuporder.getText().toString());
                            mPopupWindow.dismiss();
                            break;
                        case R.id.scoredownorder:
                            timedownorder.setTextColor(context.getResources().getColor(R.color.black));
                            timeuporder.setTextColor(context.getResources().getColor(R.color.black));
                            scoredownorder.setTextColor(context.getResources().getColor(R.color.color_1aa97b));
                            scoreuporder.setTextColor(context.getResources().getColor(R.color.black));
                            timedownorder.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            timeuporder.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            scoredownorder.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightdrawable, null);
                            scoreuporder.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            if (!mPopupWindow.isShowing()) break;
                            mitemclick.itemclick(0/*回收任务页面*/, 2/*分数降序*/, scoredownorder.getText().toString());
                            mPopupWindow.dismiss();
                            break;
                        case R.id.scoreuporder:
                            timedownorder.setTextColor(context.getResources().getColor(R.color.black));
                            timeuporder.setTextColor(context.getResources().getColor(R.color.black));
                            scoredownorder.setTextColor(context.getResources().getColor(R.color.black));
                            scoreuporder.setTextColor(context.getResources().getColor(R.color.color_1aa97b));
                            timedownorder.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            timeuporder.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            scoredownorder.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            scoreuporder.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightdrawable, null);
                            if (!mPopupWindow.isShowing()) break;
                            mitemclick.itemclick(0/*回收任务页面*/, 3/*分数升序*/, scoreuporder.getText().toString());
                            mPopupWindow.dismiss();
                            break;
                    }
                }
            });
            // Checking a button here runs the listener above, which highlights it. A checkpos
            // outside 0 to 3 checks nothing and leaves every button black with no tick.
            switch (checkpos) {
                case 0:
                    rg.check(timedownorder.getId());
                    break;
                case 1:
                    rg.check(timeuporder.getId());
                    break;
                case 2:
                    rg.check(scoredownorder.getId());
                    break;
                case 3:
                    rg.check(scoreuporder.getId());
                    break;
            }
        }else {
            // In this layout the buttons are inflated at runtime from scorelist, one per entry,
            // and added to scorelist_rg.
            RadioGroup rg = parent.findViewById(R.id.scorelist_rg);
            Drawable rightdrawable = context.getResources().getDrawable(R.drawable.rit);
            rightdrawable.setBounds(0, 0, 30, 20);

            // map holds one flag per button index, all starting false, and records which one was
            // picked last. radiolist maps an index back to its button.
            final Map<Integer, Boolean> map = new HashMap<>();
            final List<RadioButton> radiolist = new ArrayList<>();


            // Margins and item height are given in dp and converted to pixels, so rows look the
            // same size across screen densities.
            int leftMargin = DensityUtil.dip2px(context, 10);
            int rightMargin = DensityUtil.dip2px(context, 10);
            int itemHeight = DensityUtil.dip2px(context, 40);

            // A null or empty scorelist adds no buttons, so the group stays empty and nothing can
            // be chosen.
            if (scorelist != null && scorelist.size() != 0)
                for (int j = 0; j < scorelist.size(); j++) {

                    RadioButton scoreButton = (RadioButton) LayoutInflater.from(context).inflate(
                            R.layout.pop_score_item_layout, null, false);
                    RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                            RadioGroup.LayoutParams.MATCH_PARENT,
                            RadioGroup.LayoutParams.WRAP_CONTENT);
                    lp.height = itemHeight;
                    lp.setMargins(leftMargin, 0, rightMargin, 0);
                    // Each button's id is set to its list index, so checkedId in the listener is
                    // directly the score index. For example, the third entry gets id 2 and reports
                    // type 2.
                    scoreButton.setId(j);
                    scoreButton.setText(scorelist.get(j));
                    rg.addView(scoreButton, lp);

                    map.put(j, false);
                    radiolist.add(scoreButton);
                }
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The first loop flags only the entry whose key equals checkedId. It puts the
                    // tick on that button, reports it and dismisses; every other entry is set to
                    // false.
                    RadioButton selectrb = group.findViewById(group.getCheckedRadioButtonId());
                    for (Map.Entry<Integer, Boolean> entry : map.entrySet()) {
                        if (checkedId == entry.getKey()) {
                            entry.setValue(true);
                            selectrb.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightdrawable, null);
                            mitemclick.itemclick(1/*阅卷问题*/, checkedId/*当前点击的问题index*/, selectrb.getText().toString());
                            mPopupWindow.dismiss();
                        } else {
                            entry.setValue(false);
                        }
                    }
                    // The second loop clears the tick from every button whose flag is false. After
                    // picking index 2 from three buttons, only button 2 keeps its tick.
                    for (Map.Entry<Integer, Boolean> entry : map.entrySet()) {
                        if (!entry.getValue()) {
                            radiolist.get(entry.getKey()).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                        }
                    }
                }
            });
            // Preselection here sets colour and tick directly instead of calling rg.check, so no
            // click is reported. A checkpos with no button (a null or empty scorelist) preselects
            // nothing.
            if (checkpos < radiolist.size()) {
                radiolist.get(checkpos).setTextColor(context.getResources().getColor(R.color.color_1aa97b));
                radiolist.get(checkpos).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightdrawable, null);
            }
        }
        // instance is the same object as this, so callers can keep chaining.
        return instance;
    }

    /**
     * Dims alphaview with black at alpha 50 of 255 while the popup is open, then shows the popup
     * directly under parent with no offset.
     */
    public PopupWindow showLocationWithAnimation(final Context context, View parent, int x, int y, int gravity, final LinearLayout alphaview) {
        mPopupWindow.setAnimationStyle(R.style.AnimHorizontal);
        Drawable drawable=context.getDrawable(R.color.black);
        drawable.setAlpha(50);
        alphaview.setBackground(drawable);
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        mPopupWindow.showAsDropDown(parent,0,0);
        // On dismiss, alphaview is reset to white and the optional listener is notified. The
        // shared instance then lets go of the popup and the click listener, which hold the
        // activity.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawable=context.getDrawable(R.color.white);
                alphaview.setBackground(drawable);
                if (mListener != null) {
                    mListener.dissmiss();
                }
                mPopupWindow = null;
                mitemclick = null;
            }
        });
        // The caller keeps this reference, but the field itself becomes null once the popup is
        // dismissed.
        return mPopupWindow;
    }

    /**
     * Must be called before makePopupWindow, which reads type to choose between the sort layout
     * (0) and the score layout (anything else).
     */
    public BackSetScorePop gettype(int type) {
        this.type = type;
        return this;
    }

    /**
     * mListener is not cleared on dismiss, so it stays attached to the singleton for later popups.
     */
    public void setOnDissmissListener(OnDissmissListener listener) {
        this.mListener = listener;
    }

    public interface OnDissmissListener {
        void dissmiss();
    }

    /**
     * Must be set before the user picks an item, because both layouts call mitemclick without a
     * null check.
     */
    public BackSetScorePop setOnClickItem(OnClickItemView itemclick) {
        this.mitemclick = itemclick;
        return this;
    }


    public interface OnClickItemView {
        /**
         * @param page        0为回收任务页面，1为阅卷问题列表
         * @param type        回收任务页面为排序方式（0时间降序 1时间升序 2分数降序 3分数升序），阅卷问题列表为问题index
         * @param itemContent 选中项的文字
         */
        void itemclick(int page/*0为回收页面，1为阅卷页面*/, int type, String itemContent);
    }

}
