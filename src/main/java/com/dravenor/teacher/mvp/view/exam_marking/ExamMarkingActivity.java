/*
 * Marks papers for one question: it fetches a batch through the presenter, shows each paper's
 * pages in draw views, takes per-sub-question scores from an on-screen keypad and sends them.
 * Handler message 1 moves to the paper to show next, taken from the batch or, in review mode, from
 * the locally stored list of papers marked earlier. When strokes were drawn, each page is
 * screenshotted, compressed and put to object storage, and the score goes out once every page's
 * put has succeeded. The shared counters pathNum, nowProgress, progress and subjectProgress pick
 * the paper and sub-question each confirm applies to.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.CannedAccessControlList;
import com.alibaba.sdk.android.oss.model.CreateBucketRequest;
import com.alibaba.sdk.android.oss.model.CreateBucketResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jakewharton.rxbinding2.view.RxView;
import com.dravenor.teacher.R;
import com.dravenor.teacher.application.TApplication;
import com.dravenor.teacher.base.BaseActivity;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.dialog.AddArbitrationDialog;
import com.dravenor.teacher.dialog.NetworkLoadDialog;
import com.dravenor.teacher.mvp.model.exam_marking.bean.ExamIconBean;
import com.dravenor.teacher.mvp.model.exam_marking.logic.ExamMarkingLogic;
import com.dravenor.teacher.mvp.presenter.exam_marking.impl.ExamMarkingImpl;
import com.dravenor.teacher.mvp.presenter.exam_marking.interfaces.ExamMarkingContractor;
import com.dravenor.teacher.mvp.view.exam_marking.popu.ReviewPopu;
import com.dravenor.teacher.mvp.view.exam_marking.rxbus_bean.ReviewInfoBean;
import com.dravenor.teacher.mvp.view.login.LoginActivity;
import com.dravenor.teacher.parameter.RequestParameter;
import com.dravenor.teacher.rxbus.RxBus;
import com.dravenor.teacher.utils.DensityUtil;
import com.dravenor.teacher.utils.IntentUtil;
import com.dravenor.teacher.utils.LogUtils;
import com.dravenor.teacher.utils.SPUtils;
import com.dravenor.teacher.utils.SingletonToastUtil;
import com.dravenor.teacher.utils.ToastUtils;
import com.dravenor.teacher.utils.UiUtils;
import com.dravenor.teacher.view.canvas_view.FileHelper;
import com.dravenor.teacher.view.canvas_view.FreeDrawView;

import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试卷批改
 */

public class ExamMarkingActivity extends BaseActivity<ExamMarkingImpl, ExamMarkingLogic> implements ExamMarkingContractor.View, View.OnClickListener {

    /**
     * Each draw view holds one page of the paper shown: page i goes to view i+1, and only the
     * first paths.size() views are made visible, cleared or screenshotted.
     */
    @BindView(R.id.freedrawview1)
    FreeDrawView mFreeDrawView1;
    @BindView(R.id.freedrawview2)
    FreeDrawView mFreeDrawView2;
    @BindView(R.id.freedrawview3)
    FreeDrawView mFreeDrawView3;
    @BindView(R.id.freedrawview4)
    FreeDrawView mFreeDrawView4;
    @BindView(R.id.freedrawview5)
    FreeDrawView mFreeDrawView5;
    /**
     * Eraser toggle; clicking it ticked unticks the paint toggle, so after a click the two are not
     * both on.
     */
    @BindView(R.id.cb_marking_eraser)
    CheckBox eraserView;
    /**
     * Echoes the keypad input; initView sets InputType TYPE_NULL so the system keyboard stays
     * hidden, and with is_blank 1 it first shows the sub-question prompt.
     */
    @BindView(R.id.et_score)
    EditText etScore;//分数

    /**
     * Shows fullMark, which the handler reads from the batch's first score entry and the confirm
     * step re-reads for each later sub-question when is_blank is 1.
     */
    @BindView(R.id.full_score)
    TextView full_score;//满分

    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    @BindView(R.id.tv_add_arbitration)
    TextView addArbitration;

    @BindView(R.id.score_button)
    Button scoreButton;//计算器按钮

    @BindView(R.id.tv_marking_review)
    TextView reviewView;//回评显示

    @BindView(R.id.tv_marking_reset)
    TextView resetView;//清除画布

    @BindView(R.id.linear_layout)
    LinearLayout linearLayout;

    @BindView(R.id.scroll_button)
    Button scrollButton;

    /**
     * Shows the capped score from goneNumber, prefixed with the sub-question order when is_blank
     * is 1; in review mode it first shows the stored old score.
     */
    @BindView(R.id.tv_zoom_number)
    TextView zoomNumber;

    /**
     * Shows progress against allCount for batch papers, and the record's stored title number plus
     * one in review mode.
     */
    @BindView(R.id.tv_progress)
    TextView tvProgress;//进度

    @BindView(R.id.cb_marking_paint)
    CheckBox paintsView;

    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    @BindView(R.id.ll_score)
    LinearLayout scorePanel;

    @BindView(R.id.btn_marking_back)
    Button backView;

    @BindView(R.id.score_view)
    GridLayout scoreView;

//显示/隐藏键盘
    @BindView(R.id.btn_hide)
    Button btnHide;

//    重置分数
    @BindView(R.id.btn_reset)
    Button btnReset;

    @BindView(R.id.btn_zero)
    Button btnZero;

    @BindView(R.id.btn_one)
    Button btnOne;

    @BindView(R.id.btn_two)
    Button btnTwo;

    @BindView(R.id.btn_three)
    Button btnThree;

    @BindView(R.id.btn_four)
    Button btnFour;

    @BindView(R.id.btn_five)
    Button btnFive;

    @BindView(R.id.btn_six)
    Button btnSix;

    @BindView(R.id.btn_seven)
    Button btnSeven;

    @BindView(R.id.btn_eight)
    Button btnEight;

    @BindView(R.id.btn_nine)
    Button btnNine;

    @BindView(R.id.btn_point)
    Button btnPoint;

    /**
     * Record built after each successful non-review upload of a single-marked paper and appended
     * to reviewLists for later review.
     */
    private ExamIconBean contentBean;//暂存的数据

    /**
     * Page index of the most recent screenshot callback; each callback passes it on at once as a
     * parameter, which is what picks the page's object key.
     */
    private int pathIndex = -1;//第几张图片的下标

    /**
     * True once the point key has appended ".5"; the next keypad key then clears the score first,
     * so no digit follows ".5".
     */
    private boolean isPotFive = false;//判断是否是小数点
    /**
     * Keypad digits typed so far; goneNumber turns them into number, which the confirm step reads.
     */
    private StringBuffer score = new StringBuffer();//分数的叠加

    /**
     * Tracks the calculator panel so the score button toggles the right way; set by showCaculator
     * and hideCalculator.
     */
    private boolean isCalculatorHidden = false;//计算器是否已隐藏

    private AlertDialog dialog;
    /**
     * One true entry per successful page put of the current paper; when its size reaches
     * paths.size() the score is sent. It is cleared after that and before each retry of the pages.
     */
    private ArrayList<Boolean> uploadComplate=new ArrayList<>();//判断全部上传成功
    private NetworkLoadDialog networkLoadDialog;
    private AlertDialog progressHintDialog;

//    以下是回评的数据
    private ArrayList<ExamIconBean> reviewLists=new ArrayList<>();//回评集合
    /**
     * Index into the stored review list, set from the RxBus event; -1 means there is nothing to
     * open.
     */
    private int reviewPosition;//回评时list的下标
    /**
     * Review records read back from SPUtils under "Review"; the handler's review branch and
     * uploadScoreParams index it with reviewPosition.
     */
    private ArrayList<ExamIconBean> reviewList;//回评集合
    boolean isReview;//是否是回评

    /**
     * The review record being remarked; the confirm step writes the new scores into it and stores
     * it back into reviewLists at reviewPosition.
     */
    ExamIconBean reviewContentBean;//暂存回评的数据到里面
    private String marking_score;//老的成绩,有做过判断
    /**
     * Index of the shown paper in examIconBeanList; -1 before the first, reset by getExamIcon,
     * incremented by message 1 outside review, and stepped back by one after a review upload or
     * review arbitration so the same batch paper opens again.
     */
    private int pathNum=-1;


    /**
     * The current batch from the presenter, set by handler message 0.
     */
    List<ExamIconBean> examIconBeanList;
    private boolean isAccomplish;//是否完成

    String examId;
    String ttId;
    /**
     * Page image paths of the paper on screen; the methods that size, clear, screenshot and upload
     * pages read its size, so it must be set before they run.
     */
    private List<String> paths;

    /**
     * Total strokes over all five views at the last confirm; zero means the score goes alone with
     * state 0, and the retry dialog reads it to choose what to resend.
     */
    private int sum;
    /**
     * The score after goneNumber has stripped leading zeros and capped it at fullMark; empty after
     * resetScore.
     */
    private String number;
    /**
     * Last page drawable delivered by Glide; the confirm step treats null as pages not yet loaded,
     * and it is cleared once all pages are put.
     */
    private Drawable examIconDrawable;//获取图片的drawable

    private boolean isArbitration;//判断是否撞进添加仲裁

    /**
     * current_Is_arbitration, tuid, pid and type are filled by uploadScoreParams from the paper
     * being scored, sent in the score request, and copied into the review record when the upload
     * succeeds.
     */
    private String current_Is_arbitration;

