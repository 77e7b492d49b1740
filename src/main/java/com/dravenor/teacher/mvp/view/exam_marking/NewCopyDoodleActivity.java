/*
 * Runs on-screen marking of exam papers. A presenter supplies a batch of papers; each paper's page
 * images are downloaded with Glide, stacked into one bitmap and shown in a doodle view for inking.
 * A score is collected for each sub-question from a keypad, a quick-score list or a score dialog.
 * A main-thread Handler is the hub: message 1 shows the next or reviewed paper by the pathNum and
 * nowProgress counters, which presenter callbacks reposition first. After the last sub-question,
 * an inked sheet is saved and put to object storage before its scores are uploaded, while an
 * uninked sheet sends its scores directly.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.dravenor.teacher.mvp.model.exam_marking.bean.DialogScoreListEntity;
import com.dravenor.teacher.mvp.model.exam_marking.bean.ExamIconBean;
import com.dravenor.teacher.mvp.model.exam_marking.logic.ExamMarkingLogic;
import com.dravenor.teacher.mvp.presenter.exam_marking.impl.ExamMarkingImpl;
import com.dravenor.teacher.mvp.presenter.exam_marking.interfaces.ExamMarkingContractor;
import com.dravenor.teacher.mvp.view.exam_marking.adapter.MyScoringListViewAdapter;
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
 * Serves both as the presenter's view and as the one click listener for the doodle toolbar and the
 * score keypad. onClick therefore checks the toolbar ids in an if-chain and then runs the keypad
 * switch for the same click.
 */
public class NewCopyDoodleActivity extends BaseActivity<ExamMarkingImpl, ExamMarkingLogic> implements ExamMarkingContractor.View, View.OnClickListener {

    public final static String KEY_IMAGE_PATH = "key_image_path";

    /**
     * Key under which the DoodleParams travel, both in the launching intent and in the saved
     * instance state.
     */
    public final static String KEY_PARAMS = "key_doodle_params";

    public final static String TAG = "Doodle";

    /**
     * Result code set when the doodle view reports an error through onError, just before the
     * screen finishes.
     */
    public static final int RESULT_ERROR = -111;

    /**
     * The four DEFAULT_*_SIZE values are multiples of the doodle's unit size. onReady turns them
     * into per-pen starting sizes in mPenSizeMap, so with a unit size of 2 the text pen starts at
     * 36.
     */
    public static final int DEFAULT_TEXT_SIZE = 18;

    public static final int DEFAULT_MOSAIC_SIZE = 20;

    public static final int DEFAULT_COPY_SIZE = 20;

    public static final int DEFAULT_BITMAP_SIZE = 80;

    /**
     * Read from the intent extras in getLayoutId unless onRestoreInstanceState has already filled
     * it. Its values drive the paint size, colour, zoomer and panel-hiding behaviour.
     */
    private DoodleParams mDoodleParams;

    /**
     * The stacked sheet of all pages of the current paper, built by drawMultiV and handed to a new
     * doodle view for each paper.
     */
    private Bitmap bitmap;

    private FrameLayout mFrameLayout;

    /**
     * The same object as mDoodleView, assigned in one chained statement and used through the
     * doodle interface.
     */
    IDoodle mDoodle;

    private DoodleView mDoodleView;

    private String mImagePath;

    private DoodleOnTouchGestureListener mTouchGestureListener;

    private TextView mItemScaleTextView;

    private View mSelectedEditContainer;

    private View mSettingsPanel;

    private View mBtnUndo;

    private View mBtnHidePanel;

    private View mBtnColor;

    private View mColorContainer;

    private View mSizeContainer;

    private View mEditBtn;

    private View mRedoBtn;

    private TextView mPaintSizeView;

    private SeekBar mEditSizeSeekBar;

    private View mShapeContainer;

    private View mPenContainer;

    private ValueAnimator mRotateAnimator;

    private AlphaAnimation mViewShowAnimation;

    private AlphaAnimation mViewHideAnimation;

    private Runnable mHideDelayRunnable, mShowDelayRunnable;

    /**
     * Remembers a size for each pen, so switching from brush to eraser and back restores the
     * brush's last size. DoodleViewWrapper.setPen writes the old pen's size and reads the new
     * one's.
     */
    private Map<IDoodlePen, Float> mPenSizeMap = new HashMap<IDoodlePen, Float>();

    private View mMosaicMenu;

    /**
     * Mosaic level chosen by the level buttons: 5, 20 or 50. It stays at -1 until a level is
     * chosen, and setPen then clicks level 2 by default.
     */
    private int mMosaicLevel = -1;

    @BindView(R.id.scorestatusview)
    LinearLayout scorestatusview;

    @BindView(R.id.backutiltool)
    CheckBox backutiltool;

    @BindView(R.id.popscorestatus)
    CheckBox popscorestatus;

    @BindView(R.id.penutiltool)
    FrameLayout penutiltool;

    @BindView(R.id.doodle_panel_utiltool)
    RelativeLayout doodle_panel_utiltool;

    @BindView(R.id.more)
    ImageView more;

    @BindView(R.id.fenzhi)
    TextView fenzhi;

    @BindView(R.id.viewstatus)
    TextView viewstatus;

    @BindView(R.id.cb_marking_eraser)
    TextView eraserView;

    @BindView(R.id.scolltitle)
    HorizontalScrollView scolltitle;

    @BindView(R.id.tv_marking_review)
    TextView reviewView;

    @BindView(R.id.tv_marking_reset)
    TextView resetView;

    @BindView(R.id.full_score)
    TextView full_score;

    @BindView(R.id.tihao)
    TextView tihao;

    @BindView(R.id.btn_marking_back)
    Button backView;

    @BindView(R.id.changescoreban)
    CheckBox changescoreban;

    @BindView(R.id.new_cb_marking_paint)
    CheckBox paintsView;

    @BindView(R.id.tv_add_arbitration)
    TextView addArbitration;

    @BindView(R.id.btn_confirm)
    Button btnConfirm;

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

    @BindView(R.id.btn_hide)
    Button btnHide;

    @BindView(R.id.et_score)
    EditText etScore;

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

    @BindView(R.id.rb_60)
    RadioButton rb_60;

    @BindView(R.id.rg_score)
    RadioGroup rg_score;

    @BindView(R.id.score_button)
    Button scoreButton;

    @BindView(R.id.score_view)
    GridLayout scoreView;

    @BindView(R.id.tv_progress)
    TextView tvProgress;

    private boolean isAccomplish;

    String order;

    String ttId;

    String examId;

    private String uid;

    private String is_arbitration;

    private int maxscore;

    private String subjectNum;

    private Disposable subscription;

    /**
     * Gate for the quick-score list: a tap is taken only while this is true. It is cleared on a
     * tap and set again when the score upload returns, a paper is reassigned, the next
     * sub-question starts or the image is missing.
     */
    private Boolean finishuploadscoreflog = true;

    private AddArbitrationDialog addArbitrationDialog;

    private NetworkLoadDialog networkLoadDialog;

    /**
     * Page image URLs of the paper on screen, taken from the batch entry or the review entry in
     * handler message 1.
     */
    private List<String> paths;

    /**
     * One slot per page, filled by index as Glide delivers images in any order. drawMultiV stacks
     * them in this list order.
     */
    List<Bitmap> glideLoadImagebitmaps = new ArrayList<>();

    /**
     * Index of the sub-question being scored within the current paper's score list. It is also the
     * slot in scoreArray where that sub-question's score is stored.
     */
    private int subjectProgress = 0;

    private int is_sign = 0;

    /**
     * Score about to be submitted, set by uploadscore and read on the timer thread by runupscore.
     * It is cleared after each paper, so an empty value stops both the submission and the image
     * upload.
     */
    private String paintScore;

    private String marking_score;

    ScoreListDialog scoreListDialog;

    private int is_blank;

    private String allCount;

    private MyScoringListViewAdapter myScoringListViewAdapter;

    @BindView(R.id.MyScoringListView)
    RecyclerView MyScoringListView;

    /**
     * Tens value from the radio group, for example 30, added to the tapped quick-list id to form
     * currentScore.
     */
    private int scoreflog;

    private int currentScore;

    /**
     * Last page drawable Glide delivered. ismarkView only saves an inked sheet while this is set,
     * and ossUpload clears it after a successful upload.
     */
    private Drawable examIconDrawable;

    private AlertDialog progressHintDialog;

    private String content = "";

    private AlertDialog dialog;

    /**
     * Set to 1 by runupscore on every submit attempt. uploadDialog's retry then repeats the score
     * or image upload instead of sending the score without an image.
     */
    private int sum;

    /**
     * Score as last shown by goneNumber: leading zeros stripped and capped at fullMark.
     * uploadscore(0) submits this value, not the raw keypad buffer.
     */
    private String number;

    private OSSAsyncTask task;

    private boolean completed;

    /**
     * Index of the shown paper in examIconBeanList; -1 means none is shown yet. Handler message 1
     * advances it together with nowProgress, and uploadBitmap refuses to run while it is negative.
     */
    private int pathNum = -1;

    private String bucket = "exam-bucket";

    private String fileDir;

    private String fileName;

    private String tuid;

    private String type;

    private String pid;

    private String is_double;

    private String current_Is_arbitration;

    /**
     * Index of the shown paper in the batch; message 1 advances it. Adding progress and 1 gives
     * the marker's overall count, and getExamIcon folds it into progress before a new batch
     * starts.
     */
    int nowProgress = -1;

    private int pathIndex = -1;

    /**
     * One {order, score} object per sub-question, indexed by subjectProgress. It is sent whole
     * with the upload and emptied after each paper, review switch, arbitration or reassignment.
     */
    private JSONArray scoreArray = new JSONArray();

    private boolean isScoreOrBitmap;

    /**
     * Set after the ".5" key. The next key first clears the input, so "7.5" followed by "3" gives
     * "3", not "7.53".
     */
    private boolean isPotFive = false;

    /**
     * Keypad input buffer. It is mirrored into etScore and passed to goneNumber after each key.
     */
    private StringBuffer score = new StringBuffer();

    List<ExamIconBean> examIconBeanList;

    private ExamIconBean contentBean;

    ExamIconBean reviewContentBean;

    /**
     * Local record of papers marked or changed on this screen, saved under the "Review" key after
     * each change and read back for re-marking.
     */
    private ArrayList<ExamIconBean> reviewLists = new ArrayList<>();

    private int heightPixels, widthPixels;

    /**
     * Full score of the sub-question being scored. It starts from the first sub-question of the
     * first paper in the batch and is replaced for later sub-questions of fill-in papers.
     * goneNumber and uploadscore cap scores to it.
     */
    private int fullMark;

    @BindView(R.id.tv_zoom_number)
    TextView zoomNumber;

    @BindView(R.id.marking_toolbar)
    LinearLayout markingtoolbar;

    @BindView(R.id.textprogress)
    TextView textprogress;

    @BindView(R.id.textcount)
    TextView textcount;

    @BindView(R.id.finishviewicon)
    ImageView finishviewicon;

    @BindView(R.id.ll_score)
    LinearLayout scorePanel;

    private boolean isArbitration;

    private ArrayList<ExamIconBean> reviewList;

    private int reviewPosition;

    private int backutiltoolstatus = 0;

    /**
     * Selects what handler message 9 does once a paper is displayed. 0 is the first load, 1
     * follows a submitted score, and 2 follows a state restore, where the pen toggle is only
     * unchecked.
     */
    private int initfirstpaintsViewstatus = 0;

    /**
     * Set once a paper's doodle view is built and cleared by a quick-list submit. Both branches of
     * that submit do the same thing.
     */
    private boolean loadedexam = false;

    /**
     * Largest window x seen for the screen-orientation button. Message 6 compares it with the
     * screen width to decide whether the "more" arrow is needed.
     */
    private int locationX = 0;

