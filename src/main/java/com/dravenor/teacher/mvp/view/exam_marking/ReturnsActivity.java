/*
 * Reopens already scored exam entries one at a time for re-marking. onInitView reads the entry
 * list and start index from the launch intent, glideLoadImage downloads the current entry's page
 * images, and drawMultiV stacks them into one bitmap that setbitmapdisplay puts on a doodle canvas
 * for annotation. Scores for the entry's questions are entered in turn, on a keypad or a
 * quick-score list, and gathered in scoreArray. After the last question the annotated image, if
 * anything was drawn, goes to object storage before uploadScroeMarking sends the scores. A success
 * callback advances returnsposition and reloads; work from other threads reaches the UI through
 * the handler's numbered messages.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.forward.androids.utils.ImageUtils;
import cn.forward.androids.utils.LogUtil;
import cn.forward.androids.utils.StatusBarUtil;
import cn.hzw.doodle.DoodleBitmap;
import cn.hzw.doodle.DoodleColor;
import cn.hzw.doodle.DoodleOnTouchGestureListener;
import cn.hzw.doodle.DoodleParams;
import cn.hzw.doodle.DoodlePath;
import cn.hzw.doodle.DoodlePen;
import cn.hzw.doodle.DoodleShape;
import cn.hzw.doodle.DoodleText;
import cn.hzw.doodle.DoodleTouchDetector;
import cn.hzw.doodle.DoodleView;
import cn.hzw.doodle.IDoodleListener;
import cn.hzw.doodle.core.IDoodle;
import cn.hzw.doodle.core.IDoodleColor;
import cn.hzw.doodle.core.IDoodleItem;
import cn.hzw.doodle.core.IDoodleItemListener;
import cn.hzw.doodle.core.IDoodlePen;
import cn.hzw.doodle.core.IDoodleSelectableItem;
import cn.hzw.doodle.core.IDoodleShape;
import cn.hzw.doodle.dialog.ColorPickerDialog;
import cn.hzw.doodle.dialog.DialogController;
import cn.hzw.doodle.imagepicker.ImageSelectorView;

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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;
import com.dravenor.teacher.R;
import com.dravenor.teacher.application.TApplication;
import com.dravenor.teacher.base.BaseActivity;
import com.dravenor.teacher.base.base_interface.BaseView;
import com.dravenor.teacher.dialog.AddArbitrationDialog;
import com.dravenor.teacher.dialog.NetworkLoadDialog;
import com.dravenor.teacher.dialog.ScoreListDialog;
import com.dravenor.teacher.mvp.model.BackSetScoreModel.bean.BackSetScoreBean;
import com.dravenor.teacher.mvp.model.exam_marking.bean.DialogScoreListEntity;
import com.dravenor.teacher.mvp.model.exam_marking.bean.ExamIconBean;
import com.dravenor.teacher.mvp.model.exam_marking.logic.ExamMarkingLogic;
import com.dravenor.teacher.mvp.presenter.exam_marking.impl.ExamMarkingImpl;
import com.dravenor.teacher.mvp.presenter.exam_marking.interfaces.ExamMarkingContractor;
import com.dravenor.teacher.mvp.view.exam_marking.adapter.MyScoringListViewAdapter;
import com.dravenor.teacher.mvp.view.exam_marking.rxbus_bean.ReviewInfoBean;
import com.dravenor.teacher.mvp.view.login.LoginActivity;
import com.dravenor.teacher.parameter.RequestParameter;
import com.dravenor.teacher.rxbus.RxBus;
import com.dravenor.teacher.utils.IntentUtil;
import com.dravenor.teacher.utils.LogUtils;
import com.dravenor.teacher.utils.SPUtils;
import com.dravenor.teacher.utils.SingletonToastUtil;
import com.dravenor.teacher.utils.ToastUtils;
import com.dravenor.teacher.utils.UiUtils;
import com.dravenor.teacher.view.canvas_view.FileHelper;

import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the exam-marking contract's view: the presenter answers with getScoreUpLoadResule after
 * a score upload, getexamErrorPagerResule after a failed page is reported, getExamIcon after
 * initData, and showErrorInfo on errors. mPresenter is inherited from BaseActivity. Per-entry
 * state is returnsposition, subjectProgress, scoreArray, paintScore and currentScore, and is reset
 * together in InitScoreListData.
 */
public class ReturnsActivity extends BaseActivity<ExamMarkingImpl, ExamMarkingLogic> implements ExamMarkingContractor.View, View.OnClickListener {
    /**
     * KEY_PARAMS names both the intent extra read in getLayoutId and the saved-state key written
     * in onSaveInstanceState.
     */
    public static final String KEY_IMAGE_PATH = "key_image_path";
    public static final String KEY_PARAMS = "key_doodle_params";

    public static final int RESULT_ERROR = -111;