    private String tuid;
    private String pid;
    private String type;
    //    上传分数的key
    private String subjectNum;//第几道题
    /**
     * Largest score allowed; goneNumber caps entries to it, and as it is read with
     * Integer.parseInt the source field must hold a whole number.
     */
    private int fullMark;//满分

    /**
     * Screen height in pixels; the scroll button treats heightPixels minus 145 as the visible page
     * height.
     */
    private int heightPixels;

    /**
     * Screen width in pixels; each page view is laid out this wide and its height is scaled to
     * match.
     */
    private int widthPixels;
    private String uid;
    //    是否是仲裁
    private String is_arbitration;
    //    是否是多评
    private String is_double;
//  是否显示当前的题号
    private int is_blank;
//    已批阅数
    private int progress;
//    总批阅数
    private String allCount;

    /**
     * Question order from the intent, sent with both the fetch and the score requests and stored
     * in review records.
     */
    String order;

    /**
     * The latest page put; the retry dialog cancels it before screenshotting again.
     */
    private OSSAsyncTask task;

    /**
     * Outcome of the last put's callback, read after waitUntilFinished to count a success.
     */
    private boolean completed = false;

    private String bucket = "kaozhibao";

    /**
     * Score confirmed for the last sub-question; uploadBitmap does nothing while it is null or
     * empty, and it becomes the review record's score.
     */
    private String paintScore;//提交的分数

    private AddArbitrationDialog addArbitrationDialog;

    /**
     * Index of the paper being scored, used for the progress text and score lookups; it moves with
     * pathNum but steps back when the batch runs out or a paper is reassigned, so getExamIcon can
     * add nowProgress+1 to progress.
     */
    int nowProgress=-1;

    private String content="";//对话框下的提示语

    private boolean isScoreOrBitmap;//false位图  true为分数 (what failed last)

    private String fileDir;
    private String fileName;

    /**
     * Entries of order and score, one per confirmed sub-question of the current paper; sent whole
     * in the score request and emptied once it succeeds.
     */
    private JSONArray scoreArray = new JSONArray();//分数的集合

    /**
     * RxBus subscription for review picks; disposed in onDestroy.
     */
    private Disposable subscription;//订阅者

    /**
     * Created with the activity on the main thread, so both messages run there: 0 stores a new
     * batch, 1 shows the next paper.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // Message 0 only stores the list and posts 1, so a new batch and a next paper
                    // take the same path.
                    examIconBeanList = (List<ExamIconBean>) msg.obj;//接受过来的数据
                    handler.sendEmptyMessage(1);
                    break;
                case 1:
                    // An empty batch ends marking: the hint dialog finishes the activity.
                    if (examIconBeanList.size() == 0) {
                        content = "没有可批阅的试卷!";
                        examProgressHintDialog(content);
                        return;
                    }

                    // Full mark comes from the first score entry of the batch's first paper;
                    // Integer.parseInt throws if it holds a decimal.
                    String score = examIconBeanList.get(0).getScore().get(0).getScore();//获取满分
                    fullMark = Integer.parseInt(score);
                    full_score.setText("满分:"+fullMark+" 分");
                    // Review mode reloads a stored record instead of moving through the batch, so
                    // pathNum and nowProgress are left as they are.
                    if (isReview){
                        // 回评从本地拿取数据
                        reviewList = (ArrayList<ExamIconBean>) SPUtils.getObj(ExamMarkingActivity.this, "Review");
                        // reviewPosition comes from the RxBus event, which indexes the same stored
                        // list.
                        reviewContentBean = reviewList.get(reviewPosition);
                        ExamIconBean.MarkingScore markingScore = reviewContentBean.getMarkingScores().get(0);//拿到第一个score的值
                        paths = reviewContentBean.getAllpath();
                        tvProgress.setText("我的阅卷数:"+(Integer.parseInt(reviewContentBean.getTitle_num())+1)+"/总阅卷数:"+allCount);
                        marking_score = reviewContentBean.getMarking_score();
                        SPUtils.saveString(mContext,"markScore",marking_score+"分");
                        if (is_blank==1){//是否显示题号,然后进行赋值
                            zoomNumber.setText("第"+markingScore.getOrder()+"题:"+markingScore.getScore()+"分");
                        }else {
                            zoomNumber.setText(marking_score+"分");
                        }
                    } else {
                        // Advance to the next batch paper. Example: after the third paper of a
                        // batch of 3, pathNum becomes 3, past the end, so nowProgress goes back to
                        // 2 and a new batch is fetched; getExamIcon then adds 3 to progress.
                        pathNum++;
                        nowProgress++;
                        if (examIconBeanList.size()<=pathNum) {
                            nowProgress = nowProgress-1;
                            initData();
                            return;
                        }
                        // With is_blank 1 the score field shows the current sub-question's order
                        // before any page loads.
                        initializationStepsPrompt();//获取试卷成功后才去获取题号

                        ExamIconBean bean = examIconBeanList.get(pathNum);
                        paths = bean.getAllpath();

                        // Example: progress 10 and nowProgress 0 show 11 as the paper being
                        // marked.
                        tvProgress.setText("进度:  "+(nowProgress+1+progress)+"/"+allCount);
                    }

                    // A paper with no pages also ends marking through the hint dialog.
                    if (paths == null || paths.size() <= 0) {
                        content = "没有可批阅的试卷!";
                        examProgressHintDialog(content);
                        return;
                    }

//                    先重置画布,再重置滑动view,再加载图片
                    clearScreen();
                    // Strokes are wiped before the new pages load so none carry over, and the
                    // scroll view returns to the top of the first page.
                    if (scrollView != null) {
                        scrollView.smoothScrollTo(0, 0);
                    }

                    glideLoadImage(paths);//加载图片
                    break;
            }
        }
    };
    /**
     * With is_blank 1, reads the order of sub-question subjectProgress of paper nowProgress into
     * subjectNum and writes it as a prompt into the score field; otherwise subjectNum keeps its
     * last value.
     */
    private void initializationStepsPrompt() {
        if (is_blank==1){//管理后台传的标识
            subjectNum = examIconBeanList.get(nowProgress).getScore().get(subjectProgress).getOrder();
            etScore.setText("第" + subjectNum + "题:");//初始化题号
        }
    }

    /**
     * 重置画布,根据本地图片来重置画板显示
     */
    private void setLayoutDisplayState() {
        // Hides and blanks the views of the paper being left, by its page count, before the next
        // paper's pages arrive; page counts outside 1 to 5 change nothing.
        if (paths.size() == 1) {
            mFreeDrawView1.setBackground(null);
            mFreeDrawView1.invalidate();
            mFreeDrawView1.setVisibility(View.GONE);
        }

        if (paths.size() == 2) {
            mFreeDrawView1.setBackground(null);
            mFreeDrawView2.setBackground(null);
            mFreeDrawView1.invalidate();
            mFreeDrawView2.invalidate();
            mFreeDrawView1.setVisibility(View.GONE);
            mFreeDrawView2.setVisibility(View.GONE);
        }

        if (paths.size() == 3) {
            mFreeDrawView1.setBackground(null);
            mFreeDrawView2.setBackground(null);
            mFreeDrawView3.setBackground(null);
            mFreeDrawView1.invalidate();
            mFreeDrawView2.invalidate();
            mFreeDrawView3.invalidate();
            mFreeDrawView1.setVisibility(View.GONE);
            mFreeDrawView2.setVisibility(View.GONE);
            mFreeDrawView3.setVisibility(View.GONE);
        }

        if (paths.size() == 4) {
            mFreeDrawView1.setBackground(null);
            mFreeDrawView2.setBackground(null);
            mFreeDrawView3.setBackground(null);
            mFreeDrawView4.setBackground(null);
            mFreeDrawView1.invalidate();
            mFreeDrawView2.invalidate();
            mFreeDrawView3.invalidate();
            mFreeDrawView4.invalidate();
            mFreeDrawView1.setVisibility(View.GONE);
            mFreeDrawView2.setVisibility(View.GONE);
            mFreeDrawView3.setVisibility(View.GONE);
            mFreeDrawView4.setVisibility(View.GONE);
        }

        if (paths.size() == 5) {
            mFreeDrawView1.setBackground(null);
            mFreeDrawView2.setBackground(null);
            mFreeDrawView3.setBackground(null);
            mFreeDrawView4.setBackground(null);
            mFreeDrawView5.setBackground(null);
            mFreeDrawView1.invalidate();
            mFreeDrawView2.invalidate();
            mFreeDrawView3.invalidate();
            mFreeDrawView4.invalidate();
            mFreeDrawView5.invalidate();
            mFreeDrawView1.setVisibility(View.GONE);
            mFreeDrawView2.setVisibility(View.GONE);
            mFreeDrawView3.setVisibility(View.GONE);
            mFreeDrawView4.setVisibility(View.GONE);
            mFreeDrawView5.setVisibility(View.GONE);
        }
    }

    /**
     * 批改期间的提示语视图
     */
    private void examProgressHintDialog(String content) {
//        当前是否在网络加载还是关闭对话框
        if (networkLoadDialog != null) {
            networkLoadDialog.handleDialog(false);
        }
        // Hides the loading dialog first; the hint cannot be cancelled, and its button finishes
        // the activity and drops the stored review list, as marking ends here.
        progressHintDialog = new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressHintDialog.dismiss();
                        finish();
                        SPUtils.remove(ExamMarkingActivity.this, "Review");//批阅完成则都删除本地数据
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Both tool toggles start unticked whenever the activity resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paintsView.setChecked(false);
        eraserView.setChecked(false);
    }

