/*
 * Runs an exam-marking screen. It fetches a batch of papers through the presenter and shows each
 * paper's page images stacked as the background of a drawing view. It takes a score from an
 * on-screen keypad and sends it, first uploading a screenshot of the strokes to OSS when there are
 * any. Papers are walked with the paired counters pathNum and nowProgress, which only handler
 * message 1 moves forward, while progress carries the papers counted from earlier batches. In
 * sub-question mode (is_blank 1) each entry of a paper's score list needs its own confirm, and the
 * entries are collected in scoreArray until the last. Papers scored here are kept under the key
 * Review so one can be reopened through an RxBus event, rescored and sent again.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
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
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests go out through mPresenter and come back in getExamIcon, getScoreUpLoadResule,
 * getAddArbitration or showErrorInfo. This class is also the click listener for every keypad
 * button.
 */
public class CopyExamMarkingActivity extends BaseActivity<ExamMarkingImpl, ExamMarkingLogic> implements ExamMarkingContractor.View, View.OnClickListener {

    @BindView(R.id.freedrawviewroom)
    FreeDrawView mFreeDrawViewroom;
    /**
     * The current batch of papers. Outside review, index nowProgress is the paper on screen, and
     * that paper's score list defines its sub-questions and their full marks.
     */
    List<ExamIconBean> examIconBeanList;
    @BindView(R.id.btn_marking_back)
    Button backView;
    @BindView(R.id.cb_marking_paint)
    CheckBox paintsView;
    @BindView(R.id.cb_marking_eraser)
    CheckBox eraserView;
    @BindView(R.id.tv_add_arbitration)
    TextView addArbitration;
    @BindView(R.id.tv_marking_reset)
    TextView resetView;
    /**
     * Taken from the last review event; a review of an entry flagged for arbitration is refused in
     * receiveRxbus.
     */
    private boolean isArbitration;
    private AddArbitrationDialog addArbitrationDialog;
    @BindView(R.id.tv_marking_review)
    TextView reviewView;

