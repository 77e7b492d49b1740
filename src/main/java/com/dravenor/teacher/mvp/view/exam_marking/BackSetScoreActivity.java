/*
 * Lists the papers already marked for one question in a grid, lets the teacher sort them by time
 * or score and filter to one score, and opens ReturnsActivity for a tapped paper. onInitView asks
 * the presenter for the list, and the result arrives in ShowReturnsData. On the first load it
 * builds the adapter; on every load it rebuilds listscore, the score filter's choices. The two
 * popups set defleftpos (sort order) and defrightpos (index into listscore), and each then calls
 * sortData. When ReturnsActivity finishes with RESULT_OK, the list is reloaded, keeping the
 * current adapter and sort/filter when the result asks for it.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.hzw.doodle.DoodleParams;

import com.jaeger.library.StatusBarUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.dravenor.teacher.R;
import com.dravenor.teacher.base.BaseActivity;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.mvp.model.BackSetScoreModel.bean.BackSetScoreBean;
import com.dravenor.teacher.mvp.model.BackSetScoreModel.logic.BackSetScoreLogic;
import com.dravenor.teacher.mvp.presenter.BackSetScore.impl.BackSetScoreImpl;
import com.dravenor.teacher.mvp.presenter.BackSetScore.interfaces.BackSetScoreContractor;
import com.dravenor.teacher.mvp.view.exam_marking.adapter.BackSetScoreAdapter;
import com.dravenor.teacher.mvp.view.exam_marking.popu.BackSetScorePop;
import com.dravenor.teacher.parameter.RequestParameter;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class BackSetScoreActivity extends BaseActivity<BackSetScoreImpl, BackSetScoreLogic>
        implements BackSetScoreContractor.View {
    @BindView(R.id.common_back)
    TextView back;
    @BindView(R.id.common_head_center)
    TextView common_head_center;
    @BindView(R.id.returnview)
    LinearLayout returnview;
    @BindView(R.id.returnslist)
    RecyclerView returnslist;
    @BindView(R.id.orderview)
    LinearLayout orderview;
    @BindView(R.id.timeorder)
    LinearLayout timeorder;
    @BindView(R.id.scoreorder)
    LinearLayout scoreorder;
    @BindView(R.id.times_tv)
    TextView timesv;
    @BindView(R.id.score_tv)
    TextView scoretv;
    @BindView(R.id.tixing)
    TextView tixing;

    /**
     * Sort order used by sortData: 0 newest time first, 1 oldest first, 2 highest score first, 3
     * lowest score first.
     */
    int defleftpos;
    /**
     * Index into listscore of the score to show; 0 is the leading "全部" entry, which applies no
     * filter.
     */
    int defrightpos;
    /**
     * Extra key under which the DoodleParams are handed to ReturnsActivity.
     */
    public static final String KEY_PARAMS = "key_doodle_params";

    private BackSetScoreAdapter adapter;

    private String OrderName;
    /**
     * Distinct scores, highest first, with "全部" inserted at index 0; null until the first
     * ShowReturnsData.
     */
    private List<String> listscore;
    /**
     * The last loaded list; sortData sorts this same list in place.
     */
    List<BackSetScoreBean> backSetScorelist;
    /**
     * Holds the "refereshlist" extra from ReturnsActivity's result; only that exact value makes
     * the next load keep the existing adapter.
     */
    private String referesh="";

    @Override
    public int getLayoutId() {
        return R.layout.activity_back_set_score;
    }

    @Override
    public BaseView getView() {
        return this;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.color_1aa97b));
        StatusBarUtil.setDarkMode(this);
        common_head_center.setText("回评");
        Drawable drawable = getResources().getDrawable(R.drawable.backicon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        back.setCompoundDrawables(drawable, null, null, null);
        back.setText("返回");
        OrderName=getIntent().getStringExtra("ordername");
        tixing.setText(OrderName);
        // The tt_id and order extras identify the question; onActivityResult builds the same
        // request again to reload.
        String params = RequestParameter.ReturnsParams(getIntent().getStringExtra("tt_id"),getIntent().getStringExtra("order"));
        mPresenter.requstReturnsData(params);
    }

    @Override
    public void onEvent() {
        onclick();
    }


    @SuppressLint("CheckResult")
    private void onclick() {
        RxView.clicks(back).subscribe(o -> {
            finish();
        });
        RxView.clicks(timeorder).subscribe(o -> {
            View contentView = LayoutInflater.from(this).inflate(R.layout.backsetscore_pop_layout, null, false);
            // Popup type 0 chooses the sort order; the chosen position becomes defleftpos, and the
            // current value marks the initial selection.
            BackSetScorePop.getInstance().gettype(0).setOnClickItem(new BackSetScorePop.OnClickItemView() {
                @Override
                public void itemclick(int type, int pos, String lastdata) {
                    defleftpos=pos;
                    sortData(backSetScorelist);
                    timesv.setText(lastdata);
                }
            }).makePopupWindow(this, orderview, contentView, getResources().getColor(R.color.white), defleftpos,listscore)
                    .showLocationWithAnimation(this, orderview, 0, 0, R.style.AnimHorizontal, returnview);
        });
        RxView.clicks(scoreorder).subscribe(o -> {
            View contentView = LayoutInflater.from(this).inflate(R.layout.backsetscore_scorepop_layout, null, false);
            // Popup type 1 lists listscore, so the chosen position is stored as defrightpos and
            // indexes that list.
            BackSetScorePop.getInstance().gettype(1).setOnClickItem(new BackSetScorePop.OnClickItemView() {
                @Override
                public void itemclick(int type, int pos, String lastdata) {
                    defrightpos=pos;
                    sortData(backSetScorelist);
                    scoretv.setText(lastdata);
                }
            }).makePopupWindow(this, orderview, contentView, getResources().getColor(R.color.white), defrightpos,listscore)
                    .showLocationWithAnimation(this, orderview, 0, 0, R.style.AnimHorizontal, returnview);
        });
    }

    @Override
    public void ShowReturnsData(List<BackSetScoreBean> backSetScorelist) {
        this.backSetScorelist = backSetScorelist;
        // Reload after a re-mark keeps the adapter and the current sort/filter. The flag is
        // cleared so a later load rebuilds the grid. sortData runs here before listscore is
        // rebuilt below, so it filters by the score chosen from the previous load's list.
        if (referesh.equals("refereshlist")){
            referesh="";
            sortData(this.backSetScorelist);
        }else {
            // A three-column vertical grid, built only when the adapter is created fresh.
            GridLayoutManager manager = new GridLayoutManager(this, 3);
            manager.setOrientation(OrientationHelper.VERTICAL);

            returnslist.setLayoutManager(manager);
            adapter = new BackSetScoreAdapter(this.backSetScorelist);
            adapter.OnClickItemLisener(new BackSetScoreAdapter.setOnClickItem() {
                @Override
                public void OnClickItem(int pos) {
                    DoodleParams params = new DoodleParams();
                    params.mIsFullScreen = true;
                    params.mPaintUnitSize = 4;
                    params.mPaintColor = Color.RED;
                    params.mSupportScaleItem = true;
                    String ttId= getIntent().getStringExtra("tt_id");
                    String isDouble= getIntent().getStringExtra("is_double");
                    Intent intent = new Intent(BackSetScoreActivity.this, ReturnsActivity.class);
                    // A tap hands ReturnsActivity the rows the adapter currently shows, the tapped
                    // position and the question's identifying extras.
                    ArrayList<BackSetScoreBean> list = new ArrayList<BackSetScoreBean>();
                    // putParcelableArrayListExtra requires an ArrayList, so the rows shown, which
                    // pos indexes, are copied into one.
                    list.addAll(adapter.getData());
                    intent.putParcelableArrayListExtra("backsetscorelist",list);
                    intent.putExtra("pos",pos);
                    intent.putExtra(KEY_PARAMS, params);
                    intent.putExtra("ttId",ttId);
                    intent.putExtra("is_double",isDouble);
                    intent.putExtra("OrderName",OrderName);
                    intent.putExtra("examId",getIntent().getStringExtra("examId"));
                    intent.putExtra("uid",getIntent().getStringExtra("uid"));
                    // Request code 101 is the one onActivityResult checks before reloading.
                    startActivityForResult(intent, 101);
                }
            });
            returnslist.setAdapter(adapter);
        }
        // Remembers the score string currently filtered on, so it survives the rebuild; a null
        // listscore means a first load with no filter yet.
        String filtered = listscore == null ? "全部" : listscore.get(defrightpos);
        // The set drops repeated scores but loses their order, hence the sort below.
        HashSet hashSet = new HashSet();
        for (BackSetScoreBean bean : this.backSetScorelist) {
            hashSet.add(bean.getScore());
        }
        listscore=new ArrayList<>();
        listscore.addAll(hashSet);
        Collections.sort(listscore, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Compares as floats, highest first, so "10", "9.5", "8" order correctly, where
                // string order would put "10" before "8" in ascending order; a score that is not a
                // number throws NumberFormatException.
                return Float.valueOf(o2).compareTo(Float.valueOf(o1));
            }
        });
        // Index 0 is reserved for the no-filter entry, matching sortData's defrightpos == 0
        // branch.
        listscore.add(0, "全部");
        // The filter keeps its score in the new list; once no paper has that score, all are shown.
        defrightpos = Math.max(0, listscore.indexOf(filtered));
        // Example: the filter was "9.5", and after a re-mark no paper scores 9.5; indexOf returns
        // -1, max gives 0, so the label is reset and the list is shown unfiltered. If the score
        // still exists, only its index changes, and sortData already filtered on that same string.
        if (defrightpos == 0 && !filtered.equals("全部")) {
            scoretv.setText("全部");
            sortData(this.backSetScorelist);
        }
    }

    @Override
    public void showErrorInfo(String msg, int code, int type) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the launch made with request code 101 and a RESULT_OK result triggers a reload;
        // data is read directly here.
        if (requestCode ==101&&resultCode==RESULT_OK){
            String ttId = getIntent().getStringExtra("tt_id");
            String order = getIntent().getStringExtra("order");
            referesh=data.getStringExtra("refereshlist");
            String params = RequestParameter.ReturnsParams(ttId, order);
            mPresenter.requstReturnsData(params);
        }
    }
    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" form with a ParsePosition, so a string that does not match
     * yields null instead of throwing ParseException.
     */
    public static Date stringToDate(String dateStr){
        ParsePosition position = new ParsePosition(0);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateStr, position);
    }

    /**
     * Sorts datas in place, which is the same list backSetScorelist holds, then hands the adapter
     * a filtered copy. Before ShowReturnsData has set datas, the adapter and listscore, it does
     * nothing.
     */
    final void sortData(List<BackSetScoreBean> datas) {
        // An order picked before the list has loaded has nothing to sort yet.
        if (datas == null) return;
        Collections.sort(datas, new Comparator<BackSetScoreBean>() {
            @Override
            public int compare(BackSetScoreBean first, BackSetScoreBean second) {
                // Both times are parsed on every comparison, including the score orders.
                Date d1 = stringToDate(first.getTimes());
                Date d2 = stringToDate(second.getTimes());
                // Equal times or scores compare as 0, so such entries keep their order. Score
                // orders parse scores as floats, as listscore does.
                if (defleftpos == 0) {
                    return d2.compareTo(d1);
                } else if (defleftpos == 1) {
                    return d1.compareTo(d2);
                }else if (defleftpos==2){
                    return Float.valueOf(second.getScore()).compareTo(Float.valueOf(first.getScore()));
                }else if (defleftpos==3){
                    return Float.valueOf(first.getScore()).compareTo(Float.valueOf(second.getScore()));
                }
                return -1;
            }
        });
        // The adapter receives a new list, so filtering never removes rows from backSetScorelist.
        List<BackSetScoreBean> defdatas=new ArrayList<>();
        if (defrightpos==0){
            defdatas.addAll(datas);
        }else {
            for (BackSetScoreBean bean:datas){
                // Exact string match against the chosen listscore entry, which was built from
                // these same score strings.
                if (bean.getScore().equals(listscore.get(defrightpos))){
                    defdatas.add(bean);
                }
            }
        }
        adapter.replaceAll(defdatas);
    }
}