    /**
     * Sets the full-screen window flags while handing the layout id to the base class.
     */
    @Override
    public int getLayoutId() {
//        全屏显示
        ExamMarkingActivity.this.getWindow().setFlags(WindowManager
                .LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_exam_marking;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        // Screen size is read first, as page layout depends on widthPixels.
        getScreenSize();
        networkLoadDialog = new NetworkLoadDialog(this);
        Intent intent = getIntent();
        order = intent.getStringExtra("order");//实操考大小题序号
        ttId = intent.getStringExtra("ttId");
        examId = intent.getStringExtra("examId");
        is_arbitration = intent.getStringExtra("is_arbitration");
        uid = intent.getStringExtra("uid");
        // is_blank and progress must be numeric strings; Integer.parseInt throws on anything else,
        // null included.
        is_blank = Integer.parseInt(intent.getStringExtra("is_blank"));
        progress = Integer.parseInt(intent.getStringExtra("progress"));
        allCount = intent.getStringExtra("allCount");
        is_double = intent.getStringExtra("is_double");

        addArbitrationDialog = new AddArbitrationDialog(this);
        initView();

        receiveRxbus();//接受点击回评弹窗(popupwindow)回调过来的rxbus对象

        initData();
    }

    /**
     * Builds the fetch parameters from the intent values and asks the presenter for a batch of
     * papers.
     */
    private void initData() {
        String params = RequestParameter.examMarkingIconParams(order, ttId, examId, uid, is_arbitration);
        mPresenter.requestExamIcon(params);
    }

    @Override
    public void getExamIcon(List<ExamIconBean> data) {
        // Adds the papers finished in the last batch to progress before resetting the indices.
        // Example: nowProgress 2 after a batch of 3 adds 3; the first call adds 0, as nowProgress
        // starts at -1.
        pathNum = -1;
        progress += nowProgress + 1;
        nowProgress = -1;
//        更新进度
        Message message = new Message();
        // The batch goes through the handler rather than being used here, so it is taken up on the
        // main thread.
        message.what = 0;
        message.obj = data;
        handler.sendMessage(message);
    }

    /**
     * Fills the per-paper fields from the review record or the current batch paper, then sends
     * scoreArray; state is 0 when no strokes were drawn and 1 after the pages were put.
     */
    private void uploadScroeMarking(int state) {
        if (isReview) {
            uploadScoreParams(reviewPosition,isReview);
        } else {
            uploadScoreParams(nowProgress,isReview);
        }

        String examScoreParams = RequestParameter.examScoreUploadParams(ttId, scoreArray, tuid, order,
                current_Is_arbitration, is_double, type, uid, examId, pid, state);
        mPresenter.requestUploadScore(examScoreParams);

    }


    /**
     * num indexes reviewList in review mode and examIconBeanList otherwise; pid and type are
     * turned into strings for the request.
     */
    private void uploadScoreParams(int num, boolean isReview) {
        if (isReview) {//是否是回评
            tuid = reviewList.get(num).getUid();
            pid = "" + reviewList.get(num).getPid();
            type = "" + reviewList.get(num).getType();
            current_Is_arbitration = reviewList.get(num).getIs_arbitration();
        } else {
            tuid = examIconBeanList.get(num).getUid();
            pid = "" + examIconBeanList.get(num).getPid();
            type = "" + examIconBeanList.get(num).getType();
            current_Is_arbitration = examIconBeanList.get(num).getIs_arbitration();
        }
    }

    /**
     * 分数上传成功,一道题成功就接着加载
     */
    @Override
    public void getScoreUpLoadResule(String data) {
        // Runs after the server accepted a score; the saved markScore text is emptied.
        if (networkLoadDialog != null && networkLoadDialog.isShowing()) {
            networkLoadDialog.handleDialog(false);
        }
        SPUtils.saveString(mContext,"markScore","");
//          保存批阅完成的数据在本地
        if (!isReview) {//如果不是回评
            // A record is kept only when is_double is "0", and the whole reviewLists is saved
            // under "Review" after each addition.
            if (is_double.equals("0")) {//如果是多评试卷不允许回评
                contentBean = new ExamIconBean();
                ArrayList<ExamIconBean.MarkingScore> markingScores = new ArrayList<>();
                contentBean.setUid(tuid);
                contentBean.setOrder(order);
                contentBean.setPid(Integer.parseInt(pid));
                contentBean.setType(Integer.parseInt(type));
                contentBean.setIs_double(is_double);//重要,判断是不是多评
                contentBean.setIs_arbitration(current_Is_arbitration);//重要,判断是不是仲裁
                contentBean.setAllpath(paths);
                // Zero-based position of the paper overall; the review branch shows it plus one.
                contentBean.setTitle_num(nowProgress+progress+"");
                contentBean.setReview(true);
                contentBean.setMarking_score(paintScore);
                contentBean.setArbitration(false);

                // The record keeps the scores from scoreArray, which is emptied just below.
                for (int i = 0; i < scoreArray.length(); i++) {//获取小题号与对应的分数
                    try {
                        JSONObject jsonObject = scoreArray.getJSONObject(i);
                        ExamIconBean.MarkingScore markingScore = new ExamIconBean.MarkingScore();
                        markingScore.setOrder(jsonObject.getString("order"));
                        markingScore.setScore(jsonObject.getString("score"));
                        markingScores.add(markingScore);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                contentBean.setMarkingScores(markingScores);
                reviewLists.add(contentBean);

                SPUtils.saveObj(this,"Review",reviewLists);
            }
        }
        /**重制分数为空,如果不这样小题后面的分数会有上一个的题号集合*/
        subjectProgress = 0;//重置
        // Empties scoreArray from the top index down; starting at the length itself is harmless,
        // as the org.json remove returns null for an index with no value.
        for (int i = scoreArray.length(); i >= 0; i--) {
            scoreArray.remove(i);//移除集合
        }
        // A review upload did not use up a batch paper, so both indices step back and the
        // increment in message 1 reopens the batch paper that was on screen before the review.
        if (isReview) {
            pathNum--;
            nowProgress--;
        }
        runOnUiThread (new Runnable () {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                // Clears the finished paper's views and review state, then posts message 1 for the
                // next paper.
                setLayoutDisplayState();
                paintScore = null;
                isReview = false;
                handler.sendEmptyMessage(1);
            }
        });
    }


    /** Counts the papers whose pages were asked for, so a page of an earlier paper that comes late is dropped. */
    private int loadRound;

    /**
     * Starts one Glide load per page without the disk cache; each result is sized to screen width
     * and placed by loadExam unless a newer paper started loading meanwhile.
     */
    private void glideLoadImage(final List<String> paths) {
        final int round = ++loadRound;
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
            final int pageIndex = i;
            // Callbacks can arrive in any order; pageIndex, not arrival order, picks which draw view
            // gets the page.
            Glide.with(ExamMarkingActivity.this)
                    .load(path)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull final Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (resource != null) {
                                // Any page arriving sets the drawable that the confirm step checks
                                // for.
                                examIconDrawable = resource;
                                int examHeight = resource.getIntrinsicHeight();
                                int examWidth = resource.getIntrinsicWidth();
                                // Scale to screen width, cut slightly and rounded to two decimals.
                                // Example: width 1080 and a 1600x2400 page give 0.675, then
                                // 0.6745, formatted 0.67, so the view is 1608 pixels high.
                                float s = (float) widthPixels / examWidth;
                                float scale = s - 0.0005f;
                                NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);//获取父类接口类型
                                nf.setMaximumFractionDigits(2);//设置最大位数为2位
                                // Float.parseFloat reads the formatted text back, so it is
                                // formatted with a '.' decimal separator whatever the device's
                                // language. Values under 1 carry no grouping marks.
                                float split = examHeight * Float.parseFloat(nf.format(scale));
                                // Layout work runs on the UI thread with the round and page index
                                // captured when the load started.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (round == loadRound) {
                                            loadExam(split, resource, paths, pageIndex);
                                        }
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * Shows page pageIndex in view pageIndex+1 at screen width and the scaled height, with the
     * page image as its background; for page counts above 5 nothing is shown.
     */
    private void loadExam(float split, Drawable resource, List<String> paths, int pageIndex) {
        if (paths.size() == 1 && pageIndex == 0) {
            mFreeDrawView1.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(widthPixels, (int) split);
            mFreeDrawView1.setLayoutParams(linearParams);
            mFreeDrawView1.setBackground(resource);
        }

        if (paths.size() == 2) {
            if (pageIndex == 0) {
                mFreeDrawView1.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(widthPixels, (int) split);
                mFreeDrawView1.setLayoutParams(linearParams);
                mFreeDrawView1.setBackground(resource);
            }
            if (pageIndex == 1) {
                mFreeDrawView2.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(widthPixels, (int) split);
                mFreeDrawView2.setLayoutParams(linearParams);
                mFreeDrawView2.setBackground(resource);
            }
        }

        if (paths.size() == 3) {
            if (pageIndex == 0) {
                mFreeDrawView1.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(widthPixels, (int) split);
                mFreeDrawView1.setLayoutParams(linearParams);
                mFreeDrawView1.setBackground(resource);
            }
            if (pageIndex == 1) {
                mFreeDrawView2.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(widthPixels, (int) split);
                mFreeDrawView2.setLayoutParams(linearParams);
                mFreeDrawView2.setBackground(resource);
            }
            if (pageIndex == 2) {
                mFreeDrawView3.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(widthPixels, (int) split);
                mFreeDrawView3.setLayoutParams(linearParams);
                mFreeDrawView3.setBackground(resource);
            }
        }

        if (paths.size() == 4) {
            if (pageIndex == 0) {
                mFreeDrawView1.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(widthPixels, (int) split);
                mFreeDrawView1.setLayoutParams(linearParams);
                mFreeDrawView1.setBackground(resource);
            }
            if (pageIndex == 1) {
                mFreeDrawView2.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(widthPixels, (int) split);
                mFreeDrawView2.setLayoutParams(linearParams);
                mFreeDrawView2.setBackground(resource);
            }
            if (pageIndex == 2) {
                mFreeDrawView3.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(widthPixels, (int) split);
                mFreeDrawView3.setLayoutParams(linearParams);
                mFreeDrawView3.setBackground(resource);
            }
            if (pageIndex == 3) {
                mFreeDrawView4.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(widthPixels, (int) split);
                mFreeDrawView4.setLayoutParams(linearParams);
                mFreeDrawView4.setBackground(resource);
            }
        }

        if (paths.size() == 5) {
            if (pageIndex == 0) {
                mFreeDrawView1.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(widthPixels, (int) split);
                mFreeDrawView1.setLayoutParams(linearParams);
                mFreeDrawView1.setBackground(resource);
            }
            if (pageIndex == 1) {
                mFreeDrawView2.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(widthPixels, (int) split);
                mFreeDrawView2.setLayoutParams(linearParams);
                mFreeDrawView2.setBackground(resource);
            }
            if (pageIndex == 2) {
                mFreeDrawView3.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(widthPixels, (int) split);
                mFreeDrawView3.setLayoutParams(linearParams);
                mFreeDrawView3.setBackground(resource);
            }
            if (pageIndex == 3) {
                mFreeDrawView4.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(widthPixels, (int) split);
                mFreeDrawView4.setLayoutParams(linearParams);
                mFreeDrawView4.setBackground(resource);
            }
            if (pageIndex == 4) {
                mFreeDrawView5.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(widthPixels, (int) split);
                mFreeDrawView5.setLayoutParams(linearParams);
                mFreeDrawView5.setBackground(resource);
            }
        }
    }


    /**
     * @Description: 数字键盘的初始化
     */
    private void initView() {
        // The digit, point, reset and hide keys share onClick; TYPE_NULL keeps the system keyboard
        // from opening on the score field.
        etScore.setInputType(InputType.TYPE_NULL); //代码写入清除xml中的输入法
        btnHide.setOnClickListener(this);
        btnZero.setOnClickListener(this);

        btnOne.setOnClickListener(this);

        btnTwo.setOnClickListener(this);
        btnThree.setOnClickListener(this);
        btnFour.setOnClickListener(this);
        btnFive.setOnClickListener(this);
        btnSix.setOnClickListener(this);
        btnSeven.setOnClickListener(this);
        btnEight.setOnClickListener(this);
        btnNine.setOnClickListener(this);
        btnPoint.setOnClickListener(this);
        btnReset.setOnClickListener(this);

    }

    /**
     * Reads the display metrics once, in onInitView; page widths and the scroll button's range use
     * these pixels.
     */
    private void getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        heightPixels = dm.heightPixels;
        widthPixels = dm.widthPixels;
    }

    @Override
    public void onEvent() {
        // Wires the scroll button's drag first, then the click listeners.
        onTouch();
        initListener();
    }

    @SuppressLint({"CheckResult", "ClickableViewAccessibility"})
    private void initListener() {
//        返回按钮
        RxView.clicks(backView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> IntentUtil.finish(this));
//        paintsViewVisible点击改变点击状态
        RxView.clicks(paintsView).subscribe(o -> {
            // Ticking paint unticks eraser; the views' tool state then follows the paint toggle.
            if (paintsView.isChecked()) {
                eraserView.setChecked(false);
            }
            setPaintToolsState();
        });
//        橡皮擦的点击监听
        RxView.clicks(eraserView).subscribe(o -> {
            // Ticking eraser unticks paint; the views' tool state then follows the eraser toggle.
            if (eraserView.isChecked()) {
                paintsView.setChecked(false);
            }
            setEraserToolsState();
        });
//      回评弹窗列表点击事件
        RxView.clicks(reviewView)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Multi-marked papers (is_double "1") refuse review outright.
                    if (is_double.equals("1")) {
                        ToastUtils.showToast(this,"多评试卷不支持回评!");
                        return;
                    }
                    // Reads the saved records each time the popup opens; a pick comes back as a
                    // ReviewInfoBean through RxBus to receiveRxbus.
                    reviewList = (ArrayList<ExamIconBean>) SPUtils.getObj(this, "Review");
                    if (reviewList != null && reviewList.size() > 0) {
                        showPopu(reviewList);
                        paintsView.setChecked(false);
                    } else {
                        ToastUtils.showToast(this, "没有回评数据");
                    }
                });