    /**
     * Multiplied by the doodle unit size in onReady to seed mPenSizeMap. DEFAULT_BITMAP_SIZE is
     * also the JPEG quality (80) used in bitmap2Byte.
     */
    public static final int DEFAULT_MOSAIC_SIZE = 20;
    public static final int DEFAULT_COPY_SIZE = 20;
    public static final int DEFAULT_TEXT_SIZE = 18;
    public static final int DEFAULT_BITMAP_SIZE = 80;
    public static final String TAG = "ReturnsActivity";
    //试卷详细数据集合
    private List<BackSetScoreBean> BackSetScoreList;
    @BindView(R.id.MyScoringListView)
    RecyclerView MyScoringListView;
    @BindView(R.id.changescoreban)
    CheckBox changescoreban;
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
    @BindView(R.id.btn_reset)
    Button btnReset;
    @BindView(R.id.fenzhi)
    TextView fenzhi;
    //分值面板
    @BindView(R.id.score_view)
    GridLayout scoreView;
    @BindView(R.id.btn_marking_back)
    Button backView;
    @BindView(R.id.tv_add_arbitration)
    TextView addArbitration;
    @BindView(R.id.new_cb_marking_paint)
    CheckBox paintsView;
    @BindView(R.id.cb_marking_eraser)
    TextView eraserView;
    @BindView(R.id.tv_marking_review)
    TextView reviewView;
    @BindView(R.id.tihao)
    TextView tihao;
    @BindView(R.id.full_score)
    TextView full_score;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.ll_score)
    LinearLayout scorePanel;
    @BindView(R.id.tv_zoom_number)
    TextView zoomNumber;
    @BindView(R.id.score_button)
    Button scoreButton;
    @BindView(R.id.et_score)
    EditText etScore;
    @BindView(R.id.rg_score)
    RadioGroup rg_score;
    @BindView(R.id.rb_60)
    RadioButton rb_60;
    @BindView(R.id.rb_10)
    RadioButton rb_10;
    @BindView(R.id.rb_20)
    RadioButton rb_20;
    @BindView(R.id.rb_30)
    RadioButton rb_30;
    @BindView(R.id.rb_40)
    RadioButton rb_40;
    @BindView(R.id.rb_50)
    RadioButton rb_50;
    @BindView(R.id.tv_marking_reset)
    TextView resetView;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.popscorestatus)
    CheckBox popscorestatus;
    @BindView(R.id.scorestatusview)
    LinearLayout scorestatusview;
    @BindView(R.id.viewstatus)
    TextView viewstatus;
    //-----------------------当前扩展的分值-------------------------
    private int scoreflog;
    @BindView(R.id.lastpaper)
    Button lastpaper;
    @BindView(R.id.nextpaper)
    Button nextpaper;
    @BindView(R.id.changepaper)
    LinearLayout changepaper;
    @BindView(R.id.penutiltool)
    FrameLayout penutiltool;
    @BindView(R.id.backutiltool)
    CheckBox backutiltool;
    @BindView(R.id.more)
    ImageView more;
    @BindView(R.id.scolltitle)
    HorizontalScrollView scolltitle;
    @BindView(R.id.finishviewicon)
    ImageView finishviewicon;
    @BindView(R.id.doodle_panel_utiltool)
    RelativeLayout doodle_panel_utiltool;
    private MyScoringListViewAdapter myScoringListViewAdapter;
    private AddArbitrationDialog addArbitrationDialog;
    private ExamIconBean contentBean;
    private String paintScore;
    private String is_arbitration;//是否是仲裁
    //考试ID,试卷ID
    String ttId, examId;
    //题目
    String order;
    /**
     * Questions of the entry on screen, indexed by subjectProgress; refreshed from
     * BackSetScoreList in onInitView and InitScoreListData.
     */
    List<BackSetScoreBean.OrdersScoresDTO> orderscores;
    private String OrderName;
    private String subjectNum;
    private String uid;
    private String pid;
    private String tuid;
    private String type;
    private String allCount;
    private String current_Is_arbitration;
    private String is_double;
    /**
     * Index into BackSetScoreList of the entry on screen. The paging buttons clamp it to the list
     * bounds; after an upload or a page-error report it is incremented, and handler case 1 pins it
     * to the last index and shows the closing dialog once it runs past the end.
     */
    private int returnsposition;//返回的子item 位置
    private int backutiltoolstatus = 0;
    /**
     * Read by handler case 9: 0 on first start, 1 once a score has been submitted, 2 after state
     * restore. Only 0 also clicks the paint toggle before unchecking it.
     */
    private int initfirstpaintsViewstatus = 0;
    //------------------------当前的指定题目最高分------------
    private Float fullMark;
    private NetworkLoadDialog networkLoadDialog;
    private Disposable subscription;
    /**
     * Score recorded for the current question: parsed from the keypad value in uploadscore(0), or
     * scoreflog plus the tapped quick-score position, capped at fullMark, in uploadscore(1).
     */
    private float currentScore;
    private AlertDialog dialog; //批阅上传对话框
    private int reviewPosition; //点击Item的位置(显示具体试卷)
    //是否切换试卷数据，默认只有Item被点击才持有的状态;
    private boolean isReview = false;
    private int progress;
    private String content = "";
    private boolean isArbitration = false; //是否为仲裁平台,默认否
    //当前批阅的玩法标记
    private String marking_score;
    /**
     * Guard for quick-score taps: cleared when a tap starts a submission and set again by the
     * timer task in uploadscore or by InitScoreListData.
     */
    private Boolean finishuploadscoreflog = true;
    /**
     * Passed to the score-list dialog; initDialgScoreDate builds maxscore + 1 entries from it.
     */
    private int maxscore;
    /**
     * Page image URLs of the current entry; uploadBitmap derives the storage key for the annotated
     * image from one of them.
     */
    private List<String> paths;
    private Bitmap bitmap;

    /**
     * getExamIcon adds nowProgress + 1 to progress and resets it to -1; showErrorInfo decrements
     * it before asking again, so progress then moves back by one.
     */
    private int nowProgress = -1;
    /**
     * One object per scored question, holding its order and score, sent as a whole by
     * uploadScroeMarking and emptied in InitScoreListData.
     */
    private JSONArray scoreArray = new JSONArray();
    // 当前OSs上传的状态
    private boolean completed = false;
    private ArrayList<Boolean> uploadComplate = new ArrayList<>();
    /**
     * Set to 1 by runupscore; uploadDialog's confirm button branches on whether it is nonzero.
     */
    private int sum;
    private String fileName;
    private String fileDir;
    private String mImagePath;
    private String bucket = "kaozhibao";
    /**
     * Keypad value after goneNumber has stripped leading zeros and capped it at fullMark;
     * uploadscore(0) submits it.
     */
    private String number;
    /**
     * Last page drawable Glide delivered; ismarkView saves the annotated image only when it is
     * non-null, and ossUpload clears it after a successful upload.
     */
    private Drawable examIconDrawable;//试卷ICON
    /**
     * Raw keypad characters as typed, shown in etScore; number holds the cleaned value.
     */
    private StringBuffer score = new StringBuffer();
    private AlertDialog progressHintDialog; //批阅对话框
    /**
     * Tracks whether the score panel is slid out; the floating score button toggles on it.
     */
    private boolean isCalculatorHidden = false; //计算器是否已隐藏
    /**
     * Passed to uploadDialog: true makes its confirm button resend only the scores, false cancels
     * the pending storage task and saves the doodle again.
     */
    private boolean isScoreOrBitmap = false; //默认计算器
    /**
     * Set after ".5" is appended, so the next keypad press first clears the input and a half point
     * always ends an entry.
     */
    private boolean isPotFive = false;
    private boolean isAccomplish;
    /**
     * Index of the question being scored within orderscores; reset to 0 per entry and advanced by
     * runupscore.
     */
    private int subjectProgress = 0;
    /**
     * Last storage upload task; uploadDialog cancels it before saving again.
     */
    private OSSAsyncTask task;
    /**
     * getBitmap sets it to 0, so the storage key is always derived from the first page path.
     */
    private int pathIndex = -1;
    private int pathNum = -1;
    private int is_sign = 0;
    /**
     * Read from the entry; 1 shows the question-number label and prefixes prompts with the
     * question's ord.
     */
    private int is_blank;
    ScoreListDialog scoreListDialog;
    /**
     * Set once a doodle view has been built for an entry; a quick-score tap clears it.
     */
    private boolean loadedexam = false;
    /**
     * Screen size from getScreenSize; handler case 6 compares toolbar positions with widthPixels.
     */
    private int widthPixels;
    private int heightPixels;
    /**
     * One slot per page URL, filled by index as Glide completes, so pages keep URL order whatever
     * order the loads finish in.
     */
    List<Bitmap> glideLoadImagebitmaps = new ArrayList<>();
    /**
     * Largest window x seen for the last toolbar item; handler case 6 ignores smaller values.
     */
    private int locationX = 0;
    private int imageheight = 0;

    /**
     * 当Item点击时,加载对应的考卷paths操作.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the main thread, since the handler is created without a looper argument while
        // the activity is built there; timer and storage threads post here instead of touching
        // views. Codes: 0 and 1 load the current entry, 3 and 4 set question labels, 5 asks for a
        // score, 6 tracks the toolbar width, 7 clears the keypad, 8 shows the question prompt, 9
        // sets the paint toggle.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 0 comes from getExamIcon and falls through, so it loads exactly like code
                // 1.
                case 0://批阅下一个考卷
                case 1://查看指定的考卷
                    // Example: with 3 entries, advancing after the third gives returnsposition 3 >
                    // 2; it is pinned to 2 and the closing dialog ends the session.
                    int size = BackSetScoreList.size() - 1;
                    if (returnsposition > size) {
                        returnsposition = size;
                        content = "没有可批阅的试卷!";
                        examProgressHintDialog(content);
                        return;
                    }
                    // The current question's maximum is read before any page loads so that keypad
                    // capping uses the right limit.
                    fullMark = BackSetScoreList.get(returnsposition).getOrders_scores().get(subjectProgress).getScore_max();
                    if (isReview) {
                        paths = BackSetScoreList.get(returnsposition).getAllpath();
                        tvProgress.setText(OrderName);
                        if (is_blank == 1) {
                            zoomNumber.setText("第" + orderscores.get(subjectProgress).getOrd() + "题:" + orderscores.get(subjectProgress).getScore() + "分");
                        } else {
                            zoomNumber.setText(orderscores.get(subjectProgress).getScore() + "分");
                        }
                    }
                    // An entry with no page URLs also ends the session through the closing dialog.
                    if (paths != null && paths.size() > 0) {
                        glideLoadImage(paths);
                    } else {
                        content = "没有可批阅的试卷!";
                        examProgressHintDialog(content);
                    }
                    break;

                case 3://UpdateScoreLabel
                    // obj must be an Integer; the cast unboxes it.
                    int score = (int) msg.obj;
                    full_score.setText("满分:" + score + " 分");
                    tihao.setText("第" + orderscores.get(subjectProgress).getOrd() + "题:");
                    break;

                case 4:
                    // Sent by runupscore with the next question's label text.
                    String text = (String) msg.obj;
                    zoomNumber.setText(text);
                    tihao.setText("第" + orderscores.get(subjectProgress).getOrd() + "题:");
                    break;

                case 5:
                    SingletonToastUtil.getInstance().showToast(ReturnsActivity.this, "请输入分数");
                    break;
                case 6:
                    // Sent on every layout pass with the window x of the last toolbar item. If
                    // that item fits on screen (x + 10 ≤ width) the "more" arrow is hidden;
                    // otherwise it is shown and a touch listener hides it once the strip is
                    // scrolled. Example: width 1080 and x 1200 leave the arrow visible.
                    int pos = (int) msg.obj;
                    if (locationX <= pos) {
                        locationX = pos;
                        if (locationX + 10 <= widthPixels) {
                            more.setVisibility(View.GONE);
                        } else {
                            more.setVisibility(View.VISIBLE);
                            scolltitle.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    int action = event.getAction();
                                    switch (action) {
                                        case MotionEvent.ACTION_MOVE:
                                            View firstChild = scolltitle.getChildAt(0);
                                            Log.d("TagX", "firstView.getMeasuredWidth()-----" + firstChild.getMeasuredWidth());
                                            Log.d("TagX", " v.getScrollX()-----" + v.getScrollX());
                                            Log.d("TagX", "v.getWidth-----" + v.getWidth());
                                            // A scroll offset above 0 hides the arrow and
                                            // returning to 0 shows it; returning false lets the
                                            // scroll view keep handling the drag.
                                            if (v.getScrollX() > 0)
                                                more.setVisibility(View.GONE);
                                            if (v.getScrollX() <= 0) {
                                                more.setVisibility(View.VISIBLE);
                                            }
                                            break;
                                    }

                                    return false;
                                }


                            });

                        }
                    }
                    break;
                case 7:
                    // Sent by resetScore when it runs off the main thread.
                    UpdateScoreUi();
                    break;
                case 8:
                    initializationStepsPrompt();
                    break;
                case 9:
                    // Posted at the end of initView. On first start performClick checks the box,
                    // so its listener runs even though it started unchecked, and setChecked(false)
                    // then puts the doodle into move mode. Later statuses only uncheck, which
                    // fires the listener only if the box was checked.
                    if (initfirstpaintsViewstatus == 0) {
                        paintsView.performClick();
                        paintsView.setChecked(false);
                    } else if (initfirstpaintsViewstatus == 1) {
                        paintsView.setChecked(false);
                    } else {
                        paintsView.setChecked(false);
                    }
                    break;
            }
        }


    };

    /**
     * Passes the doodle parameters under KEY_PARAMS, which getLayoutId reads back. onInitView also
     * reads the extras "backsetscorelist", "pos", "ttId", "examId", "uid", "is_double" and
     * "OrderName".
     */
    public static void startActivityForResult(Activity activity, DoodleParams params, int requestCode) {
        Intent intent = new Intent(activity, ReturnsActivity.class);
        intent.putExtra(KEY_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);

    }


    /**
     * Wraps the image and save paths in a DoodleParams and delegates.
     */
    @Deprecated
    public static void startActivityForResult(Activity activity, String imagePath, String savePath, boolean savePathIsDir, int requestCode) {
        DoodleParams params = new DoodleParams();
        params.mImagePath = imagePath;
        params.mSavePath = savePath;
        params.mSavePathIsDir = savePathIsDir;
        startActivityForResult(activity, params, requestCode);
    }


    @Deprecated
    public static void startActivityForResult(Activity activity, String imagePath, int requestCode) {
        DoodleParams params = new DoodleParams();
        params.mImagePath = imagePath;
        startActivityForResult(activity, params, requestCode);
    }

    /**
     * Only string extras can be passed this way; onInitView also needs the parcelable list
     * "backsetscorelist" and the int "pos", which this overload cannot supply.
     */
    public static void startActivityForResult(Activity activity, DoodleParams params, int requestCode, Map<String, String> map) {
        Intent intent = new Intent(activity, ReturnsActivity.class);
        intent.putExtra(KEY_PARAMS, params);
        if (map != null) {
            for (String key : map.keySet()) {
                intent.putExtra(key, map.get(key));
            }
        }
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that getLayoutId, which reads the intent only while mDoodleParams is null,
        // keeps the restored parameters.
        outState.putParcelable(KEY_PARAMS, mDoodleParams);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        mDoodleParams = savedInstanceState.getParcelable(KEY_PARAMS);
        // Status 2 makes the next handler case 9 only uncheck the paint toggle.
        initfirstpaintsViewstatus = 2;
    }

    /**
     * 加载到imageview
     */
    private void setbitmapdisplay(List<Bitmap> bitmaps) {
        // Pages are stacked on a white canvas, and the container is emptied and a new doodle view
        // built for every entry, so strokes from one entry never reach the next.
        bitmap = drawMultiV("#FFFFFF", bitmaps);
        if (bitmap == null) {
            LogUtil.e("TAG", "bitmap is null!");
            finish();
            return;
        }
        mFrameLayout = findViewById(R.id.return_doodle_container);
        mFrameLayout.removeAllViews();
        // mDoodle and mDoodleView are the same wrapper object. onSaved fires after mDoodle.save()
        // in ismarkView or uploadDialog and starts the upload chain in getBitmap.
        mDoodle = mDoodleView = new DoodleViewWrapper(this, bitmap, mDoodleParams.mOptimizeDrawing, new IDoodleListener() {
            @Override
            public void onSaved(IDoodle doodle, Bitmap bitmap, Runnable callback) {
                getBitmap(bitmap);
            }

            // Returns RESULT_OK with the refresh extra and closes, as the back paths do.
            public void onError(int i, String msg) {
                Intent intent = new Intent();
                intent.putExtra("refereshlist", "refereshlist");
                setResult(Activity.RESULT_OK, intent);
                IntentUtil.finish(ReturnsActivity.this);
            }

            @Override
            public void onReady(IDoodle doodle) {
                // Seek bar range ends at the smaller view dimension. Paint size takes
                // mPaintUnitSize times the unit size first, then mPaintPixelSize, then the
                // doodle's default; example: unit size 3 and mPaintUnitSize 2 give 6.
                mEditSizeSeekBar.setMax(Math.min(mDoodleView.getWidth(), mDoodleView.getHeight()));

                float paintSize = 0;
                if (mDoodleParams.mPaintUnitSize > 0) {
                    paintSize = mDoodleParams.mPaintUnitSize * mDoodle.getUnitSize();
                }
                if (paintSize <= 0) {
                    if (mDoodleParams.mPaintPixelSize > 0) {
                        paintSize = mDoodleParams.mPaintPixelSize;
                    } else {
                        paintSize = mDoodle.getSize();
                    }
                }
                mDoodle.setSize(paintSize);
                mDoodle.setPen(DoodlePen.BRUSH);
                mDoodle.setShape(DoodleShape.HAND_WRITE);
                mDoodle.setColor(new DoodleColor(mDoodleParams.mPaintColor));
                if (mDoodleParams.mZoomerScale <= 0) {
                    findViewById(R.id.btn_zoomer).setVisibility(View.GONE);
                }
                mDoodle.setZoomerScale(mDoodleParams.mZoomerScale);
                mTouchGestureListener.setSupportScaleItem(mDoodleParams.mSupportScaleItem);


                // Per-pen remembered sizes; the wrapper's setPen stores the outgoing pen's size
                // here and applies the incoming pen's size.
                mPenSizeMap.put(DoodlePen.BRUSH, mDoodle.getSize());
                mPenSizeMap.put(DoodlePen.MOSAIC, mDoodle.getUnitSize() * DEFAULT_MOSAIC_SIZE);
                mPenSizeMap.put(DoodlePen.COPY, mDoodle.getUnitSize() * DEFAULT_COPY_SIZE);
                mPenSizeMap.put(DoodlePen.ERASER, mDoodle.getSize());
                mPenSizeMap.put(DoodlePen.TEXT, mDoodle.getUnitSize() * DEFAULT_TEXT_SIZE);
                mPenSizeMap.put(DoodlePen.BITMAP, mDoodle.getUnitSize() * DEFAULT_BITMAP_SIZE);
            }
        });


        mTouchGestureListener = new DoodleOnTouchGestureListener(mDoodleView, new DoodleOnTouchGestureListener.ISelectionListener() {
            // The pen, color and size in use before a selection are captured only while these are
            // null, so moving the selection between items keeps the first values, and they are
            // restored once nothing is selected.
            IDoodlePen mLastPen = null;
            IDoodleColor mLastColor = null;
            Float mSize = null;
            IDoodleItemListener mIDoodleItemListener = new IDoodleItemListener() {
                @Override
                public void onPropertyChanged(int property) {
                    if (mTouchGestureListener.getSelectedItem() == null) {
                        return;
                    }
                    // 1: scale changed
                    if (property == 1) {
                        // Rounded to the nearest percent: a scale of 0.876 gives 87.6 + 0.5 =
                        // 88.1, shown as 88%.
                        mItemScaleTextView.setText((int) (mTouchGestureListener.getSelectedItem().getScale() * 100 + 0.5f) + "%");
                    }
                }
            };

            @Override
            public void onSelectedItem(IDoodle doodle, IDoodleSelectableItem selectableItem, boolean selected) {
                if (selected) {
                    if (mLastPen == null) {
                        mLastPen = mDoodle.getPen();
                    }
                    if (mLastColor == null) {
                        mLastColor = mDoodle.getColor();
                    }
                    if (mSize == null) {
                        mSize = mDoodle.getSize();
                    }
                    // Unchecking the paint toggle runs its listener, which switches the doodle
                    // into move mode while an item is selected.
                    paintsView.setChecked(false);
                    mDoodle.setPen(selectableItem.getPen());
                    mDoodle.setColor(selectableItem.getColor());
                    mDoodle.setSize(selectableItem.getSize());
                    mEditSizeSeekBar.setProgress((int) selectableItem.getSize());


                    // While an item is selected its edit controls replace the paper paging
                    // buttons; deselecting swaps them back.
                    mSelectedEditContainer.setVisibility(View.VISIBLE);
                    changepaper.setVisibility(View.GONE);
                    mSizeContainer.setVisibility(View.VISIBLE);
                    mItemScaleTextView.setText((int) (selectableItem.getScale() * 100 + 0.5f) + "%");
                    selectableItem.addItemListener(mIDoodleItemListener);
                } else {
                    selectableItem.removeItemListener(mIDoodleItemListener);
                    if (mTouchGestureListener.getSelectedItem() == null) {
                        if (mLastPen != null) {
                            mDoodle.setPen(mLastPen);
                            mLastPen = null;
                        }
                        if (mLastColor != null) {
                            mDoodle.setColor(mLastColor);
                            mLastColor = null;
                        }
                        if (mSize != null) {
                            mDoodle.setSize(mSize);
                            mSize = null;
                        }
                        mSelectedEditContainer.setVisibility(View.GONE);
                        changepaper.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onCreateSelectableItem(IDoodle doodle, float x, float y) {
                // Only the text and bitmap pens create items on tap; other pens draw instead.
                if (mDoodle.getPen() == DoodlePen.TEXT) {
                    createDoodleText(null, x, y);
                } else if (mDoodle.getPen() == DoodlePen.BITMAP) {
                    createDoodleBitmap(null, x, y);
                }
            }
        }) {
            @Override
            public void setSupportScaleItem(boolean support) {
                super.setSupportScaleItem(support);
                if (support) {
                    mItemScaleTextView.setVisibility(View.VISIBLE);
                } else {
                    mItemScaleTextView.setVisibility(View.GONE);
                }
            }
        };
        // Installs the gesture handling, then adds the view filling the container (-1 is
        // MATCH_PARENT). initView runs afterwards because it attaches listeners to this new view.
        DoodleTouchDetector detector = new DoodleTouchDetector(getApplicationContext(), mTouchGestureListener);
        mDoodleView.setDefaultTouchDetector(detector);
        mDoodle.setIsDrawableOutside(mDoodleParams.mIsDrawableOutside);
        mFrameLayout.addView(mDoodleView, -1, -1);
        initView();
        loadedexam = true;
    }

    /**
     * Eraser, bitmap, copy and mosaic pens don't show their color on the color button; the
     * wrapper's setColor checks this.
     */
    private boolean canChangeColor(IDoodlePen pen) {
        if (pen == DoodlePen.ERASER || pen == DoodlePen.BITMAP || pen == DoodlePen.COPY || pen == DoodlePen.MOSAIC) {
            return false;
        }
        return true;
    }

    private void createDoodleText(DoodleText doodleText, final float x, final float y) {
        if (isFinishing()) {
            return;
        }
        // A null doodleText creates a new text item at x, y; otherwise the existing item's text is
        // replaced. Empty or blank input changes nothing.
        DialogController.showInputTextDialog(this, doodleText == null ? null : doodleText.getText(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = ("" + v.getTag()).trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                if (doodleText == null) {
                    DoodleText textItem = new DoodleText(mDoodle, text, mDoodle.getSize(), mDoodle.getColor().copy(), x, y);
                    mDoodle.addItem(textItem);
                    mTouchGestureListener.setSelectedItem(textItem);
                } else {
                    doodleText.setText(text);
                }
                mDoodle.refresh();
            }
        }, null);
        // For a new item the pending auto-hide of the settings panel is cancelled, so the panel
        // stays while the dialog is open.
        if (doodleText == null) {
            mSettingsPanel.removeCallbacks(mHideDelayRunnable);
        }
    }


    private void createDoodleBitmap(final DoodleBitmap doodleBitmap, final float x, final float y) {
        DialogController.showSelectImageDialog(this, new ImageSelectorView.ImageSelectorListener() {
            @Override
            public void onEnter(List<String> pathList) {
                // Only the first chosen image is used, decoded at no more than a quarter of the
                // doodle view's width and height.
                Bitmap bitmap = ImageUtils.createBitmapFromPath(pathList.get(0), mDoodleView.getWidth() / 4, mDoodleView.getHeight() / 4);

                if (doodleBitmap == null) {
                    DoodleBitmap bitmapItem = new DoodleBitmap(mDoodle, bitmap, mDoodle.getSize(), x, y);
                    mDoodle.addItem(bitmapItem);
                    mTouchGestureListener.setSelectedItem(bitmapItem);
                } else {
                    doodleBitmap.setBitmap(bitmap);
                }
                mDoodle.refresh();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Looks up the doodle panel views that the wrapper's overrides update and wires their
     * listeners. It must run after setbitmapdisplay has created mDoodleView, and it ends by
     * queueing handler message 9.
     */
    private void initView() {

        mBtnUndo = findViewById(R.id.btn_undo);
        mBtnUndo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // An installed dialog interceptor can take over the clear-all prompt by returning
                // true.
                if (DoodleParams.getDialogInterceptor() != null) {
                    if (DoodleParams.getDialogInterceptor().onShow(ReturnsActivity.this, mDoodle, DoodleParams.DialogType.CLEAR_ALL)) {
                        return true;
                    }
                }
                DialogController.showEnterCancelDialog(ReturnsActivity.this, getString(R.string.doodle_clear_screen),
                        getString(R.string.doodle_cant_undo_after_clearing), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDoodle.clear();
                            }
                        }, null);
                return true;
            }
        });


        mSelectedEditContainer = findViewById(R.id.doodle_selectable_edit_container);
        mSelectedEditContainer.setVisibility(View.GONE);

        mItemScaleTextView = findViewById(R.id.item_scale);
        mItemScaleTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long-pressing the scale label resets the selected item to 100%.
                if (mTouchGestureListener.getSelectedItem() != null) {
                    mTouchGestureListener.getSelectedItem().setScale(1);
                }
                return true;
            }
        });
        mSettingsPanel = findViewById(R.id.doodle_panel);
        mBtnHidePanel = findViewById(R.id.doodle_btn_hide_panel);
        mPaintSizeView = findViewById(R.id.paint_size_text);
        mShapeContainer = findViewById(R.id.shape_container);
        mPenContainer = findViewById(R.id.pen_container);
        mSizeContainer = findViewById(R.id.size_container);
        mMosaicMenu = findViewById(R.id.mosaic_menu);
        mEditBtn = findViewById(R.id.doodle_selectable_edit);
        mRedoBtn = findViewById(R.id.btn_redo);

        // 调色盘
        mBtnColor = findViewById(R.id.btn_set_color);
        mColorContainer = findViewById(R.id.btn_set_color_container);

        // 笔的大小
        mEditSizeSeekBar = findViewById(R.id.doodle_seekbar_size);
        mEditSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress of 5 or less is pushed back to 5 and not applied. The equality check
                // stops the loop in which the wrapper's setSize moves the seek bar and the bar
                // calls setSize again.
                if (progress <= 5) {
                    mEditSizeSeekBar.setProgress(5);
                    return;
                }
                if ((int) mDoodle.getSize() == progress) {
                    return;
                }

                mDoodle.setSize(progress);
                if (mTouchGestureListener.getSelectedItem() != null) {
                    mTouchGestureListener.getSelectedItem().setSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mDoodleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Auto-hiding is off while the hide-panel button is selected or the delay is 0 or
                // less. Otherwise a touch-down schedules hiding the panel and a release schedules
                // showing it; returning false leaves the touch to the doodle.
                if (mBtnHidePanel.isSelected()) {
                    return false;
                }
                if (mDoodleParams.mChangePanelVisibilityDelay <= 0) {
                    return false;
                }
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mSettingsPanel.removeCallbacks(mHideDelayRunnable);
                        mSettingsPanel.removeCallbacks(mShowDelayRunnable);
                        mSettingsPanel.postDelayed(mHideDelayRunnable, mDoodleParams.mChangePanelVisibilityDelay);
                        return false;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mSettingsPanel.removeCallbacks(mHideDelayRunnable);
                        mSettingsPanel.removeCallbacks(mShowDelayRunnable);
                        mSettingsPanel.postDelayed(mShowDelayRunnable, mDoodleParams.mChangePanelVisibilityDelay);
                        return false;
                }
                return false;
            }
        });

        // Hold to show original image
        findViewById(R.id.doodle_txt_title).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        v.setPressed(true);
                        mDoodle.setShowOriginal(true);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setPressed(false);
                        mDoodle.setShowOriginal(false);
                        return true;
                }
                return true;
            }
        });

        // 150 ms fades used by showView and hideView.
        mViewShowAnimation = new AlphaAnimation(0.0f, 1.0f);
        mViewShowAnimation.setDuration(150);
        mViewHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mViewHideAnimation.setDuration(150);

        mHideDelayRunnable = new Runnable() {
            @Override
            public void run() {
                hideView(mSettingsPanel);
            }
        };

        mShowDelayRunnable = new Runnable() {
            @Override
            public void run() {
                showView(mSettingsPanel);
            }
        };
        backutiltool.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChekced) {
                // Slides the pen tool panel in from the left by the full display width, or back
                // out to the left. Example: on a 1080-pixel-wide display it moves from -1080 to 0
                // in 200 ms.
                if (isChekced) {

                    penutiltool.setVisibility(View.VISIBLE);
                    // 显示，向右移动
                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int x = size.x;
                    int y = size.y;

                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(penutiltool, "translationX", -x, 0);
                    objectAnimator.setDuration(200);
                    objectAnimator.start();

                } else {
                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int x = size.x;
                    int y = size.y;


                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(penutiltool, "translationX", 0, -x);
                    objectAnimator.setDuration(200);
                    objectAnimator.start();
                }
            }

        });
        // Queued instead of run directly, so the paint toggle is set once this setup has returned
        // to the looper.
        Message msg = new Message();
        msg.what = 9;
        handler.sendMessage(msg);
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_pen_hand) {
            mDoodle.setPen(DoodlePen.BRUSH);

        } else if (v.getId() == R.id.btn_pen_mosaic) {
            mDoodle.setPen(DoodlePen.MOSAIC);
        } else if (v.getId() == R.id.btn_pen_copy) {
            mDoodle.setPen(DoodlePen.COPY);
        } else if (v.getId() == R.id.btn_pen_eraser) {
            mDoodle.setPen(DoodlePen.ERASER);
            mDoodle.setShape(DoodleShape.HAND_WRITE);
            // Choosing the eraser or the text pen also closes the tool drawer.
            backutiltoolstatus = 1;
            backutiltool.setChecked(false);
        } else if (v.getId() == R.id.btn_pen_text) {
            mDoodle.setPen(DoodlePen.TEXT);
            backutiltoolstatus = 1;
            backutiltool.setChecked(false);
        } else if (v.getId() == R.id.btn_pen_bitmap) {
            mDoodle.setPen(DoodlePen.BITMAP);
        } else if (v.getId() == R.id.doodle_btn_brush_edit) {
            mDoodleView.setEditMode(!mDoodleView.isEditMode());
        } else if (v.getId() == R.id.btn_undo) {
            mDoodle.undo();
        } else if (v.getId() == R.id.btn_zoomer) {
            mDoodleView.enableZoomer(!mDoodleView.isEnableZoomer());
        } else if (v.getId() == R.id.btn_set_color_container) {
            // The color picker opens only for a plain DoodleColor; other color types return early.
            IDoodleColor color = mDoodle.getColor();
            DoodleColor doodleColor = null;
            if (color instanceof DoodleColor) {
                doodleColor = (DoodleColor) mDoodle.getColor();
            }
            if (doodleColor == null) {
                return;
            }

            if (DoodleParams.getDialogInterceptor() != null) {
                if (DoodleParams.getDialogInterceptor().onShow(ReturnsActivity.this, mDoodle, DoodleParams.DialogType.COLOR_PICKER)) {
                    return;
                }
            }

            // The picker's theme follows the window's fullscreen flag, so opening it doesn't
            // change the status bar.
            int theme = 0;
            if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
                theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
            } else {
                theme = android.R.style.Theme_Translucent_NoTitleBar;
            }
            ColorPickerDialog dialog = new ColorPickerDialog(this, new ColorPickerDialog.OnColorChangedListener() {
                @Override
                public void colorChanged(int color, int size) {
                    mDoodle.setColor(new DoodleColor(color));
                    mDoodle.setSize(size);
                }

                @Override
                public void colorChanged(Drawable drawable, int size) {
                    Bitmap bitmap = ImageUtils.getBitmapFromDrawable(drawable);
                    mDoodle.setColor(new DoodleColor(bitmap));
                    mDoodle.setSize(size);
                }


            }, theme);

            dialog.show(mDoodleView, mBtnColor.getBackground(), Math.min(mDoodleView.getWidth(), mDoodleView.getHeight()));
        } else if (v.getId() == R.id.doodle_btn_hide_panel) {
            mSettingsPanel.removeCallbacks(mHideDelayRunnable);
            mSettingsPanel.removeCallbacks(mShowDelayRunnable);

            v.setSelected(!v.isSelected());
            if (!mBtnHidePanel.isSelected()) {
                showView(mSettingsPanel);
            } else {
                hideView(mSettingsPanel);
            }

        } else if (v.getId() == R.id.doodle_btn_back) {

            Intent intent = new Intent();
            intent.putExtra("refereshlist", "refereshlist");
            setResult(Activity.RESULT_OK, intent);
            IntentUtil.finish(this);
        } else if (v.getId() == R.id.doodle_btn_rotate) {
            // The animator is created on first use and reused. Each click turns the canvas 90
            // degrees further over 250 ms, e.g. 90 to 180, and clicks while it runs are ignored.
            if (mRotateAnimator == null) {
                mRotateAnimator = new ValueAnimator();
                mRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int degree = (Integer) valueAnimator.getAnimatedValue();
                        mDoodle.setDoodleRotation(degree);
                    }
                });
                mRotateAnimator.setDuration(250);
            }
            if (mRotateAnimator.isRunning()) {
                return;
            } else {
                mRotateAnimator.setIntValues(mDoodle.getDoodleRotation(), mDoodle.getDoodleRotation() + 90);
                mRotateAnimator.start();
            }
        } else if (v.getId() == R.id.doodle_selectable_edit) {
            if (mTouchGestureListener.getSelectedItem() instanceof DoodleText) {
                DoodleText selectText = (DoodleText) mTouchGestureListener.getSelectedItem();
                createDoodleText(selectText, -1, -1);
            } else if (mTouchGestureListener.getSelectedItem() instanceof DoodleBitmap) {
                DoodleBitmap selectBitmap = (DoodleBitmap) mTouchGestureListener.getSelectedItem();
                createDoodleBitmap(selectBitmap, -1, -1);
            }
        } else if (v.getId() == R.id.doodle_selectable_remove) {
            mDoodle.removeItem(mTouchGestureListener.getSelectedItem());
            mTouchGestureListener.setSelectedItem(null);
        } else if (v.getId() == R.id.doodle_selectable_top) {
            mDoodle.topItem(mTouchGestureListener.getSelectedItem());
        } else if (v.getId() == R.id.doodle_selectable_bottom) {
            mDoodle.bottomItem(mTouchGestureListener.getSelectedItem());
        } else if (v.getId() == R.id.btn_hand_write) {
            mDoodle.setShape(DoodleShape.HAND_WRITE);
        } else if (v.getId() == R.id.btn_arrow) {
            mDoodle.setShape(DoodleShape.ARROW);
        } else if (v.getId() == R.id.btn_line) {
            mDoodle.setShape(DoodleShape.LINE);
        } else if (v.getId() == R.id.btn_holl_circle) {
            mDoodle.setShape(DoodleShape.HOLLOW_CIRCLE);
        } else if (v.getId() == R.id.btn_fill_circle) {
            mDoodle.setShape(DoodleShape.FILL_CIRCLE);
        } else if (v.getId() == R.id.btn_holl_rect) {
            mDoodle.setShape(DoodleShape.HOLLOW_RECT);
        } else if (v.getId() == R.id.btn_fill_rect) {
            mDoodle.setShape(DoodleShape.FILL_RECT);
        } else if (v.getId() == R.id.btn_mosaic_level1) {
            // Mosaic levels are 5, 20 and 50; the already selected level is ignored, and a
            // selected item takes a copy of the new color.
            if (v.isSelected()) {
                return;
            }
            mMosaicLevel = 5;
            mDoodle.setColor(DoodlePath.getMosaicColor(mDoodle, mMosaicLevel));
            v.setSelected(true);
            mMosaicMenu.findViewById(R.id.btn_mosaic_level2).setSelected(false);
            mMosaicMenu.findViewById(R.id.btn_mosaic_level3).setSelected(false);
            if (mTouchGestureListener.getSelectedItem() != null) {
                mTouchGestureListener.getSelectedItem().setColor(mDoodle.getColor().copy());
            }
        } else if (v.getId() == R.id.btn_mosaic_level2) {
            if (v.isSelected()) {
                return;
            }
            mMosaicLevel = 20;
            mDoodle.setColor(DoodlePath.getMosaicColor(mDoodle, mMosaicLevel));
            v.setSelected(true);
            mMosaicMenu.findViewById(R.id.btn_mosaic_level1).setSelected(false);
            mMosaicMenu.findViewById(R.id.btn_mosaic_level3).setSelected(false);
            if (mTouchGestureListener.getSelectedItem() != null) {
                mTouchGestureListener.getSelectedItem().setColor(mDoodle.getColor().copy());
            }
        } else if (v.getId() == R.id.btn_mosaic_level3) {
            if (v.isSelected()) {
                return;
            }
            mMosaicLevel = 50;
            mDoodle.setColor(DoodlePath.getMosaicColor(mDoodle, mMosaicLevel));
            v.setSelected(true);
            mMosaicMenu.findViewById(R.id.btn_mosaic_level1).setSelected(false);
            mMosaicMenu.findViewById(R.id.btn_mosaic_level2).setSelected(false);
            if (mTouchGestureListener.getSelectedItem() != null) {
                mTouchGestureListener.getSelectedItem().setColor(mDoodle.getColor().copy());
            }
        } else if (v.getId() == R.id.btn_redo) {
            // The redo button is hidden once nothing is left to redo.
            if (!mDoodle.redo(1)) {
                mRedoBtn.setVisibility(View.GONE);
            }
        }
        score.append("");
        switch (v.getId()) {
            //隐藏成绩面板
            case R.id.btn_hide:
                changescoreban.setChecked(false);
                break;
            //成绩键盘 0-9
            case R.id.btn_zero:
                // A lone "0" is not followed by another zero: with the buffer at "0", pressing 0
                // clears it and appends "0" again.
                if (isPotFive) {
                    resetScore();
                    isPotFive = false;
                }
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
                // Digits are appended to the raw buffer and goneNumber cleans and caps the value.
                // Example: with fullMark 8, typing 1 then 2 shows "12" in the field but number
                // becomes "8.0".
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
                // A second point press first clears the buffer. Empty input becomes "0.5"
                // (appending the double 0.5), otherwise ".5" is added: "7" becomes "7.5".
                if (isPotFive) {
                    resetScore();
                    isPotFive = false;
                }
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
                // Reset also blanks the "markScore" preference.
                SPUtils.saveString(UiUtils.getContext(), "markScore", "");
                resetScore();
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the doodle is in move mode closes without a result; other back presses go
        // through onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && mDoodleView.isEditMode()) {
            mDoodleView.setEditMode(true);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Delegates to the doodle back button's click handling.
        findViewById(R.id.doodle_btn_back).performClick();
    }

    private void showView(View v) {
        // showView and hideView do nothing when the view is already in the wanted state;
        // clearAnimation stops a fade still running before the new one starts.
        if (v.getVisibility() == View.VISIBLE) {
            return;
        }
        v.clearAnimation();
        v.startAnimation(mViewShowAnimation);
        v.setVisibility(View.VISIBLE);
    }

    private void hideView(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        v.clearAnimation();
        v.startAnimation(mViewHideAnimation);
        v.setVisibility(View.GONE);
    }

    /**
     * The result is as wide as the widest page and as tall as all pages together. Example: pages
     * 1000×1400 and 1200×1600 give 1200×3000, the second drawn at top 1400, with the narrower page
     * left-aligned on the background. The list must be non-empty and hold no null bitmaps.
     */
    public Bitmap drawMultiV(String backgroundcolor, List<Bitmap> bitmapList) {//合并多张图片
        int mutiHeigth = 0;
        int mutiWeigth = bitmapList.get(0).getWidth();
        int dy = 0;
        for (int i = 0; i < bitmapList.size(); i++) {
            if (mutiWeigth < bitmapList.get(i).getWidth()) {
                mutiWeigth = bitmapList.get(i).getWidth();
            }
            dy = bitmapList.get(i).getHeight();
            mutiHeigth += dy;
        }
        Bitmap bitmap = Bitmap.createBitmap(mutiWeigth, mutiHeigth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (backgroundcolor != null && !backgroundcolor.isEmpty()) {
            canvas.drawColor(Color.parseColor(backgroundcolor));
        }
        Paint paint = new Paint();
        paint.setDither(true);
        int top = 0;
        for (int i = 0; i < bitmapList.size(); i++) {
            canvas.drawBitmap(bitmapList.get(i), 0, top, paint);
            top += bitmapList.get(i).getHeight();
        }
        return bitmap;
    }

    /**
     * Non-null before setbitmapdisplay runs: getLayoutId reads it from the intent, or
     * onRestoreInstanceState supplies it.
     */
    private DoodleParams mDoodleParams;
    /**
     * Same object as mDoodleView once setbitmapdisplay has run.
     */
    IDoodle mDoodle;
    private DoodleView mDoodleView;
    private DoodleOnTouchGestureListener mTouchGestureListener;

    private FrameLayout mFrameLayout;

    private View mSettingsPanel;
    private View mBtnHidePanel;
    private View mBtnColor;
    private View mColorContainer;
    private View mBtnUndo;
    private View mSelectedEditContainer;
    private TextView mPaintSizeView;

    private View mPenContainer;
    private View mShapeContainer;
    private View mSizeContainer;
    private View mMosaicMenu;

    private TextView mItemScaleTextView;

    private View mEditBtn;
    private View mRedoBtn;

    private SeekBar mEditSizeSeekBar;

    private AlphaAnimation mViewShowAnimation;
    private AlphaAnimation mViewHideAnimation;
    private Runnable mHideDelayRunnable;
    private Runnable mShowDelayRunnable;

    private ValueAnimator mRotateAnimator;

    private Map<IDoodlePen, Float> mPenSizeMap = new HashMap<>();
    /**
     * -1 means no mosaic level is chosen yet; the first switch to the mosaic pen then clicks level
     * 2.
     */
    private int mMosaicLevel = -1;


    @Override
    public int getLayoutId() {
        // Window flags and the no-title feature are set here because requestWindowFeature must be
        // called before content is set. The doodle parameters are read from the intent only when
        // no saved ones were restored.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtil.setStatusBarTranslucent(this, true, false);
        if (mDoodleParams == null) {
            mDoodleParams = getIntent().getExtras().getParcelable(KEY_PARAMS);
        }
        if (mDoodleParams.mIsFullScreen) {
            //取消状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        return R.layout.activity_returns_layout;
    }

    @Override
    public void onInitView(Bundle bundle) {

        getScreenSize();
        networkLoadDialog = new NetworkLoadDialog(this);
        addArbitration.setVisibility(View.GONE);
        reviewView.setVisibility(View.GONE);
        fenzhi.setVisibility(View.GONE);
        viewstatus.setVisibility(View.GONE);
        Intent intent = getIntent();

        ttId = intent.getStringExtra("ttId");
        examId = intent.getStringExtra("examId");
        tuid = intent.getStringExtra("uid");
        is_double = intent.getStringExtra("is_double");
        BackSetScoreList = intent.getParcelableArrayListExtra("backsetscorelist");
        OrderName = intent.getStringExtra("OrderName");
        returnsposition = intent.getIntExtra("pos", 0);
        Log.i(TAG, "onInitView: " + BackSetScoreList.get(returnsposition).getAllpath());

        is_blank = BackSetScoreList.get(returnsposition).getIs_blank();
        isReview = true;
        if (is_blank == 1) {
            tihao.setVisibility(View.VISIBLE);
        }
        orderscores = BackSetScoreList.get(returnsposition).getOrders_scores();

        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);

        initViewExamMarking();

        inittitlescroll();
    }

    private void inittitlescroll() {

        Drawable arbitrationIcon = getResources().getDrawable(R.drawable.zhongcai_icon);
        // Icons are drawn 50 pixels wide; the arbitration icon starts 5 pixels down, so it is 45
        // tall.
        arbitrationIcon.setBounds(0, 5, 50, 50);//setBounds(int left, int top, int right, int bottom) 其绘制区域的左、上、右、下边界
        addArbitration.setCompoundDrawables(null, arbitrationIcon, null, null);
        Drawable markingStatusIcon = getResources().getDrawable(R.drawable.markstatus);
        markingStatusIcon.setBounds(0, 0, 50, 50);
        paintsView.setCompoundDrawables(null, markingStatusIcon, null, null);
        Drawable undoIcon = getResources().getDrawable(R.drawable.chexiao_icon);
        undoIcon.setBounds(0, 0, 50, 50);
        eraserView.setCompoundDrawables(null, undoIcon, null, null);
        Drawable reviewIcon = getResources().getDrawable(R.drawable.huiping_icon);
        reviewIcon.setBounds(0, 0, 50, 50);
        reviewView.setCompoundDrawables(null, reviewIcon, null, null);
        Drawable resetIcon = getResources().getDrawable(R.drawable.huanyuan_icon);
        resetIcon.setBounds(0, 0, 50, 50);
        resetView.setCompoundDrawables(null, resetIcon, null, null);
        Drawable scoreIcon = getResources().getDrawable(R.drawable.fenzhi_icon);
        scoreIcon.setBounds(0, 0, 50, 50);
        fenzhi.setCompoundDrawables(null, scoreIcon, null, null);
        Drawable orientationIcon = getResources().getDrawable(R.drawable.shuping_icon);
        orientationIcon.setBounds(0, 0, 50, 50);
        viewstatus.setCompoundDrawables(null, orientationIcon, null, null);
        // The listener stays registered, so message 6 is sent on every layout pass; handler case 6
        // acts only when the x position grows.
        viewstatus.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] position = new int[2];
                viewstatus.getLocationInWindow(position);

                Log.i("viewstatus", "run: " + position[0] + "      " + viewstatus.getLeft() + "     " + viewstatus.getRight());
                Message message = new Message();
                message.what = 6;
                message.obj = position[0];
                handler.sendMessage(message);

            }
        });
    }

    private void UpdateScoreUi() {
        // Clears the raw buffer, the field and, through goneNumber(""), both number and the score
        // label.
        if (etScore != null) {
            score.delete(0, score.length());
            etScore.setText("");
            score.append("");
            goneNumber(score.toString());
        }
    }


    /*
     * 从网络中考生对应的试卷
     * */
    private void glideLoadImage(List<String> paths) {
        // Slots are pre-filled with null so each callback can set its own index. The one-element
        // array is a counter shared by the callbacks; when it reaches the path count the entry is
        // displayed. Example: 3 pages finishing in order 2, 0, 1 reach 3 on the last callback.
        networkLoadDialog.handleDialog(true);
        networkLoadDialog.setNetHint("加载试卷...");
        glideLoadImagebitmaps.clear();
        final int[] loadedPages = {0};
        for (int i = 0; i < paths.size(); i++) {
            glideLoadImagebitmaps.add(null);
        }
        for (int i = 0; i < paths.size(); i++) {
            final String url = paths.get(i);
            RequestOptions requestOptions = new RequestOptions();

            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            final int finalI = i;
            Glide.with(this)
                    .load(url)
                    .into(new SimpleTarget<Drawable>() {

                        @Override
                        public void onResourceReady(@NonNull final Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (resource == null) return;
                            examIconDrawable = resource;
                            resource.getIntrinsicHeight();
                            resource.getIntrinsicWidth();

                            // Each index lands in its own slot; the cast requires Glide to deliver
                            // a BitmapDrawable.
                            if (finalI == 0) {
                                Log.i("Glideurl+finalI 0:", url);
                                Bitmap pageBitmap = ((BitmapDrawable) resource).getBitmap();
                                glideLoadImagebitmaps.set(0, pageBitmap);
                                loadedPages[0]++;
                            }
                            if (finalI == 1) {
                                Log.i("Glideurl+finalI 1:", url);
                                Bitmap pageBitmap = ((BitmapDrawable) resource).getBitmap();
                                glideLoadImagebitmaps.set(1, pageBitmap);
                                loadedPages[0]++;
                            }
                            if (finalI == 2) {
                                Log.i("Glideurl+finalI 2:", url);
                                Bitmap pageBitmap = ((BitmapDrawable) resource).getBitmap();
                                glideLoadImagebitmaps.set(2, pageBitmap);
                                loadedPages[0]++;
                            }
                            if (finalI == 3) {
                                Log.i("Glideurl+finalI 3:", url);
                                Bitmap pageBitmap = ((BitmapDrawable) resource).getBitmap();
                                glideLoadImagebitmaps.set(3, pageBitmap);
                                loadedPages[0]++;

                            }
                            if (finalI >= 4) {
                                Log.i("Glideurl+finalI " + finalI + ":", url);
                                Bitmap pageBitmap = ((BitmapDrawable) resource).getBitmap();
                                glideLoadImagebitmaps.set(finalI, pageBitmap);
                                loadedPages[0]++;
                            }
                            // Checked on the UI thread. After a failure the counter is
                            // Integer.MIN_VALUE, so it never reaches the path count and the entry
                            // is not shown.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadedPages[0] == paths.size()) {
                                        networkLoadDialog.handleDialog(false);
                                        loadExam(0, null, paths, finalI);
                                    }
                                }
                            });
                        }

                        // A page that cannot be loaded reports the entry's paper through
                        // requestExamErrorPager, once however many of its pages fail (the counter
                        // then stays negative). getexamErrorPagerResule then opens the next entry.
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            Log.i("GlideonLoadFailed", "GlideonLoadFailed");
                            if (loadedPages[0] < 0) {
                                return;
                            }
                            loadedPages[0] = Integer.MIN_VALUE;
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
                            // Identifies the failing entry for the error-paper report.
                            uid = String.valueOf(BackSetScoreList.get(returnsposition).getUid());
                            pid = String.valueOf(BackSetScoreList.get(returnsposition).getPid());
                            order = BackSetScoreList.get(returnsposition).getOrder();
                            String params = RequestParameter.examErrorPager(ttId, order, uid, pid);
                            mPresenter.requestExamErrorPager(params);
                        }
                    });
        }
    }


    /**
     * Builds the doodle view from the collected page bitmaps.
     */
    private void loadExam(float rotation, Drawable resource, List<String> paths, final int finalI) {
        setbitmapdisplay(glideLoadImagebitmaps);
    }


    private void initializationStepsPrompt() {
        // Sent as message 8 after each scored question; for is_blank 1 entries the field shows the
        // next question's number.
        if (is_blank == 1) {
            subjectNum = orderscores.get(subjectProgress).getOrd();
            etScore.setText("第" + subjectNum + "题:");
        }
    }

    // 批阅完成的提示Dialog
    private void examProgressHintDialog(String message) {
        // Not cancelable; OK returns RESULT_OK with the refresh extra and closes the screen.
        if (networkLoadDialog != null)
            networkLoadDialog.handleDialog(false);
        progressHintDialog = new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressHintDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("refereshlist", "refereshlist");
                        setResult(Activity.RESULT_OK, intent);
                        IntentUtil.finish(ReturnsActivity.this);

                    }
                })
                .setCancelable(false)
                .show();
    }


    private void initData() {
        // Asks the presenter for the exam icons; the answer arrives in getExamIcon.
        String params = RequestParameter.examMarkingIconParams(order, ttId, examId, uid, is_arbitration);
        mPresenter.requestExamIcon(params);
    }

    /*
     * 初始化批阅控件事件(评分面板)
     * */
    private void initViewExamMarking() {
        paintsView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means drawing mode (doodle edit mode off); unchecked means move mode.
                if (isChecked) {
                    mDoodleView.setEditMode(false);
                    paintsView.setText("批改");
                    Log.i("paintsView", "false");
                } else {
                    mDoodleView.setEditMode(true);
                    paintsView.setText("移动");
                    Log.i("paintsView", "true");
                }
            }
        });
        // TYPE_NULL keeps the soft keyboard away, so only the on-screen keypad fills the field.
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

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Ten quick scores with ids 0 to 9; the chosen decade in scoreflog is added to the tapped
        // position.
        List<DialogScoreListEntity> scores = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            DialogScoreListEntity dialogScoreListEntity = new DialogScoreListEntity();
            dialogScoreListEntity.setId(i);
            dialogScoreListEntity.setStatus(false);
            scores.add(dialogScoreListEntity);
        }
        myScoringListViewAdapter = new MyScoringListViewAdapter(mContext, scores);
        MyScoringListView.setLayoutManager(linearLayoutManager);
        MyScoringListView.setAdapter(myScoringListViewAdapter);
        myScoringListViewAdapter.SetOnItemClickLisitioner(new MyScoringListViewAdapter.OnClickitem() {
            @Override
            public void itemclick(int position) {
                // Example: with the 30 button checked, tapping position 7 gives 37, which
                // uploadscore(1) then caps at the question maximum.
                currentScore = scoreflog + position;
                // A second tap is ignored until the previous one's score is recorded; the task
                // uploadscore(1) schedules sets the flag back.
                if (finishuploadscoreflog != true) {
                    return;
                }
                finishuploadscoreflog = false;
                try {
                    if (loadedexam == true) {
                        loadedexam = false;
                        initfirstpaintsViewstatus = 1;
                        uploadscore(1);
                    } else {
                        initfirstpaintsViewstatus = 1;
                        uploadscore(1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // A score list saved for this question, exam and paper replaces the default 0 to 9 list.
        resetRightScoreList();

        popscorestatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Opening shows the decade selector with the default list; closing resets the
                // decade to 0 and restores the saved list.
                if (b) {
                    scorestatusview.setVisibility(View.VISIBLE);
                    rg_score.clearCheck();
                    myScoringListViewAdapter.setNewScore(scores);
                } else {
                    scoreflog = 0;
                    scorestatusview.setVisibility(View.GONE);
                    resetRightScoreList();
                }
            }
        });

        rg_score.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rb_60.getId() == checkedId) {
                    scoreflog = 60;
                }
                if (rb_10.getId() == checkedId) {
                    scoreflog = 10;
                }
                if (rb_20.getId() == checkedId) {
                    scoreflog = 20;
                }
                if (rb_30.getId() == checkedId) {
                    scoreflog = 30;
                }
                if (rb_40.getId() == checkedId) {
                    scoreflog = 40;
                }
                if (rb_50.getId() == checkedId) {
                    scoreflog = 50;
                }
            }
        });


        changescoreban.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischcked) {
                // Opening the calculator hides the quick-score controls and resets the decade;
                // closing hides it and clears any typed score.
                if (ischcked) {
                    showCaculator(scorePanel);
                    zoomNumber.setVisibility(View.VISIBLE);
                    popscorestatus.setVisibility(View.GONE);
                    scorestatusview.setVisibility(View.GONE);
                    rg_score.clearCheck();
                    scoreflog = 0;
                } else {
                    hideCalculator(scorePanel);
                    scoreButton.setVisibility(View.GONE);
                    zoomNumber.setVisibility(View.GONE);
                    popscorestatus.setVisibility(View.VISIBLE);
                    popscorestatus.setChecked(false);
                    resetScore();
                }

            }
        });

        // The calculator starts hidden, with its floating button gone.
        hideCalculator(scorePanel);
        scoreButton.setVisibility(View.GONE);
    }

    private void getScreenSize() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        heightPixels = outMetrics.heightPixels;

        widthPixels = outMetrics.widthPixels;
    }


    @Override
    public void onEvent() {
        // Clicks are wired here through RxView, which the scoring setup in onInitView doesn't
        // cover.
        initListener();
    }

    @SuppressLint({"CheckResult", "ClickableViewAccessibility"})
    private void initListener() {
        final Activity activity = ReturnsActivity.this;


        // throttleFirst drops repeat taps within the window, so a double tap closes only once.
        RxView.clicks(backView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe((ignored) -> {
            Intent intent = new Intent();
            intent.putExtra("refereshlist", "refereshlist");
            setResult(Activity.RESULT_OK, intent);
            IntentUtil.finish(activity);
        });
        // The eraser view performs undo and is not throttled.
        RxView.clicks(eraserView).subscribe((ignored) -> {
            mDoodle.undo();
        });

        RxView.clicks(resetView).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe((ignored) -> {
            if (DoodleParams.getDialogInterceptor() != null) {
                if (DoodleParams.getDialogInterceptor().onShow(activity, mDoodle, DoodleParams.DialogType.CLEAR_ALL)) {
                    return;
                }
            }

            DialogController.showEnterCancelDialog(activity, getString(R.string.doodle_clear_screen),
                    getString(R.string.doodle_cant_undo_after_clearing), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDoodle.clear();
                        }

                    }, null);
        });
        RxView.clicks(fenzhi).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe((ignored) -> {
            // Opens the score-list dialog with 10 columns in landscape and 5 in portrait, after
            // collapsing the calculator and the quick-score popover. A saved list under the key
            // built from order, ttId and examId is decoded; otherwise maxscore + 1 fresh entries
            // are built.
            int orientation = getResources().getConfiguration().orientation;
            int SpanCount = 10;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                SpanCount = 10;
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                SpanCount = 5;
            }
            changescoreban.setChecked(false);
            popscorestatus.setChecked(false);
            String dialogScoreData = SPUtils.getString(activity, "dialogScoreData" + order + ttId + examId, "");
            List<DialogScoreListEntity> scores = new ArrayList<>();
            List<DialogScoreListEntity> initDialgScoreDate;
            Boolean scoreStatus = false;
            if (dialogScoreData != null && !dialogScoreData.equals("")) {

                Gson gson = new Gson();
                initDialgScoreDate = gson.fromJson(dialogScoreData, new TypeToken<List<DialogScoreListEntity>>() {
                }.getType());
                scoreStatus = true;
            } else {
                initDialgScoreDate = initDialgScoreDate(maxscore, scores);
            }
            scoreListDialog = new ScoreListDialog(activity, R.style.CustomDialog, initDialgScoreDate, scoreStatus, SpanCount, new ReturnsScoreDialogListener(ReturnsActivity.this, maxscore));

            scoreListDialog.show();
        });
        RxView.clicks(viewstatus).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe((ignored) -> {
            // Switches to the other orientation and labels the button with the option it now
            // offers.
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                viewstatus.setText("横屏");
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                viewstatus.setText("竖屏");
            }
        });

        RxView.clicks(more).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe((ignored) -> {
            // Scrolls the toolbar to the last item's x so its end comes into view.
            int[] position = new int[2];
            viewstatus.getLocationInWindow(position);
            Log.i("ReturnsActivity", "viewstatusposition: " + position[0]);
            more.setVisibility(View.GONE);
            scolltitle.scrollTo(position[0], position[1]);
        });

        RxView.clicks(lastpaper).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe((ignored) -> {
            // Stepping back from the first entry stays at 0 with a toast. Otherwise
            // InitScoreListData reloads, dropping any scores already gathered for the entry being
            // left.
            returnsposition--;
            if (returnsposition < 0) {
                returnsposition = 0;
                SingletonToastUtil.getInstance().showToast(ReturnsActivity.this, "已切换第一题!");
            } else {
                InitScoreListData();
            }
        });

        RxView.clicks(nextpaper).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe((ignored) -> {
            // Same as above at the other end: the index is clamped to the last entry.
            returnsposition++;
            int size = BackSetScoreList.size() - 1;
            if (returnsposition > size) {
                returnsposition = size;
                SingletonToastUtil.getInstance().showToast(ReturnsActivity.this, "已切换最后一题!");
            } else {
                InitScoreListData();

            }
        });


        RxView.clicks(finishviewicon).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe((ignored) -> {
            Intent intent = new Intent();
            intent.putExtra("refereshlist", "refereshlist");
            setResult(Activity.RESULT_OK, intent);
            IntentUtil.finish(activity);
        });


        //悬浮计算器按钮
        scoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isCalculatorHidden) {
                    hideCalculator(scorePanel);
                } else {
                    showCaculator(scorePanel);
                }
            }
        });

        //确定提交分数
        RxView.clicks(btnConfirm).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe((ignored) -> {
            // Status 1 makes the next load's message 9 only uncheck the paint toggle;
            // uploadscore(0) submits the typed value.
            initfirstpaintsViewstatus = 1;
            uploadscore(0);
        });

    }

    /**
     * Rebuilds the quick-score list from the saved dialog data: checked entries first, sorted by
     * tag as an integer, then unchecked ones sorted by id. Example: checked tags 5, 2 and
     * unchecked ids 3, 1 give 2, 5, 1, 3. Tags must be integer strings, or Integer.valueOf throws.
     * Without saved data the adapter keeps its list.
     */
    final void resetRightScoreList(){
        String dialogScoreData = SPUtils.getString(this, "dialogScoreData" + order + ttId + examId, "");
        if (dialogScoreData!=null&&!dialogScoreData.equals("")){
            List<DialogScoreListEntity> scores = new Gson().fromJson(dialogScoreData,new TypeToken<List<DialogScoreListEntity>>(){}.getType());
            List<DialogScoreListEntity> status =new ArrayList<>();
            for (DialogScoreListEntity dialogScoreListEntity: scores) {
                if (dialogScoreListEntity.getStatus()){
                    status.add(dialogScoreListEntity);
                }
            }
            for (int i=0;i<status.size();i++){
                // Each pass swaps in any smaller later value, so position i ends with the minimum
                // of the rest.
                int former = Integer.valueOf(status.get(i).getTag());
                for (int b=i;b<status.size();b++){
                    int current = Integer.valueOf(status.get(b).getTag());
                    if (current<former){
                        DialogScoreListEntity dialogScoreListEntity = status.get(i);
                        status.set(i,status.get(b));
                        status.set(b,dialogScoreListEntity);
                        former= current;
                    }
                }

            }
            List<DialogScoreListEntity> otherstatus = new ArrayList<>();
            for (DialogScoreListEntity dialogScoreListEntity : scores) {
                if (!dialogScoreListEntity.getStatus()){
                    otherstatus.add(dialogScoreListEntity);
                }
            }
            for (int i=0;i< otherstatus.size();i++){
                int former = otherstatus.get(i).getId();
                for (int b=i;b<otherstatus.size();b++){
                    int current = otherstatus.get(b).getId();
                    if (current<former){
                        DialogScoreListEntity dialogScoreListEntity = otherstatus.get(i);
                        otherstatus.set(i,otherstatus.get(b));
                        otherstatus.set(b,dialogScoreListEntity);
                        former= current;
                    }
                }

            }
            status.addAll(otherstatus);
            myScoringListViewAdapter.setNewScore(status);
        }
    }

    /**
     * Appends maxcore + 1 unchecked entries with ids 0 to maxcore to the given list and returns
     * it; e.g. 3 gives ids 0, 1, 2, 3 and 0 gives a single entry 0.
     */
    private List<DialogScoreListEntity> initDialgScoreDate(int maxcore, List<DialogScoreListEntity> resultScoreList) {
        List<String> scores = new ArrayList<>();
        for (int i = 0; i < maxcore + 1; i++) {
            scores.add(i + "");
        }
        for (int i = 0; i < scores.size(); i++) {
            DialogScoreListEntity scoreListEntity = new DialogScoreListEntity();
            scoreListEntity.setId(i);
            scoreListEntity.setStatus(false);
            resultScoreList.add(scoreListEntity);
        }
        return resultScoreList;
    }

    /**
     * Sends all gathered scores for the current entry, with its uid, pid and order. flog is 1
     * after the annotated image was uploaded and 0 when none was (no strokes, or a retry from
     * uploadDialog). The answer comes back through getScoreUpLoadResule or showErrorInfo.
     */
    private void uploadScroeMarking(int flog) {
        uid = String.valueOf(BackSetScoreList.get(returnsposition).getUid());
        pid = String.valueOf(BackSetScoreList.get(returnsposition).getPid());
        type = String.valueOf(0);
        current_Is_arbitration = String.valueOf(0);
        order = BackSetScoreList.get(returnsposition).getOrder();
        String params = RequestParameter.examScoreUploadParams(ttId, scoreArray, uid, order, current_Is_arbitration, is_double, type, tuid, examId, pid, flog);
        mPresenter.requestUploadScore(params);
    }


    private void getBitmap(Bitmap saveBitmap) {
        // Called from onSaved; the loading dialog is posted to the UI thread, and the storage key
        // is derived from the first page path.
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
        pathIndex = 0;
        bitmap2Byte(saveBitmap, pathIndex);
    }

    private void bitmap2Byte(Bitmap saveBitmap, int index) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Quality 80 comes from DEFAULT_BITMAP_SIZE.
        saveBitmap.compress(Bitmap.CompressFormat.JPEG, DEFAULT_BITMAP_SIZE, outputStream);
        uploadBitmap(outputStream.toByteArray(), index);
    }


    private void uploadBitmap(byte[] data, int index) {
        // Nothing is uploaded without a submitted score.
        if (paintScore == null || TextUtils.isEmpty(paintScore)) {
            return;
        }
        // The key mirrors the page's folder under "edits/". Example: ".../images/a/b/p1.jpg" gives
        // fileDir "a/b", fileName "p1.jpg" and key "edits/a/b/p1.jpg". The path must contain
        // "images/" followed by at least one folder, or a substring call throws.
        String path = paths.get(index);
        String fileInfo = path.substring(path.indexOf("images/"));
        String folderPath = fileInfo.substring(fileInfo.indexOf("/"), fileInfo.lastIndexOf("/"));
        fileDir = folderPath.substring(1, folderPath.length());
        fileInfo = fileInfo.substring(fileInfo.lastIndexOf("/"), fileInfo.length());
        this.fileName = fileInfo.substring(1, fileInfo.length());
        String objectKEY = "edits/" + fileDir + "/" + this.fileName;

        configOSS(bucket, objectKEY, data);
    }

    private void configOSS(final String bucket, final String objectKEY, final byte[] data) {
        createBucket(bucket, objectKEY, data);
    }

    /**
     * The existence check is synchronous and looks for the object key. If the object is absent the
     * bucket is created asynchronously and the upload follows on success or on
     * BucketAlreadyExists; if the object exists it is uploaded over directly. Failures open the
     * retry dialog on the UI thread.
     */
    private void createBucket(final String bucket, final String objectKEY, final byte[] data) {
        try {
            boolean found = TApplication.oss.doesObjectExist(bucket, objectKEY);
            if (!found) {
                CreateBucketRequest createBucketRequest = new CreateBucketRequest(bucket);
                createBucketRequest.setBucketACL(CannedAccessControlList.Private);
                createBucketRequest.setLocationConstraint("oss-cn-beijing");
                TApplication.oss.asyncCreateBucket(createBucketRequest, new OSSCompletedCallback<CreateBucketRequest, CreateBucketResult>() {
                    @Override
                    public void onSuccess(CreateBucketRequest request, CreateBucketResult result) {
                        ossUpload(bucket, objectKEY, data);
                    }

                    @Override
                    public void onFailure(CreateBucketRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // The bucket is there already: the object goes into it.
                        if (serviceException != null && "BucketAlreadyExists".equals(serviceException.getErrorCode())) {
                            ossUpload(bucket, objectKEY, data);
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                content = "服务器文件夹创建失败,请重试!";
                                isCalculatorHidden = false;
                                uploadDialog(content, isScoreOrBitmap);
                            }
                        });
                        // 请求异常
                        if (clientExcepion != null) {
                            // 本地异常如网络异常等
                            clientExcepion.printStackTrace();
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
            } else {
                ossUpload(bucket, objectKEY, data);
            }
        } catch (ClientException e) {
            e.printStackTrace();
            UiUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    content = "网络异常,请重试!";
                    isCalculatorHidden = false;
                    uploadDialog(content, isScoreOrBitmap);
                }
            });
        } catch (ServiceException e) {
            // The retry dialog must be shown on the main thread, so it is posted there when this
            // runs elsewhere.
            if (UiUtils.isMainThread()) {
                content = "服务器文件夹创建失败,请重试!";
                isCalculatorHidden = false;
                uploadDialog(content, isScoreOrBitmap);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        content = "服务器文件夹创建失败,请重试!";
                        isCalculatorHidden = false;
                        uploadDialog(content, isScoreOrBitmap);
                    }
                });
            }
            try {
                Log.e("ErrorCode", e.getErrorCode());
                Log.e("RequestId", e.getRequestId());
                Log.e("HostId", e.getHostId());
                Log.e("RawMessage", e.getRawMessage());
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }


    private void ossUpload(final String bucket, final String objectKEY, byte[] data) {
        // Blocks in waitUntilFinished until a callback has set completed. On success the saved
        // state file and page drawable are dropped and the scores follow with flog 1; on failure
        // the retry dialog opens.
        LogUtils.e("", "上传信息 =  " + bucket + "  objectKEY = " + objectKEY);
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucket, objectKEY, data);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });

        task = TApplication.oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                completed = true;
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                LogUtils.e("TAG", "上传失败 " + (clientExcepion != null ? clientExcepion.getMessage() : null));
                completed = false;
                networkLoadDialog.handleDialog(false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        content = "批阅试卷上传失败,请重试!";
                        isCalculatorHidden = false;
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
        task.waitUntilFinished();
        if (completed) {
            uploadComplate.add(completed);
        }
        if (completed) {
            FileHelper.deleteSavedStateFile(this);
            uploadComplate.clear();
            examIconDrawable = null;
            uploadScroeMarking(1);
        }
    }

    /**
     * Sum of the given values, 0 when none are passed.
     */
    public int strokesSum(int... values) {
        int count = 0;
        for (int i = 0; i < values.length; i++) {
            count += values[i];
        }
        return count;
    }

    /**
     * flog 0 takes the typed keypad value. flog 1 takes currentScore from a quick score and caps it
     * at the question maximum, e.g. 12 on an 8-point question becomes 8.0. In both cases
     * runupscore runs 500 ms later.
     */
    private void uploadscore(int flog) throws JSONException {
        if (flog == 0) {
            paintScore = number;
            // no score entered yet: runupscore asks for one
            if (!TextUtils.isEmpty(number)) {
                currentScore = Float.valueOf(number);
            }
        } else if (flog == 1) {
            // Any other flog sets nothing and still schedules runupscore with the previous
            // paintScore.
            float markscore = fullMark;
            if (markscore < currentScore) {
                SingletonToastUtil.getInstance().showToast(ReturnsActivity.this, "批阅分数大于总分!");
                paintScore = String.valueOf(markscore);
                currentScore = fullMark;
            } else {
                paintScore = String.valueOf(currentScore);
            }
            goneNumber(paintScore);
        }

        // runupscore runs on the Timer's thread, which is why its UI updates go through the
        // handler. Once it has run, the quick-score guard set by the caller is released and the
        // Timer's thread ends.
        Timer markscoretimer = new Timer();

        markscoretimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    runupscore();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (flog == 1) finishuploadscoreflog = true;
                markscoretimer.cancel();
            }


        }, 500);
    }

    private void runupscore() throws JSONException {
        // sum = 1 marks for uploadDialog that a score step has run. An empty score sends message 5
        // and stops without advancing.
        sum = 1;
        if (paintScore == null || TextUtils.isEmpty(paintScore)) {

            Message msg = new Message();
            msg.what = 5;
            handler.sendMessage(msg);
            return;
        }


        JSONObject jsonObject = new JSONObject();

        // Records the current question's order and score; subjectProgress must be within
        // orderscores.
        jsonObject.put("order", orderscores.get(subjectProgress).getOrd());
        jsonObject.put("score", currentScore);
        scoreArray.put(jsonObject);

        resetScore();
        // Example: with 3 questions, the first two submissions move subjectProgress to 1 and 2,
        // and the third calls ismarkView to send the entry.
        if (subjectProgress + 1 == orderscores.size()) {
            ismarkView();

        } else {
            subjectProgress++;
            if (is_blank == 1) {
                // For is_blank 1 entries the next question's maximum is loaded before its label is
                // sent.
                fullMark = BackSetScoreList.get(returnsposition).getOrders_scores().get(subjectProgress).getScore_max();
                Message message = new Message();
                if (isReview){
                    String textscore = "第" + orderscores.get(subjectProgress).getOrd() + "题:" + orderscores.get(subjectProgress).getScore() + "分";
                    message.what = 4;
                    message.obj = textscore;
                    handler.sendMessage(message);
                }
            }
        }
        // Sent after every recorded question, including the last.
        Message msg = new Message();
        msg.what = 8;
        handler.sendMessage(msg);

    }

    private void ismarkView() {
        // Without strokes only the scores go (flog 0). With strokes, save() triggers onSaved and
        // the image upload, but only when pages are loaded; otherwise a toast asks the user to
        // wait.
        if (mDoodle.getAllItem() == null || mDoodle.getItemCount() == 0) {
            uploadScroeMarking(0);
        } else {
            if (paths != null && paths.size() > 0) {
                if (examIconDrawable != null) {
                    mDoodle.save();
                } else {
                    ToastUtils.showToast(ReturnsActivity.this, "图片未加载,请稍后...");
                }
            } else {
                ToastUtils.showToast(ReturnsActivity.this, "图片未加载,请稍后...");
            }

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void getScoreUpLoadResule(String s) {
        // Moves to the next entry; running past the last one ends in the closing dialog from
        // handler case 1.
        LogUtils.e("", "分数上传成功 : " + s);
        returnsposition++;
        InitScoreListData();
    }

    void InitScoreListData(){

        subjectProgress = 0;
       int   size = BackSetScoreList.size()-1;
       if (returnsposition <=size){
           is_blank = BackSetScoreList.get(returnsposition).getIs_blank();
           orderscores = BackSetScoreList.get(returnsposition).getOrders_scores();
           tihao.setText("第" + orderscores.get(subjectProgress).getOrd() + "题:");
       }


        isReview = true;
        finishuploadscoreflog = true;
        if (networkLoadDialog != null&&networkLoadDialog.isShowing()) {
            networkLoadDialog.handleDialog(false);
        }
        for (int i = scoreArray.length()-1;i>=0;i--){
            scoreArray.remove(i);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                paintScore = null;
                handler.sendEmptyMessage(1);


            }
        });

    }
    /**
     * The page failure was recorded, so the next entry opens, as after a score upload.
     */
    @Override
    public void getexamErrorPagerResule(String s) {
        SingletonToastUtil.getInstance().showToast(ReturnsActivity.this, "成功加入错误试卷！");
        returnsposition++;
        InitScoreListData();
    }

    @Override
    public void showErrorInfo(String msg, int code, int type) {
        // Code 1002 opens the login screen and finishes, but the type checks below still run.
        if (code == 1002) {
            ToastUtils.showToast(this, msg);
            IntentUtil.startActivity(this, LoginActivity.class);
            finish();
        }

        // type 1: the two completion messages end the session through the closing dialog;
        // other messages only toast. type 2 with 201 reloads via initData, and other type
        // 2 errors offer a retry. type 3 only toasts.
        if (type == 1) {
            if ((code == 101 && msg.equals("已全部批阅完成")) || msg.equals("暂无仲裁试卷")) {
                examProgressHintDialog(msg);
            } else
                ToastUtils.showToast(this, msg);
        } else if (type == 2) {
            if (code == 201) {
                ToastUtils.showToast(this, msg + "已重新分配试卷");
                // getExamIcon adds nowProgress + 1, so after this decrement progress moves back by
                // one.
                nowProgress--;
                initData();
            } else {
                content = "分数上传异常,请重试!";
                // The retry dialog's confirm button resends the scores or saves the image again,
                // depending on isScoreOrBitmap.
                isCalculatorHidden = true;
                uploadDialog(content, isScoreOrBitmap);
                ToastUtils.showToast(this, msg);
            }
        } else if (type == 3) {
            ToastUtils.showToast(this, msg);
        }
    }


    private void resetScore(){
        // On the main thread the input is cleared at once, so a key pressed after ".5" starts the
        // new input instead of being cleared with the old one.
        if (UiUtils.isMainThread()) {
            UpdateScoreUi();
            return;
        }
        // Off the main thread the clearing goes through handler message 7.
        final Message message = new Message();
        message.what = 7;
        handler.sendMessage(message);
    }

    /**
     * Cleans the value into number: a multi-character value starting with "0" loses its leading
     * zeros unless it contains "0.5" ("05" becomes "5", "00.5" stays), and a value above fullMark
     * is replaced by fullMark ("12" on 8 becomes "8.0"). The label then shows the question's
     * recorded score, with its number for is_blank 1, or is cleared when the value is empty.
     */
    private void goneNumber(String number) {
        zoomNumber.setVisibility(View.VISIBLE);
        this.number = number;
        if (number != null && !TextUtils.isEmpty(number)) {
            if (number.length() >= 2 && number.startsWith("0")) {
                if (!number.contains("0.5")) {
                    this.number = number.replaceFirst("^0*", "");
                }
            }
            if (!TextUtils.isEmpty(this.number)) {
                float markScore = Float.parseFloat(this.number);
                if (fullMark < markScore) {
                    SingletonToastUtil.getInstance().showToast(this, "批阅分数大于总分!");
                    this.number = "" + fullMark;
                }
            }
        }
        if (this.number != null && !TextUtils.isEmpty(this.number)) {
            if (is_blank == 1) {
                zoomNumber.setText("第" + orderscores.get(subjectProgress).getOrd() + "题:" + orderscores.get(subjectProgress).getScore() + "分");

            } else {
                zoomNumber.setText(orderscores.get(subjectProgress).getScore() + "分");

            }
        } else {
            zoomNumber.setText("");
        }

    }

    //隐藏计算器
    private void hideCalculator(View scorePanel) {
        // Slides the panel 600 pixels right while fading it out over 300 ms; it is only
        // translated, so it keeps its layout space.
        ObjectAnimator slide = ObjectAnimator.ofFloat(scorePanel, "translationX", 0f, 600f);
        ObjectAnimator fade = ObjectAnimator.ofFloat(scorePanel, "alpha", 1f, 0f);
        AnimatorSet slideAndFade = new AnimatorSet();
        slideAndFade.playTogether(slide, fade);
        slideAndFade.setDuration(300);
        slideAndFade.setTarget(scorePanel);
        slideAndFade.start();
        configScoreButton(scoreButton, "alpha", 0f, 1f, View.GONE);//显示隐藏计算器按钮
        isCalculatorHidden = true;
    }


    //显示计算器
    private void showCaculator(View scorePanel) {
        // Reverse of hideCalculator: the panel slides back from 600 pixels and fades in.
        ObjectAnimator slide = ObjectAnimator.ofFloat(scorePanel, "translationX", 600f, 0f);
        ObjectAnimator fade = ObjectAnimator.ofFloat(scorePanel, "alpha", 0f, 1f);
        AnimatorSet slideAndFade = new AnimatorSet();
        slideAndFade.playTogether(slide, fade);
        slideAndFade.setDuration(300);
        slideAndFade.setTarget(scorePanel);
        slideAndFade.start();
        configScoreButton(scoreButton, "alpha", 1f, 0f, View.GONE);
        isCalculatorHidden = false;
    }

    /**
     * Animates the button's alpha from 0 to 1 over 600 ms and sets the passed visibility at once;
     * both callers pass GONE.
     */
    private void configScoreButton(Button scoreButton, String property, float start, float end, int visibility) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(scoreButton, property, 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator);
        set.setDuration(600);
        set.setTarget(scoreButton);
        set.start();
        scoreButton.setVisibility(visibility);
    }


    /**
     * One dialog is built and reused; later calls only change its message, so the buttons keep the
     * isScoreOrBitmap value from the first call.
     */
    private void uploadDialog(String content, boolean isScoreOrBitmap) {
        if (networkLoadDialog != null)
            networkLoadDialog.handleDialog(false);
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage(content)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After a score step (sum nonzero) the retry resends the scores or
                            // cancels the pending upload and saves the image again, which restarts
                            // the upload chain through onSaved.
                            if (sum != 0) {
                                if (isScoreOrBitmap) uploadScroeMarking(0);
                                else {
                                    if (task != null) task.cancel();
                                    mDoodle.save();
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
                            // Cancel closes the screen without setting a result.
                            ReturnsActivity.this.dialog.dismiss();
                            ReturnsActivity.this.finish();
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else {
            dialog.setMessage(content);
            dialog.show();
        }
    }

    /*
     * 用来接收RxBus的bean
     * */
    private void receiveRxbus() {
        // An event with both review and arbitration set only shows a toast, and position -1 is
        // ignored. Otherwise Glide's memory cache is cleared and the current entry reloads through
        // message 1.
        subscription = RxBus.getInstance().toObserverable(ReviewInfoBean.class).subscribe(reviewInfoBean -> {
            reviewPosition = reviewInfoBean.getPosition();
            isReview = reviewInfoBean.isReview();
            isArbitration = reviewInfoBean.isArbitration();
            if (isReview && isArbitration) {
                ToastUtils.showToast(this, "当前试卷已加入到仲裁!");
                return;
            }
            if (reviewPosition == -1) return;
            Glide.get(this).clearMemory();
            handler.sendEmptyMessage(1);

        });

    }

    @Override
    protected void onDestroy() {
        // Pending handler messages are removed so that timer or upload threads finishing later
        // don't touch views that are gone; the "Review" preference is removed as well.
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
        SPUtils.remove(this, "Review");
    }

    @Override
    public void getExamIcon(List<ExamIconBean> list) {
        // The list is attached to message 0, but the shared load case doesn't read obj.
        pathNum = -1;
        progress += nowProgress + 1;
        nowProgress = -1;
        Message msg = new Message();
        msg.what = 0;
        msg.obj = list;
        handler.sendMessage(msg);
    }


    @Override
    public void getAddArbitration(String s) {

    }

    @Override
    public BaseView getView() {

        return this;
    }

    /**
     * Keeps the activity's controls in step with the doodle: pen and shape button selection, the
     * size bar and label, the color button, the redo button, and the panels shown in move or
     * drawing mode.
     */
    private class DoodleViewWrapper extends DoodleView {
        private Map<IDoodlePen, Integer> mBtnPenIds = new HashMap<>();
        private Map<IDoodleShape, Integer> mBtnShapeIds;
        View mBtnEditMode;
        Boolean mLastIsDrawableOutside;
        TextView mPaintSizeView;

        public DoodleViewWrapper(Context context, Bitmap bitmap, boolean optimizeDrawing, IDoodleListener listener) {
            super(context, bitmap, optimizeDrawing, listener);
            mBtnPenIds.put(DoodlePen.BRUSH, R.id.btn_pen_hand);
            mBtnPenIds.put(DoodlePen.MOSAIC, R.id.btn_pen_mosaic);
            mBtnPenIds.put(DoodlePen.COPY, R.id.btn_pen_copy);
            mBtnPenIds.put(DoodlePen.ERASER, R.id.btn_pen_eraser);
            mBtnPenIds.put(DoodlePen.TEXT, R.id.btn_pen_text);
            mBtnPenIds.put(DoodlePen.BITMAP, R.id.btn_pen_bitmap);

            mBtnShapeIds = new HashMap<>();
            mBtnShapeIds.put(DoodleShape.HAND_WRITE, R.id.btn_hand_write);
            mBtnShapeIds.put(DoodleShape.ARROW, R.id.btn_arrow);
            mBtnShapeIds.put(DoodleShape.LINE, R.id.btn_line);
            mBtnShapeIds.put(DoodleShape.HOLLOW_CIRCLE, R.id.btn_holl_circle);
            mBtnShapeIds.put(DoodleShape.FILL_CIRCLE, R.id.btn_fill_circle);
            mBtnShapeIds.put(DoodleShape.HOLLOW_RECT, R.id.btn_holl_rect);
            mBtnShapeIds.put(DoodleShape.FILL_RECT, R.id.btn_fill_rect);

            mPaintSizeView = ReturnsActivity.this.findViewById(R.id.paint_size_text);
            mBtnEditMode = ReturnsActivity.this.findViewById(R.id.doodle_btn_brush_edit);
            mLastIsDrawableOutside = null;
        }

        @Override
        public void setPen(IDoodlePen pen) {
            // The outgoing pen is read before super.setPen so its size can be stored. With nothing
            // selected, the incoming pen's remembered size and a matching color are applied:
            // brush, text and bitmap take the color button's color, and mosaic takes its level or
            // clicks level 2 first.
            IDoodlePen lastPen = getPen();
            super.setPen(pen);
            mMosaicMenu.setVisibility(View.GONE);
            mEditBtn.setVisibility(View.GONE);

            if (pen == DoodlePen.BITMAP || pen == DoodlePen.TEXT) { // 贴图
                mEditBtn.setVisibility(View.VISIBLE);
                if (pen == DoodlePen.BITMAP) {
                    mColorContainer.setVisibility(View.GONE);
                } else {
                    mColorContainer.setVisibility(View.VISIBLE);
                }
            } else if (pen == DoodlePen.MOSAIC) {// 马赛克
                mMosaicMenu.setVisibility(View.VISIBLE);
                mShapeContainer.setVisibility(View.VISIBLE);
                mColorContainer.setVisibility(View.GONE);
            } else {
                mShapeContainer.setVisibility(View.VISIBLE);
                if (pen == DoodlePen.COPY || pen == DoodlePen.ERASER) {
                    mColorContainer.setVisibility(View.GONE);
                } else {
                    mColorContainer.setVisibility(View.VISIBLE);
                }
            }

            // The pen must be one of the six mapped pens, or unboxing the missing id throws.
            setSingleSelected(mBtnPenIds.values(), mBtnPenIds.get(pen));

            if (mTouchGestureListener.getSelectedItem() == null) {
                mPenSizeMap.put(lastPen, getSize());
                Float size = mPenSizeMap.get(pen);
                if (size != null) {
                    mDoodle.setSize(size);
                }

                if (isEditMode()) {
                    mShapeContainer.setVisibility(View.GONE);
                    mColorContainer.setVisibility(View.GONE);
                    mMosaicMenu.setVisibility(View.GONE);
                }

                if (pen == DoodlePen.BRUSH) {
                    Drawable drawable = mBtnColor.getBackground();
                    if (drawable instanceof ColorDrawable) {
                        mDoodle.setColor(new DoodleColor(((ColorDrawable) drawable).getColor()));
                    } else {
                        // A color button background that is not a ColorDrawable must be a
                        // BitmapDrawable for this cast.
                        mDoodle.setColor(new DoodleColor(((BitmapDrawable) drawable).getBitmap()));
                    }
                } else if (pen == DoodlePen.MOSAIC) {
                    if (mMosaicLevel <= 0) {
                        mMosaicMenu.findViewById(R.id.btn_mosaic_level2).performClick();
                    } else {
                        mDoodle.setColor(DoodlePath.getMosaicColor(mDoodle, mMosaicLevel));
                    }
                } else if (pen == DoodlePen.COPY || pen == DoodlePen.ERASER) {
                    // copy and eraser keep the current color
                } else if (pen == DoodlePen.TEXT) {
                    Drawable drawable = mBtnColor.getBackground();
                    if (drawable instanceof ColorDrawable) {
                        mDoodle.setColor(new DoodleColor(((ColorDrawable) drawable).getColor()));
                    } else {
                        mDoodle.setColor(new DoodleColor(((BitmapDrawable) drawable).getBitmap()));
                    }
                } else if (pen == DoodlePen.BITMAP) {
                    Drawable drawable = mBtnColor.getBackground();
                    if (drawable instanceof ColorDrawable) {
                        mDoodle.setColor(new DoodleColor(((ColorDrawable) drawable).getColor()));
                    } else {
                        mDoodle.setColor(new DoodleColor(((BitmapDrawable) drawable).getBitmap()));
                    }
                }
            } else {
                mShapeContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void setShape(IDoodleShape shape) {
            super.setShape(shape);
            // The shape must be one of the seven mapped shapes, for the same unboxing reason.
            setSingleSelected(mBtnShapeIds.values(), mBtnShapeIds.get(shape));
        }

        @Override
        public void setSize(float size) {
            // The seek bar and size label follow every size change, as does a selected item; the
            // seek bar listener's equality check ends the loop.
            super.setSize(size);
            mEditSizeSeekBar.setProgress((int) size);
            mPaintSizeView.setText("" + (int) size);
            if (mTouchGestureListener.getSelectedItem() != null) {
                mTouchGestureListener.getSelectedItem().setSize(getSize());
            }
        }

        @Override
        public void setColor(IDoodleColor color) {
            // The pen is read first so the color button is only updated for color-capable pens.
            // For the mosaic pen, a level different from mMosaicLevel clicks the matching level
            // button, whose own setColor call then matches and stops.
            IDoodlePen pen = getPen();
            super.setColor(color);
            DoodleColor doodleColor = null;
            if (color instanceof DoodleColor) {
                doodleColor = (DoodleColor) color;
            }
            if (doodleColor != null && canChangeColor(pen)) {
                if (doodleColor.getType() == DoodleColor.Type.COLOR) {
                    mBtnColor.setBackgroundColor(doodleColor.getColor());
                } else if (doodleColor.getType() == DoodleColor.Type.BITMAP) {
                    mBtnColor.setBackgroundDrawable(new BitmapDrawable(doodleColor.getBitmap()));
                }
                if (mTouchGestureListener.getSelectedItem() != null) {
                    mTouchGestureListener.getSelectedItem().setColor(getColor().copy());
                }
            }

            if (doodleColor != null && pen == DoodlePen.MOSAIC && doodleColor.getLevel() != mMosaicLevel) {
                switch (doodleColor.getLevel()) {
                    case 5:
                        ReturnsActivity.this.findViewById(R.id.btn_mosaic_level1).performClick();
                        break;
                    case 20:
                        ReturnsActivity.this.findViewById(R.id.btn_mosaic_level2).performClick();
                        break;
                    case 50:
                        ReturnsActivity.this.findViewById(R.id.btn_mosaic_level3).performClick();
                        break;
                }
            }
        }

        @Override
        public void enableZoomer(boolean enable) {
            super.enableZoomer(enable);
            ReturnsActivity.this.findViewById(R.id.btn_zoomer).setSelected(enable);
            if (enable) {
                // Shows the zoom factor from the doodle parameters when the zoomer is turned on.
                Toast.makeText(ReturnsActivity.this, "x" + mDoodleParams.mZoomerScale, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public boolean undo() {
            // Selection is cleared before undo; the redo button is visible while redo items
            // remain.
            mTouchGestureListener.setSelectedItem(null);
            boolean b = super.undo();
            if (getRedoItemCount() > 0) {
                mRedoBtn.setVisibility(View.VISIBLE);
            } else {
                mRedoBtn.setVisibility(View.GONE);
            }
            return b;
        }

        @Override
        public void clear() {
            // Clearing also drops the selection and hides redo, since a clear cannot be redone.
            super.clear();
            mTouchGestureListener.setSelectedItem(null);
            mRedoBtn.setVisibility(View.GONE);
        }

        @Override
        public void addItem(IDoodleItem doodleItem) {
            super.addItem(doodleItem);
            if (getRedoItemCount() > 0) {
                mRedoBtn.setVisibility(View.VISIBLE);
            } else {
                mRedoBtn.setVisibility(View.GONE);
            }

        }

        @Override
        public void setEditMode(boolean editMode) {
            // Same-mode calls return early, so the saved outside-drawing flag is captured only on
            // the switch into move mode. Entering move mode allows drawing outside, hides the tool
            // panels and shows paging. Leaving restores the flag, recenters, reapplies the pen,
            // clears the selection and hides paging. Both directions close the tool drawer.
            if (editMode == isEditMode()) {
                return;
            }
            super.setEditMode(editMode);
            mBtnEditMode.setSelected(editMode);
            backutiltool.setChecked(false);
            if (editMode) {
                mLastIsDrawableOutside = mDoodle.isDrawableOutside();
                mDoodle.setIsDrawableOutside(true);
                mPenContainer.setVisibility(View.GONE);
                mShapeContainer.setVisibility(View.GONE);
                mSizeContainer.setVisibility(View.GONE);
                mColorContainer.setVisibility(View.GONE);
                mBtnUndo.setVisibility(View.GONE);
                mMosaicMenu.setVisibility(View.GONE);
                changepaper.setVisibility(View.VISIBLE);
            } else {
                if (mLastIsDrawableOutside != null) {
                    mDoodle.setIsDrawableOutside(mLastIsDrawableOutside);
                }

                mTouchGestureListener.center();

                if (mTouchGestureListener.getSelectedItem() == null) {
                    setPen(getPen());

                }

                mTouchGestureListener.setSelectedItem(null);
                mPenContainer.setVisibility(View.VISIBLE);
                mSizeContainer.setVisibility(View.GONE);
                mBtnUndo.setVisibility(View.VISIBLE);
                changepaper.setVisibility(View.GONE);
            }
        }


        /**
         * Marks only the button whose id equals selectedId as selected and clears every other id
         * in the collection.
         */
        private void setSingleSelected(Collection<Integer> btnIds, int selectedId) {
            for (int id : btnIds) {
                if (id == selectedId) {
                    ReturnsActivity.this.findViewById(id).setSelected(true);
                } else {
                    ReturnsActivity.this.findViewById(id).setSelected(false);
                }
            }
        }
    }

}