    @BindView(R.id.tv_zoom_number)
    TextView zoomNumber;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.ll_score)
    LinearLayout scorePanel;
    @BindView(R.id.btn_reset)
    Button btnReset;
    @BindView(R.id.btn_hide)
    Button btnHide;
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
    @BindView(R.id.et_score)
    EditText etScore;
    @BindView(R.id.linear_layout)
    LinearLayout linearLayout;
    @BindView(R.id.score_button)
    Button scoreButton;
    @BindView(R.id.score_view)
    GridLayout scoreView;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.scroll_button)
    Button scrollButton;
    @BindView(R.id.full_score)
    TextView full_score;
    /**
     * True while the keypad panel is slid away; scoreButton reads it to choose between showing and
     * hiding the panel.
     */
    private boolean isCalculatorHidden = false;
    private ArrayList<Boolean> uploadComplate = new ArrayList<>();

    /**
     * Papers scored here in single-marking mode, in marking order. The whole list is written under
     * the key Review after each change, and reviewPosition indexes into it.
     */
    private ArrayList<ExamIconBean> reviewLists = new ArrayList<>();
    /**
     * pathNum and nowProgress both start at -1 and message 1 bumps them together, so the first
     * paper of a batch is index 0. Code that must show the current paper again decrements both
     * first.
     */
    private int pathNum = -1;
    /**
     * Subscription to review events, disposed in onDestroy.
     */
    private Disposable subscription;
    /**
     * pid, tuid, type and current_Is_arbitration describe the paper being sent. uploadScoreParams
     * fills them before each score send, and getScoreUpLoadResule reads them again to build the
     * review entry.
     */
    private String pid;
    private String tuid;
    private String type;
    private boolean isAccomplish;
    private String current_Is_arbitration;
    private String uid;
    /**
     * Parts of the OSS object key, cut from the first page URL in uploadBitmap.
     */
    private String fileDir;
    private String fileName;
    private OSSAsyncTask task;
    /**
     * Every screenshot goes to this bucket; createBucket creates it when the object key is not
     * found.
     */
    private String bucket = "marking-bucket";
    /**
     * Set only by the put callbacks, and read in ossUpload right after waitUntilFinished returns.
     */
    private boolean completed = false;
    int nowProgress = -1;
    /**
     * Page image URLs of the paper on screen, taken from the batch or from the review entry; the
     * upload key is derived from the first of them.
     */
    private List<String> paths;
    private String content = "";
    /**
     * Full mark of the current score entry: the first entry's when a paper loads, then each
     * sub-question's as confirm advances. goneNumber caps entered scores at this value.
     */
    private int fullMark;
    /**
     * dialog is the single retry dialog that uploadDialog reuses; progressHintDialog is built anew
     * for each hint.
     */
    private AlertDialog dialog;
    private AlertDialog progressHintDialog;
    private int heightPixels;
    private int widthPixels;
    boolean isReview;
    /**
     * The cleaned and capped score text produced by goneNumber; confirm sends this value, not the
     * raw keypad buffer.
     */
    private String number;
    /**
     * The last page drawable that arrived. It is set to null after a screenshot upload, so a
     * confirm with strokes waits until a page of the next paper has loaded.
     */
    private Drawable examIconDrawable;
    /**
     * Stroke count captured on confirm. Zero means the score is sent without a screenshot, and the
     * retry dialog reads it to choose the same path.
     */
    private int sum;
    private String marking_score;
    private int reviewPosition;
    /**
     * Review entries read back from storage; reviewLists is the in-memory list that gets written.
     */
    private ArrayList<ExamIconBean> reviewList;
    private String is_arbitration;
    private String is_double;
    /**
     * Loading dialog shown during the screenshot upload. Every hint or retry dialog closes it
     * first, and it is null after onDestroy.
     */
    private NetworkLoadDialog networkLoadDialog;
    String examId;
    String ttId;
    String order;
    private String allCount;
    private int is_blank;//是否小题阅卷  1 是  默认为0
    private String subjectNum;
    /**
     * Score captured on confirm. uploadBitmap refuses to upload without it, it becomes the review
     * entry's score, and it is cleared after each send or arbitration.
     */
    private String paintScore;

    private int is_sign = 0;
    /**
     * Index of the sub-question being scored within the current paper's score list; it is reset to
     * 0 when a new paper or a review begins.
     */
    private int subjectProgress = 0;

    /**
     * 初始化小题阅卷提示
     */
    private void initializationStepsPrompt() {
        // Only sub-question mode shows a prompt. It reads entry subjectProgress of paper
        // nowProgress, so nowProgress must already point into examIconBeanList.
        if (is_blank == 1){
            subjectNum = examIconBeanList.get(nowProgress).getScore().get(subjectProgress).getOrder();
            // The prompt is written into the score field, and the next keypad key overwrites it.
            etScore.setText("第" + subjectNum + "题:");
        }
    }

    private void setLayoutDisplayState() {
        // Drops the previous paper's stitched background and hides the canvas; loadExam makes the
        // canvas visible again when the next paper's first page arrives.
        mFreeDrawViewroom.setBackground(null);
        mFreeDrawViewroom.invalidate();
        mFreeDrawViewroom.setVisibility(View.GONE);
    }

    @Override
    public BaseView getView() {
        return this;
    }

    @Override
    public void getexamErrorPagerResule(String string) {
    }

    /**
     * 批阅试卷进度提示框
     *
     * @param content
     */

    private void examProgressHintDialog(String content) {
        // The hint cannot be cancelled, so confirm is the only way out; it closes the screen and
        // removes the Review key, ending review for this session.
        if (networkLoadDialog != null) {
            networkLoadDialog.handleDialog(false);
        }
        progressHintDialog = new AlertDialog.Builder(this).setTitle("温馨提示").setMessage(content).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressHintDialog.dismiss();
                finish();
                SPUtils.remove(CopyExamMarkingActivity.this,"Review");
            }
        }).setCancelable(false).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both tool boxes are unchecked whenever the screen resumes; the drawing view's tool state
        // is not changed here.
        paintsView.setChecked(false);
        eraserView.setChecked(false);
    }

    @Override
    public int getLayoutId() {
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.copy_activity_exam_marking;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        // Screen size is read first: widthPixels sizes every page and the canvas, and heightPixels
        // drives drag scrolling.
        getScreenSize();
        networkLoadDialog = new NetworkLoadDialog(this);
        Intent intent = getIntent();
        order = intent.getStringExtra("order");
        ttId = intent.getStringExtra("ttId");
        examId = intent.getStringExtra("examId");
        is_arbitration = intent.getStringExtra("is_arbitration");
        uid = intent.getStringExtra("uid");
        // is_blank and progress must arrive as decimal strings; a missing or non-numeric extra
        // makes parseInt throw here.
        is_blank = Integer.parseInt(intent.getStringExtra("is_blank"));
        progress = Integer.parseInt(intent.getStringExtra("progress"));
        allCount = intent.getStringExtra("allCount");
        is_double = intent.getStringExtra("is_double");
        addArbitrationDialog = new AddArbitrationDialog(this);

        // The review subscription is in place before the first batch request goes out.
        initView();
        receiveRxbus();
        initData();

    }

    @Override
    public void onEvent() {
        onTouch();
        initListener();
    }

    private void initData() {
        // The batch comes back in getExamIcon and failures come back in showErrorInfo; message 1
        // also calls this when a batch runs out.
        String examMarkingIconParams = RequestParameter.examMarkingIconParams(order, ttId, examId, uid, is_arbitration);
        mPresenter.requestExamIcon(examMarkingIconParams);
    }

    /**
     * Papers counted before the current batch: it starts from the intent and getExamIcon grows it.
     */
    private int progress;

    @Override
    public void getExamIcon(List<ExamIconBean> examIconBeans) {
        // Folds the papers shown from the previous batch into progress and restarts both counters.
        // Example: progress 10 and nowProgress 4 after five papers give progress 15 and
        // nowProgress -1; message 1 then moves it to 0, and the counter reads 16.
        pathNum = -1;
        progress = progress + nowProgress + 1;
        nowProgress = -1;
        // The list is passed to the handler, so installing the batch and loading its first paper
        // run on the handler's thread whatever thread the presenter answers on.
        Message msg = new Message();
        msg.what = 0;
        msg.obj = examIconBeans;
        handler.sendMessage(msg);
    }

    /**
     * state is 1 after the screenshot has uploaded, and 0 when only the score is sent.
     */
    private void uploadScroeMarking(int state) {
        // A review score belongs to the stored entry at reviewPosition; any other score belongs to
        // the batch paper at nowProgress. uploadScoreParams must run first, because the parameter
        // builder reads the fields it fills.
        if (isReview) {
            uploadScoreParams(reviewPosition, isReview);
        } else {
            uploadScoreParams(nowProgress, isReview);
        }
        // scoreArray carries one order/score object for each sub-question confirmed on this paper.
        String params = RequestParameter.examScoreUploadParams(ttId, scoreArray, tuid, order, current_Is_arbitration, is_double, type, uid, examId, pid, state);
        mPresenter.requestUploadScore(params);
    }

    private void uploadScoreParams(int index, boolean isReview) {
        if (isReview) {
            tuid = reviewList.get(index).getUid();
            pid = "" + reviewList.get(index).getPid();
            type = "" + reviewList.get(index).getType();
            current_Is_arbitration = reviewList.get(index).getIs_arbitration();
        } else {
            tuid = examIconBeanList.get(index).getUid();
            pid = examIconBeanList.get(index).getPid() + "";
            type = examIconBeanList.get(index).getType() + "";
            current_Is_arbitration = examIconBeanList.get(index).getIs_arbitration();
        }
    }

    @Override
    public void getScoreUpLoadResule(String string) {
        if (networkLoadDialog != null && networkLoadDialog.isShowing()) {
            networkLoadDialog.handleDialog(false);
        }
        // The remembered score text is cleared once the server accepts the score.
        SPUtils.saveString(mContext,"markScore","");
        // Only first-time scores in single-marking mode (is_double "0") become review entries; a
        // score sent again from review is already stored.
        if (!isReview) {
            if (is_double.equals("0")) {
                contentBean = new ExamIconBean();
                ArrayList<ExamIconBean.MarkingScore> markingScores = new ArrayList<>();
                contentBean.setUid(tuid);
                contentBean.setOrder(order);
                contentBean.setPid(Integer.parseInt(pid));
                contentBean.setType(Integer.parseInt(type));
                contentBean.setIs_double(is_double);
                contentBean.setIs_arbitration(current_Is_arbitration);
                contentBean.setAllpath(paths);
                // The two ints are added before the string join. Example: nowProgress 2 and
                // progress 10 give "12", and review later shows 12 + 1 = 13, the same number the
                // counter showed for that paper.
                contentBean.setTitle_num(nowProgress + progress + "");
                contentBean.setReview(true);
                contentBean.setMarking_score(paintScore);
                contentBean.setArbitration(false);
                // Each sent object becomes a MarkingScore; an entry that fails to parse is logged
                // and left out.
                for (int i = 0; i < scoreArray.length(); i++) {
                    try {
                        JSONObject object = scoreArray.getJSONObject(i);
                        ExamIconBean.MarkingScore markingScore = new ExamIconBean.MarkingScore();
                        markingScore.setOrder(object.getString("order"));
                        markingScore.setScore(object.getString("score"));
                        markingScores.add(markingScore);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                contentBean.setMarkingScores(markingScores);
                reviewLists.add(contentBean);
                SPUtils.saveObj(this, "Review", reviewLists);
            }
        }

        subjectProgress = 0;
        // Empties scoreArray from the end, so the confirms on the next paper start from nothing.
        for (int i = scoreArray.length(); i >= 0; i--) {
            scoreArray.remove(i);
        }
        // Both counters step back because message 1, sent below with isReview cleared, steps them
        // forward again; after a review, the batch paper that was on screen before it comes back.
        if (isReview){
            pathNum--;
            nowProgress--;
        }
        // The UI reset and the next load are pushed to the main thread whatever thread delivered
        // this result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLayoutDisplayState();
                paintScore = null;
                isReview = false;
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Bitmaps of the current paper that have arrived so far, with their page indices beside them.
     * Both lists are kept in page order at matching positions, so drawMultiV stacks the pages
     * correctly whatever order Glide returns them in.
     */
    ArrayList<Bitmap> loadedPages = new ArrayList<Bitmap>();
    ArrayList<Integer> loadedPageIndices = new ArrayList<Integer>();
    /** Counts the papers whose pages were asked for, so a page of an earlier paper that comes late is dropped. */
    private int loadRound;

    /**
     * Starts one Glide load per page URL with the disk cache off. Each arriving page is slotted in
     * by its index and the background is rebuilt, so the paper appears page by page.
     */
    private void glideLoadImage(List<String> path) {
        loadedPages.clear();
        loadedPageIndices.clear();
        // The round is taken before the loop, so each callback can compare it with loadRound when
        // it runs.
        int round = ++loadRound;
        for (int i = 0; i < path.size(); i++) {
            String url = path.get(i);
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
            int pageIndex = i;
            Glide.with(this).load(url).apply(options).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (resource != null) {
                        // The latest page to arrive is kept, whatever its index; confirm only
                        // checks that some page has arrived.
                        examIconDrawable = resource;
                        int height = resource.getIntrinsicHeight();
                        int width = resource.getIntrinsicWidth();
                        // Scale factor that fits the page to the screen width, rounded to at most
                        // two decimals. Example: screen 1080, image 1200x1600 gives 0.8995, which
                        // formats to "0.9", so h = 1440. The format is the one parseFloat reads,
                        // whatever the device's language.
                        float scale = widthPixels / (float) width - 0.0005f;
                        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
                        format.setMaximumFractionDigits(2);
                        String scaleText = format.format(scale);
                        float roundedScale = Float.parseFloat(scaleText);
                        float h = height * roundedScale;
                        CopyExamMarkingActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (round != loadRound) {
                                    return;
                                }
                                // The drawable is cast to BitmapDrawable, so every page must
                                // decode to one.
                                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                // binarySearch on an absent index returns minus the insertion
                                // point minus one. Example: indices [0, 2] with page 1 arriving
                                // give -2, so at = 1 and the indices become [0, 1, 2].
                                int at = -Collections.binarySearch(loadedPageIndices, pageIndex) - 1;
                                loadedPageIndices.add(at, pageIndex);
                                loadedPages.add(at, bitmap);
                                // h comes from this page alone; loadExam rescales it to the whole
                                // stack once several pages have loaded.
                                loadExam(h, resource, path, pageIndex);
                            }
                        });
                    }
                }
            });
        }
    }

    private void loadExam(float h, Drawable resource, List<String> paths, int pageIndex) {
        float height = h;
        // Once more than one bitmap has arrived, the view is as tall as all of them stacked, scaled
        // like the latest page. Example: h 1440 for a 1600 px page, with an 800 px page, gives 2160.
        if (loadedPages.size() > 1) {
            int stacked = 0;
            for (Bitmap page : loadedPages) {
                stacked += page.getHeight();
            }
            height = h * stacked / ((BitmapDrawable) resource).getBitmap().getHeight();
        }
        mFreeDrawViewroom.setVisibility(View.VISIBLE);
        // The width is the screen width and the height is the scaled stack, truncated to whole
        // pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthPixels, (int) height);
        mFreeDrawViewroom.setLayoutParams(layoutParams);

        // This runs once per arriving image, so the background is rebuilt from every bitmap loaded
        // so far, in page order.
        Bitmap bitmap = drawMultiV("#FFFFFF", loadedPages,CopyExamMarkingActivity.this);
        // A BitmapDrawable background is stretched to the view's bounds, which is how the stitched
        // pages appear scaled to the screen.
        mFreeDrawViewroom.setBackground(new BitmapDrawable(bitmap));
    }

    private void initView() {
        // TYPE_NULL keeps the soft keyboard closed; only the keypad buttons and the sub-question
        // prompt write to this field.
        etScore.setInputType(InputType.TYPE_NULL);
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
     * 开始获取试卷页数和分数
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    examIconBeanList = (List<ExamIconBean>) msg.obj;
                    // Installing a batch always goes straight on to showing its first paper.
                    handler.sendEmptyMessage(1);
                    break;
                case 1:
                    // An empty batch ends the session with a hint dialog.
                    if (examIconBeanList.size() == 0) {
                        content = "没有可批阅的试卷!";
                        examProgressHintDialog(content);
                        return;
                    }

                    // The full mark shown on load is the first score entry of the first paper in
                    // the batch, and its text must be an integer for parseInt.
                    String score = examIconBeanList.get(0).getScore().get(0).getScore();
                    fullMark = Integer.parseInt(score);
                    full_score.setText("满分:" + fullMark + " 分");
                    if (isReview) {
                        // Review reads the stored list again and shows the saved score; in
                        // sub-question mode the first stored MarkingScore labels the prompt.
                        reviewList = (ArrayList<ExamIconBean>) SPUtils.getObj(CopyExamMarkingActivity.this, "Review");
                        reviewContentBean = reviewList.get(reviewPosition);
                        ExamIconBean.MarkingScore markingScore = reviewContentBean.getMarkingScores().get(0);
                        paths = reviewContentBean.getAllpath();
                        // title_num holds the zero-based overall position, hence the + 1.
                        tvProgress.setText("我的阅卷数:" + (Integer.parseInt(reviewContentBean.getTitle_num()) + 1) + "/总阅卷数:" + allCount);
                        marking_score = reviewContentBean.getMarking_score();
                        SPUtils.saveString(mContext,"markScore",marking_score + "分");
                        if (is_blank == 1) {
                            zoomNumber.setText("第"+markingScore.getOrder()+ "题:"+ markingScore.getScore() + "分");
                        } else {
                            zoomNumber.setText(marking_score + "分");
                        }
                    } else {
                        pathNum++;
                        nowProgress++;
                        // Past the end of the batch, nowProgress steps back to the last paper
                        // shown and the next batch is fetched; getExamIcon then adds that count to
                        // progress.
                        if (examIconBeanList.size() > pathNum) {
                            initializationStepsPrompt();
                            ExamIconBean examIconBean = examIconBeanList.get(pathNum);
                            paths = examIconBean.getAllpath();
                            tvProgress.setText("我的阅卷数:" + (nowProgress + 1 + progress) + "/总阅卷数:" + allCount);
                        } else {
                            nowProgress = nowProgress - 1;
                            initData();
                            return;
                        }
                    }
                    // Before loading, the old strokes and their saved state are cleared and the
                    // scroll returns to the top; a paper with no page URLs ends the session.
                    if (paths != null && paths.size() > 0) {
                        clearScreen();
                        if (scrollView != null) {
                            scrollView.smoothScrollTo(0, 0);
                        }
                        glideLoadImage(paths);
                    } else {
                        content = "没有可批阅的试卷!";
                        examProgressHintDialog(content);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The page whose URL names the uploaded screenshot; getBitmap always sets it to 0.
     */
    private int pathIndex = -1;
    /**
     * Set after .5 is appended; the next keypad key then clears the buffer and starts a new score,
     * so .5 can only end a score.
     */
    private boolean isPotFive = false;

    @Override
    public void showErrorInfo(String msg, int code, int type) {
        // finish() does not return here, so the type branches below still run for code 1002.
        if (code == 1002) {
            ToastUtils.showToast(this, msg);
            IntentUtil.startActivity(this, LoginActivity.class);
            finish();
        }
        if (type == 1) {
            // For type 1, only these two messages end the session; other messages are only
            // shown as a toast.
            if (code == 101 && msg.equals("已全部批阅完成")) {
                examProgressHintDialog(msg);
            } else if (msg.equals("暂无仲裁试卷")) {
                examProgressHintDialog(msg);
            } else {
                ToastUtils.showToast(this, msg);
            }
        } else if (type == 2) {
            // Code 201 shows the message and fetches again: nowProgress steps back first, so
            // getExamIcon counts only the papers already shown. Example: nowProgress 3 becomes 2,
            // and progress grows by 3.
            if (code == 201) {
                ToastUtils.showToast(this, msg + "已重新分配试卷");
                nowProgress --;
                initData();
            } else {
                content = "分数上传异常,请重试!";
                // Marking the score as what failed makes the retry dialog resend the score, with
                // state 1 when there are strokes.
                isScoreOrBitmap = true;
                uploadDialog(content, isScoreOrBitmap);
                ToastUtils.showToast(this, msg);
            }
        } else if (type == 3) {
            ToastUtils.showToast(this, msg);
        }
    }

    /**
     * Raw keypad text; goneNumber derives the cleaned and capped number from it after every key.
     */
    private StringBuffer score = new StringBuffer();

    @Override
    public void onClick(View view) {
        score.append("");
        switch (view.getId()) {
            case R.id.btn_hide:
                hideCalculator(scorePanel);
                break;
            case R.id.btn_zero:
                if (isPotFive) {
                    resetScore();
                    isPotFive = false;
                }
                // A lone 0 is replaced rather than extended, so the buffer never reads 00.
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
                if (isPotFive) {
                    resetScore();
                    isPotFive = false;
                }
                // Example: an empty buffer gives 0.5 and 7 gives 7.5. Pressing point again right
                // after clears the buffer and gives 0.5.
                isPotFive = true;
                if (TextUtils.isEmpty(score)) {
                    score.append(0.5);
                } else {
                    score.append(".5");
                }
                etScore.setText(score);
                goneNumber(score.toString());
                break;
            case R.id.btn_reset:
                // Reset also clears the remembered score text.
                SPUtils.saveString(UiUtils.getContext(),"markScore","");
                resetScore();
                break;
        }
    }

    /**
     * 重置分数
     */
    private void resetScore() {
        // Clearing through goneNumber also empties number and the zoom label, so confirm asks for
        // a score again.
        if (etScore != null) {
            score.delete(0, score.length());
            etScore.setText("");
            score.append("");
            goneNumber(score.toString());
        }
    }

    /**
     * 传入分数
     *
     * @param scoreNumber
     */
    private void goneNumber(String scoreNumber) {
        zoomNumber.setVisibility(View.VISIBLE);
        number = scoreNumber;
        if (number != null && !TextUtils.isEmpty(number)) {
            // Leading zeros are stripped unless the text contains 0.5. Example: 05 becomes 5, 00
            // becomes empty and clears the label, while 10.5 and 0.5 stay as they are.
            if (number.length() >= 2) {
                if (number.startsWith("0") && !number.contains("0.5")) {
                    number = number.replaceFirst("^0*", "");
                }
            }
            if (!TextUtils.isEmpty(number)) {
                float entered = Float.parseFloat(number);
                // Example: fullMark 10 with 12 typed shows a toast and sets number to 10, while
                // the keypad buffer still holds 12.
                if (fullMark < entered) {
                    SingletonToastUtil.getInstance().showToast(CopyExamMarkingActivity.this, "批阅分数大于总分!");
                    number = fullMark + "";
                }
            }
        }

        // In sub-question mode the label carries the order of the sub-question being scored.
        if (number != null && !TextUtils.isEmpty(number)) {
            if (is_blank == 1){
                zoomNumber.setText("第"+subjectNum+"题:"+ number + "分");
            }else {
                zoomNumber.setText(number + "分");
            }
        } else {
            zoomNumber.setText("");
        }
    }

    /**
     * Slides the panel 600 px to the right while fading it out over 300 ms, and fades the score
     * button in so the panel can be brought back.
     */
    private void hideCalculator(View v) {
        ObjectAnimator translation = ObjectAnimator.ofFloat(v, "translationX", 0, 600);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.0f);
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(translation, objectAnimator);
        animatorSet.setDuration(300);
        animatorSet.setTarget(v);
        animatorSet.start();

        configScoreButton(scoreButton, "alpha", 0.0f, 1.0f, View.VISIBLE);
        isCalculatorHidden = true;
    }

    /**
     * Runs a 600 ms alpha animation from 0 to 1 on the button and applies the given visibility at
     * once.
     */
    private void configScoreButton(Button v, String property, float startAlpha, float endAlpha, int visible) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, property, 0.0f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator);
        animatorSet.setDuration(600);
        animatorSet.setTarget(v);
        animatorSet.start();
        v.setVisibility(visible);
    }

    /**
     * The reverse of hideCalculator: the panel slides back from 600 px and fades in, and the score
     * button is set gone.
     */
    private void showCaculator(View v) {
        ObjectAnimator translation = ObjectAnimator.ofFloat(v, "translationX", 600, 0);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "alpha", 0.0f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translation, objectAnimator);
        animatorSet.setDuration(300);
        animatorSet.setTarget(v);
        animatorSet.start();
        configScoreButton(scoreButton, "alpha", 1.0f, 0.0f, View.GONE);
        isCalculatorHidden = false;
    }

    public void initsuofang() {


    }

    /** What failed last: true the score, false the screenshot or its upload. */
    private boolean isScoreOrBitmap = false;
    /**
     * Confirm retries what failed last (isScoreOrBitmap): with strokes it either re-sends the score
     * after the uploaded screenshot or takes a new screenshot and re-uploads; with no strokes it only
     * sends the score. Cancel ends the screen. The dialog is made once and shows the latest message.
     */
    private void uploadDialog(String msg, boolean isScoreUpLoad) {
        if (networkLoadDialog != null) {
            networkLoadDialog.handleDialog(false);
        }
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this).setTitle("温馨提示").setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // sum is read when the button is pressed, so it holds the stroke count from
                    // the last confirm.
                    if (sum != 0) {
                        if (isScoreOrBitmap) {
                            uploadScroeMarking(1);
                        } else {
                            // A running put is cancelled before a new screenshot is taken.
                            if (task != null) {
                                task.cancel();
                            }
                            getBitmap();
                        }
                    } else {
                        uploadScroeMarking(0);
                    }
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //网络异常上传截图失败后取消后台
                    dialog.dismiss();
                    CopyExamMarkingActivity.this.finish();
                }
            }).setCancelable(false).show();
        } else {
            dialog.setMessage(msg);
            dialog.show();
        }
    }

    /**
     * Collected order/score objects for the paper being scored. It is emptied after a successful
     * send and replaced when a review or arbitration starts.
     */
    private JSONArray scoreArray = new JSONArray();
    /**
     * The review entry built after each accepted single-marking score.
     */
    private ExamIconBean contentBean;

    @SuppressLint({"CheckResult", "ClickableViewAccessibility"})
    private void initListener() {
        // Back is throttled to one click per 500 ms.
        RxView.clicks(backView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            IntentUtil.finish(this);
        });
        // The pen and eraser boxes exclude each other: checking one unchecks the other, and the
        // clicked box sets the drawing view's tool.
        RxView.clicks(paintsView).subscribe(o -> {
            if (paintsView.isChecked()) {
                eraserView.setChecked(false);
            }
            setPaintToolsState();
        });

        RxView.clicks(eraserView).subscribe(o -> {
            if (eraserView.isChecked()) {
                paintsView.setChecked(false);
            }
            setEraserToolsState();
        });

        // Review is refused for multi-marking papers, and it is offered only when stored entries
        // exist.
        RxView.clicks(reviewView).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(o -> {
            if (is_double.equals("1")){
                ToastUtils.showToast(this,"多评试卷不支持回评!");
                return;
            }
            reviewList = (ArrayList<ExamIconBean>) SPUtils.getObj(this, "Review");
            if (reviewList!=null&&reviewList.size()>0) {
                showPopu(reviewList);
                paintsView.setChecked(false);
            }else {
                ToastUtils.showToast(this,"没有回评数据");
            }
        });


        // Reset clears the strokes and unchecks both tools.
        RxView.clicks(resetView).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(o -> {
            paintsView.setChecked(false);
            eraserView.setChecked(false);
            clearScreen();
        });

        RxView.clicks(addArbitration).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            // is_arbitration here is the flag the screen was opened with.
            if (is_arbitration.equals("1")) {
                ToastUtils.showToast(this, "当前试卷已是仲裁卷");
                return;
            }
            addArbitrationDialog.show();
            addArbitrationDialog.setOnDialogListener(new AddArbitrationDialog.OnDialogListener() {
                @Override
                public void setOnConfirmListener(AddArbitrationDialog dialog) {
                    String examArbitrationUid;
                    // The uid comes from the review entry while reviewing, otherwise from the
                    // paper on screen; the answer arrives in getAddArbitration.
                    if (isReview) {
                        examArbitrationUid = reviewContentBean.getUid();
                    } else {
                        examArbitrationUid = examIconBeanList.get(nowProgress).getUid();
                    }
                    String addArbitrationParams = RequestParameter.addArbitrationParams(ttId, examArbitrationUid, order, examId);
                    mPresenter.requestAddArbitration(addArbitrationParams);
                    dialog.dismiss();
                }

                @Override
                public void setOnCancelListener(AddArbitrationDialog dialog) {
                    dialog.dismiss();
                }
            });
        });

        scoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCalculatorHidden) {
                    hideCalculator(scorePanel);
                } else {
                    showCaculator(scorePanel);
                }

            }
        });

        // Each confirm records one sub-question. It needs a non-empty number, appends order/score
        // for entry subjectProgress of paper nowProgress, clears the keypad, and then either moves
        // to the next entry or, on the last one, sends the paper. Example: a paper with three
        // score entries needs three confirms, and the third sends all three objects.
        RxView.clicks(btnConfirm).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(o -> {
            // A nonzero count from getPathCount(true) means a screenshot must be uploaded before
            // the score is sent.
            sum = strokesSum(mFreeDrawViewroom.getPathCount(true));
            paintScore = number;
            if (paintScore == null || TextUtils.isEmpty(paintScore)) {
                SingletonToastUtil.getInstance().showToast(this, "请输入分数");
                return;
            }
            JSONObject object = new JSONObject();
            subjectNum = examIconBeanList.get(nowProgress).getScore().get(subjectProgress).getOrder();
            object.put("order", subjectNum);
            object.put("score", paintScore);
            scoreArray.put(object);
            resetScore();
            if (subjectProgress + 1 == examIconBeanList.get(nowProgress).getScore().size()) {
                if (isReview) {
                    // In review, the stored entry is updated before the send: the whole score list
                    // in sub-question mode, otherwise the single score.
                    ArrayList<ExamIconBean.MarkingScore> markingScores = new ArrayList<>();
                    for (int i = 0; i < scoreArray.length(); i++) {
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
                    } else {
                        reviewContentBean.setMarking_score(paintScore);
                    }
                    // reviewLists mirrors what is stored, so the entry is replaced at the same
                    // index and the list is written back.
                    reviewLists.remove(reviewPosition);
                    reviewLists.add(reviewPosition, reviewContentBean);
                    SPUtils.saveObj(this, "Review", reviewLists);
                }

                SPUtils.saveString(mContext,"markScore",paintScore + "分");
                // With strokes, the screenshot upload leads to a score send with state 1; without
                // strokes, the score goes at once with state 0.
                if (sum != 0) {
                    if (paths != null && paths.size() > 0) {
                        if (examIconDrawable != null) {
                            getBitmap();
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
                    uploadScroeMarking(0);
                }
            } else {
                // In sub-question mode the next entry's full mark replaces fullMark, and in review
                // its saved score is shown.
                subjectProgress++;
                if (is_blank == 1) {
                    String subjectFullMark = examIconBeanList.get(nowProgress).getScore().get(subjectProgress).getScore();
                    fullMark = Integer.parseInt(subjectFullMark);
                    full_score.setText("满分:" + fullMark + " 分");
                    if (isReview){
                        ExamIconBean.MarkingScore markingScore = reviewContentBean.getMarkingScores().get(subjectProgress);
                        zoomNumber.setText("第"+markingScore.getOrder()+ "题:"+ markingScore.getScore() + "分");
                    }
                }
            }
            // The prompt is refreshed for subjectProgress as it now stands.
            initializationStepsPrompt();
        });
    }

    private void receiveRxbus() {
        // Review selections arrive as ReviewInfoBean events carrying a position and the review and
        // arbitration flags.
        subscription = RxBus.getInstance().toObserverable(ReviewInfoBean.class).subscribe(bean -> {
            reviewPosition = bean.getPosition();
            isReview = bean.isReview();
            isArbitration = bean.isArbitration();
            if (isReview && isArbitration) {
                ToastUtils.showToast(CopyExamMarkingActivity.this, "当前试卷已加入到仲裁!");
                isReview = false;
                return;
            }
            if (reviewPosition == -1) {
                return;
            }
            // The entries confirmed on the paper shown so far are dropped: the review paper starts
            // at its first sub-question.
            subjectProgress = 0;
            scoreArray = new JSONArray();
            initializationStepsPrompt();
            // Glide's memory cache is cleared before message 1 loads the review entry's pages.
            Glide.get(CopyExamMarkingActivity.this).clearMemory();
            // In review mode, message 1 shows reviewList entry reviewPosition.
            handler.sendEmptyMessage(1);
        });
    }

    /**
     * The entry being reviewed; confirm and arbitration change it and write it back at
     * reviewPosition.
     */
    ExamIconBean reviewContentBean;

    @Override
    public void getAddArbitration(String string) {
        if (isReview) {
            resetScore();
            // The entry is stored flagged for arbitration, and both counters step back so the
            // batch paper from before the review is shown again.
            reviewContentBean.setArbitration(true);
            reviewLists.remove(reviewPosition);
            reviewLists.add(reviewPosition, reviewContentBean);
            SPUtils.saveObj(this, "Review", reviewLists);
            pathNum--;
            nowProgress--;
        }
        ToastUtils.showToast(this, "加入仲裁成功");
        // Outside review, a successful arbitration moves straight to the next paper without
        // uploading a score. Either way the next paper starts at its first sub-question.
        runOnUiThread(new Runnable() {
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
     * A checked pen gives setToolsState(true, false, false) and an unchecked one gives all false;
     * clearScreen calls this to reapply the pen after clearing.
     */
    private void setPaintToolsState() {
        if (paintsView != null) {
            if (paintsView.isChecked()) {
                //设置画笔状态
                mFreeDrawViewroom.setToolsState(true, false, false);
            }
            if (!paintsView.isChecked()) {
                //设置画笔状态
                mFreeDrawViewroom.setToolsState(false, false, false);
            }
        }
    }

    /**
     * A checked eraser gives setToolsState(false, true, false) and an unchecked one gives all
     * false.
     */
    private void setEraserToolsState() {
        if (eraserView != null) {
            if (eraserView.isChecked()) {
                mFreeDrawViewroom.setToolsState(false, true, false);
            }
            if (!eraserView.isChecked()) {
                mFreeDrawViewroom.setToolsState(false, false, false);
            }
        }
    }

    /**
     * Shows the stored review entries in a popup anchored to the review button.
     */
    private void showPopu(ArrayList<ExamIconBean> list) {
        ReviewPopu popupWindow = new ReviewPopu(this, this, list);
        popupWindow.showPopupWindow(reviewView);
    }

    private void getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        heightPixels = dm.heightPixels;
        widthPixels = dm.widthPixels;
    }

    /**
     * 拖动按钮时移动按钮并同步滚动试卷
     */
    @SuppressLint("ClickableViewAccessibility")
    private void onTouch() {
        // The parent's right and bottom edges become the drag limits the first time the button is
        // pressed.
        RelativeLayout parent = (RelativeLayout) scrollButton.getParent();
        scrollButton.setOnTouchListener(new View.OnTouchListener() {
            // The drag state lives in the listener: the last pointer position, the clamped edges
            // and the limits.
            private int bottom;
            private int distanceX;
            private int distanceY;
            private int left;
            private int maxBottom;
            private int maxRight;
            private int measuredHeight;
            private int preX;
            private int preY;
            private int right;
            private int top;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                measuredHeight = linearLayout.getMeasuredHeight();
                Log.e("TAG", "height  == = =" + measuredHeight);
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                // Raw screen coordinates are used, so the deltas stay correct while the button
                // itself moves.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        preX = x;
                        preY = y;
                        if (maxRight == 0) {
                            maxRight = parent.getRight();
                            maxBottom = parent.getBottom();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // On release the button snaps to the left edge at 55 dp wide, keeping its
                        // vertical position.
                        int buttonWidth = DensityUtil.dip2px(UiUtils.getContext(), 55);
                        v.layout(0, v.getTop(), buttonWidth, v.getBottom());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        distanceX = x - preX;
                        distanceY = y - preY;
                        int absDistanceY = Math.abs(distanceY);
                        // 试卷超出一屏时按拖动距离的倍数滚动
                        if (measuredHeight > heightPixels - 145) {
                            // Example: heightPixels 1920 leaves 1775, so a 4000 px column gives
                            // multiple 2 and a 10 px drag scrolls 40 px. Moves of 5 px or less do
                            // not scroll.
                            int multiple = measuredHeight / (heightPixels - 145);
                            int scrollY = distanceY * (multiple + 2);
                            if (absDistanceY > 5) {
                                scrollView.scrollBy(0, scrollY);
                            }
                        }
                        top = v.getTop() + distanceY;
                        left = v.getLeft() + distanceX;
                        bottom = v.getBottom() + distanceY;
                        right = v.getRight() + distanceX;
                        // The moved button is kept between a 145 px top margin and the parent's
                        // left, bottom and right edges, which are captured on the first touch.
                        if (top <= 145) {
                            bottom = bottom + 145 - top;
                            top = 145;
                        }
                        if (left <= 0) {
                            right -= left;
                            left = 0;
                        }
                        if (bottom >= maxBottom) {
                            top = top - (bottom - maxBottom);
                            bottom = maxBottom;
                        }
                        if (right >= maxRight) {
                            left = left - (right - maxRight);
                            right = maxRight;
                        }
                        v.layout(left, top, right, bottom);
                        // The reference point follows each move, so distances are measured per
                        // event, not from where the touch began.
                        preX = x;
                        preY = y;
                        break;
                    default:
                        break;
                }
                // Every event is consumed, so the button's own click handling never runs.
                return true;
            }
        });
    }

    /**
     * 清除画板
     */
    private void clearScreen() {
        // Clears the strokes and their history, deletes the saved drawing state file, and
        // reapplies the pen state from its box.
        if (mFreeDrawViewroom != null) {
            mFreeDrawViewroom.clearDrawAndHistory();
        }
        FileHelper.deleteSavedStateFile(this);
        setPaintToolsState();
    }

    /**
     * 截取图片
     */

    private void getBitmap() {
        // The loading dialog is shown on the main thread; the screenshot comes back through the
        // listener.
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
        mFreeDrawViewroom.getDrawScreenshot(new FreeDrawView.DrawCreatorListener() {
            @Override
            public void onDrawCreated(Bitmap draw) {
                // Page 0 is used, so the upload key always comes from the paper's first page URL.
                pathIndex = 0;
                //上传阿里云
                bitmap2Byte(draw, pathIndex);
            }

            @Override
            public void onDrawCreationError() {
                content = "批改试卷获取失败,请重试!";
                // A screenshot failure is flagged as not a score failure, so confirming the dialog
                // takes a new screenshot.
                isScoreOrBitmap = false;
                uploadDialog(content, isScoreOrBitmap);
            }
        });
    }

    /**
     * 将批卷后的图片转化成比特流
     * 上传阿里云存储
     */
    private void bitmap2Byte(Bitmap bitmap, int pathIndex) {
        // 实例化ByteArrayOutputStream
        // 注意：ByteArrayOutputStream（）没有参数
        // 大小是根据写入的字节自增长的
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // The whole screenshot is compressed to JPEG at quality 80.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

        // 使用toByteArray()转化为字节大小
        byte[] uploadData = bos.toByteArray();
        uploadBitmap(uploadData, pathIndex);
    }

    private void uploadBitmap(byte[] uploadData, int pathIndex) {
        // Nothing is uploaded without a score, or before any paper has been shown (pathNum -1).
        if (paintScore != null &&!TextUtils.isEmpty(paintScore)){
            if (pathNum >= 0) {
                String path = paths.get(pathIndex);
                // The key comes from the page URL after images/. Example: .../images/abc/p1.jpg
                // gives fileDir abc and fileName p1.jpg, so the key is edits/abc/p1.jpg, and
                // deeper folders stay in fileDir. A URL without images/ makes substring throw.
                String lastPart = path.substring(path.indexOf("images/"));
                String dirWithSlash = lastPart.substring(lastPart.indexOf("/"), lastPart.lastIndexOf("/"));
                fileDir = dirWithSlash.substring(1, dirWithSlash.length());
                String nameWithSlash = lastPart.substring(lastPart.lastIndexOf("/"), lastPart.length());
                fileName = nameWithSlash.substring(1, nameWithSlash.length());
                String objectKey = "edits" + "/" + fileDir + "/" + fileName;
                configOSS(bucket, objectKey, uploadData);
            }
        }
    }


    private void configOSS(String bucket, String objectKey, byte[] uploadData) {
        createBucket(bucket, objectKey, uploadData);
    }

    /**
     * 创建bucket
     *
     * @param bucket
     * @param objectKey
     * @param uploadData
     */
    private void createBucket(String bucket, String objectKey, byte[] uploadData) {
        try {
            // doesObjectExist runs synchronously and throws the two exceptions caught below.
            boolean objectExist = TApplication.oss.doesObjectExist(bucket, objectKey);
            // For an existing key the put goes straight through and replaces the object. Otherwise
            // the bucket is created as private first, then the put runs.
            if (objectExist) {
                ossUpload(bucket, objectKey, uploadData);
            } else {
                CreateBucketRequest createBucketRequest = new CreateBucketRequest(bucket);
                createBucketRequest.setBucketACL(CannedAccessControlList.Private);
                createBucketRequest.setLocationConstraint("oss-cn-beijing");
                TApplication.oss.asyncCreateBucket(createBucketRequest, new OSSCompletedCallback<CreateBucketRequest, CreateBucketResult>() {
                    @Override
                    public void onSuccess(CreateBucketRequest request, CreateBucketResult result) {
                        // Once the bucket is created, the put runs from the create callback.
                        ossUpload(bucket, objectKey, uploadData);
                    }

                    @Override
                    public void onFailure(CreateBucketRequest request, ClientException clientException, ServiceException serviceException) {
                        // The bucket is there already: the object goes into it.
                        if (serviceException != null && "BucketAlreadyExists".equals(serviceException.getErrorCode())) {
                            ossUpload(bucket, objectKey, uploadData);
                            return;
                        }
                        CopyExamMarkingActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                content = "服务器文件夹创建失败,请重试!";
                                isScoreOrBitmap = false;
                                uploadDialog(content, isScoreOrBitmap);
                            }
                        });
                        // 请求异常
                        if (clientException != null) {
                            // 本地异常如网络异常等
                            clientException.printStackTrace();
                            LogUtils.e("", "uploadOnFailure", "本地网络异常,上传失败");
                        }
                        if (serviceException != null) {
                            // 服务异常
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
            // A client failure of the existence check shows the retry dialog on the main thread,
            // flagged as a screenshot failure.
            e.printStackTrace();
            UiUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    content = "网络异常,请重试!";
                    isScoreOrBitmap = false;
                    uploadDialog(content, isScoreOrBitmap);
                }
            });
        } catch (ServiceException e) {
            // The dialog is shown directly when already on the main thread; otherwise it is posted
            // there.
            if (UiUtils.isMainThread()) {
                content = "服务器文件夹创建失败,请重试!";
                isScoreOrBitmap = false;
                uploadDialog(content, isScoreOrBitmap);
            } else {
                CopyExamMarkingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        content = "服务器文件夹创建失败,请重试!";
                        isScoreOrBitmap = false;
                        uploadDialog(content, isScoreOrBitmap);
                    }
                });
            }
            try {
                // 服务异常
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
     * 上传阿里云
     *
     * @param bucket
     * @param objectKey
     * @param uploadData
     */
    private void ossUpload(String bucket, String objectKey, byte[] uploadData) {
        LogUtils.e("", "上传信息 =  " + bucket + "  objectKEY = " + objectKey);
        // 创建上传请求，上传文件到bucket的folder目录下
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, uploadData);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        // task is kept so the retry dialog can cancel it before taking a new screenshot.
        task = TApplication.oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Only a flag is set here; the follow-up runs after waitUntilFinished below.
                completed = true;
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                LogUtils.e("TAG", "上传失败 " + (clientExcepion != null ? clientExcepion.getMessage() : ""));
                completed = false;
                networkLoadDialog.handleDialog(false);
                CopyExamMarkingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        content = "批阅试卷上传失败,请重试!";
                        isScoreOrBitmap = false;
                        uploadDialog(content, isScoreOrBitmap);
                    }
                });
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    LogUtils.e("ErrorCode", serviceException.getErrorCode());
                    LogUtils.e("RequestId", serviceException.getRequestId());
                    LogUtils.e("HostId", serviceException.getHostId());
                    LogUtils.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
        // waitUntilFinished blocks the calling thread until the put has ended, so completed holds
        // this put's outcome when it is read.
        task.waitUntilFinished();
        if (completed) {
            uploadComplate.add(completed);
        }
        // On success the saved drawing state is deleted, examIconDrawable is cleared and the score
        // is sent with state 1. On failure the callback above has already raised the retry dialog.
        if (completed) {
            FileHelper.deleteSavedStateFile(this);
            uploadComplate.clear();
            examIconDrawable = null;
            uploadScroeMarking(1);
        }
    }

    /**
     * Sums the counts given: one count is returned as is, and no counts give 0.
     */
    public int strokesSum(int... counts) {
        int sum = 0;
        for (int i = 0; i < counts.length; i++) {
            sum = sum + counts[i];
        }
        return sum;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkLoadDialog != null) {
            networkLoadDialog.handleDialog(false);
            networkLoadDialog = null;
        }
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        if (handler != null) {
            // Queued messages are dropped, so no paper loads after the screen is gone.
            handler.removeCallbacksAndMessages(null);
        }
        // The Review key is removed, so review entries last only as long as this screen.
        SPUtils.remove(this,"Review");
    }

    /**
     * 竖向拼接
     *
     * @param bgColor  拼合后的背景颜色
     * @param list
     * @param context
     * @return
     */
    public static Bitmap drawMultiV(String bgColor, ArrayList<Bitmap> list, CopyExamMarkingActivity context) {
        // The canvas width is the widest page and its height the sum of all page heights. Every
        // page is drawn at x 0, so a narrower page leaves background to its right. Example: pages
        // of 1200x1600 and 1000x800 give 1200x2400, with the second page at top 1600. The list
        // must not be empty.
        int width = list.get(0).getWidth();//获取第一张图的宽度
        int height = list.get(0).getHeight();//获取第一张图的高度
        for (int i = 1; i < list.size(); i++) {//循环遍历需要绘制的图片列表
            //获取最大宽度 用于画布的宽度
            if (width < list.get(i).getWidth()) {//遍历当前列表中各个图的宽度 取其中最大的
                width = list.get(i).getWidth();
            }
            //获取竖向拼接的高度之和，用于画布的高度
            height += list.get(i).getHeight();//遍历的高度之和
        }
        //创建一个大小为width*height的画布
        Bitmap stitched = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        //初始化画布
        Canvas canvas = new Canvas(stitched);
        if (bgColor != null && !bgColor.isEmpty()) {
            // parseColor reads a #RRGGBB string; loadExam passes white.
            canvas.drawColor(Color.parseColor(bgColor));//设置画布背景颜色
        }

        //画笔
        Paint paint = new Paint();
        paint.setDither(true);//获取跟清晰的图像采样
        canvas.drawBitmap(list.get(0), 0, 0, paint);
        int top = 0;
        for (int i = 1; i < list.size(); i++) {
            // 每张图画在前面各图高度之和的位置
            top += list.get(i - 1).getHeight();
            canvas.drawBitmap(list.get(i), 0, top, paint);
        }

        return stitched;
    }
}