        RxView.clicks(resetView)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Unticks both tools before wiping, and clearScreen then applies the unticked
                    // paint state to the views.
                    paintsView.setChecked(false);
                    eraserView.setChecked(false);
                    clearScreen();
                });
//        加入仲裁的点击
        RxView.clicks(addArbitration)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Papers fetched as arbitration papers (is_arbitration "1") cannot be added
                    // again; otherwise the dialog opens with a listener bound to this activity.
                    if (is_arbitration.equals("1")) {
                        ToastUtils.showToast(ExamMarkingActivity.this, "当前试卷已是仲裁卷");
                        return;
                    }
                    addArbitrationDialog.show();
                    addArbitrationDialog.setOnDialogListener(new ExamMarkingArbitrationListener(ExamMarkingActivity.this));

                });
        scoreButton.setOnClickListener(new View.OnClickListener() {//计算器按钮的
            @Override
            public void onClick(View v) {
                // Toggles the calculator: hides it when shown, shows it when hidden.
                if (!isCalculatorHidden) {
                    hideCalculator(scorePanel);
                } else {
                    showCaculator(scorePanel);
                }
            }
        });

        // Any scroll gesture on the score panel hides the calculator; see MyGesTureDetecotor.
        GestureDetector mGestureDetecotor = new GestureDetector(new MyGesTureDetecotor());
        scorePanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {//隐藏计算器
                return mGestureDetecotor.onTouchEvent(event);
            }
        });

