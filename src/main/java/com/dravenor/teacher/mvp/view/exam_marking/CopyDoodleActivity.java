/*
 * Shows an exam paper's pages stacked into one doodle canvas, lets a marker ink it and score each
 * sub-question, and submits the score plus, when ink exists, the flattened sheet. The presenter
 * hands a batch of papers to getExamIcon; handler message 1 advances pathNum and nowProgress,
 * loads the pages with Glide and rebuilds the canvas in setbitmapdisplay. Scores pass through
 * uploadscore and, on a timer thread, runupscore into scoreArray; after the last sub-question
 * ismarkView sends the score alone or uploads the saved bitmap to OSS first. Each result sends
 * message 1 again, and a ReviewInfoBean from RxBus points it at a paper stored under "Review".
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
 * MVP view for ExamMarkingImpl: requests go out through mPresenter, and answers come back in
 * getExamIcon, getScoreUpLoadResule, getAddArbitration, getexamErrorPagerResule or showErrorInfo.
 * Each of these either changes the marking state directly or posts to handler, so the screen is
 * updated on the main thread whichever thread delivered the answer.
 */
public class CopyDoodleActivity extends BaseActivity<ExamMarkingImpl, ExamMarkingLogic>
        implements ExamMarkingContractor.View, View.OnClickListener {
    public static final String TAG = "Doodle";

    public static final String KEY_IMAGE_PATH = "key_image_path";
    public static final String KEY_PARAMS = "key_doodle_params";
    /**
     * Result code set by the doodle view's onError just before the activity finishes, so the
     * caller can tell a canvas failure from a normal close.
     */
    public static final int RESULT_ERROR = -111;

    /**
     * These defaults are multiplied by the doodle's unit size in onReady to seed each pen's
     * starting size in mPenSizeMap; the copy pen shares the mosaic default.
     */
    public static final int DEFAULT_MOSAIC_SIZE = 20;
    public static final int DEFAULT_COPY_SIZE = DEFAULT_MOSAIC_SIZE;
    public static final int DEFAULT_TEXT_SIZE = 18;
    public static final int DEFAULT_BITMAP_SIZE = 80;
    /**
     * Last page drawable Glide delivered for the current paper. ismarkView refuses to save ink
     * while it is null, and a finished OSS upload sets it back to null.
     */
    private Drawable examIconDrawable;

    /**
     * Wraps a bare image path in DoodleParams; every other DoodleParams field keeps its default
     * value.
     */
    @Deprecated
    public static void startActivityForResult(Activity activity, String imagePath, int reqCode) {
        DoodleParams params = new DoodleParams();
        params.mImagePath = imagePath;
        startActivityForResult(activity, params, reqCode);
    }

    /**
     * Same as above but also sets where the doodle library would save, and whether that save path
     * is a directory.
     */
    @Deprecated
    public static void startActivityForResult(Activity activity, String imagePath, String savePath,
                                              boolean isSavePathDir, int reqCode) {
        DoodleParams params = new DoodleParams();
        params.mImagePath = imagePath;
        params.mSavePath = savePath;
        params.mSavePathIsDir = isSavePathDir;
        startActivityForResult(activity, params, reqCode);
    }

    /**
     * Puts only the DoodleParams. onInitView also parses String extras such as score, is_blank and
     * progress with Integer parsing, which throws on a missing extra, so those values have to
     * arrive some other way, for example through the extraData overload.
     */
    public static void startActivityForResult(Activity activity, DoodleParams params, int reqCode) {
        Intent intent = new Intent(activity, CopyDoodleActivity.class);
        intent.putExtra(KEY_PARAMS, params);
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * extraData 中的键值对会作为附加参数放入Intent
     */
    public static void startActivityForResult(Activity activity, DoodleParams params, int reqCode, Map<String, String> extraData) {
        Intent intent = new Intent(activity, CopyDoodleActivity.class);
        intent.putExtra(KEY_PARAMS, params);
        // Each entry becomes a String extra under its own key, which is the shape onInitView reads
        // order, ttId, score and the other paper values in.
        if (extraData != null && extraData.keySet() != null) {
            for (String key : extraData.keySet()) {
                intent.putExtra(key, extraData.get(key));
            }
        }
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so getLayoutId, which reads the Intent only while the field is null, keeps the
        // restored params after the activity is recreated.
        outState.putParcelable(KEY_PARAMS, mDoodleParams);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        mDoodleParams = savedInstanceState.getParcelable(KEY_PARAMS);
        // Value 2 makes initView leave paintsView unchecked instead of clicking it, so a restored
        // screen starts in drawing mode.
        initfirstpaintsViewstatus = 2;
    }
    /**
     * Read from the Intent in getLayoutId unless restored; setbitmapdisplay, onReady, the zoomer
     * toast and the panel delay all take their options from it.
     */
    private DoodleParams mDoodleParams;
    /**
     * mDoodle and mDoodleView point at the same DoodleViewWrapper, which setbitmapdisplay replaces
     * for every paper; the tool handlers assume a paper has already been drawn.
     */
    IDoodle mDoodle;
    private DoodleView mDoodleView;
    /**
     * Holds the currently selected canvas item; many handlers read getSelectedItem to apply a new
     * size, color, order or removal to that item instead of the pen.
     */
    private DoodleOnTouchGestureListener mTouchGestureListener;
    private FrameLayout mFrameLayout; // 涂鸦的顶级容器
    private String mImagePath;
    private TextView mItemScaleTextView;
    private View mSelectedEditContainer; // 编辑按钮的图标容器
    private View mPenContainer; //画笔类型
    private View mSizeContainer; //设置画笔大小容器
    private View mShapeContainer;// 画笔形状容器
    private View mMosaicMenu; // 设置马赛克的容器
    private View mEditBtn; // 拖拽的编辑按钮
    private View mColorContainer; // 画笔颜色的容器
    private TextView mPaintSizeView; // 画笔的尺寸
    private View mBtnHidePanel; // 隐藏设置画笔
    private View mBtnUndo; // 撤销按钮
    private View mBtnColor; // 设置画笔颜色按钮
    private SeekBar mEditSizeSeekBar; // seekBar设置画笔的大小
    private View mRedoBtn; // 恢复按钮
    private View mSettingsPanel; // 整个白色的容器

    /**
     * The stacked page image the current canvas was built from, produced by drawMultiV.
     */
    private Bitmap bitmap;
    @BindView(R.id.fenzhi)
    TextView fenzhi;
    @BindView(R.id.tv_marking_reset)
    TextView resetView;
    @BindView(R.id.cb_marking_eraser)
    TextView eraserView;
    @BindView(R.id.tv_marking_review)
    TextView reviewView;
    @BindView(R.id.score_view)
    GridLayout scoreView;
    @BindView(R.id.more)
    ImageView more;
    @BindView(R.id.viewstatus)
    TextView viewstatus;
    @BindView(R.id.backutiltool)
    CheckBox backutiltool;
    @BindView(R.id.btn_marking_back)
    Button backView;
    @BindView(R.id.score_button)
    Button scoreButton;
    @BindView(R.id.et_score)
    EditText etScore;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.btn_hide)
    Button btnHide;
    @BindView(R.id.ll_score)
    LinearLayout scorePanel;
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
    @BindView(R.id.changescoreban)
    CheckBox changescoreban;
    @BindView(R.id.doodle_panel_utiltool)
    RelativeLayout doodle_panel_utiltool;
    @BindView(R.id.penutiltool)
    FrameLayout penutiltool;
    @BindView(R.id.cb_marking_paint)
    CheckBox paintsView;
    @BindView(R.id.full_score)
    TextView full_score;
    @BindView(R.id.tihao)
    TextView tihao;
    @BindView(R.id.tv_add_arbitration)
    TextView addArbitration;
    @BindView(R.id.MyScoringListView)
    RecyclerView MyScoringListView;
    @BindView(R.id.popscorestatus)
    CheckBox popscorestatus;
    @BindView(R.id.scorestatusview)
    LinearLayout scorestatusview;
    @BindView(R.id.rg_score)
    RadioGroup rg_score;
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
    @BindView(R.id.scolltitle)
    HorizontalScrollView scolltitle;
    @BindView(R.id.tv_zoom_number)
    TextView zoomNumber;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    /**
     * fileName and fileDir are cut from the first page URL in uploadBitmap and joined into the OSS
     * object key for the inked sheet.
     */
    private String fileName; // 截取的文件名字
    /**
     * Full score from the Intent extra score; it sizes the default score table of the fenzhi
     * dialog with maxscore + 1 entries. Scores are capped against fullMark instead, which comes
     * from the paper data.
     */
    private int maxscore;
    /**
     * 1 when the paper is scored per sub-question; it makes labels include the question order and
     * shows tihao.
     */
    private int is_blank;
    /**
     * Papers marked before the current batch, starting from the Intent value; getExamIcon adds the
     * finished batch's count so the counter nowProgress + 1 + progress keeps rising across
     * batches.
     */
    private int progress;
    private String allCount;
    private String is_double;
    /**
     * Gate for the quick score list: a tap is taken only while this is true, and it is set back to
     * true when the score has been consumed or the upload has ended.
     */
    private Boolean finishuploadscoreflog = true;
    private String tuid;
    private String pid;
    private String uid;
    private String marking_score;
    /**
     * One object with order and score per sub-question of the paper on screen, stored at index
     * subjectProgress; sent whole with the score upload and emptied or replaced when the paper is
     * finished, skipped or swapped.
     */
    private JSONArray scoreArray = new JSONArray();
    /**
     * Index of the shown paper in examIconBeanList, -1 before the first. It moves with pathNum in
     * message 1 and is stepped back by one after a review, arbitration or error result so the same
     * paper comes back.
     */
    int nowProgress = -1;
    /**
     * Page bitmaps in path order; glideLoadImage pre-fills the slots with null so pages that
     * arrive out of order can be set at their own index.
     */
    List<Bitmap> glideLoadImagebitmaps = new ArrayList<>();
    /**
     * Largest left edge seen for viewstatus; message 6 acts only when a reported position is at
     * least this large.
     */
    private int locationX = 0;
    private int imageheight = 0;
    private int widthPixels;
    private int heightPixels;
    private int fullMark;
    private String number;
    /**
     * Index of the sub-question being scored within the current paper's score list; reset to 0
     * whenever a new paper is shown.
     */
    private int subjectProgress = 0;
    private String subjectNum;
    /**
     * Score text about to be submitted; null or empty makes runupscore show the enter-a-score
     * toast instead of recording anything.
     */
    private String paintScore;
    private String is_arbitration;
    private AddArbitrationDialog addArbitrationDialog;
    private String content="";
    private int is_sign = 0;
    private boolean isArbitration;
    /**
     * 0 until runupscore first runs; uploadDialog uses it to tell a submission that was never
     * attempted from a retry.
     */
    private int sum;
    private String current_Is_arbitration;
    private AlertDialog dialog;
    private boolean isScoreOrBitmap;
    private OSSAsyncTask task;
    private String fileDir;
    /**
     * Page index whose URL names the OSS object; getBitmap always sets it to 0, so the first
     * page's path decides the key.
     */
    private int pathIndex = -1;
    private ExamIconBean contentBean;
    /**
     * Set after the .5 key; the next key press clears the entry first, so .5 can only end a typed
     * score.
     */
    private boolean isPotFive = false;
    /**
     * Page URLs of the paper on screen, taken from the batch entry or from the review entry.
     */
    private List<String> paths;
    /**
     * Raw characters typed on the calculator; goneNumber derives the capped value number from it,
     * while the buffer itself keeps what was typed.
     */
    private StringBuffer score = new StringBuffer();
    private NetworkLoadDialog networkLoadDialog;
    private boolean isCalculatorHidden = false;
    /**
     * Tens offset chosen in rg_score, 10 to 60, or 0; the quick list adds it to the tapped id to
     * form currentScore.
     */
    private int scoreflog;
    private int currentScore;
    private AlertDialog progressHintDialog;
    /**
     * True while a paper picked from the review popup is shown; the result callbacks set it back
     * to false before moving on.
     */
    boolean isReview;
    String examId;
    private int reviewPosition;
    private ValueAnimator mRotateAnimator;
    private ArrayList<Boolean> uploadComplate = new ArrayList<>();
    /**
     * Review entries read back from SPUtils; reviewLists below is the copy this session appends to
     * and writes back under "Review".
     */
    private ArrayList<ExamIconBean> reviewList;
    private ArrayList<ExamIconBean> reviewLists = new ArrayList<>();
    /**
     * Index of the paper to show next, advanced first in message 1; reaching the list size
     * triggers a request for a new batch.
     */
    private int pathNum = -1;
    String ttId;
    List<ExamIconBean> examIconBeanList;
    String order;
    ExamIconBean reviewContentBean;
    /**
     * OSS bucket that receives the inked sheets; createBucket creates it privately when the object
     * check finds nothing.
     */
    private String bucket = "example-bucket";
    private String type;
    ScoreListDialog scoreListDialog;

    private boolean completed = false;
    private int backutiltoolstatus = 0;
    private MyScoringListViewAdapter myScoringListViewAdapter;
    private Disposable subscription;
    /**
     * Chooses how initView sets up paintsView on each rebuilt canvas: 0 clicks it, 1 forces edit
     * mode without touching it, 2 leaves it unchecked.
     */
    private int initfirstpaintsViewstatus = 0;
    /**
     * Set when setbitmapdisplay finishes building a canvas; the quick list clears it on its next
     * accepted tap.
     */
    private boolean loadedexam = false;
    /**
     * Last mosaic level chosen, 5, 20 or 50, and -1 until one is; setPen falls back to clicking
     * level 2 while it is not positive.
     */
    private int mMosaicLevel = -1;

    @Override
    public void onClick(View v) {
        // A click runs through this tool chain and then through the calculator switch below; tool
        // IDs fall to the switch's default branch and calculator IDs match nothing in the chain.
        if (v.getId() == R.id.btn_pen_hand) {
            mDoodle.setPen(DoodlePen.BRUSH);
        } else if (v.getId() == R.id.btn_pen_mosaic) {
            mDoodle.setPen(DoodlePen.MOSAIC);
        } else if (v.getId() == R.id.btn_pen_copy) {
            mDoodle.setPen(DoodlePen.COPY);
        } else if (v.getId() == R.id.btn_pen_eraser) {
            // Eraser and text also close the pen tool panel; backutiltoolstatus 1 tells the
            // panel's listener not to switch paintsView back to edit mode as it closes.
            mDoodle.setPen(DoodlePen.ERASER);
            mDoodle.setShape(DoodleShape.HAND_WRITE);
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
            mDoodle.undo();//撤销
        } else if (v.getId() == R.id.btn_zoomer) {
            mDoodleView.enableZoomer(!mDoodleView.isEnableZoomer());
        } else if (v.getId() == R.id.btn_set_color_container) {
            // Only a plain DoodleColor can be edited in the picker; any other color type leaves
            // the button without effect.
            if (!(mDoodle.getColor() instanceof DoodleColor)) {
                return;
            }
            // A registered dialog interceptor may take over the color picker; when its onShow
            // returns true nothing more is done here.
            if (DoodleParams.getDialogInterceptor() != null && DoodleParams.getDialogInterceptor().onShow(
                    CopyDoodleActivity.this, mDoodle, DoodleParams.DialogType.COLOR_PICKER)) {
                return;
            }
            // The picker uses the fullscreen translucent theme when the window has FLAG_FULLSCREEN
            // and the plain translucent theme otherwise.
            int theme;
            if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    != 0) {
                theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
            } else {
                theme = android.R.style.Theme_Translucent_NoTitleBar;
            }
            ColorPickerDialog colorPickerDialog = new ColorPickerDialog(CopyDoodleActivity.this, new ColorPickerDialog.OnColorChangedListener() {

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

            // The picker is sized to the shorter side of the canvas and starts from the color
            // button's current background; a chosen color or bitmap becomes the pen color together
            // with the chosen size.
            colorPickerDialog.show(mDoodleView, mBtnColor.getBackground(),
                    Math.min(mDoodleView.getWidth(), mDoodleView.getHeight()));

        } else if (v.getId() == R.id.doodle_btn_hide_panel) {
            // Pending delayed show or hide runnables are dropped first so they cannot undo the
            // manual toggle; a selected button means the panel is hidden.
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
            // Created once and reused. Each click animates from the current rotation to 90 degrees
            // more over 250 ms, for example 90 to 180, and clicks while a turn is running are
            // ignored.
            if (mRotateAnimator == null) {
                mRotateAnimator = new ValueAnimator();
                mRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int curValue = (Integer) animation.getAnimatedValue();
                        mDoodle.setDoodleRotation(curValue);
                    }
                });
                mRotateAnimator.setDuration(250);
            }
            if (!mRotateAnimator.isRunning()) {
                mRotateAnimator.setIntValues(mDoodle.getDoodleRotation(), mDoodle.getDoodleRotation() + 90);
                mRotateAnimator.start();
            }
        } else if (v.getId() == R.id.doodle_selectable_edit) {
            // Edit acts on the selected item: a text item reopens the text dialog and a bitmap
            // item the image picker, with -1 coordinates because the existing item keeps its
            // position.
            if (mTouchGestureListener.getSelectedItem() instanceof DoodleText) {
                createDoodleText((DoodleText) mTouchGestureListener.getSelectedItem(), -1, -1);
            } else if (mTouchGestureListener.getSelectedItem() instanceof DoodleBitmap) {
                createDoodleBitmap((DoodleBitmap) mTouchGestureListener.getSelectedItem(), -1, -1);
            }
        } else if (v.getId() == R.id.doodle_selectable_remove) {
            // The item is removed and the selection cleared so later size or color changes go back
            // to the pen.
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
            // Each level button ignores repeat clicks, sets the mosaic color for its level, 5, 20
            // or 50, clears the other two buttons, and gives a selected item a copy of the color
            // so the item does not share the pen's color object.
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
            // redo(1) returns false when nothing is left to redo, so the button hides itself.
            if (!mDoodle.redo(1)) {
                mRedoBtn.setVisibility(View.GONE);
            }
        }

        score.append("");
        // Calculator keys append to score, mirror it into etScore and pass it to goneNumber, which
        // caps the value and shows it in zoomNumber.
        switch (v.getId()) {
            case R.id.btn_zero:
                if (isPotFive) {
                    resetScore();
                    isPotFive = false;
                }
                //如果分数是0就不拼接了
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
                // Example: "3" becomes "3.5" and an empty entry becomes "0.5"; pressing 7
                // afterwards clears the entry and starts "7", because isPotFive is now true.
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
                // Reset also clears the markScore value kept in SPUtils, not only the typed entry.
                SPUtils.saveString(UiUtils.getContext(), "markScore", "");
                resetScore();
                break;
            case R.id.btn_hide:
                // Unchecking changescoreban runs its listener, which hides the calculator, shows
                // the quick-list toggle and resets the typed score.
                changescoreban.setChecked(false);
                break;
            default:
                break;
        }
    }
    /**
     * Last size used per pen: setPen stores the outgoing pen's size and restores the incoming
     * pen's size. onReady seeds it for every pen.
     */
    private  HashMap<IDoodlePen, Float> mPenSizeMap = new HashMap<IDoodlePen, Float>();
    /**
     * Posted on mSettingsPanel by the canvas touch listener: the hide runnable during a touch, the
     * show runnable after it ends.
     */
    private  Runnable mShowDelayRunnable;
    private  Runnable mHideDelayRunnable;

    private  AlphaAnimation mViewShowAnimation;
    private  AlphaAnimation mViewHideAnimation;

    @Override
    public int getLayoutId() {
        // Window setup happens here, ahead of the layout this method returns; requestWindowFeature
        // only has an effect before content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去标题
        StatusBarUtil.setStatusBarTranslucent(this, true, false);
        // Restored params win; otherwise the Intent must carry DoodleParams under KEY_PARAMS, or
        // the next line fails on null.
        if (mDoodleParams == null) {
            mDoodleParams = getIntent().getExtras().getParcelable(KEY_PARAMS);
        }
        if (mDoodleParams.mIsFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        return R.layout.copy_doodle_layout;
    }

    @Override
    public BaseView getView() {
        return this;
    }

    /**
     * Reads the paper context from the Intent, builds the score controls, starts listening for
     * review picks and requests the first batch; the canvas itself only appears once that batch's
     * images have loaded.
     */
    @Override
    public void onInitView(Bundle savedInstanceState) {
        /**
         *  获取屏幕的宽高
         */
        getScreenSize();
        networkLoadDialog = new NetworkLoadDialog(this);
        Intent intent = getIntent();
        //试卷ID
        order = intent.getStringExtra("order");
        ttId = intent.getStringExtra("ttId");
        examId = intent.getStringExtra("examId");
        // 是否是仲裁卷
        is_arbitration = intent.getStringExtra("is_arbitration");
        uid = intent.getStringExtra("uid");
        // 满分
        maxscore = Integer.valueOf(intent.getStringExtra("score"));
        // 是否有小题分数
        is_blank = Integer.parseInt(intent.getStringExtra("is_blank"));
        // 我的卷子数
        progress = Integer.parseInt(intent.getStringExtra("progress"));
        //总卷如果有的话
        allCount = intent.getStringExtra("allCount");
        // 是否是双评试卷
        is_double = intent.getStringExtra("is_double");

        addArbitrationDialog = new AddArbitrationDialog(this);
        if (is_blank == 1) {
            tihao.setVisibility(View.VISIBLE);
        }
        initViewExamMarking();
        receiveRxbus();
        initData();
        inittitlescroll();//初始化下More滑动按钮
    }

    /**
     * The listener stays registered, so message 6 is sent with viewstatus's window x after every
     * layout pass, not only the first.
     */
    private void inittitlescroll() {
        //获取下viewstatus的左边距
        viewstatus.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                viewstatus.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
                Log.i("viewstatus", "run: " + location[0] + "      " + viewstatus.getLeft() + "     " + viewstatus.getRight());
                Message msg = new Message();
                msg.what = 6;
                msg.obj = location[0];
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Empties the score buffer and the field, then goneNumber with an empty string clears the
     * zoomNumber label; nothing happens while views are unbound.
     */
    private void UpdateScoreUi() {
        //清空输入栏
        if (etScore != null) {
            score.delete(0, score.length());
            etScore.setText("");
            score.append("");
            goneNumber(score.toString());
        }
    }

    /**
     * Created with the activity on the main thread, so every message runs there; presenter
     * answers, the Timer thread in uploadscore and the layout listener all reach the UI through
     * it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 0 stores a new batch and then asks for message 1 with a second message instead
                // of falling through.
                case 0:
                    examIconBeanList = (List<ExamIconBean>) msg.obj;
                    handler.sendEmptyMessage(1);
                    break;
                case 1:
                    // An empty batch ends marking: the dialog's OK button finishes the activity.
                    if (examIconBeanList.size() == 0) {
                        content = "没有可批阅的试卷!";
                        examProgressHintDialog(content);
                        return;
                    }
                    // fullMark starts as the first paper's first sub-question full mark;
                    // runupscore replaces it for later sub-questions through message 3.
                    ExamIconBean.ScoreBean scoreBean = examIconBeanList.get(0).getScore().get(0);
                    String score1 = scoreBean.getScore();
                    fullMark = Integer.parseInt(score1);
                    full_score.setText("满分:" + fullMark + " 分");
                    // Review branch: the paper comes from the saved review list at reviewPosition,
                    // the counter shows its stored title_num plus one, and the label shows its
                    // earlier score. pathNum and nowProgress stay where they are.
                    if (isReview) {
                        //将回评试卷的分数取出来
                        reviewList = (ArrayList<ExamIconBean>) SPUtils.getObj(CopyDoodleActivity.this, "Review");
                        reviewContentBean = reviewList.get(reviewPosition);
                        ExamIconBean.MarkingScore markingScore = reviewContentBean.getMarkingScores().get(0);
                        paths = reviewContentBean.getAllpath();
                        tvProgress.setText("我的阅卷数:" + (Integer.parseInt(reviewContentBean.getTitle_num()) + 1)
                                + "/" + "总阅卷数:" + allCount);
                        marking_score = reviewContentBean.getMarking_score();
                        SPUtils.saveString(mContext, "markScore", marking_score + "分");
                        //设置是否为分小题判断设置视图
                        if (is_blank == 1) {
                            zoomNumber.setText("第" + markingScore.getOrder() + "题:" + markingScore.getScore() + "分");
                        } else {
                            zoomNumber.setText(marking_score + "分");
                        }
                    } else {
                        // Normal branch: both counters advance. Example: with a batch of 3, after
                        // the third paper pathNum becomes 3, nowProgress is pulled back to 2 and a
                        // new batch is requested; getExamIcon then adds 3 to progress.
                        pathNum++;
                        nowProgress++;
                        if (examIconBeanList.size() <= pathNum) {
                            nowProgress -= 1;
                            initData();
                            return;
                        } else {
                            initializationStepsPrompt();  //设置评分小题导航条
                            ExamIconBean examIconBean = examIconBeanList.get(pathNum);
                            paths = examIconBean.getAllpath();
                            tvProgress.setText("我的阅卷数:" + (nowProgress + 1 + progress) + "/" + "总阅卷数:" + allCount);
                        }
                    }
                    // A paper without page URLs ends marking the same way an empty batch does.
                    if (paths == null || paths.size() <= 0) {
                        content = "没有可批阅的试卷!";
                        examProgressHintDialog(content);
                        return;
                    }
                    glideLoadImage(paths);
                    break;
                // 3 shows the next sub-question's full mark and order; runupscore sends it from
                // the Timer thread after switching fullMark.
                case 3:
                    int mark = (int) msg.obj;
                    full_score.setText("满分:" + mark + " 分");
                    tihao.setText("第" + examIconBeanList.get(nowProgress).getScore().get(subjectProgress).getOrder() + "题");
                    break;
                // 4 shows the earlier score of the next sub-question of a review paper, built in
                // runupscore.
                case 4:
                    String s = (String) msg.obj;
                    zoomNumber.setText(s);
                    break;
                case 5:
                    SingletonToastUtil.getInstance().showToast(CopyDoodleActivity.this, "请输入分数");
                    break;
                case 7:
                    UpdateScoreUi();
                    break;
                case 8:
                    //切换小题
                    initializationStepsPrompt();
                    break;
                // Example: widthPixels 1080 and viewstatus at x 1075 give 1085, more than 1080, so
                // more is shown and the scroll listener hides it once the bar is scrolled right.
                case 6:    //适配More 按钮
                    int position = (Integer) msg.obj;
                    int screenWidth = widthPixels;
                    //获取viewstatus 在当前xml布局中的x轴范围
                    if (locationX <= position) {
                        locationX = position;
                        //如果超出屏幕的长度 显示more 按钮
                        if (locationX + 10 <= screenWidth)
                            //隐藏更多
                            more.setVisibility(View.GONE);
                        else {
                            more.setVisibility(View.VISIBLE);
                            // Returning false leaves the scrolling itself to the
                            // HorizontalScrollView; the listener only toggles more.
                            scolltitle.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                            break;
                                        case MotionEvent.ACTION_MOVE:
                                            HorizontalScrollView scrollView = (HorizontalScrollView) v;
                                            View firstView = scrollView.getChildAt(0);
                                            Log.d("TagX", "firstView.getMeasuredWidth()-----" + firstView.getMeasuredWidth());
                                            Log.d("TagX", " v.getScrollX()-----" + v.getScrollX());
                                            Log.d("TagX", "v.getWidth-----" + v.getWidth());
                                            if (v.getScrollX() > 0)
                                                //隐藏更多
                                                more.setVisibility(View.GONE);
                                            if (v.getScrollX() <= 0)
                                                more.setVisibility(View.VISIBLE);
                                            break;
                                        default:
                                            break;
                                    }
                                    return false;
                                }
                            });
                        }
                    }
                    break;
            }
        }
    };

    //初始化滑动图片
    private void glideLoadImage(final List<String> paths) {
        // Pages are loaded without disk caching while the loading dialog shows; the canvas is
        // built only once every page of the paper has arrived.
        networkLoadDialog.handleDialog(true);
        networkLoadDialog.setNetHint("加载试卷...");
        glideLoadImagebitmaps.clear();
        // Counter kept in a one-element array so the anonymous targets can change it; onLoadFailed
        // drives it negative so the build never fires for that paper.
        final int loadCount[] = {0};
        // Null placeholders let each page be set at its own index whatever order the loads finish
        // in.
        for (int i = 0; i < paths.size(); i++) {
            glideLoadImagebitmaps.add(null);
        }
        for (int i = 0; i < paths.size(); i++) {
            String url = paths.get(i);
            final int finalI = i;
            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(this).load(url).apply(requestOptions).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (resource != null) {
                        examIconDrawable = resource;
                        int intrinsicHeight = resource.getIntrinsicHeight();
                        int intrinsicWidth = resource.getIntrinsicWidth();
                        // Each branch stores the page at index finalI and counts it, so pages
                        // arriving as 0, 2, 1 still end up in path order.
                        if (finalI == 0) {
                            Log.i("Glideurl+finalI 0:", url);
                            BitmapDrawable bd = (BitmapDrawable) resource;
                            Bitmap bm = bd.getBitmap();
                            glideLoadImagebitmaps.set(0, bm);
                            loadCount[0]++;
                        }
                        if (finalI == 1) {
                            Log.i("Glideurl+finalI 1:", url);
                            BitmapDrawable bd = (BitmapDrawable) resource;
                            Bitmap bm = bd.getBitmap();
                            glideLoadImagebitmaps.set(1, bm);
                            loadCount[0]++;
                        }
                        if (finalI == 2) {
                            Log.i("Glideurl+finalI 2:", url);
                            BitmapDrawable bd = (BitmapDrawable) resource;
                            Bitmap bm = bd.getBitmap();
                            glideLoadImagebitmaps.set(2, bm);
                            loadCount[0]++;
                        }
                        if (finalI == 3) {
                            Log.i("Glideurl+finalI 3:", url);
                            BitmapDrawable bd = (BitmapDrawable) resource;
                            Bitmap bm = bd.getBitmap();
                            glideLoadImagebitmaps.set(3, bm);
                            loadCount[0]++;
                        }
                        if (finalI >= 4) {
                            Log.i("Glideurl+finalI " + finalI + ":", url);
                            BitmapDrawable bd = (BitmapDrawable) resource;
                            Bitmap bm = bd.getBitmap();
                            glideLoadImagebitmaps.set(finalI, bm);
                            loadCount[0]++;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the arrival that brings the count to paths.size() builds
                                // the canvas; setbitmapdisplay then uses the whole list.
                                if (loadCount[0] == paths.size()) {
                                    //关闭试卷下载提示条
                                    networkLoadDialog.handleDialog(false);
                                    loadExam(0, null, paths, finalI);
                                }
                            }
                        });
                    }

                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    Log.i("GlideonLoadFailed", "GlideonLoadFailed");
                    // A paper is reported once, however many of its pages fail; the counter then
                    // stays negative, so the paper is never shown.
                    if (loadCount[0] < 0) {
                        return;
                    }
                    loadCount[0] = Integer.MIN_VALUE;
                    // The failing paper is reported as an error paper, with uid and pid taken from
                    // the review entry or from the batch entry at nowProgress; the answer arrives
                    // in getexamErrorPagerResule.
                    String uid;
                    if (isReview) {
                        uid = reviewContentBean.getUid();
                        pid = reviewContentBean.getPid() + "";
                    } else {
                        uid = examIconBeanList.get(nowProgress).getUid();
                        pid = examIconBeanList.get(nowProgress).getPid() + "";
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
                    String examErrorPager = RequestParameter.examErrorPager(ttId, order, uid, pid);
                    mPresenter.requestExamErrorPager(examErrorPager);
                }
            });
        }
    }

    /**
     * Builds the canvas from glideLoadImagebitmaps, which is complete by the time this is called.
     */
    private void loadExam(float width, Drawable resource, List<String> paths, int position) {
        setbitmapdisplay(glideLoadImagebitmaps);
    }

    /**
     * 初始化评分小题导航条
     **/
    private void initializationStepsPrompt() {
        // With sub-questions, writes the current sub-question's order into etScore as a prompt and
        // sets subjectNum, which goneNumber puts in the score label; the next key press replaces
        // the prompt with the typed score.
        if (is_blank == 1) {
            subjectNum = examIconBeanList.get(nowProgress).getScore().get(subjectProgress).getOrder();
            etScore.setText("第" + subjectNum + "题:");
        }
    }

    /**
     * Last stop for a session: the dialog cannot be cancelled, and its OK button finishes the
     * activity and drops the saved review list.
     */
    private void examProgressHintDialog(String content) {
        if (networkLoadDialog != null) {
            networkLoadDialog.handleDialog(false);
        }
        progressHintDialog = new AlertDialog.Builder(CopyDoodleActivity.this)
                .setTitle("温馨提示")
                .setMessage(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressHintDialog.dismiss();
                        finish();
                        SPUtils.remove(CopyDoodleActivity.this, "Review");
                    }
                })
                .setCancelable(false)
                .show();
    }



    /**
     * The result arrives in getExamIcon, or in showErrorInfo with type 1.
     */
    private void initData() {
        // The request is built from order, ttId, examId, uid and is_arbitration taken from the
        // Intent.
        String params = RequestParameter.examMarkingIconParams(order, ttId, examId, uid, is_arbitration);
        mPresenter.requestExamIcon(params);
    }

    /**
     * Wires the calculator keys and the quick score list; the calculator starts hidden with
     * scoreButton gone.
     */
    private void initViewExamMarking() {

        // TYPE_NULL keeps the system keyboard from opening, so a score can only come from the
        // on-screen digit buttons.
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

        // The quick list starts with ids 0 to 9 unselected; resetRightScoreList then swaps in the
        // saved table when one exists.
        List<DialogScoreListEntity> scores = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            DialogScoreListEntity scoreListEntity = new DialogScoreListEntity();
            scoreListEntity.setId(i);
            scoreListEntity.setStatus(false);
            scores.add(scoreListEntity);
        }
        myScoringListViewAdapter = new MyScoringListViewAdapter(mContext, scores);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        MyScoringListView.setLayoutManager(layoutManager);
        MyScoringListView.setAdapter(myScoringListViewAdapter);
        myScoringListViewAdapter.SetOnItemClickLisitioner(new MyScoringListViewAdapter.OnClickitem() {
            @Override
            public void itemclick(int id) {
                // With rb_30 checked, scoreflog is 30, so tapping the entry with id 4 scores 34;
                // uploadscore caps it at the full score.
                currentScore = scoreflog + id;
                // Cleared here and set back once the score is taken: by runupscore for a
                // sub-question, or when the paper's upload ends.
                if (finishuploadscoreflog) {
                    finishuploadscoreflog = false;
                    try {

                        if (loadedexam) {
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
            }
        });
        resetRightScoreList();
        //修改分数汇总的样式
        popscorestatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Opening the panel clears the tens choice and shows the plain 0 to 9 list;
                // closing it zeroes scoreflog and puts the saved ordering back.
                if (isChecked) { //显示状态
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
        //修改分数汇总的样式
        rg_score.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button sets its tens offset. clearCheck reports -1, which matches none of
                // these, so scoreflog keeps its value until another handler zeroes it.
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
                // Calculator mode and quick-list mode exclude each other: checking hides the quick
                // list and zeroes the offset; unchecking hides the calculator and scoreButton,
                // shows the quick-list toggle unchecked and resets the typed score.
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
        hideCalculator(scorePanel);
        scoreButton.setVisibility(View.GONE);
    }

    /**
     * Screen size in pixels at start-up; message 6 compares viewstatus's position against
     * widthPixels.
     */
    private void getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        heightPixels = dm.heightPixels;
        widthPixels = dm.widthPixels;
    }

    @Override
    public void onEvent() {
        initListener();
    }

    @SuppressLint("CheckResult")
    @SuppressWarnings("all")
    private void initListener() {
        // Clicks are throttled so a quick double tap starts one action; the back button finishes
        // the activity through IntentUtil.
        RxView.clicks(backView)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(unit -> IntentUtil.finish(this));
        // eraserView undoes the last canvas item rather than switching to the eraser pen.
        RxView.clicks(eraserView).subscribe(unit -> mDoodle.undo());
        //回评试卷
        RxView.clicks(reviewView)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    //多评试卷提示用户不能回评
                    if(is_double.equals("1")){
                        ToastUtils.showToast(CopyDoodleActivity.this,"多评试卷不支持回评!");
                        return;
                    }
                    // The review list covers only this session, since onDestroy removes it from
                    // SPUtils.
                    reviewList = (ArrayList<ExamIconBean>) SPUtils.getObj(this, "Review");
                    if (reviewList != null && reviewList.size() > 0) {
                        showPopu(reviewList);
                    } else {
                        ToastUtils.showToast(CopyDoodleActivity.this, "没有回评数据");
                    }
                });

        RxView.clicks(resetView)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    // Reset asks before clearing all ink, because a clear cannot be undone; an
                    // interceptor may take over the dialog.
                    if (DoodleParams.getDialogInterceptor() != null && DoodleParams.getDialogInterceptor().onShow(
                            this, mDoodle, DoodleParams.DialogType.CLEAR_ALL)) {
                        return;
                    }
                    DialogController.showEnterCancelDialog(this, getString(R.string.doodle_clear_screen),
                            getString(R.string.doodle_cant_undo_after_clearing), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    mDoodle.clear();
                                }
                            }, null);
                });
        //分值
        RxView.clicks(fenzhi)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    //得到当前activity的状态是横屏还是竖屏的状态值
                    int orientation = getResources().getConfiguration().orientation;
                    // The score dialog uses 10 columns in landscape and 5 in portrait.
                    int share_col = 10;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        share_col = 10;
                    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        share_col = 5;
                    }
                    changescoreban.setChecked(false);
                    popscorestatus.setChecked(false);
                    // The score table is saved per paper set under a key joining order, ttId and
                    // examId. With nothing saved, a fresh table of 0 to maxscore is built, and
                    // isset tells the dialog which case applies.
                    String dialogScoreData = SPUtils.getString(CopyDoodleActivity.this, "dialogScoreData" + order + ttId + examId, "");
                    List<DialogScoreListEntity> list = new ArrayList<>();
                    Boolean isset = false;
                    List<DialogScoreListEntity> scoreTable;
                    if (dialogScoreData == null || dialogScoreData.equals("")) {
                        isset = false;
                        scoreTable = initDialgScoreDate(maxscore, list);
                    } else {
                        scoreTable = new Gson().fromJson(dialogScoreData, new TypeToken<List<DialogScoreListEntity>>() {
                        }.getType());
                        isset = true;
                    }

                    scoreListDialog = new ScoreListDialog(CopyDoodleActivity.this,
                            R.style.CustomDialog, scoreTable, isset, share_col, new ScoreDialogClickListener(CopyDoodleActivity.this, maxscore));
                    scoreListDialog.show();
                });
        //全屏状态
        RxView.clicks(viewstatus)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    // Flips the requested orientation; the label then names the orientation the
                    // next click switches to.
                    final int orientation = getResources().getConfiguration().orientation;//获取屏幕横屏竖屏
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        viewstatus.setText("横屏");

                    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        viewstatus.setText("竖屏");
                    }
                });
        //显示全部导航
        RxView.clicks(more)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    // Scrolls the title bar to viewstatus's window position, showing the controls
                    // past the screen edge, and hides more.
                    int[] location = new int[2];
                    viewstatus.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
                    Log.i("Doodle", "viewstatusposition: " + location[0]);
                    more.setVisibility(View.GONE);
                    scolltitle.scrollTo(location[0], location[1]);
                });
        //加入仲裁
        RxView.clicks(addArbitration)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    // A paper that is already an arbitration paper is refused; otherwise the
                    // dialog's listener sends the request, answered in getAddArbitration.
                    if (is_arbitration.equals("1")) {
                        ToastUtils.showToast(CopyDoodleActivity.this, "当前试卷已是仲裁卷");
                        return;
                    }
                    addArbitrationDialog.show();
                    addArbitrationDialog.setOnDialogListener(new ArbitrationDialogListener(CopyDoodleActivity.this));
                });
        //减分按钮（融合分值和减法）
        scoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // scoreButton toggles the calculator according to isCalculatorHidden.
                if (!isCalculatorHidden) {
                    hideCalculator(scorePanel);
                } else {
                    showCaculator(scorePanel);
                }

            }
        });
        //确认提交按钮
        RxView.clicks(btnConfirm)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                        // Confirm submits the calculator's number; initfirstpaintsViewstatus 1
                        // makes the next canvas open in edit mode.
                        initfirstpaintsViewstatus = 1;
                        uploadscore(0);
                });

    }

    /**
     * Orders the saved score table for the quick list: checked entries first by numeric tag, then
     * unchecked entries by id. Example: checked tags 5 and 2 with unchecked ids 3 and 1 give 2, 5,
     * 1, 3. Without a saved table the list is left unchanged.
     */
    final void resetRightScoreList() {
        //         获取储存的分值表
        String dialogScoreData = SPUtils.getString(this, "dialogScoreData" + order + ttId + examId, "");
        //         判断是否存在是否存在分数表
        if (dialogScoreData != null && !dialogScoreData.equals("")) {
            List<DialogScoreListEntity> scoreTable = new Gson().fromJson(dialogScoreData,
                    new TypeToken<List<DialogScoreListEntity>>() {
                    }.getType());
            List<DialogScoreListEntity> selected = new ArrayList<>();
            //获取勾选的值，存到新的List中
            for (DialogScoreListEntity dialogScoreListEntity : scoreTable) {
                if (dialogScoreListEntity.getStatus()) {
                    selected.add(dialogScoreListEntity);
                }
            }
            //给集合重新排序
            for (int i = 0; i < selected.size(); i++) {
                // Position i takes the smallest tag from i onward: smaller ones are swapped into i
                // as they are found, and min follows the value now at i.
                int min = Integer.valueOf(selected.get(i).getTag());
                for (int j = i; j < selected.size(); j++) {
                    int current = Integer.valueOf(selected.get(j).getTag());
                    if (current < min) {
                        //借助中间变量实现元素交换
                        DialogScoreListEntity tmp = selected.get(i);
                        selected.set(i, selected.get(j));
                        selected.set(j, tmp);
                        min = current;
                    }
                }
            }
            //把没有选中的放到集合中
            List<DialogScoreListEntity> unselected = new ArrayList<>();
            for (DialogScoreListEntity dialogScoreListEntity : scoreTable) {
                if (!dialogScoreListEntity.getStatus()) {
                    unselected.add(dialogScoreListEntity);
                }
            }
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
            //重新排序
            selected.addAll(unselected);
            myScoringListViewAdapter.setNewScore(selected);
        }
    }

    /**
     * Appends maxscore + 1 unselected entries with ids 0 to maxscore to list and returns it;
     * maxscore 5 gives six entries.
     */
    private List<DialogScoreListEntity> initDialgScoreDate(int maxscore, List<DialogScoreListEntity> list) {
        List<String> scrows = new ArrayList<>();
        for (int scorwNum = 0; scorwNum < maxscore + 1; scorwNum++) {
            scrows.add(scorwNum + "");
        }
        for (int i = 0; i < scrows.size(); i++) {
            DialogScoreListEntity scoreListEntity = new DialogScoreListEntity();
            scoreListEntity.setId(i);
            scoreListEntity.setStatus(false);
            list.add(scoreListEntity);
        }
        return list;
    }

    //上传评分

    /**
     * @param scoresign 标记是确认提交还是提交分数
     */
    private void uploadScroeMarking(int scoresign) {
        // Fills tuid, pid, type and current_Is_arbitration from the paper being scored, the review
        // entry or the batch entry, before building the request.
        if (isReview) {
            uploadScoreParams(reviewPosition, isReview);
        } else {
            uploadScoreParams(nowProgress, isReview);
        }
        String params = RequestParameter.examScoreUploadParams(ttId,
                scoreArray, tuid, order, current_Is_arbitration,
                is_double, type, uid, examId, pid,scoresign);
        // The result arrives in getScoreUpLoadResule, or in showErrorInfo with type 2.
        mPresenter.requestUploadScore(params);
    }

    /**
     * 上传试卷参数
     */
    private void uploadScoreParams(int position, boolean isReview) {
        // Copies the identifying fields of one paper into the fields the upload request is built
        // from.
        if (isReview) {
            tuid = reviewList.get(position).getUid();
            pid = reviewList.get(position).getPid() + "";
            type = reviewList.get(position).getType() + "";
            current_Is_arbitration = reviewList.get(position).getIs_arbitration();
        } else {
            tuid = examIconBeanList.get(position).getUid();
            pid = examIconBeanList.get(position).getPid() + "";
            type = examIconBeanList.get(position).getType() + "";
            current_Is_arbitration = examIconBeanList.get(position).getIs_arbitration();
        }
    }

    /**
     * 显示回评页面
     */
    private void showPopu(ArrayList<ExamIconBean> reviewLists) {
        // Opens the review popup under the review button; a pick comes back as a ReviewInfoBean
        // through RxBus to receiveRxbus.
        ReviewPopu reviewPopu = new ReviewPopu(this, this, reviewLists);
        reviewPopu.showPopupWindow(reviewView);
    }

    /**
     * 保存bitmap
     *
     * @param bitmap 图片
     */
    private void getBitmap(Bitmap bitmap) {
        // Called from the doodle's onSaved with the flattened sheet; the loading dialog is shown
        // on the main thread and the upload uses the first page's key.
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
        bitmap2Byte(bitmap, pathIndex);
    }

    /**
     * bitmap转为byte[]
     *
     * @param bitmap 图片
     */
    private void bitmap2Byte(Bitmap bitmap, int position) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 80; the bytes go straight to the OSS put without writing a file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);    //质量压缩，把压缩后的数据存放到baos中
        byte[] bytes = baos.toByteArray();
        uploadBitmap(bytes, position);
    }

    /**
     * 上传Bitmap
     *
     * @param bytes
     */
    private void uploadBitmap(byte[] bytes, int position) {
        // Does nothing without a score or before any paper has been shown. Example key: a URL
        // ending in images/a/b/c.jpg gives fileDir a/b, fileName c.jpg and object key
        // edits/a/b/c.jpg.
        if (paintScore == null || TextUtils.isEmpty(paintScore)) {
            return;
        }
        if (pathNum < 0) {
            return;
        }

        String path = paths.get(position);
        //从 images/ 之后的路径中截取目录名和文件名
        int index = path.indexOf("images/");
        // The URL has to contain images/ and at least one folder after it for these substrings to
        // exist.
        String lastPart = path.substring(index);
        String dirWithSlash = lastPart.substring(lastPart.indexOf("/"), lastPart.lastIndexOf("/"));
        fileDir = dirWithSlash.substring(1, dirWithSlash.length());
        String nameWithSlash = lastPart.substring(lastPart.lastIndexOf("/"), lastPart.length());
        fileName = nameWithSlash.substring(1, nameWithSlash.length());
        String objectKey = "edits/" + fileDir + "/" + fileName;

        configOSS(bucket, objectKey, bytes);
    }


    /**
     * 配置OSS
     *
     * @param bucket    文件夹名
     * @param objectKey 文件名
     * @param uploadData      数据
     */
    private void configOSS(String bucket, String objectKey, byte[] uploadData) {
        // Passes straight through to createBucket, which checks for the object before uploading.
        createBucket(bucket, objectKey, uploadData);
    }

    /**
     * 创建文件夹
     *
     * @param bucket 桶
     * @param objectKey 对象
     * @param uploadData 数据
     */
    private void createBucket(final String bucket, final String objectKey, final byte[] uploadData) {
        // doesObjectExist is a blocking call whose failures land in the catch blocks below; when
        // the object already exists the upload simply overwrites it.
        try {
            // 对象已存在
            if (TApplication.oss.doesObjectExist(bucket, objectKey)) {
                ossUpload(bucket, objectKey, uploadData);
            } else { // 不存在则新建bucket
                // Otherwise a private bucket is created asynchronously; success, or the
                // BucketAlreadyExists error, continues to the upload, while any other failure
                // shows the retry dialog.
                final CreateBucketRequest createBucketRequest = new CreateBucketRequest(bucket);
                /**
                 * 设置bucket 的ACL 为私有
                 */
                createBucketRequest.setBucketACL(CannedAccessControlList.Private);
                /**
                 * 选择数据中心
                 */
                createBucketRequest.setLocationConstraint("oss-cn-beijing");
                //发送异步的请求
                TApplication.oss.asyncCreateBucket(createBucketRequest, new OSSCompletedCallback<CreateBucketRequest, CreateBucketResult>() {
                    @Override
                    public void onSuccess(CreateBucketRequest request, CreateBucketResult result) {
                        ossUpload(bucket, objectKey, uploadData);
                    }

                    @Override
                    public void onFailure(CreateBucketRequest request, ClientException clientException, ServiceException serviceException) {
                        // The bucket is there already: the object goes into it.
                        if (serviceException != null && "BucketAlreadyExists".equals(serviceException.getErrorCode())) {
                            ossUpload(bucket, objectKey, uploadData);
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
                        if (clientException != null) {
                            // 错误提示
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
            // The dialog has to be built on the main thread, so it is posted there when this runs
            // on another thread.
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
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * oss上传
     *
     * @param bucket    文件夹
     * @param objectKey 文件名字
     * @param uploadData      字节数据
     */
    private void ossUpload(String bucket, String objectKey, byte[] uploadData) {
        // The put is asynchronous, but waitUntilFinished below blocks the calling thread, so
        // completed is read only after a callback has set it.
        LogUtils.e("", "上传信息 =  " + bucket + "  objectKEY = " + objectKey);
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, objectKey, uploadData);
        putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(final PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        //开启异步的操作 发网络请求
        task = TApplication.oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, PutObjectResult result) {
                completed = true;
            }

            @Override
            public void onFailure(PutObjectRequest request,
                                  final ClientException clientException, ServiceException serviceException) {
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
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    LogUtils.e("ErrorCode", serviceException.getErrorCode());
                    LogUtils.e("RequestId", serviceException.getRequestId());
                    LogUtils.e("HostId", serviceException.getHostId());
                    LogUtils.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
        // Blocks until one of the two callbacks above has run.
        task.waitUntilFinished(); // 等待上传结束
        if (completed) {
            uploadComplate.add(completed);
        }
        // A stored sheet submits the score with scoresign 1, drops the saved doodle state file and
        // releases the page drawable.
        if (completed) {
            FileHelper.deleteSavedStateFile(this);
            uploadComplate.clear();
            examIconDrawable = null;
            uploadScroeMarking(1);
        }
    }

    /**
     * 显示计算器
     *
     * @param view
     */
    //评分按钮
    private void showCaculator(final View view) {
        // Slides the panel in from 600 px to the right while fading it in over 300 ms, and sets
        // scoreButton gone.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 600, 0);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator, alphaAnimator);
        animatorSet.setDuration(300);
        animatorSet.setTarget(view);
        animatorSet.start();
        configScoreButton(scoreButton, "alpha", 1, 0, View.GONE);
        isCalculatorHidden = false;
    }

    @Override
    public void getExamIcon(List<ExamIconBean> examIcons) {
        pathNum = -1;
        // Example: after three papers of a batch nowProgress is 2, so progress grows by 3; both
        // counters then restart so message 1 begins at index 0.
        progress += nowProgress + 1;
        nowProgress = -1;
        Message message = new Message();
        message.what = 0;
        message.obj = examIcons;
        handler.sendMessage(message);
    }

    @Override
    public void getScoreUpLoadResule(String scoreResult) {
        LogUtils.e("", "分数上传成功 : " + scoreResult);
        // Reopens the quick-list gate and closes the loading dialog once the score is stored.
        finishuploadscoreflog = true;
        if (networkLoadDialog != null) {
            if (networkLoadDialog.isShowing()) {
                networkLoadDialog.handleDialog(false);
            }
        }
        SPUtils.saveString(mContext, "markScore", "");
        //存放回评集合（多评试卷除外）
        if (!isReview&&is_double.equals("0")) {
            // Papers marked in normal mode and scored by one marker, is_double "0", are appended
            // to the review list with their per-question scores; title_num is nowProgress +
            // progress, which message 1 shows plus one.
            contentBean = new ExamIconBean();
            ArrayList<ExamIconBean.MarkingScore> markingScores = new ArrayList<>();
            contentBean.setUid(tuid);
            contentBean.setOrder(order);
            contentBean.setPid(Integer.parseInt(pid));
            contentBean.setType(Integer.parseInt(type));
            contentBean.setIs_double(is_double);
            contentBean.setIs_arbitration(current_Is_arbitration);
            contentBean.setAllpath(paths);
            contentBean.setTitle_num(nowProgress + progress + "");
            contentBean.setReview(true);
            contentBean.setMarking_score(paintScore);
            contentBean.setArbitration(false);
            for (int i = 0; i < scoreArray.length(); i++) {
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
            SPUtils.saveObj(this, "Review", reviewLists);
        }
        subjectProgress = 0;
        tihao.setText("第" + examIconBeanList.get(nowProgress).getScore().get(subjectProgress).getOrder() + "题");
        // Removes from the end so the indexes still to be removed stay valid, leaving scoreArray
        // empty.
        for (int i = scoreArray.length(); i >= 0; i--) {
            scoreArray.remove(i);
        }
        // After a review submit both counters step back one, so message 1's increment returns to
        // the paper that was on screen before the review.
        if (isReview) {
            pathNum--;
            nowProgress--;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread before message 1 so the next paper starts with no
                // pending score and in normal mode.
                paintScore = null;
                isReview = false;
                handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void getAddArbitration(String arbitrationResult) {
        // The next paper starts again at its first sub-question, without this paper's scores.
        subjectProgress = 0;
        scoreArray = new JSONArray();
        tihao.setText("第" + examIconBeanList.get(nowProgress).getScore().get(subjectProgress).getOrder() + "题");
        // A reviewed paper is flagged as arbitration in the saved list, which is written back, and
        // the counters step back like a review submit.
        if (isReview) {
            resetScore();
            reviewContentBean.setArbitration(true);
            reviewLists.remove(reviewPosition);
            reviewLists.add(reviewPosition, reviewContentBean);
            SPUtils.saveObj(this, "Review", reviewLists);
            pathNum--;
            nowProgress--;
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
    public void getexamErrorPagerResule(String arbitrationResult) {
        // Answer to the error-paper report from onLoadFailed; message 1 then moves on to the next
        // paper.
        if (networkLoadDialog != null) {
            networkLoadDialog.handleDialog(false);
        }
        SingletonToastUtil.getInstance().showToast(CopyDoodleActivity.this,"成功加入错误试卷！");
        // An error paper found in review steps back as after a review submit, so the paper that
        // was on screen before the review is shown again.
        if (isReview) {
            pathNum--;
            nowProgress--;
        }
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
    public void showErrorInfo(String errorInfo, int code, int type) {
        // Code 1002 sends the user to login whatever the type; type 1 answers the batch request,
        // type 2 the score upload, type 3 the other requests.
        if (code == 1002) {
            ToastUtils.showToast(this, errorInfo);
            IntentUtil.startActivity(this, LoginActivity.class);
            finish();
        }
        if (type == 1) {
            // && binds first, so the second message opens the closing dialog with any code, while
            // the first one needs code 101.
            if (code == 101 && errorInfo.equals("已全部批阅完成") || errorInfo.equals("暂无仲裁试卷")) {
                examProgressHintDialog(errorInfo);
            } else {
                ToastUtils.showToast(this, errorInfo);
            }
        } else if (type == 2) {
            // 201 steps nowProgress back one and fetches a new batch; the next paper starts again
            // at its first sub-question, without this paper's scores.
            if (code == 201) {
                ToastUtils.showToast(this, errorInfo + "已重新分配试卷");
                finishuploadscoreflog = true;
                subjectProgress = 0;
                scoreArray = new JSONArray();
                nowProgress -= 1;
                initData();
            } else {
                content = "分数上传异常,请重试!";
                // Other upload errors offer a retry that resends the score, since isScoreBean is
                // passed as true.
                isCalculatorHidden = true;
                uploadDialog(content, true);
                ToastUtils.showToast(this, errorInfo);
            }
        } else if (type == 3) {
            ToastUtils.showToast(this, errorInfo);
        }
    }

    /**
     * Clearing goes through the handler as message 7, so it is usable from the Timer thread. On the
     * main thread it runs at once, so a key pressed after ".5" starts the new score.
     */
    private void resetScore() {
        if (UiUtils.isMainThread()) { UpdateScoreUi(); return; }
        Message message = new Message();
        message.what = 7;
        handler.sendMessage(message);
    }

    /**
     * Turns typed text into the shown and submitted value number. Leading zeros are dropped, 07
     * becomes 7, unless the text holds 0.5; a value over fullMark becomes fullMark with a toast,
     * so 12 against 10 shows 10 while the buffer still holds 12. With sub-questions the label
     * includes subjectNum.
     */
    private void goneNumber(String goneNumber) {
        zoomNumber.setVisibility(View.VISIBLE);
        number = goneNumber;
        if (!TextUtils.isEmpty(goneNumber)) {
            if (goneNumber.length() >= 2 && goneNumber.startsWith("0") && !goneNumber.contains("0.5")) {
                number = goneNumber.replaceFirst("^0*", "");
            }
            if (!TextUtils.isEmpty(number)) {
                float markingScore = Float.parseFloat(number);
                if (fullMark < markingScore) {
                    SingletonToastUtil.getInstance().showToast(this, "批阅分数大于总分!");
                    number = fullMark + "";
                }
            }
        }
        if (number == null || TextUtils.isEmpty(number)) {
            zoomNumber.setText("");
        } else {
            if (is_blank == 1) {
                zoomNumber.setText("第" + subjectNum + "题:" + number + "分");
            } else {
                zoomNumber.setText(number + "分");
            }
        }
    }

    /**
     * 隐藏计算器
     *
     * @param view
     */
    //评分按钮
    private void hideCalculator(View view) {
        // Reverse of showCaculator: slides the panel out by 600 px while fading it, then shows
        // scoreButton so the calculator can be reopened.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, 600);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator, alphaAnimator);
        animatorSet.setDuration(300);
        animatorSet.setTarget(view);
        animatorSet.start();
        configScoreButton(scoreButton, "alpha", 0, 1, View.VISIBLE);
        isCalculatorHidden = true;
    }

    /**
     * Plays a 600 ms alpha animation from 0 to 1 on the button and sets the given visibility at
     * once.
     */
    private void configScoreButton(final Button button, String alpha, float start, float end, final int visibility) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(button, alpha, 0, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator);
        animatorSet.setDuration(600);
        animatorSet.setTarget(button);
        animatorSet.start();
        button.setVisibility(visibility);
    }

    /**
     * @param content      提示内容
     * @param isScoreBean  true:score 提交分数接口 False 图片上传提交
     */
    private void uploadDialog(String content, final boolean isScoreBean) {
        // Built for each failure with its message and retry mode; a dialog still showing is kept.
        // Confirm resends the score when no submission was attempted yet (sum 0) or when
        // isScoreBean is true, with scoresign 1 when the inked sheet was uploaded first. Otherwise
        // it cancels the upload task and saves the doodle again, which re-runs the image upload.
        // Cancel closes the activity.
        if (networkLoadDialog != null) {
            networkLoadDialog.handleDialog(false);
        }
        if (dialog == null || !dialog.isShowing()) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage(content)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (sum != 0) {
                                if (isScoreBean) {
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
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CopyDoodleActivity.this.dialog.dismiss();
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else {
            dialog.show();
        }
    }

    /**
     * 接受回评数据
     */
    @SuppressWarnings("unchecked")
    private void receiveRxbus() {
        // ReviewInfoBean events come from the review popup. A paper flagged for arbitration is
        // refused with a toast and review mode is turned back off.
        subscription = RxBus.getInstance().toObserverable(ReviewInfoBean.class).subscribe(reviewInfoBean -> {
            reviewPosition = reviewInfoBean.getPosition();
            isReview = reviewInfoBean.isReview();
            isArbitration = reviewInfoBean.isArbitration();
            if (isReview) {
                if (isArbitration) {
                    ToastUtils.showToast(this, "当前试卷已加入到仲裁!");
                    isReview = false;
                    return;
                }
            }
            if (reviewPosition == -1) {   //-1 时不刷新数据
                return;
            }
            // The reviewed paper starts at its first sub-question, without the scores confirmed
            // so far on the paper shown.
            subjectProgress = 0;
            scoreArray = new JSONArray();
            // The memory cache is cleared before message 1 loads the reviewed pages; disk caching
            // is already off in glideLoadImage.
            Glide.get(this).clearMemory();
            handler.sendEmptyMessage(1);
        });
    }

    /**
     * 获取数组总和
     */
    public int strokesSum(int... scores) {
        // Adds the given ints; with no arguments the result is 0.
        int sum = 0;
        for (int i = 0; i < scores.length; i++) {
            sum += scores[i];
        }
        return sum;
    }

    /**
     * 得到分数，延时后记录并上传
     */
    private void uploadscore(int sign) throws JSONException {
        // sign 0 submits the calculator's number. sign 1 submits currentScore capped at the full
        // score, so 12 against a full score of 10 becomes "10".
        if (sign == 0) {
            paintScore = number;
        } else if (sign == 1) {
            if (fullMark < currentScore) {
                SingletonToastUtil.getInstance().showToast(CopyDoodleActivity.this, "批阅分数大于总分!");
                paintScore = String.valueOf(fullMark);
            } else {
                paintScore = String.valueOf(currentScore);
            }
            goneNumber(paintScore);
        }
        // A new Timer runs runupscore on its own thread after 500 ms, which is why runupscore
        // reports back through handler messages.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    runupscore();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    /**
     * Records paintScore for the current sub-question, then either moves to the next one or, after
     * the last, submits the paper. Example: a paper with 3 sub-questions fills indexes 0, 1 and 2,
     * and the third call sees subjectProgress + 1 == 3 and goes to ismarkView.
     */
    private void runupscore() throws JSONException {
        // Marks that a submission has been attempted, for uploadDialog's retry choice.
        sum = 1;
        if (paintScore == null || TextUtils.isEmpty(paintScore)) {
            // 弹出空分数的提示
            Message message = new Message();
            message.what = 5;
            handler.sendMessage(message);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        subjectNum = examIconBeanList.get(nowProgress).getScore().get(subjectProgress).getOrder();
        jsonObject.put("order", subjectNum);
        jsonObject.put("score", paintScore);
        // put at an index replaces any earlier entry there, so scoring a sub-question again keeps
        // one object per index.
        scoreArray.put(subjectProgress, jsonObject);
        resetScore();
        if (subjectProgress + 1 == examIconBeanList.get(nowProgress).getScore().size()) {  //当某套试卷的小题遍历完了，直接提交试卷
            // In review, the new scores also overwrite the saved review entry: per-question scores
            // with sub-questions, the single score otherwise.
            if (isReview) {
                ArrayList<ExamIconBean.MarkingScore> markingScores = new ArrayList<>();
                for (int i = 0; i < scoreArray.length(); i++) {
                    try {
                        JSONObject jsonObj = scoreArray.getJSONObject(i);
                        ExamIconBean.MarkingScore markingScore = new ExamIconBean.MarkingScore();
                        markingScore.setOrder(jsonObj.getString("order"));
                        markingScore.setScore(jsonObj.getString("score"));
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
                reviewLists.remove(reviewPosition);
                reviewLists.add(reviewPosition, reviewContentBean);
                SPUtils.saveObj(this, "Review", reviewLists);


            }
            SPUtils.saveString(mContext, "markScore", paintScore + "分");
            ismarkView();
        } else {
            // With more sub-questions left, the index advances and the label is updated through
            // the handler; the quick list takes the next sub-question's score.
            finishuploadscoreflog = true;
            subjectProgress++;
            //分小题的情况下
            if (is_blank == 1) {
                Message message = new Message();
                if (isReview) {
                    ExamIconBean.MarkingScore markingScore = reviewContentBean.getMarkingScores().get(subjectProgress);
                    String s = "第" + markingScore.getOrder() + "题:" + markingScore.getScore() + "分";
                    message.what = 4;
                    message.obj = s;
                    handler.sendMessage(message);
                } else {
                    // fullMark switches to the next sub-question's full mark before message 3
                    // shows it, so goneNumber and uploadscore cap against the new value.
                    fullMark = Integer.parseInt(examIconBeanList.get(nowProgress).getScore().get(subjectProgress).getScore());
                    message.what = 3;
                    message.obj = fullMark;
                    handler.sendMessage(message);
                }

            }
        }
        // Message 8 refreshes the sub-question prompt in etScore in both cases.
        Message message = new Message();
        message.what = 8;
        handler.sendMessage(message);
    }

    /**
     * 是否是手写
     */
    private void ismarkView() {
        // No ink means the score goes alone with scoresign 0. With ink and loaded pages, save
        // flattens canvas and ink and its onSaved starts the OSS upload; otherwise the quick-list
        // gate reopens and the marker is asked to wait.
        List<IDoodleItem> allItem = this.mDoodle.getAllItem();
        int itemCount = mDoodle.getItemCount();
        if (allItem == null || itemCount == 0) {
            uploadScroeMarking(0);
        } else {
            if (paths != null && paths.size() > 0) {
                if (examIconDrawable != null) {
                    mDoodle.save(); //将试卷合并起来
                } else {
                    finishuploadscoreflog = true;
                    ToastUtils.showToast(CopyDoodleActivity.this, "图片未加载,请稍后...");
                }
            } else {
                finishuploadscoreflog = true;
                ToastUtils.showToast(CopyDoodleActivity.this, "图片未加载,请稍后...");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
            handler.removeCallbacksAndMessages(null);
        }
        // The saved review list is removed here, so review only covers papers marked during this
        // visit.
        SPUtils.remove(CopyDoodleActivity.this, "Review");
    }



    /**
     * DoodleView subclass that keeps the activity's tool buttons in step with the pen, shape,
     * size, color, edit mode and redo state; mDoodle and mDoodleView both point at the one
     * instance.
     */
    private class DoodleViewWrapper extends DoodleView {

        private Map<IDoodlePen, Integer> mBtnPenIds;
        private Map<IDoodleShape, Integer> mBtnShapeIds;
        TextView mPaintSizeView;
        View mBtnEditMode;

        public DoodleViewWrapper(Context context, Bitmap bitmap, boolean optimizeDrawing, IDoodleListener doodleListener) {
            super(context, bitmap, optimizeDrawing, doodleListener);

            // The pen and shape maps give the button IDs setSingleSelected highlights, one button
            // per group.
            mBtnPenIds = new HashMap<IDoodlePen, Integer>();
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

            // Looked up on the activity, so the layout must already be inflated when a wrapper is
            // built.
            mPaintSizeView = CopyDoodleActivity.this.findViewById(R.id.paint_size_text);
            mBtnEditMode = CopyDoodleActivity.this.findViewById(R.id.doodle_btn_brush_edit);
        }

        /**
         * Drawing-outside setting saved when edit mode begins; null until the first entry, and
         * restored on exit.
         */
        Boolean mLastIsDrawableOutside = null;

        @Override
        public void setEditMode(boolean editMode) {
            // No-op when the mode is unchanged, so controls and backutiltool are not toggled
            // twice. Entering allows drawing outside and hides drawing controls; leaving restores
            // the setting, recenters, reapplies the pen when nothing is selected and clears the
            // selection.
            if (editMode == isEditMode()) {
                return;
            }
            super.setEditMode(editMode);
            mBtnEditMode.setSelected(editMode);

            if (editMode) {
                mLastIsDrawableOutside = mDoodle.isDrawableOutside();
                mDoodle.setIsDrawableOutside(true);
                mPenContainer.setVisibility(View.GONE);
                mShapeContainer.setVisibility(View.GONE);
                mSizeContainer.setVisibility(View.GONE);
                mColorContainer.setVisibility(View.GONE);
                mBtnUndo.setVisibility(View.GONE);
                mMosaicMenu.setVisibility(View.GONE);
                backutiltool.setChecked(false);
            } else {
                if (mLastIsDrawableOutside != null) {
                    mDoodle.setIsDrawableOutside(mLastIsDrawableOutside);
                }
                mTouchGestureListener.center();
                if (mTouchGestureListener.getSelectedItem() == null) {
                    setPen(getPen());
                }
                mTouchGestureListener.setSelectedItem(null);//退出编辑状态时取消选择
                mPenContainer.setVisibility(View.VISIBLE);
                mSizeContainer.setVisibility(View.GONE);
                mBtnUndo.setVisibility(View.VISIBLE);
                backutiltool.setChecked(true);

            }
        }

        @Override
        public void setPen(IDoodlePen pen) {
            // The previous pen is read before super.setPen so its size can be stored in
            // mPenSizeMap below.
            IDoodlePen lastPen = getPen();
            super.setPen(pen);

            mMosaicMenu.setVisibility(View.GONE);
            mEditBtn.setVisibility(View.GONE);
            // Bitmap and text show the edit button, and only text keeps the color control; mosaic
            // shows its level menu and hides color, and copy and eraser hide color too.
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
                if (pen == DoodlePen.COPY || pen == DoodlePen.ERASER) {
                    mColorContainer.setVisibility(View.GONE);
                } else {
                    mColorContainer.setVisibility(View.VISIBLE);
                }
            }

            setSingleSelected(mBtnPenIds.values(), mBtnPenIds.get(pen));
            // With an item selected the pen mirrors that item, so pen sizes and colors are left
            // alone and the shapes hidden.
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

                // Brush, text and bitmap take their color from the color button's background,
                // which holds either a solid color or a bitmap.
                if (pen == DoodlePen.BRUSH) {
                    Drawable drawable = mBtnColor.getBackground();
                    if (drawable instanceof ColorDrawable) {
                        mDoodle.setColor(new DoodleColor(((ColorDrawable) drawable).getColor()));
                    } else {
                        mDoodle.setColor(new DoodleColor(((BitmapDrawable) drawable). getBitmap()));
                    }
                } else if (pen == DoodlePen.MOSAIC) {
                    // With no level chosen yet, clicking the level 2 button sets level 20 and
                    // marks that button.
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
                        mDoodle.setColor(new DoodleColor(((BitmapDrawable) drawable). getBitmap()));
                    }
                } else if (pen == DoodlePen.BITMAP) {
                    Drawable drawable = mBtnColor.getBackground();
                    if (drawable instanceof ColorDrawable) {
                        mDoodle.setColor(new DoodleColor(((ColorDrawable) drawable).getColor()));
                    } else {
                        mDoodle.setColor(new DoodleColor(((BitmapDrawable) drawable). getBitmap()));
                    }

                }
            } else {
                // if have item selected, it means it can not pen painting
                mShapeContainer.setVisibility(View.GONE);
            }

        }

        @Override
        public void setShape(IDoodleShape shape) {
            super.setShape(shape);
            setSingleSelected(mBtnShapeIds.values(), mBtnShapeIds.get(shape));
        }

        @Override
        public void setSize(float size) {
            // Keeps the seekbar, size label and selected item at one size; the seekbar listener
            // sees the same value and returns early.
            super.setSize(size);
            mEditSizeSeekBar.setProgress((int) size);
            mPaintSizeView.setText((int) size + "");
            if (mTouchGestureListener.getSelectedItem() != null) {
                mTouchGestureListener.getSelectedItem().setSize(getSize());
            }
        }

        @Override
        public void setColor(IDoodleColor color) {
            // The pen is read before super.setColor; the color button's background changes only
            // for pens canChangeColor allows.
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

            // For a mosaic color whose level differs from mMosaicLevel, clicking the matching
            // level button updates the menu and mMosaicLevel; a level other than 5, 20 or 50
            // leaves them unchanged.
            if (doodleColor != null && pen == DoodlePen.MOSAIC && doodleColor.getLevel() != mMosaicLevel) {
                switch (doodleColor.getLevel()) {
                    case 5:
                        CopyDoodleActivity.this.findViewById(R.id.btn_mosaic_level1).performClick();
                        break;
                    case 20:
                        CopyDoodleActivity.this.findViewById(R.id.btn_mosaic_level2).performClick();
                        break;
                    case 50:
                        CopyDoodleActivity.this.findViewById(R.id.btn_mosaic_level3).performClick();
                        break;
                }
            }
        }

        @Override
        public void enableZoomer(boolean enable) {
            super.enableZoomer(enable);

            CopyDoodleActivity.this.findViewById(R.id.btn_zoomer).setSelected(enable);
            if (enable) {
                Toast.makeText(CopyDoodleActivity.this, "x" + mDoodleParams.mZoomerScale, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public boolean undo() {
            // The selection is cleared first so the undo acts on the canvas; the redo button shows
            // while anything can be redone.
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
            super.clear();
            mTouchGestureListener.setSelectedItem(null);
            mRedoBtn.setVisibility(View.GONE);
        }

        @Override
        public void addItem(IDoodleItem item) {
            super.addItem(item);

            // A new item can leave redo entries in place, so redo visibility follows
            // getRedoItemCount here as in undo.
            if (getRedoItemCount() > 0) {
                mRedoBtn.setVisibility(View.VISIBLE);
            } else {
                mRedoBtn.setVisibility(View.GONE);
            }
        }

        /**
         * Marks only the button whose ID equals id as selected and every other button in the group
         * as not selected.
         */
        private void setSingleSelected(Collection<Integer> set, int id) {
            for (int i : set) {
                if (i == id) {
                    CopyDoodleActivity.this.findViewById(i).setSelected(true);
                } else {
                    CopyDoodleActivity.this.findViewById(i).setSelected(false);
                }
            }
        }

    }

    /**
     * Eraser, bitmap, copy and mosaic pens do not show their color on the color button or pass it
     * to a selected item; every other pen does.
     */
    private boolean canChangeColor(IDoodlePen pen) {
        if (pen == DoodlePen.ERASER
                || pen == DoodlePen.BITMAP
                || pen == DoodlePen.COPY
                || pen == DoodlePen.MOSAIC) {
            return false;
        }
        return true;
    }

    // text : may be null
    private void createDoodleText(final DoodleText text, final float x,
                                  final float y) {
        // The dialog's button tag carries the entered text, and blank text changes nothing. A new
        // text item is placed at x, y with the current size and a copy of the color and becomes
        // selected; an existing item only gets new text.
        if (isFinishing()) {
            return;
        }
        DialogController.showInputTextDialog(this, text == null ? null : text.getText(), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String str = ("" + v.getTag()).trim();
                if (TextUtils.isEmpty(str)) {
                    return;
                }
                if (text == null) {
                    DoodleText t = new DoodleText(mDoodle, str, mDoodle.getSize(), mDoodle.getColor().copy(), x, y);
                    mDoodle.addItem(t);
                    mTouchGestureListener.setSelectedItem(t);
                } else {
                    text.setText(str);
                }
                mDoodle.refresh();
            }
        }, null);
        // For a new text the pending hide of the settings panel is cancelled.
        if (text == null) {
            mSettingsPanel.removeCallbacks(mHideDelayRunnable);
        }
    }

    // bitmap : may be null
    private void createDoodleBitmap(final DoodleBitmap bitmap, final float x, final float y) {
        DialogController.showSelectImageDialog(this, new ImageSelectorView.ImageSelectorListener() {

            @Override
            public void onEnter(List<String> pathList) {
                // The first picked image is decoded against a quarter of the canvas width and
                // height; a null bitmap argument creates and selects a new item at x, y, otherwise
                // the given item's image is replaced.
                Bitmap b = ImageUtils.createBitmapFromPath(pathList.get(0),
                        mDoodleView.getWidth() / 4, mDoodleView.getHeight() / 4);
                if (bitmap == null) {
                    DoodleBitmap bitmapItem = new DoodleBitmap(mDoodle, b, mDoodle.getSize(), x, y);
                    mDoodle.addItem(bitmapItem);
                    mTouchGestureListener.setSelectedItem(bitmapItem);
                } else {
                    bitmap.setBitmap(b);
                }
                mDoodle.refresh();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Binds the doodle controls for a freshly built canvas. It runs at the end of setbitmapdisplay
     * because it attaches listeners to mDoodleView, and so runs again for every paper.
     */
    private void initView() {
        mBtnUndo = findViewById(R.id.btn_undo);
        // A long press on undo offers to clear all ink, unless an interceptor takes over the
        // dialog.
        mBtnUndo.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (DoodleParams.getDialogInterceptor() != null && DoodleParams.getDialogInterceptor().onShow(
                        CopyDoodleActivity.this, mDoodle, DoodleParams.DialogType.CLEAR_ALL)) {
                    return true;
                }
                DialogController.showEnterCancelDialog(CopyDoodleActivity.this,
                        getString(R.string.doodle_clear_screen),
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
        // A long press on the scale label resets the selected item's scale to 1, shown as 100%.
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
        mMosaicMenu = findViewById(R.id.mosaic_menu); // 马赛克
        mEditBtn = findViewById(R.id.doodle_selectable_edit);
        mRedoBtn = findViewById(R.id.btn_redo);
        mBtnColor = findViewById(R.id.btn_set_color);
        mColorContainer = findViewById(R.id.btn_set_color_container);
        mEditSizeSeekBar = findViewById(R.id.doodle_seekbar_size);
        mEditSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Sizes of 5 or less are pushed back to 5; the echo from setSize is ignored when
                // the size already matches.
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
        });

        mDoodleView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the panel is not pinned hidden and a delay is set, a touch hides it after
                // the delay and lifting the finger shows it after the same delay; returning false
                // leaves the touch to the doodle.
                if (!mBtnHidePanel.isSelected() && mDoodleParams.mChangePanelVisibilityDelay > 0) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            mSettingsPanel.removeCallbacks(mHideDelayRunnable);
                            mSettingsPanel.removeCallbacks(mShowDelayRunnable);
                            mSettingsPanel.postDelayed(mHideDelayRunnable, mDoodleParams.mChangePanelVisibilityDelay);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            mSettingsPanel.removeCallbacks(mHideDelayRunnable);
                            mSettingsPanel.removeCallbacks(mShowDelayRunnable);
                            mSettingsPanel.postDelayed(mShowDelayRunnable, mDoodleParams.mChangePanelVisibilityDelay);
                            break;
                    }
                }
                return false;
            }
        });

        findViewById(R.id.doodle_txt_title).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the title is pressed the canvas shows the original pages without ink.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        v.setPressed(true);
                        mDoodle.setShowOriginal(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        v.setPressed(false);
                        mDoodle.setShowOriginal(false);
                        break;
                }
                return true;
            }
        });

        mViewShowAnimation = new AlphaAnimation(0, 1);
        mViewShowAnimation.setDuration(150);

        mViewHideAnimation = new AlphaAnimation(1, 0);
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

        // Checked slides the pen tool panel in, selects the brush and leaves edit mode; unchecked
        // slides it out. After each animation the panel is placed with layout margins.
        backutiltool.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Animation animation = AnimationUtils.loadAnimation(CopyDoodleActivity.this, R.anim.copydoodlethranslatein);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Display display = getWindowManager().getDefaultDisplay();
                            Point outSize = new Point();
                            display.getSize(outSize);
                            //获取宽和高
                            int x = outSize.x;
                            int y = outSize.y;
                            Log.i(TAG, "x = " + x + ",y = " + y);
                            // Example: a 1920 px tall screen at density 3 gives 660 px for 220 dp,
                            // so the top margin is 1260; checked places the panel 50 px from the
                            // left, unchecked at minus half the screen width.
                            int dp2px = DensityUtil.dip2px(CopyDoodleActivity.this, 220.0f);
                            // 第一个参数是宽度、 第二个是长度
                            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            // 第一个参数是左向坐标、第二个是上方向坐标、第三个是右方向坐标、第四个是下方向坐标。
                            layout.setMargins(50,y-dp2px , 0, 0);
                            penutiltool.setLayoutParams(layout);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    penutiltool.startAnimation(animation);
                    mDoodle.setPen(DoodlePen.BRUSH);
                    paintsView.setChecked(false);
                } else {
                    Animation animation = AnimationUtils.loadAnimation(CopyDoodleActivity.this, R.anim.copydoodlethranslateout);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Display display = getWindowManager().getDefaultDisplay();
                            Point outSize = new Point();
                            display.getSize(outSize);
                            //获取宽和高
                            int x = outSize.x;
                            int y = outSize.y;
                            Log.i(TAG, "x = " + x + ",y = " + y);
                            int dp2px = DensityUtil.dip2px(CopyDoodleActivity.this, 220.0f);
                            // 第一个参数是宽度、 第二个是长度
                            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            // 第一个参数是左向坐标、第二个是上方向坐标、第三个是右方向坐标、第四个是下方向坐标。
                            layout.setMargins(-x/2,y-dp2px , 0, 0);
                            penutiltool.setLayoutParams(layout);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    penutiltool.startAnimation(animation);

                    // Eraser and text set backutiltoolstatus 1 so closing the panel for them keeps
                    // drawing mode; any other close switches paintsView to edit mode.
                    if (backutiltoolstatus == 1) {
                        backutiltoolstatus = 0;
                    } else {
                        paintsView.setChecked(true);
                    }

                }
            }
        });
        //批改
        paintsView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means edit mode, where items are selected and moved; unchecked means
                // drawing.
                if (isChecked) {
                    mDoodleView.setEditMode(true);
                    paintsView.setText("移动");
                    Log.i("paintsView","true");
                } else {
                    mDoodleView.setEditMode(false);
                    paintsView.setText("批改");
                    Log.i("paintsView","false");
                }
            }
        });
        // First canvas: performClick toggles paintsView on and enters edit mode. After a submit
        // from confirm or the quick list, edit mode is set without touching paintsView; after a
        // restore it stays unchecked.
        if(initfirstpaintsViewstatus==0){
            paintsView.performClick();
        }else if(initfirstpaintsViewstatus==1){
            mDoodleView.setEditMode(true);
        }else{
            paintsView.setChecked(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves edit mode; outside edit mode it reaches onBackPressed, which clicks
        // the doodle back button and so finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && mDoodleView.isEditMode()) {
            mDoodleView.setEditMode(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        findViewById(R.id.doodle_btn_back).performClick();
    }

    private void showView(View v) {
        // An already visible view is left alone so the 150 ms fade does not replay; hideView
        // mirrors this for hidden views.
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
     * Stacks the bitmaps top to bottom, left-aligned, on a canvas as wide as the widest and as
     * tall as all together. Example: 800x1000 and 760x1200 give 800x2200, with the narrower page's
     * right strip in the background color. The list must hold at least one bitmap.
     */
    public Bitmap drawMultiV(String color, List<Bitmap> resList) {
        int W, H;
        int top = 0, left = 0;

        W = resList.get(0).getWidth();
        H = resList.get(0).getHeight();
        for (int i = 1; i < resList.size(); i++) {
            if (W < resList.get(i).getWidth()) {
                W = resList.get(i).getWidth();
            }
            H += resList.get(i).getHeight();
        }

        Bitmap bmp = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        // The color string goes through Color.parseColor; null or empty leaves the canvas
        // transparent.
        if (color != null && !color.isEmpty()) {
            canvas.drawColor(Color.parseColor(color));  //设置背景色
        }

        Paint paint = new Paint();
        paint.setDither(true);
        for (int i = 0; i < resList.size(); i++) {
            canvas.drawBitmap(resList.get(i), left, top, paint);
            top += resList.get(i).getHeight();
        }

        return bmp;
    }

    /**
     * Replaces the container's view with a new DoodleViewWrapper on the stacked pages, then wires
     * touch handling and initView; ink on the previous paper goes away with the old view.
     */
    private void setbitmapdisplay(List<Bitmap> resList) {
        /**
         * 将图片进行垂直拼接
         */
        bitmap = drawMultiV("#FFFFFF", resList);
        if (bitmap == null) {
            LogUtil.e("TAG", "bitmap is null!");
            finish();
            return;
        }
        mFrameLayout = findViewById(R.id.doodle_container);
        mFrameLayout.removeAllViews();

        mDoodle = mDoodleView = new DoodleViewWrapper(this, bitmap, mDoodleParams.mOptimizeDrawing, new IDoodleListener() {

            @Override
            public void onSaved(IDoodle doodle, Bitmap bitmap, final Runnable callback) {
                // The flattened sheet, pages plus ink, goes to getBitmap, which starts the OSS
                // upload.
                getBitmap(bitmap);
            }

            public void onError(int what, String msg) {
                setResult(RESULT_ERROR);
                finish();
            }

            @Override
            public void onReady(IDoodle doodle) {
                // Runs once the canvas has its size. The pen size comes from mPaintUnitSize times
                // the unit size, else mPaintPixelSize, else the current size; the seekbar's
                // maximum is the shorter canvas side.
                mEditSizeSeekBar.setMax(Math.min(mDoodleView.getWidth(), mDoodleView.getHeight()));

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

                if (mDoodleParams.mZoomerScale <= 0) {
                    findViewById(R.id.btn_zoomer).setVisibility(View.GONE);
                }
                mDoodle.setZoomerScale(mDoodleParams.mZoomerScale);
                mTouchGestureListener.setSupportScaleItem(mDoodleParams.mSupportScaleItem);

                mPenSizeMap.put(DoodlePen.BRUSH, mDoodle.getSize());
                // Pen defaults scale with the unit size: with unit size 2, mosaic and copy get 40,
                // text 36 and bitmap 160.
                mPenSizeMap.put(DoodlePen.MOSAIC, mDoodle.getUnitSize() * DEFAULT_MOSAIC_SIZE);
                mPenSizeMap.put(DoodlePen.COPY, mDoodle.getUnitSize() * DEFAULT_COPY_SIZE);
                mPenSizeMap.put(DoodlePen.ERASER, mDoodle.getSize());
                mPenSizeMap.put(DoodlePen.TEXT, mDoodle.getUnitSize() * DEFAULT_TEXT_SIZE);
                mPenSizeMap.put(DoodlePen.BITMAP, mDoodle.getUnitSize() * DEFAULT_BITMAP_SIZE);
            }
        });

        mTouchGestureListener = new DoodleOnTouchGestureListener(mDoodleView, new DoodleOnTouchGestureListener.ISelectionListener() {
            // The pen, color and size in use before a selection are kept and restored when the
            // last item is deselected, so selecting an item borrows the pen without losing the
            // marker's settings.
            private IDoodlePen mLastPen = null;
            private IDoodleColor mLastColor = null;
            private Float mSize = null;

            private IDoodleItemListener mIDoodleItemListener = new IDoodleItemListener() {

                @Override
                public void onPropertyChanged(int property) {
                    if (mTouchGestureListener.getSelectedItem() == null) {
                        return;
                    }
                    if (property == 1) {
                        // On property 1 the scale label is refreshed as a rounded percent, so a
                        // scale of 1.236 shows 124%.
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
                    // Selecting checks paintsView so the screen stays in edit mode while the
                    // item's pen, color and size are shown.
                    paintsView.setChecked(true);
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
                    }
                }
            }

            @Override
            public void onCreateSelectableItem(IDoodle doodle, float x, float y) {
                // A tap that creates an item opens the text dialog or the image picker, according
                // to the pen.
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
                // The scale label is shown only when items may be scaled.
                if (support) {
                    mItemScaleTextView.setVisibility(View.VISIBLE);
                } else {
                    mItemScaleTextView.setVisibility(View.GONE);
                }
            }
        };

        // The detector turns raw touches into the gesture listener's callbacks for drawing,
        // selection and scaling.
        DoodleTouchDetector detector = new DoodleTouchDetector(getApplicationContext(), mTouchGestureListener);
        mDoodleView.setDefaultTouchDetector(detector);

        mDoodle.setIsDrawableOutside(mDoodleParams.mIsDrawableOutside);

        mFrameLayout.addView(mDoodleView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        //初始化绘图的按钮
        initView();

        // Marks the canvas as built; the quick score list reads and clears this on its next
        // accepted tap.
        loadedexam = true;

    }



}