    private int imageheight = 0;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Message codes: 0 takes a new batch; 1 shows the next or reviewed paper; 3 and 4
            // update the sub-question labels; 5 asks for a score; 6 places the scroll arrow; 7
            // clears the score; 8 shows the sub-question prompt; 9 resets the pen toggle.
            switch (msg.what) {
                case 0:
                    // The batch is stored first and then shown through message 1, so every route
                    // that shows a paper goes through that one case.
                    examIconBeanList = (List<ExamIconBean>) msg.obj;
                    handler.sendEmptyMessage(1);
                    break;

                case 1:
                    // An empty batch ends marking with a hint dialog, whose OK button closes the
                    // screen.
                    if (examIconBeanList.size() == 0) {
                        content = "没有可批阅的试卷!";
                        examProgressHintDialog(content);
                        return;
                    }
                    // The header shows the first paper's first sub-question full score. The score
                    // text must parse as an integer, or parseInt throws.
                    String score = examIconBeanList.get(0).getScore().get(0).getScore();
                    fullMark =
                            Integer.parseInt(score);
                    full_score.setText("满分:" + fullMark + " 分");
                    textcount.setText("满分:" + fullMark + " 分");
                    // In review mode the stored entry at reviewPosition is shown instead of
                    // advancing the batch counters. Its stored score is shown in the score label.
                    if (isReview) {
                        reviewList = (ArrayList<ExamIconBean>) SPUtils
                                .getObj(NewCopyDoodleActivity.this, "Review");
                        reviewContentBean = reviewList.get(reviewPosition);
                        ExamIconBean.MarkingScore markingScore = reviewContentBean.getMarkingScores().get(0);
                        paths = reviewContentBean.getAllpath();
                        // title_num is zero-based, so an entry saved with "13" is shown as paper
                        // 14 of allCount, matching the count shown when it was first marked.
                        tvProgress.setText("我的阅卷数:" + (Integer.parseInt(reviewContentBean.getTitle_num()) + 1) + "/总阅卷数:" + allCount);
                        textprogress.setText((Integer.parseInt(reviewContentBean.getTitle_num()) + 1) + "/" + allCount);
                        marking_score = reviewContentBean.getMarking_score();
                        //保存批阅信息
                        SPUtils.saveString(mContext,
                                "markScore", marking_score + "分");
                        // Fill-in papers show the first stored sub-question's number and score.
                        // Other papers show the single total score.
                        if (is_blank == 1) {
                            zoomNumber.setText("第" + markingScore.getOrder() + "题:" + markingScore.getScore() + "分");
                        } else {
                            zoomNumber.setText(marking_score + "分");
                        }
                    } else {
                        // Advances to the next paper. After getExamIcon both counters are -1, so
                        // the first message 1 shows index 0.
                        pathNum += 1;
                        nowProgress += 1;
                        // Past the end of the batch, the next batch is requested. nowProgress is
                        // stepped back so getExamIcon counts exactly the papers shown: with 3
                        // papers, the fourth message leaves nowProgress at 2.
                        if (examIconBeanList.size() <= pathNum) {
                            nowProgress -= 1;
                            initData();
                            return;
                        }
                        initializationStepsPrompt();
                        ExamIconBean examIconBean = examIconBeanList.get(pathNum);
                        paths = examIconBean.getAllpath();
                        // Example: with progress 13 and nowProgress 0, the label reads 14 of
                        // allCount.
                        tvProgress.setText("我的阅卷数:" + (nowProgress + 1 + progress) + "/总阅卷数:" + allCount);
                        textprogress.setText((nowProgress + 1 + progress) + "/" + allCount);

                    }
                    // A paper without page paths cannot be shown, so the screen ends with the same
                    // hint as an empty batch.
                    if (paths != null && paths.size() > 0) {
                        glideLoadImage(paths);
                    } else {
                        content = "没有可批阅的试卷!";
                        examProgressHintDialog(content);
                    }
                    break;

                case 3:
                    // Sent by runupscore when a fill-in paper moves to its next sub-question. It
                    // carries that sub-question's full score and refreshes the header and
                    // sub-question label.
                    int mark = (int) msg.obj;
                    full_score.setText("满分:" + mark + " 分");
                    textcount.setText("满分:" + fullMark + " 分");
                    tihao.setText("第" + examIconBeanList.get(nowProgress).getScore().get(subjectProgress)
                            .getOrder() + "题");
                    break;

                case 4:
                    // Sent by runupscore in review mode, with the stored score text of the next
                    // sub-question.
                    String markNumber = (String) msg.obj;
                    zoomNumber.setText(markNumber);
                    break;

                case 5:
                    SingletonToastUtil.getInstance().showToast(NewCopyDoodleActivity.this, "请输入分数");
                    break;

                case 6:
                    // Sent on every layout pass with the orientation button's window x. The arrow
                    // is needed when x plus a 10-pixel margin passes the screen width: at 1080
                    // wide, x 1075 gives 1085 and shows it.
                    int width = widthPixels;

                    int position = (int) msg.obj;
                    // Only a position at or beyond the largest seen so far is acted on, so a
                    // smaller x after scrolling does not hide the arrow again.
                    if (locationX <= position) {
                        locationX = position;
                        if ((locationX + 10) <= width) {
                            more.setVisibility(View.GONE);
                        } else {
                            more.setVisibility(View.VISIBLE);
                            // While the title bar is dragged, the arrow is hidden once it is
                            // scrolled right and shown again at the left edge. Returning false
                            // leaves the scrolling to the scroll view.
                            scolltitle.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                            break;
                                        case MotionEvent.ACTION_MOVE:
                                            View firstView = ((HorizontalScrollView) v).getChildAt(0);
                                            Log.d("TagX", "firstView.getMeasuredWidth()-----" + firstView.getMeasuredWidth());
                                            Log.d("TagX", " v.getScrollX()-----" + v.getScrollX());
                                            Log.d("TagX", "v.getWidth-----" + v.getWidth());
                                            if (v.getScrollX() > 0) {
                                                more.setVisibility(View.GONE);
                                            }
                                            if (v.getScrollX() <= 0) {
                                                more.setVisibility(View.VISIBLE);
                                            }
                                            break;
                                        case MotionEvent.ACTION_UP:
                                            break;
                                    }
                                    return false;
                                }
                            });
                        }
                    }
                    break;
                case 7:
                    // Clears the score input on the main thread for resetScore calls made from
                    // other threads.
                    UpdateScoreUi();
                    break;
                case 8:
                    // Refreshes the sub-question prompt after runupscore has moved
                    // subjectProgress.
                    initializationStepsPrompt();
                    break;
                case 9:
                    // performClick toggles the unchecked pen toggle to checked, which leaves edit
                    // mode. setChecked(false) then re-enters it, so the paper opens in move mode.
                    // After a restore only the uncheck runs, and its listener fires only if the
                    // box was checked.
                    if (initfirstpaintsViewstatus == 0) {
                        paintsView.performClick();
                        paintsView.setChecked(false);
                    } else if (initfirstpaintsViewstatus == 1) {
                        paintsView.performClick();
                        paintsView.setChecked(false);
                    } else {
                        paintsView.setChecked(false);
                    }
                    break;

            }

        }

    };

    /**
     * @param params      涂鸦所需的参数
     * @param requestCode 也就是startActivityForResult的requestCode
     */
    public static void startActivityForResult(Activity activity, DoodleParams params, int requestCode) {
        // The launcher must pass DoodleParams here, because getLayoutId reads them from the extras
        // without a null check.
        Intent intent = new Intent(activity, NewCopyDoodleActivity.class);
        intent.putExtra(KEY_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 使用路径保存文件。
     *
     * @param imagePath     要编辑的图片路径
     * @param requestCode   也就是startActivityForResult的requestCode
     * @param savePath      涂鸦图片保存路径
     * @param savePathIsDir savePath是目录
     * @deprecated 不再推荐使用，建议用{@link #startActivityForResult(Activity, DoodleParams, int)}
     */
    @Deprecated
    public static void startActivityForResult(Activity activity,
                                              String imagePath, String savePath, boolean savePathIsDir, int requestCode) {
        // Builds DoodleParams from a path and a save target, then delegates to the params-based
        // launcher.
        DoodleParams params = new DoodleParams();
        params.mImagePath = imagePath;
        params.mSavePath = savePath;
        params.mSavePathIsDir = savePathIsDir;
        startActivityForResult(activity, params, requestCode);
    }

    /**
     * @param imagePath   要编辑的图片路径
     * @param requestCode 也就是startActivityForResult的requestCode
     * @deprecated 不再推荐使用，建议用{@link #startActivityForResult(Activity, DoodleParams, int)}
     */
    @Deprecated
    public static void startActivityForResult(Activity activity, String imagePath, int requestCode) {
        // Only the image path is set; the other DoodleParams fields keep their defaults.
        DoodleParams params = new DoodleParams();
        params.mImagePath = imagePath;
        startActivityForResult(activity, params, requestCode);
    }

    /**
     * @param params      涂鸦所需的参数
     * @param requestCode 也就是startActivityForResult的requestCode
     * @param extras      额外放入Intent的字符串参数
     */
    public static void startActivityForResult(Activity activity, DoodleParams params, int requestCode, Map<String, String> extras) {
        Intent intent = new Intent(activity, NewCopyDoodleActivity.class);
        intent.putExtra(KEY_PARAMS, params);
        // Each extra is put as a string, so onInitView reads them back as strings and parses the
        // numeric ones itself.
        if (extras != null) {
            for (String key : extras.keySet()) {
                intent.putExtra(key, extras.get(key));
            }
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the params so getLayoutId can skip the intent when the activity is rebuilt.
        outState.putParcelable(KEY_PARAMS, mDoodleParams);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        mDoodleParams = savedInstanceState.getParcelable(KEY_PARAMS);
        // Marks the activity as restored, so handler message 9 only unchecks the pen toggle
        // instead of clicking it.
        initfirstpaintsViewstatus = 2;
    }

    private void setbitmapdisplay(List<Bitmap> bitmaps) {
        //设置展示图片
        bitmap = drawMultiV("#FFFFFF", bitmaps);
        if (bitmap == null) {
            LogUtil.e("TAG", "bitmap is null!");
            finish();
            return;
        }
        // Each new paper replaces the previous doodle view, dropping its strokes and undo history.
        mFrameLayout = findViewById(R.id.doodle_container);
        mFrameLayout.removeAllViews();
        mDoodle =
                mDoodleView = new DoodleViewWrapper(this, bitmap, mDoodleParams.mOptimizeDrawing, new IDoodleListener() {
                    @Override
                    public void onSaved(IDoodle doodle, Bitmap bitmap, Runnable callback) {
                        // A save requested by ismarkView or by the retry dialog ends here,
                        // starting the image upload and, after it, the score upload.
                        getBitmap(bitmap);
                    }

                    public void onError(int what, String msg) {
                        setResult(RESULT_ERROR);
                        finish();
                    }

                    @Override
                    public void onReady(IDoodle doodle) {
                        // The size slider can reach the shorter side of the view, so a stroke is
                        // never wider than the canvas.
                        mEditSizeSeekBar.setMax(Math.min(mDoodleView.getWidth(), mDoodleView.getHeight()));

                        // Size precedence: unit size times mPaintUnitSize when that is positive,
                        // then mPaintPixelSize, then the doodle's own size. With a unit of 3 and a
                        // unit size of 2 the brush gets 6.
                        float size = 0;
                        if (mDoodleParams.mPaintUnitSize > 0) {
                            size = mDoodleParams.mPaintUnitSize * mDoodle.getUnitSize();
                        }
                        if (size <= 0) {
                            if (mDoodleParams.mPaintPixelSize > 0) {
                                size = mDoodleParams.mPaintPixelSize;
                            } else {
                                size = mDoodle.getSize();
                            }
                        }
                        mDoodle.setSize(size);
                        mDoodle.setPen(DoodlePen.BRUSH);
                        mDoodle.setShape(DoodleShape.HAND_WRITE);
                        mDoodle.setColor(new DoodleColor(mDoodleParams.mPaintColor));

                        // A non-positive zoomer scale hides the zoomer button, but the scale is
                        // still passed on unchanged.
                        if (mDoodleParams.mZoomerScale <= 0) {
                            findViewById(R.id.btn_zoomer).setVisibility(View.GONE);
                        }
                        mDoodle.setZoomerScale(mDoodleParams.mZoomerScale);
                        mTouchGestureListener.setSupportScaleItem(mDoodleParams.mSupportScaleItem);

                        // Starting sizes per pen. With a unit size of 2, mosaic and copy start at
                        // 40, text at 36 and bitmap at 160, while brush and eraser take the
                        // current size.
                        mPenSizeMap.put(DoodlePen.BRUSH, mDoodle.getSize());
                        mPenSizeMap.put(DoodlePen.MOSAIC, mDoodle.getUnitSize() * DEFAULT_MOSAIC_SIZE);
                        mPenSizeMap.put(DoodlePen.COPY, mDoodle.getUnitSize() * DEFAULT_COPY_SIZE);
                        mPenSizeMap.put(DoodlePen.ERASER, mDoodle.getSize());
                        mPenSizeMap.put(DoodlePen.TEXT, mDoodle.getUnitSize() * DEFAULT_TEXT_SIZE);
                        mPenSizeMap.put(DoodlePen.BITMAP, mDoodle.getUnitSize() * DEFAULT_BITMAP_SIZE);
                    }
                });
        mTouchGestureListener = new DoodleOnTouchGestureListener(mDoodleView, new DoodleOnTouchGestureListener.ISelectionListener() {
            // The pen, colour and size in use before the first item was selected. They are saved
            // once and restored when the last item is deselected.
            IDoodlePen mLastPen = null;
            IDoodleColor mLastColor = null;
            Float mSize = null;

            IDoodleItemListener mIDoodleItemListener = new IDoodleItemListener() {
                @Override
                public void onPropertyChanged(int property) {
                    // Only scale changes (property 1) update the label; for example a scale of
                    // 1.234 shows as 123%.
                    if (mTouchGestureListener.getSelectedItem() == null) {
                        return;
                    }

                    // 缩放比例变化
                    if (property == 1) {
                        mItemScaleTextView.setText((int) (mTouchGestureListener.getSelectedItem().getScale() * 100 + 0.5f) + "%");
                    }
                }
            };

            @Override
            public void onSelectedItem(IDoodle doodle, IDoodleSelectableItem selectableItem, boolean selected) {
                // Selecting an item borrows its pen, colour and size so the controls edit that
                // item. The pen toggle is unchecked and the edit panel with the size slider is
                // shown.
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
                    paintsView.setChecked(false);
                    mDoodle.setPen(selectableItem.getPen());
                    mDoodle.setColor(selectableItem.getColor());
                    mDoodle.setSize(selectableItem.getSize());
                    mEditSizeSeekBar.setProgress((int) selectableItem.getSize());
                    mSelectedEditContainer.setVisibility(View.VISIBLE);
                    mSizeContainer.setVisibility(View.VISIBLE);
                    mItemScaleTextView.setText((int) (selectableItem.getScale() * 100 + 0.5f) + "%");

                    selectableItem.addItemListener(mIDoodleItemListener);
                } else {
                    selectableItem.removeItemListener(mIDoodleItemListener);

                    // Restoring only when nothing is selected keeps the item's settings while
                    // selection moves from one item to another.
                    if (mTouchGestureListener.getSelectedItem() == null) {
                        //全部取消选中了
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

                    }
                    backutiltoolstatus = 1;
                }
            }

            @Override
            public void onCreateSelectableItem(IDoodle doodle, float x, float y) {
                // A tap that creates an item opens the text dialog for the text pen or the image
                // picker for the bitmap pen. Other pens create nothing.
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
        // Makes gestures on the doodle view go through the listener above, which handles drawing,
        // selection and creation.
        DoodleTouchDetector detector = new DoodleTouchDetector(getApplicationContext(), mTouchGestureListener);
        mDoodleView.setDefaultTouchDetector(detector);


        // Decides whether strokes may extend outside the image. setEditMode overrides this while
        // editing and restores it afterwards.
        mDoodle.setIsDrawableOutside(mDoodleParams.mIsDrawableOutside);

        mFrameLayout.addView(mDoodleView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // The toolbar is wired only now because its listeners use the doodle view just created.
        // loadedexam then records that a paper is on screen.
        initView();
        loadedexam = true;
    }

    /**
     * Eraser, bitmap, copy and mosaic pens do not use the colour button, so setColor leaves that
     * button's background alone for them.
     */
    private boolean canChangeColor(IDoodlePen pen) {
        return (pen != DoodlePen.ERASER
                && pen != DoodlePen.BITMAP
                && pen != DoodlePen.COPY
                && pen != DoodlePen.MOSAIC);
    }

    /**
     * 创建/编辑可编辑文字
     */
    private void createDoodleText(final DoodleText selectedItem, final float x, final float y) {
        // Does nothing while the activity is finishing, so no dialog opens on a closing window.
        final Activity activity = NewCopyDoodleActivity.this;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogController.showInputTextDialog(activity, selectedItem == null ? null : selectedItem.getText(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog passes the entered text in the clicked view's tag. Text that
                        // is empty after trimming adds nothing and leaves an existing item
                        // unchanged.
                        String text = (v.getTag() + "").trim();
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        // A new item takes a copy of the current colour, so later colour changes
                        // do not recolour it, and it is selected at once for editing.
                        if (selectedItem == null) {
                            DoodleText doodleText = new DoodleText(mDoodle, text, mDoodle.getSize(), mDoodle.getColor().copy(), x, y);
                            mDoodle.addItem(doodleText);
                            mTouchGestureListener.setSelectedItem(doodleText);
                        } else {
                            selectedItem.setText(text);
                        }
                        mDoodle.refresh();
                    }
                }, null);

        // Stops a pending panel hide while the text dialog is open for a new item.
        if (selectedItem == null) {
            mSettingsPanel.removeCallbacks(mHideDelayRunnable);
        }
    }

    /**
     * 选择图片
     */
    private void createDoodleBitmap(final DoodleBitmap selectedItem, final float x, final float y) {
        final Activity activity = NewCopyDoodleActivity.this;

        DialogController.showSelectImageDialog(activity, new ImageSelectorView.ImageSelectorListener() {
            @Override
            public void onEnter(List<String> paths) {
                // Only the first chosen image is used, decoded to at most a quarter of the view's
                // width and height.
                final Bitmap bitmap = ImageUtils.createBitmapFromPath(paths.get(0), mDoodleView.getWidth() / 4, mDoodleView.getHeight() / 4);
                if (selectedItem == null) {
                    DoodleBitmap doodleBitmap = new DoodleBitmap(mDoodle, bitmap, mDoodle.getSize(), x, y);
                    mDoodle.addItem(doodleBitmap);
                    mTouchGestureListener.setSelectedItem(doodleBitmap);
                } else {
                    selectedItem.setBitmap(bitmap);
                }
                mDoodle.refresh();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void initView() {
        mBtnUndo = findViewById(R.id.btn_undo);
        // A long press on undo offers to clear every stroke after confirmation. An installed
        // dialog interceptor may take over the prompt by returning true.
        mBtnUndo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (DoodleParams.getDialogInterceptor() != null) {
                    if (DoodleParams.getDialogInterceptor().onShow(NewCopyDoodleActivity.this, mDoodle, DoodleParams.DialogType.CLEAR_ALL)) {
                        return true;
                    }
                }

                Activity activity = NewCopyDoodleActivity.this;
                DialogController.showEnterCancelDialog(activity, activity.getString(R.string.doodle_clear_screen), activity.getString(R.string.doodle_cant_undo_after_clearing), new View.OnClickListener() {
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
        // A long press on the scale label resets the selected item to 100%.
        mItemScaleTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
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
        mBtnColor = findViewById(R.id.btn_set_color);
        mColorContainer = findViewById(R.id.btn_set_color_container);
        mEditSizeSeekBar = findViewById(R.id.doodle_seekbar_size);

        mEditSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Sizes at or below 5 snap to 5. The snap calls this listener again with 5, which
                // returns at the same check.
                if (progress <= 5) {
                    mEditSizeSeekBar.setProgress(5);
                    return;
                } else if ((int) mDoodle.getSize() == progress) {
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
        // While the user draws, the settings panel hides after the configured delay and comes back
        // the same delay after the finger lifts. Returning false leaves the touch to the doodle
        // view.
        mDoodleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Panel auto-hiding is off when the panel was hidden by hand or the delay is not
                // positive.
                if (mBtnHidePanel.isSelected()
                        || mDoodleParams.mChangePanelVisibilityDelay <= 0) {
                    return false;
                }

                final int action = event.getAction() & MotionEvent.ACTION_MASK;
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        mSettingsPanel.removeCallbacks(mHideDelayRunnable);
                        mSettingsPanel.removeCallbacks(mShowDelayRunnable);
                        mSettingsPanel.postDelayed(mHideDelayRunnable, mDoodleParams.mChangePanelVisibilityDelay);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mSettingsPanel.removeCallbacks(mHideDelayRunnable);
                        mSettingsPanel.removeCallbacks(mShowDelayRunnable);
                        mSettingsPanel.postDelayed(mShowDelayRunnable, mDoodleParams.mChangePanelVisibilityDelay);
                        break;
                }

                return false;
            }
        });
        // Holding the title shows the unmarked original image and releasing it shows the strokes
        // again. Returning true keeps the whole gesture on the title.
        findViewById(R.id.doodle_txt_title).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction() & MotionEvent.ACTION_MASK;
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        v.setPressed(true);
                        mDoodle.setShowOriginal(true);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        v.setPressed(false);
                        mDoodle.setShowOriginal(false);
                        break;
                    }
                }
                return true;
            }
        });

        // 150 ms fades used by showView and hideView.
        mViewShowAnimation = new AlphaAnimation(0, 1);
        mViewShowAnimation.setDuration(150);

        mViewHideAnimation = new AlphaAnimation(1, 0);
        mViewHideAnimation.setDuration(150);

        // Posted with a delay by the doodle touch listener and removed on each new touch, so only
        // the last pending change runs.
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
        // Slides the pen tool panel in or out. When the animation ends, the panel's margins are
        // set to its final position and its visibility is updated.
        backutiltool.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Animation title_animation = AnimationUtils.loadAnimation(NewCopyDoodleActivity.this, R.anim.copydoodlethranslatein);
                    title_animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Display display = getWindowManager().getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            int width = size.x;
                            int height = size.y;
                            Log.i(TAG, "x = " + width + ",y = " + height);
                            // The panel's top sits 220 dp above the screen bottom. If 220 dp were
                            // 660 px on a 1920-px screen, the top margin would be 1260.
                            int bottom = DensityUtil.dip2px(NewCopyDoodleActivity.this, 220);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            int left = 0;
                            int top = height - bottom;
                            layoutParams.setMargins(left, top, 0, 0);
                            penutiltool.setLayoutParams(layoutParams);
                            penutiltool.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    penutiltool.startAnimation(title_animation);
                } else {
                    Animation title_animation = AnimationUtils.loadAnimation(NewCopyDoodleActivity.this, R.anim.copydoodlethranslateout);
                    title_animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Display display = getWindowManager().getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            int width = size.x;
                            int height = size.y;
                            Log.i(TAG, "x = " + width + ",y = " + height);
                            int bottom = DensityUtil.dip2px(NewCopyDoodleActivity.this, 220);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            // A left margin of minus the screen width moves the panel fully off
                            // screen to the left.
                            int left = -width;
                            int top = height - bottom;
                            layoutParams.setMargins(left, top, 0, 0);
                            penutiltool.setLayoutParams(layoutParams);
                            penutiltool.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    penutiltool.startAnimation(title_animation);
                }
            }
        });
        // Resets the pen toggle through the handler after the views above are wired.
        Message message = new Message();
        message.what = 9;
        handler.sendMessage(message);
    }

    @Override
    public void onClick(View v) {
        // Doodle toolbar ids are handled in this if-chain. The keypad switch below still runs for
        // the same click and ignores ids it does not list.
        if (v.getId() == R.id.btn_pen_hand) {
            mDoodle.setPen(DoodlePen.BRUSH);
        } else if (v.getId() == R.id.btn_pen_mosaic) {
            mDoodle.setPen(DoodlePen.MOSAIC);
        } else if (v.getId() == R.id.btn_pen_copy) {
            mDoodle.setPen(DoodlePen.COPY);
        } else if (v.getId() == R.id.btn_pen_eraser) {
            mDoodle.setPen(DoodlePen.ERASER);
            mDoodle.setShape(DoodleShape.HAND_WRITE);
            // Choosing the eraser or the text pen also collapses the pen tool panel.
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
            // The colour picker only works with a plain DoodleColor. Any other colour type leaves
            // the click unhandled.
            DoodleColor color = null;
            if (mDoodle.getColor() instanceof DoodleColor) {
                color = (DoodleColor) mDoodle.getColor();
            }
            if (color == null) {
                return;
            }
            if (DoodleParams.getDialogInterceptor() != null) {
                if (DoodleParams.getDialogInterceptor().onShow(NewCopyDoodleActivity.this, mDoodle, DoodleParams.DialogType.COLOR_PICKER)) {
                    return;
                }
            }

            int theme;
            // The picker's theme follows the window: it uses the fullscreen variant when the
            // window has FLAG_FULLSCREEN.
            if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) { // If fullscreen
                theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
            } else {
                theme = android.R.style.Theme_Translucent_NoTitleBar;
            }

            new ColorPickerDialog(NewCopyDoodleActivity.this, new ColorPickerDialog.OnColorChangedListener() {
                @Override
                public void colorChanged(int color, int level) {
                    // The picker's second value is applied as the paint size.
                    mDoodle.setColor(new DoodleColor(color));
                    mDoodle.setSize(level);
                }

                @Override
                public void colorChanged(Drawable drawable, int level) {
                    Bitmap bitmap = ImageUtils.getBitmapFromDrawable(drawable);
                    mDoodle.setColor(new DoodleColor(bitmap));
                    mDoodle.setSize(level);
                }
            }, theme)
                    .show(mDoodleView,
                            mBtnColor.getBackground(),
                            Math.min(mDoodleView.getWidth(), mDoodleView.getHeight()));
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
            finish();
        } else if (v.getId() == R.id.doodle_btn_rotate) {
            // The rotation animator is built once and reused.
            if (mRotateAnimator == null) {
                mRotateAnimator = new ValueAnimator();
                mRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int rotate = (Integer) animation.getAnimatedValue();
                        mDoodle.setDoodleRotation(rotate);
                    }
                });
                mRotateAnimator.setDuration(250);
            }

            // Clicks during a running rotation are ignored, so each click turns exactly one
            // quarter.
            if (mRotateAnimator.isRunning()) {
                return;
            }

            // Animates from the current angle to 90° more, for example 0 to 90 over 250 ms,
            // applying each step to the doodle.
            mRotateAnimator.setIntValues(mDoodle.getDoodleRotation(), mDoodle.getDoodleRotation() + 90);
            mRotateAnimator.start();
        } else if (v.getId() == R.id.doodle_selectable_edit) {
            // Only text and bitmap items can be edited. Passing -1, -1 is fine because the dialogs
            // use x and y only when they create a new item.
            if (mTouchGestureListener.getSelectedItem() instanceof DoodleText) {
                createDoodleText((DoodleText) mTouchGestureListener.getSelectedItem(), -1, -1);
            } else if (mTouchGestureListener.getSelectedItem() instanceof DoodleBitmap) {
                createDoodleBitmap((DoodleBitmap) mTouchGestureListener.getSelectedItem(), -1, -1);
            }
        } else if (v.getId() == R.id.doodle_selectable_remove) {
            // The selection is cleared after removal so no controls stay tied to the removed item.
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
            // The three mosaic buttons act as a radio group. A selected button ignores clicks, and
            // picking one deselects the other two and recolours any selected item.
            if (v.isSelected()) {
                return;
            }
            // mMosaicLevel is set before setColor, so the wrapper's mosaic sync sees matching
            // levels and does not click again.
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
            // The redo button hides once nothing is left to redo.
            if (mDoodle.redo(1) == false) {
                mRedoBtn.setVisibility(View.GONE);
            }
        }
        score.append("");
        // Score keypad. Every digit key first clears a finished ".5" entry, appends its digit,
        // mirrors the buffer into etScore and refreshes the shown score through goneNumber.
        switch (v.getId()) {

            case R.id.btn_hide:
                changescoreban.setChecked(false);
                break;
            case R.id.btn_zero:
                if (isPotFive) {
                    resetScore();
                    isPotFive = false;
                }
                // A lone "0" is dropped before another zero is added, so repeated zeros stay "0"
                // while "5" followed by 0 gives "50".
                if (score.length() < 2) {
                    if (score.toString().startsWith("0", 0)) {
                        score.delete(0, score.length());
                    }
                }
                score.append("0");

                etScore.setText(score);
                goneNumber(score.toString().trim());

                break;

            // Also blanks the saved "markScore" text, then clears the input.
            case R.id.btn_reset:
                SPUtils.saveString(UiUtils.getContext(), "markScore", "");
                resetScore();
                break;

            // Example: keys 1 then 2 give "12". With a full mark of 10, goneNumber shows 10 and
            // warns, while the buffer keeps "12".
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
            // Appends half a point: "7" becomes "7.5" and an empty input becomes "0.5". Pressing
            // it again first clears the input, giving "0.5".
            case R.id.btn_point:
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
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In move mode the back key closes the screen. Otherwise the key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDoodleView.isEditMode()) {
                mDoodleView.setEditMode(true);

                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Routes back presses through the back button's click, which closes the screen.
        findViewById(R.id.doodle_btn_back).performClick();
    }

    /**
     * Fades a view in only if it is not already visible, and clears any running animation first so
     * the fades do not overlap.
     */
    private void showView(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        view.clearAnimation();
        view.startAnimation(mViewShowAnimation);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Fades out and marks the view GONE immediately. A view that is not visible is left as is.
     */
    private void hideView(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }

        view.clearAnimation();
        view.startAnimation(mViewHideAnimation);
        view.setVisibility(View.GONE);
    }

    /**
     * Doodle view that keeps the toolbar in step with its own state: pen and shape buttons, size
     * slider and label, colour button, redo button and edit-mode panels.
     */
    private class DoodleViewWrapper extends DoodleView {
        /**
         * Pen and shape to button id maps, used by setSingleSelected to highlight the active
         * button.
         */
        private Map<IDoodlePen, Integer> mBtnPenIds = new HashMap<IDoodlePen, Integer>();
        private Map<IDoodleShape, Integer> mBtnShapeIds;
        TextView mPaintSizeView;
        View mBtnEditMode;
        /**
         * The drawable-outside flag saved on entering edit mode; null until edit mode has been
         * entered once.
         */
        Boolean mLastIsDrawableOutside;

        public DoodleViewWrapper(Context context, Bitmap bitmap, boolean optimizeDrawing, IDoodleListener listener) {
            super(context, bitmap, optimizeDrawing, listener);
            mBtnPenIds.put(DoodlePen.BRUSH, R.id.btn_pen_hand);
            mBtnPenIds.put(DoodlePen.MOSAIC, R.id.btn_pen_mosaic);
            mBtnPenIds.put(DoodlePen.COPY, R.id.btn_pen_copy);
            mBtnPenIds.put(DoodlePen.ERASER, R.id.btn_pen_eraser);
            mBtnPenIds.put(DoodlePen.TEXT, R.id.btn_pen_text);
            mBtnPenIds.put(DoodlePen.BITMAP, R.id.btn_pen_bitmap);

            mBtnShapeIds = new HashMap<IDoodleShape, Integer>();
            mBtnShapeIds.put(DoodleShape.HAND_WRITE, R.id.btn_hand_write);
            mBtnShapeIds.put(DoodleShape.ARROW, R.id.btn_arrow);
            mBtnShapeIds.put(DoodleShape.LINE, R.id.btn_line);
            mBtnShapeIds.put(DoodleShape.HOLLOW_CIRCLE, R.id.btn_holl_circle);
            mBtnShapeIds.put(DoodleShape.FILL_CIRCLE, R.id.btn_fill_circle);
            mBtnShapeIds.put(DoodleShape.HOLLOW_RECT, R.id.btn_holl_rect);
            mBtnShapeIds.put(DoodleShape.FILL_RECT, R.id.btn_fill_rect);

            mPaintSizeView = NewCopyDoodleActivity.this.findViewById(R.id.paint_size_text);
            mBtnEditMode = NewCopyDoodleActivity.this.findViewById(R.id.doodle_btn_brush_edit);

            mLastIsDrawableOutside = null;
        }

        @Override
        public void setPen(IDoodlePen pen) {
            // The old pen is read before the switch so its size can be stored in mPenSizeMap.
            IDoodlePen oldPen = getPen();
            super.setPen(pen);

            // Panels are hidden first and then shown per pen: text and bitmap get the edit button,
            // mosaic gets its levels, and all but mosaic, copy, eraser and bitmap get the colour
            // button.
            mMosaicMenu.setVisibility(View.GONE);
            mEditBtn.setVisibility(View.GONE);
            if (pen == DoodlePen.BITMAP || pen == DoodlePen.TEXT) {
                mEditBtn.setVisibility(View.VISIBLE);

                if (pen == DoodlePen.BITMAP) {
                    mColorContainer.setVisibility(View.GONE);
                } else {
                    mColorContainer.setVisibility(View.VISIBLE);
                }
            } else if (pen == DoodlePen.MOSAIC) {
                mMosaicMenu.setVisibility(View.VISIBLE);
                mShapeContainer.setVisibility(View.VISIBLE);

                mColorContainer.setVisibility(View.GONE);
            } else {
                mShapeContainer.setVisibility(View.VISIBLE);
                if (pen == DoodlePen.COPY
                        || pen == DoodlePen.ERASER) {
                    mColorContainer.setVisibility(View.GONE);
                } else {
                    mColorContainer.setVisibility(View.VISIBLE);
                }
            }

            // Highlights only the chosen pen's button.
            setSingleSelected(mBtnPenIds.values(), mBtnPenIds.get(pen));

            // With an item selected, its own size and colour stay in force. Otherwise the old
            // pen's size is stored, the new pen's stored size applied, and the pen's colour set.
            if (mTouchGestureListener.getSelectedItem() != null) {
                mShapeContainer.setVisibility(View.GONE);
            } else {
                mPenSizeMap.put(oldPen, getSize());

                Float size = mPenSizeMap.get(pen);
                if (size != null) {
                    mDoodle.setSize(size);
                }
                // In move mode the shape, colour and mosaic panels stay hidden even after a pen
                // change.
                if (isEditMode()) {
                    mShapeContainer.setVisibility(View.GONE);
                    mColorContainer.setVisibility(View.GONE);
                    mMosaicMenu.setVisibility(View.GONE);
                }

                // Brush, text and bitmap pens take their colour from the colour button's
                // background. It is either a plain colour or a bitmap drawable, the two
                // backgrounds setColor applies.
                if (pen == DoodlePen.BRUSH) {
                    Drawable drawable = mBtnColor.getBackground();
                    if (drawable instanceof ColorDrawable) {
                        mDoodle.setColor(new DoodleColor(((ColorDrawable) drawable).getColor()));
                    } else {
                        mDoodle.setColor(new DoodleColor(((BitmapDrawable) drawable).getBitmap()));
                    }
                } else if (pen == DoodlePen.MOSAIC) {
                    // The first mosaic use picks level 2 through its button. Later uses reapply
                    // the saved level.
                    if (mMosaicLevel <= 0) {
                        mMosaicMenu.findViewById(R.id.btn_mosaic_level2).performClick();
                    } else {
                        mDoodle.setColor(DoodlePath.getMosaicColor(mDoodle, mMosaicLevel));
                    }
                } else if (pen == DoodlePen.COPY || pen == DoodlePen.ERASER) {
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
            }
        }

        @Override
        public void setShape(IDoodleShape shape) {
            super.setShape(shape);
            setSingleSelected(mBtnShapeIds.values(), mBtnShapeIds.get(shape));
        }

        @Override
        public void setSize(float size) {
            // Mirrors the size into the slider and the size label, and onto any selected item.
            super.setSize(size);
            mEditSizeSeekBar.setProgress((int) size);
            mPaintSizeView.setText((int) size + "");

            if (mTouchGestureListener.getSelectedItem() != null) {
                mTouchGestureListener.getSelectedItem().setSize(getSize());
            }
        }

        @Override
        public void setColor(IDoodleColor color) {
            // The pen is read before the colour changes; it decides whether the colour button and
            // the mosaic buttons follow.
            IDoodlePen pen = getPen();
            super.setColor(color);

            DoodleColor origin = (color instanceof DoodleColor) ? (DoodleColor) color : null;
            // A plain colour or bitmap colour becomes the colour button's background, which setPen
            // later reads back. A selected item gets a copy.
            if (origin != null
                    && canChangeColor(pen)) {
                if (origin.getType() == DoodleColor.Type.COLOR) {
                    mBtnColor.setBackgroundColor(origin.getColor());
                } else if (origin.getType() == DoodleColor.Type.BITMAP) {
                    mBtnColor.setBackgroundDrawable(new BitmapDrawable(origin.getBitmap()));
                }

                if (mTouchGestureListener.getSelectedItem() != null) {
                    mTouchGestureListener.getSelectedItem().setColor(getColor().copy());
                }
            }

            // A mosaic colour whose level differs from the chosen level clicks the matching level
            // button, for example level 20 clicks button 2. Unknown levels leave the buttons
            // alone.
            if (origin != null
                    && pen == DoodlePen.MOSAIC
                    && origin.getLevel() != mMosaicLevel) {
                switch (origin.getLevel()) {
                    case 5:
                        NewCopyDoodleActivity.this.findViewById(R.id.btn_mosaic_level1).performClick();
                        break;
                    case 20:
                        NewCopyDoodleActivity.this.findViewById(R.id.btn_mosaic_level2).performClick();
                        break;
                    case 50:
                        NewCopyDoodleActivity.this.findViewById(R.id.btn_mosaic_level3).performClick();
                        break;
                }
            }
        }

        @Override
        public void enableZoomer(boolean enable) {
            // Marks the zoomer button and, on enabling, briefly shows the zoom factor, for example
            // "x2.0".
            super.enableZoomer(enable);

            NewCopyDoodleActivity.this.findViewById(R.id.btn_zoomer).setSelected(enable);
            if (enable) {
                Toast.makeText(NewCopyDoodleActivity.this, "x" + mDoodleParams.mZoomerScale, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public boolean undo() {
            // Deselects first so undo does not leave controls tied to an item that may disappear,
            // then shows redo only while something can be redone.
            mTouchGestureListener.setSelectedItem(null);
            boolean success = super.undo();
            if (getRedoItemCount() > 0) {
                mRedoBtn.setVisibility(View.VISIBLE);
            } else {
                mRedoBtn.setVisibility(View.GONE);
            }
            return success;
        }

        @Override
        public void clear() {
            // After clearing, nothing can be selected or redone.
            super.clear();
            mTouchGestureListener.setSelectedItem(null);

            mRedoBtn.setVisibility(View.GONE);
        }

        @Override
        public void addItem(IDoodleItem item) {
            // Updates the redo button after each new stroke or item from the redo count.
            super.addItem(item);
            if (getRedoItemCount() > 0) {
                mRedoBtn.setVisibility(View.VISIBLE);
            } else {
                mRedoBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public void setEditMode(boolean editMode) {
            // Repeating the current mode returns early, so the panel changes below run only on a
            // real switch.
            if (editMode == isEditMode()) {
                return;
            }

            super.setEditMode(editMode);
            mBtnEditMode.setSelected(editMode);
            if (editMode) {
                // While moving, drawing outside the image is allowed and the drawing panels are
                // hidden.
                mLastIsDrawableOutside = mDoodle.isDrawableOutside();
                mDoodle.setIsDrawableOutside(true);
                mPenContainer.setVisibility(View.GONE);
                mShapeContainer.setVisibility(View.GONE);
                mSizeContainer.setVisibility(View.GONE);
                mColorContainer.setVisibility(View.GONE);
                mBtnUndo.setVisibility(View.GONE);
                mMosaicMenu.setVisibility(View.GONE);
            } else {
                // On leaving move mode, the saved flag is restored, the view recentred, and the
                // pen reapplied when nothing is selected so its panels and colour return.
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
            }
        }

        /**
         * selectedId must be one of ids; a null id fails on unboxing.
         */
        private void setSingleSelected(Collection<Integer> ids, int selectedId) {
            // Every id in the map is looked up in the activity, so each must exist in the layout.
            for (int id : ids) {
                if (id == selectedId) {
                    NewCopyDoodleActivity.this.findViewById(id).setSelected(true);
                } else {
                    NewCopyDoodleActivity.this.findViewById(id).setSelected(false);
                }
            }
        }
    }


    @Override
    public int getLayoutId() {
        // Window features must be requested before the content view is set, which is why the
        // fullscreen and no-title setup sits here.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtil.setStatusBarTranslucent(this, true, false);
        // Requires the launching intent to carry KEY_PARAMS, as the startActivityForResult helpers
        // do. Otherwise getExtras or the params are null here.
        if (mDoodleParams == null) {
            mDoodleParams = getIntent().getExtras().getParcelable(KEY_PARAMS);
        }
        if (mDoodleParams.mIsFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        return R.layout.new_doodle_layout;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        //获取到手机屏幕宽高的方法
        getScreenSize();
        // The intent must carry "score", "is_blank" and "progress" as integer strings, since they
        // are parsed directly. is_double and is_arbitration must be present, because later clicks
        // call equals on them.
        networkLoadDialog = new NetworkLoadDialog(this);
        Intent intent = getIntent();
        order = intent.getStringExtra("order");
        ttId = intent.getStringExtra("ttId");
        examId = intent.getStringExtra("examId");
        is_arbitration = intent.getStringExtra("is_arbitration");
        uid = intent.getStringExtra("uid");
        maxscore = Integer.valueOf(intent.getStringExtra("score"));
        is_blank = Integer.parseInt(intent.getStringExtra("is_blank"));
        // Number of papers already marked before this screen opened. It is the base for the
        // progress labels and the titles of review entries.
        progress = Integer.parseInt(intent.getStringExtra("progress"));
        allCount = intent.getStringExtra("allCount");
        is_double = intent.getStringExtra("is_double");
        addArbitrationDialog = new AddArbitrationDialog(this);
        if (is_blank == 1) {
            tihao.setVisibility(View.VISIBLE);
        }
        // Tools and the event bus are set up before the first batch request. The images arrive
        // later, and the doodle view is built only then.
        initViewExamMarking();
        receiveRxbus();
        initData();
        inittitlescroll();
    }

    private void inittitlescroll() {
        // Leaves the tool toggle unchecked and the pen panel hidden when the screen opens.
        backutiltool.performClick();
        backutiltool.setChecked(false);
        penutiltool.setVisibility(View.GONE);

        Drawable addzhongcai = getResources().getDrawable(R.drawable.zhongcai_icon);
        // Icons are sized to 50 px boxes so each sits above its label.
        addzhongcai.setBounds(0, 5, 50, 50);
        addArbitration.setCompoundDrawables(null, addzhongcai, null, null);

        Drawable markingStatus = getResources().getDrawable(R.drawable.markstatus);
        markingStatus.setBounds(0, 0, 50, 50);
        paintsView.setCompoundDrawables(null, markingStatus, null, null);

        Drawable submmittToolbarIcon = getResources().getDrawable(R.drawable.chexiao_icon);
        submmittToolbarIcon.setBounds(0, 0, 50, 50);
        eraserView.setCompoundDrawables(null, submmittToolbarIcon, null, null);

        Drawable submmittToolbarReviewIcon = getResources().getDrawable(R.drawable.huiping_icon);
        submmittToolbarReviewIcon.setBounds(0, 0, 50, 50);
        reviewView.setCompoundDrawables(null, submmittToolbarReviewIcon, null, null);

        Drawable submmittToolbarResetIcon = getResources().getDrawable(R.drawable.huanyuan_icon);
        submmittToolbarResetIcon.setBounds(0, 0, 50, 50);
        resetView.setCompoundDrawables(null, submmittToolbarResetIcon, null, null);

        Drawable submmittToolbarresetScoreIcon = getResources().getDrawable(R.drawable.fenzhi_icon);
        submmittToolbarresetScoreIcon.setBounds(0, 0, 50, 50);
        fenzhi.setCompoundDrawables(null, submmittToolbarresetScoreIcon, null, null);

        Drawable submmittToolbarscreenIcon = getResources().getDrawable(R.drawable.shuping_icon);
        submmittToolbarscreenIcon.setBounds(0, 0, 50, 50);
        viewstatus.setCompoundDrawables(null, submmittToolbarscreenIcon, null, null);

        // Every layout pass sends the orientation button's window x to message 6, which shows or
        // hides the "more" arrow.
        viewstatus.getViewTreeObserver().addOnGlobalLayoutListener(new
                                                                           ViewTreeObserver.OnGlobalLayoutListener() {
                                                                               @Override
                                                                               public void onGlobalLayout() {
                                                                                   int[] position = new int[2];

                                                                                   viewstatus.getLocationInWindow(position);

                                                                                   Log.i("viewstatus", "run: " + position[0] + "      " + viewstatus.getLeft() + "     " + viewstatus.getRight());
                                                                                   //创建消息
                                                                                   Message message = new Message();
                                                                                   //标记消息的标志
                                                                                   message.what = 6;
                                                                                   message.obj = position[0];
                                                                                   //发送消息
                                                                                   handler.sendMessage(message);
                                                                               }
                                                                           });
    }

    private void UpdateScoreUi() {
        // Empties the keypad buffer and the field, then lets goneNumber blank the score label.
        if (etScore != null) {
            score.delete(0, score.length());
            etScore.setText("");
            score.append("");
            goneNumber(score.toString());
        }
    }

    //加载试卷
    private void glideLoadImage(List<String> pathList) {
        // Loads every page of one paper. Only after the last one arrives is the stacked sheet
        // built.
        networkLoadDialog.handleDialog(true);
        networkLoadDialog.setNetHint("加载试卷...");
        glideLoadImagebitmaps.clear();
        final int[] loadCount = {0};
        // Placeholders let each page be stored at its own index whatever the arrival order; pages
        // 2, 0, 1 still stack as 0, 1, 2.
        for (int j = 0; j < pathList.size(); j++) {
            glideLoadImagebitmaps.add(null);
        }
        for (int i = 0; i < pathList.size(); i++) { // 遍历图片集合
            String url = pathList.get(i);
            final int finalI = i;
            // Pages skip the disk cache, so each paper is fetched fresh from its URL.
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE);

            Glide.with(NewCopyDoodleActivity.this) // 绑定生命周期
                    .load(url)
                    .apply(requestOptions)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (resource != null) {
                                examIconDrawable = resource;
                                int height = resource.getIntrinsicHeight();
                                int width = resource.getIntrinsicWidth();

                                // Each page is stored at its own index and counted once.
                                if (finalI == 0) {

                                    Log.i("Glideurl+finalI 0:", url);
                                    // The drawable is cast to BitmapDrawable, so each page must
                                    // decode to one.
                                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                    glideLoadImagebitmaps.set(0, bitmap);

                                    loadCount[0] = loadCount[0] + 1;

                                }
                                if (finalI == 1) {


                                    Log.i("Glideurl+finalI 1:", url);

                                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                    glideLoadImagebitmaps.set(1, bitmap);

                                    loadCount[0] = loadCount[0] + 1;


                                }
                                if (finalI == 2) {

                                    Log.i("Glideurl+finalI 2:", url);
                                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                    glideLoadImagebitmaps.set(2, bitmap);

                                    loadCount[0] = loadCount[0] + 1;


                                }
                                if (finalI == 3) {

                                    Log.i("Glideurl+finalI 3:", url);
                                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                    glideLoadImagebitmaps.set(3, bitmap);

                                    loadCount[0] = loadCount[0] + 1;

                                }
                                if (finalI >= 4) {

                                    Log.i("Glideurl+finalI " + finalI + ":", url);
                                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                    glideLoadImagebitmaps.set(finalI, bitmap);

                                    loadCount[0] = loadCount[0] + 1;

                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The sheet is built only when the count equals the page
                                        // count. After a failure the count is negative, so this
                                        // never matches for that paper.
                                        if (loadCount[0] == pathList.size()) {
                                            networkLoadDialog.handleDialog(false);
                                            loadExam(0, null, pathList, finalI);
                                        }
                                    }
                                });
                            }

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // The failed paper is reported as an error paper, using the review
                            // entry's or the batch entry's ids. The presenter's reply arrives in
                            // getexamErrorPagerResule, which moves on.
                            super.onLoadFailed(errorDrawable);
                            Log.i("GlideonLoadFailed", "GlideonLoadFailed");
                            // A paper is reported once, however many of its pages fail; the
                            // counter then stays negative, so the paper is never shown.
                            if (loadCount[0] < 0) {
                                return;
                            }
                            loadCount[0] = Integer.MIN_VALUE;
                            String finalUid;
                            if (isReview) {
                                finalUid = reviewContentBean.getUid();
                                pid = "" + reviewContentBean.getPid();
                            } else {
                                finalUid = examIconBeanList.get(nowProgress).getUid();
                                pid = "" + examIconBeanList.get(nowProgress).getPid();
                            }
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
                            String errorExamParams =
                                    RequestParameter.examErrorPager(ttId, order, finalUid, pid);
                            mPresenter.requestExamErrorPager(errorExamParams);
                        }
                    });
        }
    }

    /**
     * 加载试卷
     */
    private void loadExam(float width, Drawable drawable, List<String> pathList, int pos) {
        // Only builds the sheet from the loaded bitmaps; the parameters are not read.
        setbitmapdisplay(glideLoadImagebitmaps);
    }

    private void initializationStepsPrompt() {
        // For fill-in papers the field shows the current sub-question number before any digit is
        // typed.
        if (is_blank == 1) {
            subjectNum = examIconBeanList.get(nowProgress).getScore().get(subjectProgress).getOrder();
            etScore.setText("第" + subjectNum + "题:");
        }
    }

    private void examProgressHintDialog(String content) {
        if (networkLoadDialog != null) {
            networkLoadDialog.handleDialog(false);
        }
        // Modal hint: OK closes the screen and drops the stored review list.
        progressHintDialog = new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressHintDialog.dismiss();
                        finish();
                        SPUtils.remove(NewCopyDoodleActivity.this, "Review");
                    }
                }).setCancelable(false).
                        show();


    }

    private void initData() {
        // The batch comes back through getExamIcon, or through showErrorInfo with type 1 when
        // nothing is left.
        String params =
                RequestParameter.examMarkingIconParams(order, ttId, examId, uid, is_arbitration);
        mPresenter.requestExamIcon(params);
    }

    /**
     * 公共试卷批改工具
     */
    private void initViewExamMarking() {
        // Checked means drawing mode, labelled as marking. Unchecked means move mode, labelled as
        // moving.
        paintsView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
        // With no input type the soft keyboard does not appear, so the on-screen keypad is the
        // only way to type a score.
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

        List<DialogScoreListEntity> scoreListEntityList;

        // Ten default quick-score entries with ids 0 to 9. resetRightScoreList replaces them when
        // a stored list exists.
        scoreListEntityList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            DialogScoreListEntity dialogScoreListEntity = new DialogScoreListEntity();
            dialogScoreListEntity.setId(i);
            dialogScoreListEntity.setStatus(false);
            scoreListEntityList.add(dialogScoreListEntity);
        }
        myScoringListViewAdapter = new MyScoringListViewAdapter(mContext, scoreListEntityList);
        LinearLayoutManager managers = new LinearLayoutManager(this);
        MyScoringListView.setLayoutManager(managers);
        MyScoringListView.setAdapter(myScoringListViewAdapter);

        myScoringListViewAdapter.SetOnItemClickLisitioner(new MyScoringListViewAdapter.OnClickitem() {
            @Override
            public void itemclick(int id) {
                // The score is the chosen tens plus the tapped id: with 30 chosen, tapping 4 gives
                // 34. uploadscore caps it at the full mark.
                currentScore = scoreflog + id;
                // The gate takes one tap per sub-question, so a quick second tap cannot submit
                // twice.
                if (finishuploadscoreflog) {
                    finishuploadscoreflog = false;
                    if (loadedexam) {
                        loadedexam = false;
                        initfirstpaintsViewstatus = 1;
                        try {
                            uploadscore(1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        initfirstpaintsViewstatus = 1;
                        try {
                            uploadscore(1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });
        resetRightScoreList();
        popscorestatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Opening the tens panel clears the tens choice. Closing it sets the tens back to
                // 0 and reloads the stored list order.
                if (isChecked) {
                    scorestatusview.setVisibility(View.VISIBLE);
                    rg_score.clearCheck();
                    myScoringListViewAdapter.setNewScore(scoreListEntityList);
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
                // Each radio button maps to its tens value, from 10 to 60.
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
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Showing the keypad hides the quick-list controls and clears the tens. Hiding it
                // brings them back unchecked and clears the typed score.
                if (isChecked) {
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
        // The keypad starts hidden, and its button starts hidden too.
        hideCalculator(scorePanel);
        scoreButton.setVisibility(View.GONE);

    }


    /**
     * 获取到手机屏幕宽高的方法
     */
    private void getScreenSize() {
        // Screen width is saved for message 6's arrow check.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        heightPixels = dm.heightPixels;
        widthPixels = dm.widthPixels;
    }

    @Override
    public void onEvent() {
        initListener();
    }

    @SuppressLint({"CheckResult", "ClickableViewAccessibility"})
    private void initListener() {
        final Activity activity = NewCopyDoodleActivity.this;
        // Clicks are throttled, so a burst of taps within the window counts once.
        RxView.clicks(backView)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> IntentUtil.finish(activity));
        // The finish icon returns RESULT_OK with a "refereshlist" extra before closing.
        RxView.clicks(finishviewicon)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    Intent intent = new Intent();
                    intent.putExtra("refereshlist", "refereshlist");
                    setResult(Activity.RESULT_OK, intent);
                    IntentUtil.finish(activity);
                });
        // The undo text removes the last stroke.
        RxView.clicks(eraserView)
                .subscribe(o -> mDoodle.undo());
        RxView.clicks(reviewView)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Double-marked papers cannot be reviewed. Otherwise the stored review list
                    // opens in a popup.
                    if (is_double.equals("1")) {
                        ToastUtils.showToast(activity, "多评试卷不支持回评!");
                        return;
                    }
                    reviewList = (ArrayList<ExamIconBean>) SPUtils.getObj(activity,
                            "Review");
                    if (reviewList != null && reviewList.size() > 0) {
                        showPopu(reviewList);
                    } else {
                        ToastUtils.showToast(activity, "没有回评数据");
                    }
                });
        // The reset text enters move mode and then, after confirmation, clears all strokes.
        RxView.clicks(resetView)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    paintsView.setChecked(false);
                    if (DoodleParams.getDialogInterceptor() != null) {
                        if (DoodleParams.getDialogInterceptor().onShow(activity, mDoodle, DoodleParams.DialogType.CLEAR_ALL)) {
                            return;
                        }
                    }

                    DialogController.showEnterCancelDialog(activity, activity.getString(R.string.doodle_clear_screen), activity.getString(R.string.doodle_cant_undo_after_clearing), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDoodle.clear();
                        }
                    }, null);
                });

        RxView.clicks(fenzhi)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // The score dialog gets 10 in landscape or any other orientation and 5 in
                    // portrait.
                    int rollonLenght = 10;
                    int orientation = getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        rollonLenght = 10;
                    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        rollonLenght = 5;
                    } else {
                        rollonLenght = 10;
                    }
                    changescoreban.setChecked(false);
                    popscorestatus.setChecked(false);
                    List<DialogScoreListEntity> scoreListEntityList = new ArrayList<>();

                    List<DialogScoreListEntity> tmpscoreListEntityList;

                    // Stored score choices are kept per order, ttId and examId. Without them the
                    // dialog starts from 0 to maxscore.
                    String scoreValue = SPUtils.getString(activity, "dialogScoreData" + order + ttId + examId, "");
                    Boolean isset = true;
                    if (scoreValue == null || scoreValue.equals("")) {
                        isset = false;
                        tmpscoreListEntityList = initDialgScoreDate(maxscore, scoreListEntityList);
                    } else {
                        Gson gson = new Gson();
                        tmpscoreListEntityList = gson.fromJson
                                (scoreValue,
                                        new
                                                TypeToken<List<DialogScoreListEntity>>() {
                                                }.getType());
                    }
                    // The dialog's click handling sits in ScoreClickListener, created with this
                    // activity and maxscore.
                    scoreListDialog = new ScoreListDialog(activity,
                            R.style.CustomDialog,
                            tmpscoreListEntityList,
                            isset,
                            rollonLenght,
                            new ScoreClickListener(NewCopyDoodleActivity.this, maxscore)

                    );
                    scoreListDialog.show();
                });
        RxView.clicks(viewstatus)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Toggles between portrait and landscape and relabels the button with the
                    // other choice. Going to landscape also unchecks the pen toggle.
                    int orientation = getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        //切换竖屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        viewstatus.setText("横屏");

                    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        //切换横屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        paintsView.setChecked(false);
                        viewstatus.setText("竖屏");
                    }
                });
        RxView.clicks(more)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Scrolls the title bar to the orientation button and hides the arrow.
                    int[] position = new int[2];
                    viewstatus.getLocationInWindow(position);
                    Log.i("Doodle", "viewstatusposition: " + position[0]);
                    more.setVisibility(View.GONE);
                    scolltitle.scrollTo(position[0], position[1]);
                });
        RxView.clicks(addArbitration)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // A paper already in arbitration cannot be added again. Inside the lambda,
                    // this is the activity itself.
                    if (is_arbitration.equals("1")) {
                        ToastUtils.showToast(activity, "当前试卷已是仲裁卷");
                        return;
                    }
                    addArbitrationDialog.show();
                    addArbitrationDialog.setOnDialogListener(new ArbitrationDialogListener(this));
                });
        scoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the keypad from isCalculatorHidden, which showCaculator and
                // hideCalculator keep current.
                if (!isCalculatorHidden) {
                    hideCalculator(scorePanel);
                } else {
                    showCaculator(scorePanel);
                }
            }
        });
        RxView.clicks(btnConfirm)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // The confirm button submits the typed score and asks message 9 to click the
                    // pen toggle on the next paper.
                    initfirstpaintsViewstatus = 1;
                    uploadscore(0);
                });


    }

    final void resetRightScoreList() {
        // Reorders the quick list from the stored choices: chosen entries first by numeric tag,
        // then the others by id. With no stored choices the list is left as it is.
        String scoreValue = SPUtils.getString(this, "dialogScoreData" + order + ttId + examId, "");
        if (scoreValue == null || scoreValue.equals("")) {
        } else {
            Gson gson = new Gson();
            List<DialogScoreListEntity> tmpscoreListEntityList = gson.fromJson
                    (scoreValue,
                            new
                                    TypeToken<List<DialogScoreListEntity>>() {
                                    }.getType());
            List<DialogScoreListEntity> selected = new ArrayList<DialogScoreListEntity>();
            for (DialogScoreListEntity dialogScoreListEntity : tmpscoreListEntityList) {
                if (dialogScoreListEntity.getStatus()) {
                    selected.add(dialogScoreListEntity);
                }
            }
            // Moves the smallest tag to each position; tags 5, 2, 8 end as 2, 5, 8. Tags must be
            // integer strings, since Integer.valueOf parses them.
            for (int i = 0; i < selected.size(); i++) {
                int min = Integer.valueOf(selected.get(i).getTag());
                for (int j = i; j < selected.size(); j++) {
                    int current = Integer.valueOf(selected.get(j).getTag());
                    if (current < min) {
                        DialogScoreListEntity tmp = selected.get(i);
                        selected.set(i, selected.get(j));
                        selected.set(j, tmp);
                        min = current;
                    }
                }
            }
            List<DialogScoreListEntity> unselected = new ArrayList<DialogScoreListEntity>();
            for (DialogScoreListEntity dialogScoreListEntity : tmpscoreListEntityList) {
                if (!dialogScoreListEntity.getStatus()) {
                    unselected.add(dialogScoreListEntity);
                }
            }
            // The same ordering by id for the entries that were not chosen.
            for (int i = 0; i < unselected.size(); i++) {
                int min = unselected.get(i).getId();
                for (int j = i; j < unselected.size(); j++) {
                    int current = unselected.get(j).getId();
                    if (current < min) {
                        DialogScoreListEntity tmp = unselected.get(i);
                        unselected.set(i, unselected.get(j));
                        unselected.set(j, tmp);
                        min = current;
                    }
                }
            }
            selected.addAll(unselected);

            myScoringListViewAdapter.setNewScore(selected);
        }
    }

    private List<DialogScoreListEntity> initDialgScoreDate(int maxscore, List<DialogScoreListEntity>
            scoreListEntityList) {
        List<String> scoreList = new ArrayList<>();
        // Builds maxscore plus one entries with ids 0 to maxscore, so a maxscore of 3 gives four
        // choices, 0 to 3. Entries are appended to the caller's list, which is returned.
        for (int i = 0; i < maxscore + 1; i++) {
            String value = "" + i;
            scoreList.add(value);
        }
        for (int i = 0; i < scoreList.size(); i++) {
            DialogScoreListEntity dialogScoreListEntity = new DialogScoreListEntity();
            dialogScoreListEntity.setId(i);
            dialogScoreListEntity.setStatus(false);
            scoreListEntityList.add(dialogScoreListEntity);
        }
        return scoreListEntityList;
    }

    /**
     * completeMarking 1 follows a stored image; 0 is used when there is no image or on retry.
     */
    private void uploadScroeMarking(int completeMarking) {
        // The request reads tuid, pid, type and the arbitration flag, so they are refreshed first
        // from the review entry or the batch entry.
        if (isReview) {
            uploadScoreParams(reviewPosition, isReview);
        } else {
            uploadScoreParams(nowProgress, isReview);
        }
        String params
                = RequestParameter.examScoreUploadParams(ttId, scoreArray, tuid, order, current_Is_arbitration,
                is_double, type, uid, examId, pid, completeMarking);
        mPresenter.requestUploadScore(params);
    }

    /**
     * Fills the fields the upload request reads. pid and type are kept as strings because
     * getScoreUpLoadResule parses them back when it saves a review entry.
     */
    private void uploadScoreParams(int position, boolean isReview) {
        if (isReview) {
            tuid = reviewList.get(position).getUid();
            pid = "" + reviewList.get(position).getPid();
            type = "" + reviewList.get(position).getType();
            current_Is_arbitration = reviewList.get(position).getIs_arbitration();
        } else {
            tuid = examIconBeanList.get(position).getUid();
            pid = "" + examIconBeanList.get(position).getPid();
            type = "" + examIconBeanList.get(position).getType();
            current_Is_arbitration = examIconBeanList.get(position).getIs_arbitration();
        }
    }

    private void showPopu(ArrayList<ExamIconBean> reviewList) {
        // The popup posts the chosen review entry back through the event bus, which receiveRxbus
        // handles.
        ReviewPopu reviewPopu = new ReviewPopu(NewCopyDoodleActivity.this, this, reviewList);
        reviewPopu.showPopupWindow(reviewView);
    }

    private void getBitmap(Bitmap bitmap) {
        // The loading dialog is shown on the UI thread, because this may be reached from the
        // doodle's save callback.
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
        // The whole stacked sheet is stored under the key built from the first page's path.
        pathIndex = 0;
        bitmap2Byte(bitmap, pathIndex);
    }

    private void bitmap2Byte(Bitmap bitmap, int pos) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 80, in memory; the bytes go straight to the upload.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        byte[] byteArray = stream.toByteArray();
        uploadBitmap(byteArray, pos);
    }

    private void uploadBitmap(byte[] data, int pos) {
        // Nothing is uploaded without a pending score or before any paper is shown.
        if (TextUtils.isEmpty(paintScore) || paintScore == null) {
            return;
        }
        if (pathNum < 0) {
            return;
        }
        String path = paths.get(pos);
        // Worked example of the object key: a page path ending in "images/a/b/c.jpg" gives
        // lastPart "images/a/b/c.jpg", dirWithSlash "/a/b", fileDir "a/b", fileName "c.jpg" and
        // the key "edits/a/b/c.jpg". The path must contain "images/" and at least one folder after
        // it, otherwise a substring call throws.
        String lastPart = path.substring(path.indexOf("images/"));
        String dirWithSlash = lastPart.substring(lastPart.indexOf("/"), lastPart.lastIndexOf
                ("/"));
        fileDir = dirWithSlash.substring(1, dirWithSlash.length());
        String nameWithSlash = lastPart.substring(lastPart.lastIndexOf("/"), lastPart.length());
        fileName = nameWithSlash.substring(1, nameWithSlash.length());
        String objectkey = "edits/" + fileDir + "/" + fileName;
        configOSS(bucket, objectkey, data);
    }

    private void configOSS(String bucket, String objectKey, byte[] data) {
        // Passes straight through to createBucket.
        createBucket(bucket, objectKey, data);
    }

    private void createBucket(String bucket, String objectkey, byte[] data) {
        try {
            // The existence check is a blocking call and may throw. An existing object is put
            // again, replacing it. Otherwise a private bucket is requested first and the put
            // follows its reply.
            if (TApplication.oss.doesObjectExist(bucket, objectkey)) {
                ossUpload(bucket, objectkey, data);
            } else {
                // 构造创建Bucket的请求。
                CreateBucketRequest createBucketRequest = new CreateBucketRequest(bucket);
                // 设置Bucket的访问权限，即权限ACL。
                // 此处设置的是私有。
                createBucketRequest.setBucketACL(CannedAccessControlList.Private);
                // 设置Bucket所在的区域。
                createBucketRequest.setLocationConstraint("oss-cn-beijing");
                //异步创建Bucket。
                TApplication.oss.asyncCreateBucket(createBucketRequest, new
                        OSSCompletedCallback<CreateBucketRequest, CreateBucketResult>() {
                            @Override
                            public void onSuccess(CreateBucketRequest request, CreateBucketResult
                                    result) {
                                // The put runs only once the bucket exists.
                                ossUpload(bucket, objectkey, data);
                            }

                            @Override
                            public void onFailure(CreateBucketRequest request, ClientException
                                    clientException, ServiceException serviceException) {
                                // The bucket is there already: the object goes into it.
                                if (serviceException != null && "BucketAlreadyExists".equals(serviceException.getErrorCode())) {
                                    ossUpload(bucket, objectkey, data);
                                    return;
                                }
                                runOnUiThread(new
                                                      Runnable() {
                                                          @Override
                                                          public void run() {
                                                              content = "服务器文件夹创建失败,请重试!";
                                                              isCalculatorHidden = false;
                                                              uploadDialog(content,
                                                                      isScoreOrBitmap);
                                                          }
                                                      }
                                );
                                // 请求异常。
                                if (clientException != null) {
                                    // 客户端异常，例如网络异常等。
                                    clientException.printStackTrace();
                                    LogUtils.e("", "uploadOnFailure", "本地网络异常,上传失败");
                                }

                                if (serviceException != null) {
                                    // 服务异常。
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
            e.printStackTrace();
            // A network failure during the existence check opens the retry dialog on the UI
            // thread.
            UiUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    content = "网络异常,请重试!";
                    isCalculatorHidden = false;
                    uploadDialog(content, isScoreOrBitmap);
                }
            });
        } catch (ServiceException e) {
            // The dialog is opened directly on the main thread or posted there from other threads.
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
                // 服务异常。
                Log.e("ErrorCode", e.getErrorCode());
                Log.e("RequestId", e.getRequestId());
                Log.e("HostId", e.getHostId());
                Log.e("RawMessage", e.getRawMessage());
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
    }

    private void ossUpload(String bucket, String objectkey, byte[] data) {
        LogUtils.e("", "上传信息 =  " + bucket + "  objectKEY = " + objectkey);
        // The progress callback is empty, so no upload progress is shown.
        PutObjectRequest request = new PutObjectRequest(bucket, objectkey, data);
        request.setProgressCallback(new
                                            OSSProgressCallback<PutObjectRequest>() {
                                                @Override
                                                public void onProgress(PutObjectRequest request,
                                                                       long currentSize,
                                                                       long totalSize) {
                                                }
                                            }

        );

        // The put runs asynchronously, but waitUntilFinished below blocks this thread until a
        // callback has run.
        task = TApplication.oss.asyncPutObject(request, new
                OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // The callback sets this flag, and the code after the wait reads it.
                        completed = true;
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException
                            clientException, ServiceException serviceException) {
                        LogUtils.e("TAG", "上传失败 " + (clientException != null ? clientException.getMessage() : null));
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
                        // 请求异常。
                        if (clientException != null) {
                            // 客户端异常，例如网络异常等。
                            clientException.printStackTrace();
                        }
                        if (serviceException != null) {
                            // 服务异常。
                            LogUtils.e("ErrorCode", serviceException.getErrorCode());
                            LogUtils.e("RequestId", serviceException.getRequestId());
                            LogUtils.e("HostId", serviceException.getHostId());
                            LogUtils.e("RawMessage", serviceException.getRawMessage());
                        }
                    }
                });

        // Blocks the calling thread until the put succeeds or fails.
        task.waitUntilFinished();
        if (completed == true) {
            uploadComplate.add(completed);
        }
        // After a stored image, the saved state file is deleted and the loaded page dropped. The
        // scores are then sent with flag 1.
        if (completed) {
            FileHelper.deleteSavedStateFile(this);
            uploadComplate.clear();
            examIconDrawable = null;
            uploadScroeMarking(1);

        }

    }

    /**
     * Filled and emptied within the same successful upload.
     */
    private ArrayList<Boolean> uploadComplate = new ArrayList<>();


    private void showCaculator(View contentLayout) {
        // Slides the keypad in from 600 px to the right while fading it in over 300 ms, and hides
        // the keypad button.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(contentLayout, "translationX", 600f, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(contentLayout, "alpha", 0, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator, alpha);
        animatorSet.setDuration(300);
        animatorSet.setTarget(contentLayout);
        animatorSet.start();
        // Passes the keypad button's target visibility; configScoreButton sets it at once.
        configScoreButton(scoreButton, "alpha", 1.0f, 0, View.GONE);
        isCalculatorHidden = false;
    }


    @Override
    public void getExamIcon(List<ExamIconBean> contentBeanList) {
        // Folds the finished batch into progress before the counters restart. With progress 10 and
        // the last paper at index 2, progress becomes 13 and the next batch starts at label 14.
        pathNum = -1;
        progress = progress + nowProgress + 1;

        nowProgress = -1;
        Message message = new Message();
        message.what = 0;
        message.obj = contentBeanList;
        //发送消息
        handler.sendMessage(message);
    }

    @Override
    public void getScoreUpLoadResule(String result) {
        LogUtils.e("", "分数上传成功 : " + result);
        finishuploadscoreflog = true;
        if (networkLoadDialog != null && networkLoadDialog.isShowing()) {
            networkLoadDialog.handleDialog(false);
        }
        SPUtils.saveString(mContext,
                "markScore", "");
        // Only single-marked papers marked normally are saved for review. The entry copies this
        // paper's ids, paths, score and per-sub-question scores.
        if (!isReview && is_double.equals("0")) {
            contentBean = new ExamIconBean();
            List<String> pathReview = paths;
            ArrayList<ExamIconBean.MarkingScore> markingScoreArrayList = new ArrayList<>();
            contentBean.setUid(tuid);
            contentBean.setOrder(order);
            contentBean.setPid(Integer.parseInt(pid));
            contentBean.setType(Integer.parseInt(type));
            contentBean.setIs_double(is_double);
            contentBean.setIs_arbitration(current_Is_arbitration);
            contentBean.setAllpath(pathReview);
            // Saved as zero-based: progress 13 with nowProgress 0 gives "13", which message 1
            // later shows as paper 14.
            contentBean.setTitle_num("" + (nowProgress + progress));
            contentBean.setReview(true);
            contentBean.setMarking_score(paintScore);
            contentBean.setArbitration(false);
            for (int i = 0; i < scoreArray.length(); i++) {
                try {
                    JSONObject jsonObject = scoreArray.getJSONObject(i);
                    ExamIconBean.MarkingScore markingScore = new ExamIconBean.MarkingScore();
                    markingScore.setOrder(jsonObject.getString("order"));
                    markingScore.setScore(jsonObject.getString("score"));
                    markingScoreArrayList.add(markingScore);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            contentBean.setMarkingScores(markingScoreArrayList);
            reviewLists.add(contentBean);
            SPUtils.saveObj(this,
                    "Review", reviewLists);

        }
        subjectProgress = 0;
        // The sub-question label goes back to the first sub-question of the paper just submitted.
        tihao.setText("第" + examIconBeanList.get(nowProgress).getScore()
                .get(subjectProgress).getOrder() + "题");
        // Empties scoreArray by removing from the end down to index 0.
        for (int i = scoreArray.length(); i >= 0; i--) {
            scoreArray.remove(i);
        }
        // After a review submit, both counters step back. Message 1 then increments them back onto
        // the batch paper shown before the review.
        if (isReview) {
            pathNum = pathNum - 1;
            nowProgress = nowProgress - 1;

        }
        // Clears the submitted score, leaves review mode and shows the next paper on the main
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                paintScore = null;
                isReview = false;
                handler.sendEmptyMessage(1);

            }
        });

    }

    @Override
    public void getAddArbitration(String result) {
        // Sub-question scores already entered for the paper sent away are dropped.
        subjectProgress = 0;
        scoreArray = new JSONArray();
        // Resets the sub-question label to the first sub-question of the batch paper.
        tihao.setText("第" + examIconBeanList.get(nowProgress).getScore().get(subjectProgress).getOrder() + "题");
        // A reviewed paper sent to arbitration is marked so in the stored list at its index, and
        // the counters step back. The batch paper shown before the review then returns.
        if (isReview) {
            resetScore();
            reviewContentBean.setArbitration(true);
            reviewLists.remove(reviewPosition);
            reviewLists.add(reviewPosition, reviewContentBean);
            SPUtils.saveObj(this, "Review", reviewLists);
            pathNum = pathNum - 1;
            nowProgress = nowProgress - 1;
        }
        ToastUtils.showToast(this, "加入仲裁成功");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                paintScore = null;
                isReview = false;
                handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void getexamErrorPagerResule(String result) {
        // The error paper is dropped, and the next paper follows through message 1. After a
        // review, the batch paper before it returns.
        if (networkLoadDialog != null) {
            networkLoadDialog.handleDialog(false);
        }
        SingletonToastUtil.getInstance().showToast(NewCopyDoodleActivity.this, "成功加入错误试卷！");
        if (isReview) {
            pathNum = pathNum - 1;
            nowProgress = nowProgress - 1;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                paintScore = null;
                isReview = false;
                //发送消息
                handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public BaseView getView() {
        return this;
    }

    @Override
    public void showErrorInfo(String msg, int code, int type) {
        // Code 1002 sends the user to login and closes this screen.
        if (code == 1002) {
            ToastUtils.showToast(this, msg);
            IntentUtil.startActivity(this, LoginActivity.class);
            finish();
        }
        if (type == 1) {
            // The && binds first: the hint dialog opens for code 101 with the finished message, or
            // for the no-arbitration message whatever the code.
            if (code == 101 && msg.equals("已全部批阅完成") || msg.equals("暂无仲裁试卷")) {
                examProgressHintDialog(msg);
                return;
            }
            ToastUtils.showToast(this, msg);
        }
        // Type 2 covers the score upload. 201 reloads a fresh batch; any other failure opens the
        // score retry dialog.
        if (type == 2) {
            if (code == 201) {
                ToastUtils.showToast(this, msg + "已重新分配试卷");
                finishuploadscoreflog = true;
                // The next paper starts again at its first sub-question, without this paper's
                // scores.
                subjectProgress = 0;
                scoreArray = new JSONArray();
                // The reassigned paper is not counted: with progress 13 and nowProgress 2,
                // getExamIcon gives 13 + 1 + 1 = 15.
                nowProgress = nowProgress - 1;
                initData();
            } else {
                content = "分数上传异常,请重试!";
                // The keypad is recorded as hidden, and the dialog is told to retry the score
                // upload.
                isCalculatorHidden = true;
                uploadDialog(content, true);
                ToastUtils.showToast(this, msg
                );
            }
        }
        // Type 3 errors only show their message.
        if (type == 3) {
            ToastUtils.showToast(this, msg);

        }
    }

    /**
     * 求和
     *
     * @param nums 输入的数字
     * @return 返回和
     */
    public int strokesSum(int... nums) {
        // Sums its arguments; for example 1, 2 and 3 give 6, and no arguments give 0.
        int num = 0;
        for (int i = 0; i < nums.length; i++) {
            num += nums[i];
        }
        return num;
    }

    private void resetScore() {
        // On the main thread the input is cleared at once, so a key pressed after ".5" starts the
        // new input instead of being cleared with the old one.
        if (UiUtils.isMainThread()) {
            UpdateScoreUi();
            return;
        }
        // Off the main thread the clearing goes through message 7 and happens later.
        Message message = new Message();
        message.what = 7;
        //发送消息
        handler.sendMessage(message);
    }

    private void goneNumber(String newScore) {
        // The score label is made visible even when the text it gets is empty.
        zoomNumber.setVisibility(View.VISIBLE);
        number = newScore;
        if (newScore != null && !TextUtils.isEmpty(newScore)) {
            // Strips leading zeros from inputs like "05" to give "5". Values containing "0.5" are
            // left alone so "0.5" is kept.
            if (number.length() >= 2 && number.startsWith("0") && !number.contains("0.5")) {
                number = newScore.replaceFirst("^0*", "");
            }
            if (!TextUtils.isEmpty(number)) {
                // With a full mark of 10, "12" is shown and submitted as 10 after a warning. Only
                // number changes; the keypad buffer keeps "12".
                float markingScore = Float.parseFloat(number);
                int fullScore = fullMark;
                if (fullScore < markingScore) {
                    SingletonToastUtil.getInstance().showToast(NewCopyDoodleActivity.this, "批阅分数大于总分!");
                    number = "" + fullScore;
                }
            }
        }
        // Fill-in papers show the sub-question number before the score; an empty value blanks the
        // label.
        if (number != null && !TextUtils.isEmpty(number)) {
            if (is_blank == 1) {
                zoomNumber.setText("第" + subjectNum + "题:" + number + "分");
            } else {
                zoomNumber.setText(number + "分");
            }
        } else {
            zoomNumber.setText("");
        }


    }


    public Bitmap drawMultiV(String bgColor, List<Bitmap> bitmaps) {
        // The sheet is as wide as the widest page and as tall as all pages together. Pages of
        // 800×1000 and 900×1200 give 900×2200. The list must hold at least one bitmap.
        int canvasWidth = bitmaps.get(0).getWidth();
        int canvasHeight = bitmaps.get(0).getHeight();
        //取最长的宽度
        for (int i = 1; i < bitmaps.size(); i++) {
            if (canvasWidth < bitmaps.get(i).getWidth()) {
                canvasWidth = bitmaps.get(i).getWidth();
            }
            canvasHeight = canvasHeight + bitmaps.get(i).getHeight();
        }
        // ARGB_8888 uses four bytes per pixel, so a 900×2200 sheet takes about 7.9 MB.
        Bitmap bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // A given background colour fills the canvas first, so narrower pages sit on white instead
        // of transparency.
        if (bgColor != null && !bgColor.isEmpty()) {
            canvas.drawColor(Color.parseColor(bgColor));
        }
        Paint paint = new Paint();
        paint.setDither(true);
        // Each page is drawn below the pages before it.
        int top = 0;
        // The second page of the example is drawn at top 1000, directly under the first; every
        // page is left-aligned.
        for (int i = 0; i < bitmaps.size(); i++) {
            canvas.drawBitmap(bitmaps.get(i), 0, top, paint);
            top += bitmaps.get(i).getHeight();
        }
        return bitmap;
    }

    private void hideCalculator(View contentLayout) {
        // Slides the keypad 600 px right while fading it out over 300 ms, and shows the keypad
        // button.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(contentLayout, "translationX", 0, 600f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(contentLayout, "alpha", 1, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator, alpha);
        animatorSet.setDuration(300);
        animatorSet.setTarget(contentLayout);
        animatorSet.start();
        configScoreButton(scoreButton, "alpha", 0, 1f, View.VISIBLE);
        isCalculatorHidden = true;
    }

    /**
     * Read by the keypad button to choose between showing and hiding, and set by the retry paths
     * before the dialog opens.
     */
    private boolean isCalculatorHidden = false;

    private void configScoreButton(Button button, String alpha, float start, float end, int visibility) {
        ObjectAnimator animator;
        // Fades the button in over 600 ms from 0 to 1. The given visibility is set right away, so
        // GONE hides it without waiting.
        animator = ObjectAnimator.ofFloat(button, alpha, 0, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator);
        animatorSet.setDuration(600);
        animatorSet.setTarget(button);
        animatorSet.start();
        button.setVisibility(visibility);
    }

    /**
     * True while a reviewed paper is shown. Set from the event bus and cleared after each submit,
     * arbitration or error-paper reply.
     */
    boolean isReview;

    private void uploadDialog(String content, boolean isScoreOrBitmap) {
        // The loading dialog is closed first so the retry prompt is not covered.
        if (networkLoadDialog != null) {
            networkLoadDialog.handleDialog(false);
        }
        // A dialog still showing is kept; otherwise one is built with this failure's message and
        // retry mode.
        if (dialog != null && dialog.isShowing()) {
            dialog.show();
            return;
        }
        dialog = new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // After a submit attempt, a failed score upload is sent again with the same
                        // flag (1 when the inked sheet was uploaded first). A failed image upload
                        // cancels any running put and saves the doodle again, which repeats the
                        // image upload through onSaved.
                        if (sum != 0) {
                            if (isScoreOrBitmap) {
                                uploadScroeMarking(mDoodle.getItemCount() == 0 ? 0 : 1);
                            } else {
                                if (task != null) {
                                    task.cancel();
                                }
                                mDoodle.save();
                            }
                        } else {
                            uploadScroeMarking(0);
                        }
                        arg0.dismiss();
                    }
                }).
                        setNegativeButton("取消", new
                                DialogInterface.OnClickListener() {
                                    // Cancelling the retry closes the marking screen.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                })
                .setCancelable(false).
                        show();
    }

    private void receiveRxbus() {
        // The review popup's choice arrives here as a ReviewInfoBean. The subscription is disposed
        // in onDestroy.
        subscription = RxBus.getInstance()
                .toObserverable(ReviewInfoBean.class)
                .subscribe(bean -> {
                    reviewPosition = bean.getPosition();
                    isReview = bean.isReview();
                    isArbitration = bean.isArbitration();
                    // A reviewed paper already sent to arbitration cannot be re-marked, so review
                    // mode is left at once.
                    if (isReview && isArbitration) {
                        ToastUtils.showToast(this, "当前试卷已加入到仲裁!");
                        isReview = false;
                        return;
                    }
                    // Position -1 carries no paper and changes nothing further.
                    if (reviewPosition == -1) {
                        return;
                    }
                    // The reviewed paper starts at its first sub-question, without the scores
                    // confirmed so far on the paper shown.
                    subjectProgress = 0;
                    scoreArray = new JSONArray();
                    // Glide's memory cache is cleared before the reviewed pages load.
                    Glide.get(this).clearMemory();
                    handler.sendEmptyMessage(1);
                });
    }

    /**
     * Papers marked before the current batch, started from the intent and increased in
     * getExamIcon.
     */
    private int progress;

    class solution {
        /**
         * Reverses the decimal digits, keeping the sign: 123 gives 321 and -45 gives -54.
         */
        public int reverse(int x) {
            int rev = 0;
            while (x != 0) {
                if (rev < Integer.MIN_VALUE || rev > Integer.MAX_VALUE) {
                    return 0;
                }
                int pop = x % 10;
                x /= 10;
                rev = rev * 10 + pop;
            }
            return rev;
        }
    }

    private void uploadscore(int num) throws JSONException {
        // Flag 0 takes the typed score from number. Flag 1 takes the quick-list score, capped at
        // fullMark: with 10 full marks, 34 becomes 10.
        if (num == 0) {
            paintScore = number;
        } else {
            if (num == 1) {
                if (fullMark < currentScore) {
                    SingletonToastUtil.getInstance().showToast(NewCopyDoodleActivity.this,
                            "批阅分数大于总分!");
                    paintScore = String.valueOf(fullMark);
                } else {
                    paintScore = String.valueOf(currentScore);
                }
                goneNumber(paintScore);
            }
        }
        // The submission runs 500 ms later on the Timer's own thread. That is why runupscore
        // updates views only through the handler.
        Timer timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //要执行的方法
                try {
                    runupscore();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 500);

    }


    private void runupscore() throws JSONException {
        // Records a submit attempt, which steers uploadDialog's retry.
        sum = 1;
        // Without a score, the score prompt is shown through message 5 and nothing is stored.
        if (TextUtils.isEmpty(paintScore) || paintScore == null) {
            Message message = new Message();
            message.what = 5;
            handler.sendMessage(message);
            return;
        }
        JSONObject scoreJaSONObject = new JSONObject();
        // Stores one {order, score} entry per sub-question at its index, so scoring it again
        // replaces it. The entries are sent together once the last sub-question is scored.
        subjectNum = examIconBeanList.get(nowProgress).getScore().get(subjectProgress).getOrder();
        // The entry holds the sub-question number and the score text as given.
        scoreJaSONObject.put("order", subjectNum);
        scoreJaSONObject.put("score", paintScore);
        scoreArray.put(subjectProgress, scoreJaSONObject);
        //重置当前分数
        resetScore();
        // A paper with 3 sub-questions submits on the third score, when 2 + 1 equals 3. Earlier
        // scores only move to the next sub-question.
        if (subjectProgress + 1 == examIconBeanList.get(nowProgress).getScore().size()) {
            // In review mode the stored entry gets the new per-sub-question scores, or the new
            // total for non-fill-in papers, and is saved at its index.
            if (isReview) {
                ArrayList<ExamIconBean.MarkingScore> markScores = new ArrayList<ExamIconBean.MarkingScore>();
                int length = scoreArray.length();
                for (int i = 0; i < length; i++) {
                    try {
                        JSONObject jsonObject = scoreArray.getJSONObject(i);
                        ExamIconBean.MarkingScore markingScore = new ExamIconBean.MarkingScore();
                        markingScore.setOrder(jsonObject.getString("order"));
                        markingScore.setScore(jsonObject.getString("score"));
                        markScores.add(markingScore);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (is_blank == 1) {
                    reviewContentBean.setMarkingScores(markScores);
                } else {
                    reviewContentBean.setMarking_score(paintScore);
                }

                reviewLists.remove(reviewPosition);
                reviewLists.add(reviewPosition, reviewContentBean);
                SPUtils.saveObj(this, "Review", reviewLists);
            }
            // Saves the score text with its unit suffix under "markScore".
            SPUtils.saveString(mContext,
                    "markScore", paintScore + "分");
            // Decides whether to send the scores directly or upload the inked sheet first.
            ismarkView();
        } else {
            // The quick list takes the next sub-question's score from now on.
            finishuploadscoreflog = true;
            subjectProgress++;
            // Fill-in papers refresh the labels for the next sub-question: the stored score in
            // review mode, or the next full score otherwise.
            if (is_blank == 1) {
                String markNumber;
                //创建消息
                Message message = new Message();
                if (isReview) {
                    ExamIconBean.MarkingScore markingScore = reviewContentBean.getMarkingScores().get
                            (subjectProgress);
                    markNumber = "第" + markingScore.getOrder() + "题:" + markingScore.getScore() + "分";
                    //标记消息的标志
                    message.what = 4;
                    message.obj = markNumber;
                    //发送消息
                    handler.sendMessage(message);
                } else {
                    // fullMark becomes the next sub-question's full score, which goneNumber and
                    // uploadscore use as the cap.
                    fullMark = Integer.parseInt(examIconBeanList.get(nowProgress).getScore().get(subjectProgress).getScore());
                    //标记消息的标志
                    message.what = 3;
                    message.obj = fullMark;
                    //发送消息
                    handler.sendMessage(message);
                }
            }
        }
        // The prompt for the sub-question now current is shown on the main thread.
        Message message = new Message();
        //创建消息
        //标记消息的标志
        message.what = 8;
        //发送消息
        handler.sendMessage(message);
    }

    private void ismarkView() {
        // A sheet without strokes sends the scores with flag 0 at once. With strokes, a save
        // starts onSaved, then the image upload, then the scores with flag 1.
        if (mDoodle.getAllItem() == null || mDoodle.getItemCount() == 0) {
            uploadScroeMarking(0);
        } else if (paths != null && paths.size() > 0) {
            // Without a loaded page the sheet is not saved. The gate reopens and the marker is
            // asked to wait.
            if (examIconDrawable != null) {
                mDoodle.save();
            } else {
                finishuploadscoreflog = true;
                ToastUtils.showToast(this, "图片未加载,请稍后...");
            }
        } else {
            finishuploadscoreflog = true;
            ToastUtils.showToast(this, "图片未加载,请稍后...");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The bus subscription is disposed and pending handler messages removed, so no message
        // reaches this screen after it is destroyed.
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
        // The review list only lives as long as this screen, so it is deleted on exit.
        SPUtils.remove(this, "Review");
    }


}