//        确认按钮
        RxView.clicks(btnConfirm).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(o -> {
            // Counts strokes across all five views; any nonzero total sends page screenshots
            // before the score.
            sum = strokesSum(mFreeDrawView1.getPathCount(true),
                    mFreeDrawView2.getPathCount(true),
                    mFreeDrawView3.getPathCount(true),
                    mFreeDrawView4.getPathCount(true),
                    mFreeDrawView5.getPathCount(true));

            // number is the capped keypad value from goneNumber; an empty value only shows a
            // toast.
            paintScore = number;//分数
            if (paintScore != null && !TextUtils.isEmpty(paintScore)) {
                //                上传小题及分数
                JSONObject jsonObject = new JSONObject();
                // The order is read from paper nowProgress of the batch, in review mode as well.
                subjectNum = examIconBeanList.get(nowProgress).getScore().get(subjectProgress).getOrder();

                try {
                    jsonObject.put("order", subjectNum);
                    jsonObject.put("score", paintScore);
                    scoreArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
//                清除分数,记录分数
                resetScore();
                // True on the paper's last sub-question. Example: with three score entries, the
                // first two confirms only move subjectProgress to 1 and 2; the third finds 2+1 ==
                // 3 and sends all three entries.
                if (subjectProgress + 1 == examIconBeanList.get(nowProgress).getScore().size()) {
                    // A remarked review record takes the new scores, all sub-question entries when
                    // is_blank is 1 or the single score otherwise, then replaces its slot in
                    // reviewLists, which is saved again.
                    if (isReview) {//如果是回评，则更新本地的数据
                        ArrayList<ExamIconBean.MarkingScore> markingScores = new ArrayList<>();
                        for (int i = 0; i < scoreArray.length(); i++) {//获取小题号与对应的分数
                            try {
                                JSONObject entry = scoreArray.getJSONObject(i);
                                ExamIconBean.MarkingScore markingScore = new ExamIconBean.MarkingScore();
                                markingScore.setOrder(entry.getString("order"));
                                markingScore.setScore(entry.getString("score"));
                                markingScores.add(markingScore);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (is_blank == 1) {
                            reviewContentBean.setMarkingScores(markingScores);
                        }else {
                            reviewContentBean.setMarking_score(paintScore);
                        }
                        reviewLists.remove(reviewPosition);
                        reviewLists.add(reviewPosition,reviewContentBean);
//                    修改完数据之后还是要保存到本地
                        SPUtils.saveObj(this,"Review",reviewLists);
                    }
                    // Keeps the confirmed score under markScore; getScoreUpLoadResule empties it
                    // once the score is accepted.
                    SPUtils.saveString(mContext,"markScore",paintScore+"分");
//                    有笔迹则先上传批改后的图片
                    if (sum != 0) {
                        // Strokes mean the pages go first: getBitmap starts the screenshots, and
                        // the score follows once every put succeeds. When the pages are not loaded
                        // the confirmed entry is taken off again.
                        if (paths != null && paths.size() > 0) {
                            if (examIconDrawable != null) {
                                getBitmap();//加载数据
                            } else {
                                // Not taken: the entry goes again with the next confirm.
                                scoreArray.remove(scoreArray.length() - 1);
                                ToastUtils.showToast(this, "图片未加载,请稍后...");
                            }
                        } else {
                            scoreArray.remove(scoreArray.length() - 1);
                            ToastUtils.showToast(this, "图片未加载,请稍后...");
                        }
                    } else {
//                    没有笔迹时单独上传分数
                        uploadScroeMarking(0);
                    }
                } else {//下一道题
                    // Moves to the next sub-question; with is_blank 1 its own full mark applies,
                    // and in review mode its stored score is shown.
                    subjectProgress++;
                    if (is_blank == 1) {
                        fullMark = Integer.parseInt(examIconBeanList.get(nowProgress).getScore().get(subjectProgress).getScore());
                        full_score.setText("满分:"+fullMark+" 分");


                        if (isReview){
                            ExamIconBean.MarkingScore score = reviewContentBean.getMarkingScores().get(subjectProgress);
                            zoomNumber.setText("第" + score.getOrder() + "题:" + score.getScore() + "分");
                        }
                    }
                }
                // Refreshes the prompt for the sub-question now current.
                initializationStepsPrompt();//有多道题的情况下自动加载下一题的题号
            }else {
                SingletonToastUtil.getInstance().showToast(this, "请输入分数");
            }
        });
    }

    /**
     * Index of the sub-question being scored within the paper's score list; set back to 0 after an
     * upload, an arbitration and a review pick.
     */
    private int subjectProgress = 0;

    @Override
    public void getAddArbitration(String data) {
        // After a paper is added to arbitration: in review mode its record is flagged and saved,
        // and both indices step back so message 1 reopens the batch paper; outside review the next
        // batch paper loads. Entries confirmed so far are dropped.
        if (isReview) {
            resetScore();
            reviewContentBean.setArbitration(true);
            reviewLists.remove(reviewPosition);
            reviewLists.add(reviewPosition,reviewContentBean);
//                    修改完数据之后还是要保存到本地
            SPUtils.saveObj(this,"Review",reviewLists);
            pathNum--;
            nowProgress--;
        }
        ToastUtils.showToast(this, "加入仲裁成功");
        runOnUiThread (new Runnable () {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                setLayoutDisplayState();
                paintScore = null;
                subjectProgress = 0;
                scoreArray = new JSONArray();
                isReview = false;
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Applies the paint toggle to all five views with the same three flags; unticked sets all
     * three false.
     */
    private void setPaintToolsState() {
        if (paintsView != null) {
            if (paintsView.isChecked()) {//该按钮是否被选中
                mFreeDrawView1.setToolsState(true, false, false);
                mFreeDrawView2.setToolsState(true, false, false);
                mFreeDrawView3.setToolsState(true, false, false);
                mFreeDrawView4.setToolsState(true, false, false);
                mFreeDrawView5.setToolsState(true, false, false);
            }

            if (!paintsView.isChecked()) {
                mFreeDrawView1.setToolsState(false, false, false);
                mFreeDrawView2.setToolsState(false, false, false);
                mFreeDrawView3.setToolsState(false, false, false);
                mFreeDrawView4.setToolsState(false, false, false);
                mFreeDrawView5.setToolsState(false, false, false);
            }
        }
    }

    /**
     * Same for the eraser: ticked sets the second flag alone, unticked sets all three false.
     */
    private void setEraserToolsState() {
        if (eraserView != null) {
            if (eraserView.isChecked()) {//该按钮是否被选中
                mFreeDrawView1.setToolsState(false, true, false);
                mFreeDrawView2.setToolsState(false, true, false);
                mFreeDrawView3.setToolsState(false, true, false);
                mFreeDrawView4.setToolsState(false, true, false);
                mFreeDrawView5.setToolsState(false, true, false);
            }

            if (!eraserView.isChecked()) {
                mFreeDrawView1.setToolsState(false, false, false);
                mFreeDrawView2.setToolsState(false, false, false);
                mFreeDrawView3.setToolsState(false, false, false);
                mFreeDrawView4.setToolsState(false, false, false);
                mFreeDrawView5.setToolsState(false, false, false);
            }
        }
    }

    /**
     * Shows the review popup anchored to the review button, listing the records given.
     */
    private void showPopu(ArrayList<ExamIconBean> examIconBeans) {
        ReviewPopu reviewPopu = new ReviewPopu(ExamMarkingActivity.this, this,examIconBeans);
        reviewPopu.showPopupWindow(reviewView);
    }


    /**
     * 清除画布的数据
     */
    private void clearScreen() {
        // Wipes strokes and history on as many views as the current paper has pages, skipping the
        // work if any of those views is null, then deletes the saved canvas state file.
        if (paths.size() == 1) {
            if (mFreeDrawView1 != null) {
                mFreeDrawView1.clearDrawAndHistory();
            }
        }

        if (paths.size() == 2) {
            if (mFreeDrawView1 != null && mFreeDrawView2 != null) {
                mFreeDrawView1.clearDrawAndHistory();
                mFreeDrawView2.clearDrawAndHistory();
            }
        }

        if (paths.size() == 3) {
            if (mFreeDrawView1 != null && mFreeDrawView2 != null && mFreeDrawView3 != null) {
                mFreeDrawView1.clearDrawAndHistory();
                mFreeDrawView2.clearDrawAndHistory();
                mFreeDrawView3.clearDrawAndHistory();
            }
        }

        if (paths.size() == 4) {
            if (mFreeDrawView1 != null && mFreeDrawView2 != null && mFreeDrawView3 != null && mFreeDrawView4 != null) {
                mFreeDrawView1.clearDrawAndHistory();
                mFreeDrawView2.clearDrawAndHistory();
                mFreeDrawView3.clearDrawAndHistory();
                mFreeDrawView4.clearDrawAndHistory();
            }
        }

        if (paths.size() == 5) {
            if (mFreeDrawView1 != null && mFreeDrawView2 != null && mFreeDrawView3 != null && mFreeDrawView4 != null && mFreeDrawView5 != null) {
                mFreeDrawView1.clearDrawAndHistory();
                mFreeDrawView2.clearDrawAndHistory();
                mFreeDrawView3.clearDrawAndHistory();
                mFreeDrawView4.clearDrawAndHistory();
                mFreeDrawView5.clearDrawAndHistory();
            }
        }
        FileHelper.deleteSavedStateFile(this);
        // View tools are then set from the paint toggle alone.
        setPaintToolsState();
    }

    /**
     * @Description: 获取画板的图片
     */
    private void getBitmap() {
        // Shows the loading dialog on the UI thread, then asks each page's view for a screenshot;
        // each result is compressed and put separately, in whatever order the callbacks arrive.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    networkLoadDialog.handleDialog(true);
                    networkLoadDialog.setNetHint("试卷上传中...");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (paths.size() == 1) {
            mFreeDrawView1.getDrawScreenshot(new FreeDrawView.DrawCreatorListener() {

                @Override
                public void onDrawCreated(Bitmap draw) {
                    // The page index is fixed per callback, so each screenshot keeps its own
                    // page's object key.
                    pathIndex = 0;
                    bitmap2Byte(draw, pathIndex);
                }

                @Override
                public void onDrawCreationError() {
                    content = "批改试卷获取失败,请重试!";
                    isScoreOrBitmap = false;
                    uploadDialog(content,isScoreOrBitmap);
                }
            });
        }
        if (paths.size() == 2) {
            mFreeDrawView1.getDrawScreenshot(new FreeDrawView.DrawCreatorListener() {

                @Override
                public void onDrawCreated(Bitmap draw) {
                    pathIndex = 0;
                    bitmap2Byte(draw, pathIndex);
                }

                @Override
                public void onDrawCreationError() {
                    content = "批改试卷获取失败,请重试!";
                    isScoreOrBitmap = false;
                    uploadDialog(content,isScoreOrBitmap);
                }
            });

            mFreeDrawView2.getDrawScreenshot(new FreeDrawView.DrawCreatorListener() {

                @Override
                public void onDrawCreated(Bitmap draw) {
                    pathIndex = 1;
                    bitmap2Byte(draw, pathIndex);
                }

                @Override
                public void onDrawCreationError() {
                    content = "批改试卷获取失败,请重试!";
                    isScoreOrBitmap = false;
                    uploadDialog(content,isScoreOrBitmap);
                }
            });
        }
        if (paths.size() == 3) {
            mFreeDrawView1.getDrawScreenshot(new FreeDrawView.DrawCreatorListener() {

                @Override
                public void onDrawCreated(Bitmap draw) {
                    pathIndex = 0;
                    bitmap2Byte(draw, pathIndex);
                }

                @Override
                public void onDrawCreationError() {
                    content = "批改试卷获取失败,请重试!";
                    isScoreOrBitmap = false;
                    uploadDialog(content,isScoreOrBitmap);
                }
            });

            mFreeDrawView2.getDrawScreenshot(new FreeDrawView.DrawCreatorListener() {

                @Override
                public void onDrawCreated(Bitmap draw) {
                    pathIndex = 1;
                    bitmap2Byte(draw, pathIndex);
                }

                @Override
                public void onDrawCreationError() {
                    content = "批改试卷获取失败,请重试!";
                    isScoreOrBitmap = false;
                    uploadDialog(content,isScoreOrBitmap);
                }
            });

            mFreeDrawView3.getDrawScreenshot(new FreeDrawView.DrawCreatorListener() {
                @Override
                public void onDrawCreated(Bitmap draw) {
                    pathIndex = 2;
                    bitmap2Byte(draw, pathIndex);
                }

                @Override
                public void onDrawCreationError() {
                    content = "批改试卷获取失败,请重试!";
                    isScoreOrBitmap = false;
                    uploadDialog(content,isScoreOrBitmap);
                }
            });
        }
        if (paths.size() == 4) {
            mFreeDrawView1.getDrawScreenshot(new FreeDrawView.DrawCreatorListener() {

                @Override
                public void onDrawCreated(Bitmap draw) {
                    pathIndex = 0;
                    bitmap2Byte(draw, pathIndex);
                }

                @Override
                public void onDrawCreationError() {
                    content = "批改试卷获取失败,请重试!";
                    isScoreOrBitmap = false;
                    uploadDialog(content,isScoreOrBitmap);
                }
            });

            mFreeDrawView2.getDrawScreenshot(new FreeDrawView.DrawCreatorListener() {

                @Override
                public void onDrawCreated(Bitmap draw) {
                    pathIndex = 1;
                    bitmap2Byte(draw, pathIndex);
                }

                @Override
                public void onDrawCreationError() {
                    content = "批改试卷获取失败,请重试!";
                    isScoreOrBitmap = false;
                    uploadDialog(content,isScoreOrBitmap);
                }
            });

            mFreeDrawView3.getDrawScreenshot(new FreeDrawView.DrawCreatorListener() {

                @Override
                public void onDrawCreated(Bitmap draw) {
                    pathIndex = 2;
                    bitmap2Byte(draw, pathIndex);
                }

                @Override
                public void onDrawCreationError() {
                    content = "批改试卷获取失败,请重试!";
                    isScoreOrBitmap = false;
                    uploadDialog(content,isScoreOrBitmap);
                }
            });

            mFreeDrawView4.getDrawScreenshot(new FreeDrawView.DrawCreatorListener() {

                @Override
                public void onDrawCreated(Bitmap draw) {
                    pathIndex = 3;
                    bitmap2Byte(draw, pathIndex);
                }

                @Override
                public void onDrawCreationError() {
                    content = "批改试卷获取失败,请重试!";
                    isScoreOrBitmap = false;
                    uploadDialog(content,isScoreOrBitmap);
                }
            });
        }
        if (paths.size() == 5) {
            mFreeDrawView1.getDrawScreenshot(new FreeDrawView.DrawCreatorListener() {

                @Override
                public void onDrawCreated(Bitmap draw) {
                    pathIndex = 0;
                    bitmap2Byte(draw, pathIndex);
                }

                @Override
                public void onDrawCreationError() {
                    content = "批改试卷获取失败,请重试!";
                    isScoreOrBitmap = false;
                    uploadDialog(content,isScoreOrBitmap);
                }
            });

            mFreeDrawView2.getDrawScreenshot(new FreeDrawView.DrawCreatorListener() {

                @Override
                public void onDrawCreated(Bitmap draw) {
                    pathIndex = 1;
                    bitmap2Byte(draw, pathIndex);
                }

                @Override
                public void onDrawCreationError() {
                    content = "批改试卷获取失败,请重试!";
                    isScoreOrBitmap = false;
                    uploadDialog(content,isScoreOrBitmap);
                }
            });

            mFreeDrawView3.getDrawScreenshot(new FreeDrawView.DrawCreatorListener() {

                @Override
                public void onDrawCreated(Bitmap draw) {
                    pathIndex = 2;
                    bitmap2Byte(draw, pathIndex);
                }

                @Override
                public void onDrawCreationError() {
                    content = "批改试卷获取失败,请重试!";
                    isScoreOrBitmap = false;
                    uploadDialog(content,isScoreOrBitmap);
                }
            });

            mFreeDrawView4.getDrawScreenshot(new FreeDrawView.DrawCreatorListener() {

                @Override
                public void onDrawCreated(Bitmap draw) {
                    pathIndex = 3;
                    bitmap2Byte(draw, pathIndex);
                }

                @Override
                public void onDrawCreationError() {
                    content = "批改试卷获取失败,请重试!";
                    isScoreOrBitmap = false;
                    uploadDialog(content,isScoreOrBitmap);
                }
            });

            mFreeDrawView5.getDrawScreenshot(new FreeDrawView.DrawCreatorListener() {

                @Override
                public void onDrawCreated(Bitmap draw) {
                    pathIndex = 4;
                    bitmap2Byte(draw, pathIndex);
                }

                @Override
                public void onDrawCreationError() {
                    content = "批改试卷获取失败,请重试!";
                    isScoreOrBitmap = false;
                    uploadDialog(content,isScoreOrBitmap);
                }
            });
        }
    }

    /**
     * Compresses the screenshot to JPEG at quality 80 in memory and hands the bytes on with the
     * page index.
     */
    private void bitmap2Byte(Bitmap bitmap, int pathIndex) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //把位图bitmap中的压缩信息写入到字节数组输出流baos中,压缩质量为80
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] compressImage = baos.toByteArray();
        uploadBitmap(compressImage, pathIndex);
    }

    /**
     * @param position
     * @Description: 上传画板图片到OSS云
     */
    private void uploadBitmap(byte[] compressImage, int position) {
        // Nothing is put unless a score is confirmed and a batch paper is selected (pathNum 0 or
        // more).
        if (paintScore != null && !TextUtils.isEmpty(paintScore) && pathNum >= 0) {
            String fileUrl = paths.get(position);

            // The object key mirrors the page path after images/. Example: a path ending in
            // images/a/b/p1.jpg gives folder a/b and name p1.jpg, so the key is edits/a/b/p1.jpg;
            // a path without images/ makes substring throw.
            String lastPart = fileUrl.substring(fileUrl.indexOf("images/"));

            String dirWithSlash = lastPart.substring(lastPart.indexOf("/"), lastPart.lastIndexOf("/"));//获取文件夹名称

            fileDir = dirWithSlash.substring(1, dirWithSlash.length());//去除斜杠

            String nameWithSlash = lastPart.substring(lastPart.lastIndexOf("/"), lastPart.length());//获取文件名称

            fileName = nameWithSlash.substring(1, nameWithSlash.length());//去除斜杠

            String objectKEY = "edits/" + fileDir + "/" + fileName;

//                开始上传方法
            configOSS(bucket, objectKEY, compressImage);
        }
    }

    /**
     * @Description: 配置OSS云存储上传
     */
    private void configOSS(final String bucketName, final String objectKEY, final byte[] uploadData) {
        // Only forwards to createBucket.
        createBucket(bucketName, objectKEY, uploadData);
    }

    /**
     * 创建空间
     *
     * @param bucket
     * @param objectKEY
     * @param uploadData
     */
    private void createBucket(final String bucket, final String objectKEY, final byte[] uploadData) {
        // doesObjectExist is a synchronous check that can throw the two exceptions caught below;
        // an existing object is overwritten by the put, otherwise the bucket is created first.
        OSS oss = TApplication.oss;
        try {
            final boolean exist = oss.doesObjectExist(bucket, objectKEY);
            if (exist) {//判断是文件夹下是否存在文件,存在则上传
                ossUpload(bucket, objectKEY, uploadData);
            } else {
                // The bucket is created private in the Beijing region before the first put
                // under this key.
                CreateBucketRequest createBucket = new CreateBucketRequest(bucket);
                createBucket.setBucketACL(CannedAccessControlList.Private);
                createBucket.setLocationConstraint("oss-cn-beijing");
                // Creation is asynchronous; a put follows success or a BucketAlreadyExists error,
                // and other failures open the retry dialog in page mode.
                oss.asyncCreateBucket(createBucket, new OSSCompletedCallback<CreateBucketRequest, CreateBucketResult>() {
                    @Override
                    public void onSuccess(CreateBucketRequest request, CreateBucketResult result) {
                        ossUpload(bucket, objectKEY, uploadData);
                    }

                    @Override
                    public void onFailure(CreateBucketRequest request, ClientException clientException, ServiceException serviceException) {
                        // The bucket is there already: the object goes into it.
                        if (serviceException != null && "BucketAlreadyExists".equals(serviceException.getErrorCode())) {
                            ossUpload(bucket, objectKEY, uploadData);
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                content = "服务器文件夹创建失败,请重试!";
                                isScoreOrBitmap = false;
                                uploadDialog(content,isScoreOrBitmap);
                            }
                        });
                        if (clientException != null) {
                            clientException.printStackTrace();
                            LogUtils.e("", "uploadOnFailure", "本地网络异常,上传失败");
                        }
                        if (serviceException != null) {
                            LogUtils.e("ErrorCode", serviceException.getErrorCode());
                            LogUtils.e("RequestId", serviceException.getRequestId());
                            LogUtils.e("HostId", serviceException.getHostId());
                            LogUtils.e("RawMessage", serviceException.getRawMessage());
                            LogUtils.e("", "uploadOnFailure", "服务器异常,上传失败");
                        }
                    }
                });
            }
        } catch (ClientException e) {
            // A client error during the check opens the retry dialog on the UI thread.
            e.printStackTrace();
            UiUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    content = "网络异常,请重试!";
                    isScoreOrBitmap = false;
                    uploadDialog(content,isScoreOrBitmap);
                }
            });
        } catch (ServiceException e) {
            // The dialog is shown directly on the main thread, otherwise posted to it.
            if (UiUtils.isMainThread()) {
                content = "服务器文件夹创建失败,请重试!";
                isScoreOrBitmap = false;
                uploadDialog(content,isScoreOrBitmap);
            } else {
//                不在主线程时切换到主线程显示对话框
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        content = "服务器文件夹创建失败,请重试!";
                        isScoreOrBitmap = false;
                        uploadDialog(content,isScoreOrBitmap);
                    }
                });
            }
            try {
                Log.e("ErrorCode", e.getErrorCode());
                Log.e("RequestId", e.getRequestId());
                Log.e("HostId", e.getHostId());
                Log.e("RawMessage", e.getRawMessage());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 文件上传
     *
     * @param bucket
     * @param objectKEY
     * @param uploadData
     */
    private void ossUpload(String bucket, String objectKEY, byte[] uploadData) {
        LogUtils.e("", "上传信息 =  " + bucket + "  objectKEY = " + objectKEY);

        // Puts the JPEG bytes under the key; the progress callback does nothing.
        PutObjectRequest put = new PutObjectRequest(bucket, objectKEY, uploadData);//上传图片
        OSS oss = TApplication.oss;
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });

        task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                completed = true;
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException error,
                                  ServiceException se) {
                LogUtils.e("TAG", "上传失败 "+(error != null ? error.getMessage() : null));
                completed = false;
                networkLoadDialog.handleDialog(false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        content = "批阅试卷上传失败,请重试!";
                        isScoreOrBitmap = false;
                        uploadDialog(content,isScoreOrBitmap);
                    }
                });
                if (error != null) {
                    error.printStackTrace();
                }
                if (se != null) {
                    LogUtils.e("ErrorCode", se.getErrorCode());
                    LogUtils.e("RequestId", se.getRequestId());
                    LogUtils.e("HostId", se.getHostId());
                    LogUtils.e("RawMessage", se.getRawMessage());
                }
            }
        });
        // Blocks the calling thread until the put has finished, before its outcome is counted.
        task.waitUntilFinished();

        if (completed) {
            uploadComplate.add(completed);
        }

        if (paths != null && paths.size() > 0) {
            // Once successful puts equal the page count, the canvas state file is removed, the
            // counters cleared and the score sent with state 1. Example: three pages need three
            // successful puts; after a failure the retry clears the count and puts all three
            // again.
            if (paths.size() == uploadComplate.size()) {
                FileHelper.deleteSavedStateFile(ExamMarkingActivity.this);//删除本地保存的画板状态文件
                uploadComplate.clear();
                examIconDrawable = null;
                uploadScroeMarking(1);
            }
        }
    }

    /**
     * @Description: 悬浮按钮拖动,同时滚动试卷
     */
    @SuppressLint("ClickableViewAccessibility")
    private void onTouch() {
        // Drags the floating button and scrolls the paper in proportion; the parent bounds are
        // cached on the first touch.
        final RelativeLayout parent = (RelativeLayout) scrollButton.getParent();
        scrollButton.setOnTouchListener(new View.OnTouchListener() {
            private int maxRight;
            private int maxBottm;
            private int preX;
            private int preY;

            private int top;
            private int left;
            private int bottom;
            private int right;

            private int measuredHeight;

            private int distanceX;
            private int distanceY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Content height is measured on every event, as it changes with the pages loaded.
                measuredHeight = linearLayout.getMeasuredHeight();
                Log.e("TAG", "height  == = =" + measuredHeight);
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        preX = x;
                        preY = y;
                        if (maxRight == 0) {
                            maxRight = parent.getRight();//这个其实是界面布局的宽
                            maxBottm = parent.getBottom();//这个其实是界面布局的高
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        distanceX = x - preX;
                        distanceY = y - preY;

                        int absDistanceY = Math.abs(distanceY);
                        // Only content taller than the screen minus 145 pixels scrolls, faster for
                        // longer content. Example: heightPixels 1920 leaves 1775; content 5400
                        // high gives multiple 3, so a 10 pixel drag scrolls 50 pixels. Moves of 5
                        // pixels or less do not scroll.
                        if (measuredHeight > (heightPixels - 145)) {
                            int multiple = measuredHeight / (heightPixels - 145);
                            int scrollY = distanceY * (multiple + 2);//2为了让滑动更快
                            if (absDistanceY > 5) {
                                scrollView.scrollBy(0, scrollY);
                            }
                        }

                        // New edges are the old ones shifted by the finger's move, then clamped
                        // below.
                        top = v.getTop() + distanceY;
                        left = v.getLeft() + distanceX;
                        bottom = v.getBottom() + distanceY;
                        right = v.getRight() + distanceX;
                        // Keeps the moved button's top edge at 145 px or below, and its other edges
                        // inside the parent bounds.
                        if (top < 145 || top == 145) {
                            bottom = bottom + 145 - top;//底边真正的位置
                            top = 145;
                        }
                        if (left < 0 || left == 0) {
                            right = right - left;//这个是右边真正的位置
                            left = 0;
                        }
                        if (bottom > maxBottm || bottom == maxBottm) {
                            top = top - (bottom - maxBottm);//顶边真正的位置
                            bottom = maxBottm;
                        }
                        if (right > maxRight || right == maxRight) {
                            left = left - (right - maxRight);//左边真正的位置
                            right = maxRight;
                        }
//                        左上右下
                        v.layout(left, top, right, bottom);
                        preX = x;
                        preY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        // On release the button snaps to the left edge at 55 dp wide, at its
                        // vertical position.
                        int width = DensityUtil.dip2px(UiUtils.getContext(), 55);
                        v.layout(0, v.getTop(), width, v.getBottom());
                        break;
                }
                return true;
            }
        });
    }

    /**
     * @Description: 显示计算器
     */
    private void showCaculator(View view) {
        // Slides the panel in from 600 pixels right while fading it in over 300 ms, and hides the
        // score button.
        float start = 600f;
        float end = 0f;
        ObjectAnimator animatorTX = ObjectAnimator.ofFloat(view, "translationX", start, end);

        float alphaFrom = 0f;
        float alphaTo = 1.0f;
        //                alpha
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(view, "alpha", alphaFrom, alphaTo);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorTX, animatorAlpha);
        animatorSet.setDuration(300);
        animatorSet.setTarget(view);
        animatorSet.start();

        float alpha = 1f;
        float alphaAfter = 0f;

        // configScoreButton fades the button's alpha from 0 to 1 over 600 ms and sets GONE at
        // once.
        configScoreButton(scoreButton, "alpha", alpha, alphaAfter, View.GONE);

        isCalculatorHidden = false;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showErrorInfo(String errorInfo, int code, int type) {
        // Code 1002 opens login and finishes; the type checks below still run afterwards.
        if (code == 1002) {
            ToastUtils.showToast(this, "账户在其他地点登陆请重新登陆");
            IntentUtil.startActivity(this, LoginActivity.class);
            finish();
        }
        if (type==1) {
            // && binds tighter than ||, so the first message needs code 101 while the second opens
            // the hint dialog with any code; both end marking.
            if (code==101&&errorInfo.equals("已全部批阅完成")||errorInfo.equals("暂无仲裁试卷")) {
                examProgressHintDialog(errorInfo);
                return;
            }
            ToastUtils.showToast(this, errorInfo);
        }else if (type==2){

            // Type 2 is handled as a failed score request.
            if (code == 201) {
                ToastUtils.showToast(this, errorInfo + "已重新分配试卷");
                // Code 201 refetches; nowProgress steps back first so getExamIcon does not count
                // the reassigned paper. Example: failing on the second paper (nowProgress 1) adds
                // 1 to progress.
                nowProgress--;
                initData();
            } else {
                content = "分数上传异常,请重试!";
                // Other type 2 errors open the retry dialog in score mode, which resends with
                // state 1 when strokes were drawn.
                isScoreOrBitmap = true;
                uploadDialog(content,isScoreOrBitmap);
                ToastUtils.showToast(this, errorInfo);
            }

        }else if (type == 3) {
            ToastUtils.showToast(this, errorInfo);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        score.append("");
        // Each key rewrites the score field and passes the buffer to goneNumber, which derives
        // number and the zoom text.
        switch (v.getId()) {
            case R.id.btn_zero:
                // A digit after ".5" starts a new score. Example: 7, point, 3 gives 7.5, then 3.
                if (isPotFive) {//重置数字0.5
                    resetScore();
                    isPotFive = false;
                }

                // A lone 0 is replaced, so repeated zeros stay a single 0.
                if (score.length() < 2 && score.toString().startsWith("0", 0)) {
                    score.delete(0, score.length());

                }
                score.append("0");
                etScore.setText(score);
                goneNumber(score.toString().trim());
                break;
            case R.id.btn_one:
                if (isPotFive) {
                    resetScore();
                    isPotFive = false;
                }
                score.append("1");
                etScore.setText(score);
                goneNumber(score.toString());
                break;
            case R.id.btn_two:
                if (isPotFive) {
                    resetScore();
                    isPotFive = false;
                }
                score.append("2");
                etScore.setText(score);
                goneNumber(score.toString());
                break;
            case R.id.btn_three:
                if (isPotFive) {
                    resetScore();
                    isPotFive = false;
                }
                score.append("3");
                etScore.setText(score);
                goneNumber(score.toString());
                break;

            case R.id.btn_four:
                if (isPotFive) {
                    resetScore();
                    isPotFive = false;
                }
                score.append("4");
                etScore.setText(score);
                goneNumber(score.toString());
                break;

            case R.id.btn_five:
                if (isPotFive) {
                    resetScore();
                    isPotFive = false;
                }
                score.append("5");
                etScore.setText(score);
                goneNumber(score.toString());
                break;

            case R.id.btn_six:
                if (isPotFive) {
                    resetScore();
                    isPotFive = false;
                }
                score.append("6");
                etScore.setText(score);
                goneNumber(score.toString());
                break;

            case R.id.btn_seven:
                if (isPotFive) {
                    resetScore();
                    isPotFive = false;
                }
                score.append("7");
                etScore.setText(score);
                goneNumber(score.toString());
                break;

            case R.id.btn_eight:
                if (isPotFive) {
                    resetScore();
                    isPotFive = false;
                }
                score.append("8");
                etScore.setText(score);
                goneNumber(score.toString());
                break;

            case R.id.btn_nine:
                if (isPotFive) {
                    resetScore();
                    isPotFive = false;
                }
                score.append("9");
                etScore.setText(score);
                goneNumber(score.toString());
                break;

            case R.id.btn_point:
//                小数点
                if (isPotFive) {
                    resetScore();
                    isPotFive = false;
                }
                // Example: point on an empty buffer gives 0.5 and after 7 gives 7.5; a second
                // point clears the buffer and gives 0.5.
                isPotFive = true;
                if (TextUtils.isEmpty(score)) {
                    // Appending the double 0.5 writes the text 0.5.
                    score.append(0.5);
                } else {
                    score.append(".5");
                }
                etScore.setText(score);
                goneNumber(score.toString());
                break;

            case R.id.btn_reset:
                // Reset also empties the saved markScore text.
                SPUtils.saveString(UiUtils.getContext(),"markScore","");
                resetScore();//重置分数
                break;
            case R.id.btn_hide://收起键盘
                hideCalculator(scorePanel);
                break;


        }
    }

    /**
     * 清除分数
     */
    private void resetScore() {
        // Empties the buffer and field; goneNumber with "" then sets number to "" and blanks the
        // zoom text. isPotFive is left as it is.
        if (etScore != null) {
            score.delete(0, score.length());
            etScore.setText("");
            score.append("");
            goneNumber(score.toString());//清空悬浮按钮的分数
        }
    }

    /**
     * @param value 输入的分数,与题号一起显示
     */
    private void goneNumber(String value) {
        // Derives number from the typed text and shows it; the buffer and field keep what was
        // typed.
        zoomNumber.setVisibility(View.VISIBLE);
        number =value;
        if (number != null&&!TextUtils.isEmpty(number)) {
            // Leading zeros go unless the text holds 0.5. Example: 05 becomes 5.
            if (number.length()>=2&&number.startsWith("0")&&!number.contains("0.5")) {
                //将java字符串开头的0去掉
                number = number.replaceFirst("^0*", "");
            }
            if (!TextUtils.isEmpty(number)){
                float entered = Float.parseFloat(number);
                // Entries above fullMark are capped: with fullMark 10, typing 12 shows a toast and
                // number becomes 10, which confirm sends, while the field still reads 12.
                if (fullMark<entered) {
                    SingletonToastUtil.getInstance().showToast(ExamMarkingActivity.this,"批阅分数大于总分!");
                    number = fullMark+"";
                }
            }
        }
        if (number != null&&!TextUtils.isEmpty(number)) {//显示题号与得分
            if (is_blank==1){
                zoomNumber.setText("第"+subjectNum+"题:"+number+"分");
            }else {
                zoomNumber.setText(number+"分");
            }
        } else {
            zoomNumber.setText("");
        }
    }

    /**
     * @Description: 隐藏计算器
     */
    private void hideCalculator(View view) {
        // Slides the panel 600 pixels right while fading it out over 300 ms, then brings the score
        // button back so the panel can be reopened.
        float start = 0f;
        float end = 600f;
        ObjectAnimator animatorTX = ObjectAnimator.ofFloat(view, "translationX", start, end);

        float alphaFrom = 1.0f;
        float alphaTo = 0.0f;
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(view, "alpha", alphaFrom, alphaTo);

        final AnimatorSet animatorSet = new AnimatorSet();//动画集合
        animatorSet.playTogether(animatorTX, animatorAlpha);
        animatorSet.setDuration(300);//设置动画时间
        animatorSet.setTarget(view);
        animatorSet.start();

        float alpha = 0f;
        float alphaAfter = 1f;

        configScoreButton(scoreButton, "alpha", alpha, alphaAfter, View.VISIBLE);

        isCalculatorHidden = true;
    }

    private void configScoreButton(Button button, String property, float alpha, float alphaAfter, int visibility) {
        // Fades the button's alpha from 0 to 1 over 600 ms and sets the visibility at once.
        float alphaFrom = 0.0f;
        float alphaTo = 1.0f;
//                alpha
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(button, property, alphaFrom, alphaTo);
        final AnimatorSet animatorSet = new AnimatorSet();//动画集合
        animatorSet.playTogether(animatorAlpha);
        animatorSet.setDuration(600);//设置动画时间
        animatorSet.setTarget(button);
        animatorSet.start();
        button.setVisibility(visibility);
    }
    /**
     * @param text 弹出网络异常框
     */
    private void uploadDialog(String text, final boolean isUpload) {

        // Hides the loading dialog so only the retry dialog shows.
        if (networkLoadDialog != null) {
            networkLoadDialog.handleDialog(false);
        }
        // The dialog is built only once. Later calls only change the message; the buttons retry
        // what failed last (isScoreOrBitmap).
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage(text)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // With strokes, retry follows isScoreOrBitmap: true sends the score again
                            // with state 1, as the pages are up; false cancels the last put and
                            // screenshots and uploads every page again, counting its puts afresh.
                            // Without strokes, only the score is sent, with state 0.
                            if (sum != 0) {
                                if (isScoreOrBitmap) {//为真则是分数上传重新加载
                                    uploadScroeMarking(1);
                                } else {//图片上传失败则重新加载
                                    if (task != null) {
                                        task.cancel();
                                    }
                                    uploadComplate.clear();
                                    getBitmap();//加载数据
                                }
                            } else {
                                uploadScroeMarking(0);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel closes the dialog and leaves marking.
                            ExamMarkingActivity.this.dialog.dismiss();
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else {
            dialog.setMessage(text);
            dialog.show();
        }
    }

    @Override
    public void getexamErrorPagerResule(String data) {

    }

    private void receiveRxbus() {
        // Handles a pick from the review list: a record already in arbitration is refused,
        // position -1 does nothing, otherwise the shown paper is set aside and message 1 loads the
        // record.
        subscription = RxBus.getInstance().toObserverable(ReviewInfoBean.class).subscribe(value -> {
            reviewPosition = value.getPosition();
            isReview = value.isReview();
            isArbitration = value.isArbitration();
            // Both flags set means the record was sent to arbitration; isReview is turned off so
            // marking stays on the batch.
            if (isReview && isArbitration) {
                ToastUtils.showToast(this,"当前试卷已加入到仲裁!");
                isReview = false;
                return;
            }

            if (reviewPosition == -1) {
                return;
            }
            // The paper shown so far gives way: its pages are hidden and the entries confirmed on it
            // dropped, so the review paper starts at its first sub-question.
            setLayoutDisplayState();
            subjectProgress = 0;
            scoreArray = new JSONArray();
            initializationStepsPrompt();
            // Glide's memory cache is emptied before the review pages load.
            Glide.get(ExamMarkingActivity.this).clearMemory();//清除内存中的缓存
            handler.sendEmptyMessage(1);
        });
    }

    /**
     * Adds the stroke counts given; zero means no view has strokes.
     */
    public int strokesSum(int... ints) {
        int sum = 0;
        for (int i = 0; i < ints.length; i++) {
            sum += ints[i];
        }
        return sum;
    }

    /**
     * Gesture listener for the score panel.
     */
    class MyGesTureDetecotor extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down lets the detector see the rest of the gesture, so onScroll
            // can fire.
            return true; //最先触发这个事件 然后触发单击事件  双击事件
        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Any scroll on the panel hides the calculator.
            hideCalculator(scorePanel);
            return true;


        }

    }
    @Override
    protected void onDestroy() {
        // Hides the loading dialog, disposes the RxBus subscription, drops pending handler
        // messages so none run after destroy, and deletes the stored review list.
        super.onDestroy();
        if (networkLoadDialog != null) {
            networkLoadDialog.handleDialog(false);
            networkLoadDialog = null;
        }

        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // 退出时删除本地Review数据
        SPUtils.remove(this, "Review");
    }

    @Override
    public BaseView getView() {
        // The base activity gets this activity as its view.
        return this;
    }
}
