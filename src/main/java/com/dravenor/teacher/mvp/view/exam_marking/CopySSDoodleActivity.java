/*
 * Runs an exam-marking screen. It fetches a batch of answer-sheet records through the presenter,
 * downloads each sheet's page images with Glide, stacks them into one bitmap and shows that bitmap
 * in a doodle canvas, where the marker draws on it and keys a score on an on-screen number pad.
 * The Handler drives the flow: message 0 stores a fetched batch, and message 1 moves to the next
 * sheet, loads a review record chosen through RxBus, or asks for a new batch when the current one
 * is used up. On confirm, each sub-question score goes into scoreArray. After the last one, a
 * sheet without strokes sends its scores at once; otherwise the doodle is saved, compressed to
 * JPEG and put to OSS under an "edits/" key, and the scores follow with completeMarking 1. The
 * counters nowProgress, pathNum, progress and subjectProgress are shared by these callbacks, and
 * each callback changes them in the order the handler's next step expects.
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
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.LinearLayout;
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

import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 涂鸦编辑界面
 */

public class CopySSDoodleActivity extends BaseActivity<ExamMarkingImpl, ExamMarkingLogic>
        implements ExamMarkingContractor.View, View.OnClickListener {

    /**
     * Result code set by the doodle view's onError callback just before the activity finishes.
     */
    public static final int RESULT_ERROR = -111;

    /**
     * Multiplied by the doodle's unit size in onReady to give the mosaic pen's starting size; a
     * unit size of 2 gives 40.
     */
    public static final int DEFAULT_MOSAIC_SIZE = 20;

    /**
     * Starting copy-pen size in units; onReady multiplies it by the unit size the same way as the
     * mosaic size.
     */
    public static final int DEFAULT_COPY_SIZE = 20;

    /**
     * Starting text size in units; with a unit size of 2 the text pen starts at 36.
     */
    public static final int DEFAULT_TEXT_SIZE = 18;

    /**
     * Starting image-sticker size in units; with a unit size of 2 the bitmap pen starts at 160.
     */
    public static final int DEFAULT_BITMAP_SIZE = 80;

    /**
     * Extra key for the DoodleParams parcelable, used both in the launch intent and in the saved
     * instance state.
     */
    public static final String KEY_PARAMS = "key_doodle_params";

    public static final String KEY_IMAGE_PATH = "key_image_path";


    public static final String TAG = "Doodle";

    @BindView(R.id.tv_add_arbitration)
    TextView addArbitration;
    @BindView(R.id.btn_marking_back)
    Button backView;
    @BindView(R.id.backutiltool)
    CheckBox backutiltool;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.btn_eight)
    Button btnEight;
    @BindView(R.id.btn_five)
    Button btnFive;
    @BindView(R.id.btn_four)
    Button btnFour;
    @BindView(R.id.btn_hide)
    Button btnHide;
    @BindView(R.id.btn_nine)
    Button btnNine;
    @BindView(R.id.btn_one)
    Button btnOne;
    @BindView(R.id.btn_point)
    Button btnPoint;
    @BindView(R.id.btn_reset)
    Button btnReset;
    @BindView(R.id.btn_seven)
    Button btnSeven;
    @BindView(R.id.btn_six)
    Button btnSix;
    @BindView(R.id.btn_three)
    Button btnThree;
    @BindView(R.id.btn_two)
    Button btnTwo;
    @BindView(R.id.btn_zero)
    Button btnZero;
    @BindView(R.id.doodle_panel_utiltool)
    RelativeLayout doodle_panel_utiltool;
    @BindView(R.id.cb_marking_eraser)
    TextView eraserView;
    /**
     * Shows the typed score or the sub-question prompt; initViewExamMarking gives it TYPE_NULL, so
     * it changes only through the pad keys and code.
     */
    @BindView(R.id.et_score)
    EditText etScore;
    @BindView(R.id.full_score)
    TextView full_score;
    /**
     * Number pad panel that hideCalculator and showCaculator slide out and back with a 600 px
     * translation.
     */
    @BindView(R.id.ll_score)
    LinearLayout scorePanel;
    /**
     * Checkbox for the doodle view's mode: checked turns on edit (move) mode and unchecked turns
     * on drawing; its listener also changes the label.
     */
    @BindView(R.id.cb_marking_paint)
    CheckBox paintsView;
    /**
     * Pen tool strip that backutiltool's listener slides in and out, then pins in place by
     * rewriting its margins.
     */
    @BindView(R.id.penutiltool)
    FrameLayout penutiltool;
    @BindView(R.id.tv_marking_reset)
    TextView resetView;
    @BindView(R.id.tv_marking_review)
    TextView reviewView;
    @BindView(R.id.score_button)
    Button scoreButton;
    @BindView(R.id.score_view)
    GridLayout scoreView;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    /**
     * Shows the current score text, with the sub-question order in front of it when is_blank is 1.
     */
    @BindView(R.id.tv_zoom_number)
    TextView zoomNumber;

    private AddArbitrationDialog addArbitrationDialog;
    private DoodleView mDoodleView;
    private View mRedoBtn;
    private View mBtnColor;
    private View mColorContainer;
    private View mBtnUndo;
    /**
     * 隐藏/显示操作面板的按钮
     */
    private View mBtnHidePanel;
    private View mSettingsPanel;
    private SeekBar mEditSizeSeekBar;
    private TextView mPaintSizeView;

    private View mEditBtn;
    private View mSelectedEditContainer;
    private TextView mItemScaleTextView;

    /**
     * Launch parameters. getLayoutId reads them from the intent unless they were restored, and
     * they set the pen size, zoomer, scale limits and panel delays.
     */
    private DoodleParams mDoodleParams;
    private DoodleOnTouchGestureListener mTouchGestureListener;
    private FrameLayout mFrameLayout;

    private AlphaAnimation mViewHideAnimation;
    private AlphaAnimation mViewShowAnimation;

    private View mShapeContainer;
    private View mPenContainer;
    private View mSizeContainer;
    private View mMosaicMenu;
    private ValueAnimator mRotateAnimator;
    /**
     * Posted on mSettingsPanel by the canvas touch listener to hide the panel during a stroke;
     * mShowDelayRunnable brings it back after the finger lifts.
     */
    private Runnable mHideDelayRunnable;
    private Runnable mShowDelayRunnable;
    /**
     * Current batch from getExamIcon. The handler indexes it with pathNum and nowProgress, which
     * advance together outside review mode.
     */
    List<ExamIconBean> examIconBeanList;
    /**
     * Page image URLs of the sheet on screen. glideLoadImage loads them, and uploadBitmap parses
     * the first one to build the OSS object key.
     */
    private List<String> paths;
    private String allCount;
    private String is_double;
    String order;
    String ttId;
    String examId;
    private String is_arbitration;
    private String uid;
    /**
     * 1 means the sheet is scored per sub-question; this changes the prompts, the zoomNumber text
     * and how review scores are stored.
     */
    private int is_blank;
    /**
     * Number of sheets marked before the current batch. getExamIcon adds the finished batch's
     * nowProgress + 1 to it, and it feeds the progress text and the review record's title_num.
     */
    private int progress;
    private ExamIconBean contentBean;
    private Bitmap bitmap;
    /**
     * Last page drawable delivered by Glide. Confirm refuses to save while it is null, and a
     * successful image upload clears it.
     */
    private Drawable examIconDrawable;
    /**
     * One slot per page path, filled by index as each Glide callback arrives, so pages keep path
     * order even when downloads finish out of order.
     */
    List<Bitmap> glideLoadImagebitmaps = new ArrayList<>();
    /**
     * Index of the sub-question being scored on the current sheet; it is also the slot in
     * scoreArray. It resets to 0 when a sheet finishes, is reassigned, goes to arbitration or a
     * review starts.
     */
    private int subjectProgress = 0;
    private int is_sign = 0;
    IDoodle mDoodle;
    /**
     * Page index whose path builds the upload key; getBitmap sets it to 0 before every upload.
     */
    private int pathIndex = -1;
    private boolean isAccomplish;

    /**
     * Index of the current sheet in examIconBeanList. It is -1 before the first sheet of a batch,
     * because the handler increments it before use.
     */
    int nowProgress = -1;
    private int heightPixels;
    private int widthPixels;
    /**
     * True after the point key has appended a half point; the next key press clears the score
     * before adding its own digit.
     */
    private boolean isPotFive = false;
    /**
     * Raw keys typed on the pad. goneNumber turns them into the value in number that confirm
     * submits.
     */
    private StringBuffer score = new StringBuffer();
    private boolean isCalculatorHidden = false;
    private ArrayList<Boolean> uploadComplate = new ArrayList<>();
    private ArrayList<ExamIconBean> reviewLists = new ArrayList<>();
    /**
     * Index of the sheet being shown, advanced with nowProgress by the handler. uploadBitmap does
     * nothing while it is below 0.
     */
    private int pathNum = -1;
    private String marking_score;
    private String content = "";
    /**
     * Score taken from number at confirm time; it is set back to null after each upload or
     * arbitration, so the next sheet needs a fresh entry.
     */
    private String paintScore;
    private boolean isArbitration;
    /**
     * One {"order","score"} object per sub-question, placed at subjectProgress; the whole array
     * goes to RequestParameter.examScoreUploadParams.
     */
    private JSONArray scoreArray = new JSONArray();
    /**
     * tuid, type, current_Is_arbitration and pid describe the sheet being uploaded;
     * uploadScoreParams copies them from the batch or the review list just before each score
     * upload.
     */
    private String tuid;
    private String type;
    private String current_Is_arbitration;
    private String pid;
    /**
     * Becomes 1 on every confirm tap and is never reset here. uploadDialog's retry uses it to tell
     * whether any confirm has happened.
     */
    private int sum;
    /**
     * Maximum score for the current question or sub-question. goneNumber caps typed values at it,
     * so it has to be set before scoring starts.
     */
    private int fullMark;
    /**
     * OSS bucket name used for creating the bucket and for the put of edited sheet images.
     */
    private String bucket = "kaozhibao";
    /**
     * Last OSS put task. uploadDialog cancels it before saving again, and completed holds its
     * outcome as written by the callback.
     */
    private OSSAsyncTask task;
    private boolean completed = false;
    /**
     * Set to 1 when the eraser or text pen unchecks backutiltool; the uncheck listener then
     * consumes it and skips re-checking paintsView that one time.
     */
    private int backutiltoolstatus = 0;
    /**
     * -1 until a mosaic level button is pressed. setPen then clicks level 2 by default; otherwise
     * it is 5, 20 or 50.
     */
    private int mMosaicLevel = -1;
    /**
     * Last size per pen, so switching pens brings back that pen's size. onReady fills it, and
     * setPen stores the old pen's size on each switch.
     */
    private Map<IDoodlePen, Float> mPenSizeMap = new HashMap<>();
    /**
     * Stored review record being re-marked. The handler reads it from storage at reviewPosition,
     * and confirm writes the new scores back into it.
     */
    ExamIconBean reviewContentBean;
    /**
     * Position in the stored review list, received over RxBus; -1 means no record was chosen.
     */
    private int reviewPosition;

    // 是否回评
    boolean isReview;
    /**
     * fileDir and fileName come from the page path in uploadBitmap and form the key "edits/" +
     * fileDir + "/" + fileName.
     */
    private String fileDir;
    private String fileName;

    private AlertDialog progressHintDialog;
    /**
     * Order label of the current sub-question, used in prompts, zoomNumber and as the "order"
     * value in scoreArray.
     */
    private String subjectNum;
    /**
     * Score after goneNumber has removed leading zeros and capped it at fullMark; confirm takes it
     * as paintScore.
     */
    private String number;


    /**
     * Puts only the doodle parameters in the intent. onInitView parses the "is_blank" and
     * "progress" extras with Integer.parseInt, and the overload taking an extras map can supply
     * them.
     */
    public static void startActivityForResult(Activity activity, DoodleParams params, int requestCode) {
        Intent intent = new Intent(activity, CopySSDoodleActivity.class);
        intent.putExtra(KEY_PARAMS, params);

        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * @param activity
     * @param imagePath       原始图片路径
     * @param savePath        图片保存路径，可以是目录也可以是含文件名的完整路径
     * @param savePathIsDir   指定保存路径是否是文件夹
     * @param requestCode
     */
    @Deprecated
    public static void startActivityForResult(Activity activity, String imagePath, String savePath, boolean savePathIsDir, int requestCode) {
        // Builds a DoodleParams that holds only the image path and save location, leaving every
        // other field at its default, and delegates to the params overload.
        DoodleParams params = new DoodleParams();
        params.mImagePath = imagePath;
        params.mSavePath = savePath;
        params.mSavePathIsDir = savePathIsDir;
        startActivityForResult(activity, params, requestCode);
    }

    /**
     * @param activity
     * @param imagePath   原始图片路径
     * @param requestCode
     */
    @Deprecated
    public static void startActivityForResult(Activity activity, String imagePath, int requestCode) {
        // Same as above but without a save path, so the DoodleParams defaults decide where a save
        // would go.
        DoodleParams params = new DoodleParams();
        params.mImagePath = imagePath;
        startActivityForResult(activity, params, requestCode);
    }

    /**
     * 启动涂鸦界面，并把extras中的键值对放入Intent
     */
    public static void startActivityForResult(Activity activity, DoodleParams params, int requestCode, Map<String, String> extras) {
        // Each map entry becomes a string extra; onInitView reads order, ttId, examId,
        // is_arbitration, uid, is_blank, progress, allCount and is_double from these.
        Intent intent = new Intent(activity, CopySSDoodleActivity.class);
        intent.putExtra(KEY_PARAMS, params);
        // A null map launches with the parameters alone.
        if (extras != null) {
            for (String key : extras.keySet()) {
                intent.putExtra(key, extras.get(key));
            }
        }

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Keeps the parameters across recreation; getLayoutId reads the intent only while
     * mDoodleParams is still null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_PARAMS, mDoodleParams);
    }

    /**
     * Reads the parameters back from the regular bundle; the persistable bundle is only passed on
     * to the superclass.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        mDoodleParams = savedInstanceState.getParcelable(KEY_PARAMS);
    }

    /**
     * Called once per sheet after every page has downloaded. It stacks the pages into one bitmap
     * and swaps in a new doodle view built on it, so each sheet starts with no strokes and an
     * empty undo history.
     */
    private void setbitmapdisplay(List<Bitmap> bitmaps) {

        bitmap = drawMultiV("#FFFFFF", bitmaps);
        // Without a composite there is nothing to mark, so the screen is logged and closed.
        if (bitmap == null) {
            LogUtil.e("TAG", "bitmap is null!");
            finish();
            return;
        }

        mFrameLayout = findViewById(R.id.doodle_container);
        // Drops the previous sheet's doodle view before the new one is added, so only one canvas
        // is ever in the container.
        mFrameLayout.removeAllViews();

        // The wrapper keeps the tool panels in step with pen, shape, size and color changes, and
        // this listener sends saved bitmaps on to the upload.
        mDoodle = mDoodleView = new DoodleViewWrapper(this, bitmap, mDoodleParams.mOptimizeDrawing, new IDoodleListener() {
            @Override
            public void onSaved(IDoodle doodle, Bitmap bitmap, Runnable callback) {
                // Reached after mDoodle.save() in the confirm or retry path; the drawn-on bitmap
                // goes to getBitmap, which starts the OSS upload. The callback argument is not
                // run.
                getBitmap(bitmap);
            }

            @Override
            public void onReady(IDoodle doodle) {

                // The size slider's range is the view's shorter side, so a 1080x1920 view allows
                // sizes up to 1080.
                mEditSizeSeekBar.setMax(Math.min(mDoodleView.getWidth(), mDoodleView.getHeight()));

                // The starting size is the first positive value among mPaintUnitSize times the
                // unit size, mPaintPixelSize, and the view's own default. For example, unit size 2
                // with mPaintUnitSize 3 gives 6 and ignores the pixel size.
                float paintSize = 0;
                if (mDoodleParams.mPaintUnitSize > 0) {
                    paintSize = mDoodleParams.mPaintUnitSize * mDoodle.getUnitSize();
                }
                if (paintSize <= 0 && mDoodleParams.mPaintPixelSize > 0) {
                    paintSize = mDoodleParams.mPaintPixelSize;
                }
                if (paintSize <= 0) {
                    paintSize = mDoodle.getSize();
                }

                mDoodle.setSize(paintSize);
                mDoodle.setPen(DoodlePen.BRUSH);
                mDoodle.setShape(DoodleShape.HAND_WRITE);
                mDoodle.setColor(new DoodleColor(mDoodleParams.mPaintColor));

                // A zoom scale of zero or less hides the zoomer button, although the scale is
                // still passed to the doodle.
                if (mDoodleParams.mZoomerScale <= 0) {
                    findViewById(R.id.btn_zoomer).setVisibility(View.GONE);
                }
                mDoodle.setZoomerScale(mDoodleParams.mZoomerScale);

                mTouchGestureListener.setSupportScaleItem(mDoodleParams.mSupportScaleItem);

                // Seeds each pen's starting size: brush and eraser use the current size, and the
                // others use their unit counts, so unit size 2 gives mosaic and copy 40, text 36
                // and bitmap 160.
                mPenSizeMap.put(DoodlePen.BRUSH, mDoodle.getSize());
                mPenSizeMap.put(DoodlePen.MOSAIC, mDoodle.getUnitSize() * DEFAULT_MOSAIC_SIZE);
                mPenSizeMap.put(DoodlePen.COPY, mDoodle.getUnitSize() * DEFAULT_COPY_SIZE);
                mPenSizeMap.put(DoodlePen.ERASER, mDoodle.getSize());
                mPenSizeMap.put(DoodlePen.TEXT, mDoodle.getUnitSize() * DEFAULT_TEXT_SIZE);
                mPenSizeMap.put(DoodlePen.BITMAP, mDoodle.getUnitSize() * DEFAULT_BITMAP_SIZE);
            }

            // Any error reported by the doodle view sets RESULT_ERROR and closes the screen.
            public void onError(int what, String msg) {
                setResult(RESULT_ERROR);
                finish();
            }
        });

        // While an item is selected, the doodle's pen, color and size follow that item. The values
        // from before the first selection are kept in mLastPen, mLastColor and mSize and put back
        // once nothing is selected.
        mTouchGestureListener = new DoodleOnTouchGestureListener(mDoodleView, new DoodleOnTouchGestureListener.ISelectionListener() {
            IDoodlePen mLastPen = null;
            IDoodleColor mLastColor = null;
            Float mSize = null;

            // Keeps the scale label in step while a selected item is resized. Property type 1 is
            // scale, shown rounded: a scale of 1.234 gives (int)(123.4 + 0.5) = 123%.
            IDoodleItemListener mIDoodleItemListener = new IDoodleItemListener() {
                @Override
                public void onPropertyChanged(int propertyType) {
                    if (mTouchGestureListener.getSelectedItem() == null) {
                        return;
                    }
                    // 1: 缩放属性变化
                    if (propertyType == 1) {
                        mItemScaleTextView.setText((int) (mTouchGestureListener.getSelectedItem().getScale() * 100 + 0.5f) + "%");
                    }
                }
            };

            @Override
            public void onSelectedItem(IDoodle doodle, IDoodleSelectableItem selectableItem, boolean selected) {
                if (selected) {
                    // Only the first selection stores the previous values, so moving from one item
                    // to another does not overwrite them with the first item's settings.
                    if (mLastPen == null) {
                        mLastPen = mDoodle.getPen();
                    }
                    if (mLastColor == null) {
                        mLastColor = mDoodle.getColor();
                    }
                    if (mSize == null) {
                        mSize = mDoodle.getSize();
                    }
                    // Checking paintsView switches the view into edit mode, so the selected item
                    // can be moved.
                    paintsView.setChecked(true);
                    mDoodle.setPen(selectableItem.getPen());
                    mDoodle.setColor(selectableItem.getColor());
                    mDoodle.setSize(selectableItem.getSize());
                    mEditSizeSeekBar.setProgress((int) selectableItem.getSize());
                    mSelectedEditContainer.setVisibility(View.VISIBLE);
                    mSizeContainer.setVisibility(View.VISIBLE);
                    mItemScaleTextView.setText((int) (selectableItem.getScale() * 100 + 0.5f) + "%");
                    // The listener is attached per item and detached on deselection, so a scale
                    // change only updates the label for the selected item.
                    selectableItem.addItemListener(mIDoodleItemListener);
                } else {
                    selectableItem.removeItemListener(mIDoodleItemListener);
                    // Another item may already be selected when this one is deselected; the stored
                    // pen, color and size come back only when none is.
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
                // A tap on empty canvas creates an item only for the text and bitmap pens; other
                // pens ignore it here.
                if (mDoodle.getPen() == DoodlePen.TEXT) {
                    createDoodleText(null, x, y);
                } else if (mDoodle.getPen() == DoodlePen.BITMAP) {
                    createDoodleBitmap(null, x, y);
                }
            }
        }) {
            // The scale label appears only when the parameters allow scaling items; onReady calls
            // this with mSupportScaleItem.
            @Override
            public void setSupportScaleItem(boolean supportScaleItem) {
                super.setSupportScaleItem(supportScaleItem);
                if (supportScaleItem) {
                    mItemScaleTextView.setVisibility(View.VISIBLE);
                } else {
                    mItemScaleTextView.setVisibility(View.GONE);
                }
            }
        };
        // Gestures on the canvas go to mTouchGestureListener through this detector, which handles
        // selection, creation and scaling.
        DoodleTouchDetector detector = new DoodleTouchDetector(getApplicationContext(), mTouchGestureListener);
        mDoodleView.setDefaultTouchDetector(detector);

        // Drawing outside the picture follows the parameters here; setEditMode turns it on
        // temporarily and restores this value afterwards.
        mDoodle.setIsDrawableOutside(mDoodleParams.mIsDrawableOutside);
        mFrameLayout.addView(mDoodleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Zoom limits come from the parameters and hold for the whole sheet.
        mDoodle.setDoodleMinScale(mDoodleParams.mMinScale);
        mDoodle.setDoodleMaxScale(mDoodleParams.mMaxScale);

        // initView runs after the new doodle view exists, because it attaches listeners to
        // mDoodleView; it therefore runs again for every sheet.
        initView();

    }

    /**
     * 是否能控制改变画笔颜色
     *
     * @param pen
     * @return
     */
    private boolean canChangeColor(IDoodlePen pen) {
        // Eraser, bitmap, copy and mosaic return false. For those pens, setColor leaves the color
        // button and the selected item's color unchanged.
        return pen != DoodlePen.ERASER && pen != DoodlePen.BITMAP
                && pen != DoodlePen.COPY && pen != DoodlePen.MOSAIC;
    }

    /**
     * 创建或编辑文字贴图
     *
     * @param doodleText
     * @param x
     * @param y
     */
    private void createDoodleText(final DoodleText doodleText, final float x, final float y) {
        // No dialog is opened once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // The existing text, if any, fills the dialog so it can be edited; null opens it empty for
        // a new item.
        DialogController.showInputTextDialog(
                CopySSDoodleActivity.this,
                doodleText == null ? null : doodleText.getText(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog hands over the entered text through the clicked view's tag.
                        // Text that is blank after trimming makes no change.
                        String text = ("" + v.getTag()).trim();
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }

                        // A null doodleText means a new item at the tap point with the current
                        // size and a copy of the current color, which is then selected; otherwise
                        // only the existing item's text changes.
                        if (doodleText == null) {
                            DoodleText item = new DoodleText(mDoodle, text, mDoodle.getSize(), mDoodle.getColor().copy(), x, y);

                            mDoodle.addItem(item);
                            mTouchGestureListener.setSelectedItem(item);
                        } else {
                            doodleText.setText(text);
                        }

                        mDoodle.refresh();
                    }
                },
                null);
        // Creating new text cancels a pending hide of the settings panel started by the tap.
        if (doodleText == null) {
            mSettingsPanel.removeCallbacks(mHideDelayRunnable);
        }
    }

    /**
     * 创建或编辑图片贴图
     *
     * @param doodleBitmap
     * @param x
     * @param y
     */
    private void createDoodleBitmap(final DoodleBitmap doodleBitmap, final float x, final float y) {
        // For a new sticker, x and y are the tap point; for an existing one they are unused and
        // the image is replaced.
        DialogController.showSelectImageDialog(
                CopySSDoodleActivity.this,
                new ImageSelectorView.ImageSelectorListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onEnter(List<String> list) {
                        // Only the first chosen path is used, decoded with a quarter of the canvas
                        // width and height as its target size.
                        final Bitmap bitmap = ImageUtils.createBitmapFromPath(list.get(0), mDoodleView.getWidth() / 4, mDoodleView.getHeight() / 4);
                        if (doodleBitmap == null) {
                            DoodleBitmap item = new DoodleBitmap(mDoodle, bitmap, mDoodle.getSize(), x, y);

                            mDoodle.addItem(item);
                            mTouchGestureListener.setSelectedItem(item);
                        } else {
                            doodleBitmap.setBitmap(bitmap);
                        }
                        mDoodle.refresh();
                    }
                }
        );
    }


    /**
     * 初始化view
     */
    private void initView() {
        // Long-pressing undo asks before clearing every stroke, unless a registered dialog
        // interceptor handles CLEAR_ALL itself. Clearing cannot be undone.
        mBtnUndo = findViewById(R.id.btn_undo);
        mBtnUndo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (DoodleParams.getDialogInterceptor() != null) {
                    if (DoodleParams.getDialogInterceptor().onShow(CopySSDoodleActivity.this, mDoodle, DoodleParams.DialogType.CLEAR_ALL)) {
                        return true;
                    }
                }
                DialogController.showEnterCancelDialog(
                        CopySSDoodleActivity.this,
                        getString(R.string.doodle_clear_screen),
                        getString(R.string.doodle_cant_undo_after_clearing),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDoodle.clear();
                            }
                        },
                        null);
                return true;
            }
        });

        mSelectedEditContainer = findViewById(R.id.doodle_selectable_edit_container);
        mSelectedEditContainer.setVisibility(View.GONE);
        mItemScaleTextView = findViewById(R.id.item_scale);
        // Long-pressing the scale label resets the selected item to 100%; with nothing selected it
        // does nothing.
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
        // Slider values of 5 or less snap back to 5, so 5 is the smallest size. The equal-size
        // check ends the round trip that starts when the wrapper's setSize writes the size back
        // into the slider.
        mEditSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress <= 5) {
                    mEditSizeSeekBar.setProgress(5);
                } else {
                    if ((int) mDoodle.getSize() == progress) {
                        return;
                    }

                    mDoodle.setSize(progress);
                    // The selected item also takes the new size, so resizing applies to it and not
                    // only to future strokes.
                    if (mTouchGestureListener.getSelectedItem() != null) {
                        mTouchGestureListener.getSelectedItem().setSize(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Unless the hide-panel button is selected and while the delay is positive, touch-down
        // schedules the panel to hide and lift schedules it to show again after the same delay.
        // Both pending runnables are cancelled first, so only the latest one fires.
        mDoodleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (!mBtnHidePanel.isSelected() && mDoodleParams.mChangePanelVisibilityDelay > 0) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            mSettingsPanel.removeCallbacks(mHideDelayRunnable);
                            mSettingsPanel.removeCallbacks(mShowDelayRunnable);
                            mSettingsPanel.postDelayed(mHideDelayRunnable, mDoodleParams.mChangePanelVisibilityDelay);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            mSettingsPanel.removeCallbacks(mHideDelayRunnable);
                            mSettingsPanel.removeCallbacks(mShowDelayRunnable);
                            mSettingsPanel.postDelayed(mShowDelayRunnable, mDoodleParams.mChangePanelVisibilityDelay);
                            break;
                    }
                }
                // Returns false so the doodle view still receives and draws the touch.
                return false;
            }
        });

        // Holding the title shows the sheet without strokes; releasing or cancelling shows the
        // strokes again. Every event is consumed.
        findViewById(R.id.doodle_txt_title).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // 原图
                        v.setPressed(true);
                        mDoodle.setShowOriginal(true);

                        return true;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // 非原图
                        v.setPressed(false);
                        mDoodle.setShowOriginal(false);

                        return true;
                }
                return true;
            }
        });
        // Both fades last 150 ms and are reused by showView and hideView for the settings panel.
        mViewShowAnimation = new AlphaAnimation(0f, 1f);
        mViewShowAnimation.setDuration(150);

        mViewHideAnimation = new AlphaAnimation(1f, 0f);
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

        // Checked slides the pen strip in, switches to the brush and unchecks paintsView to draw.
        // Unchecked slides it out and, unless the eraser or text button caused it, checks
        // paintsView to enter edit mode.
        backutiltool.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Animation animation = AnimationUtils.loadAnimation(CopySSDoodleActivity.this, R.anim.copydoodlethranslatein);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // After sliding in, the strip is pinned 50 px from the left with its
                            // top 220 dp, as converted by DensityUtil, above the screen's bottom.
                            // If that is 660 px on a 1920 px tall screen, the top margin is 1260.
                            Display defaultDisplay = getWindowManager().getDefaultDisplay();
                            Point point = new Point();
                            defaultDisplay.getSize(point);
                            int x = point.x;
                            int y = point.y;
                            Log.i("Doodle", "x = " + x + ",y = " + y);
                            int dp2px = DensityUtil.dip2px(CopySSDoodleActivity.this, 220);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            layoutParams.setMargins(50, y - dp2px, 0, 0);
                            penutiltool.setLayoutParams(layoutParams);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    penutiltool.startAnimation(animation);
                    mDoodle.setPen(DoodlePen.BRUSH);
                    paintsView.setChecked(false);


                } else {
                    Animation animation = AnimationUtils.loadAnimation(CopySSDoodleActivity.this, R.anim.copydoodlethranslateout);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            Display defaultDisplay = getWindowManager().getDefaultDisplay();
                            Point point = new Point();
                            defaultDisplay.getSize(point);
                            int x = point.x;
                            int y = point.y;
                            Log.i("Doodle", "x = " + x + ",y = " + y);
                            int dp2px = DensityUtil.dip2px(CopySSDoodleActivity.this, 220);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            // After sliding out, the left margin is minus half the screen width,
                            // such as -540 on a 1080 px wide screen, which moves the strip off the
                            // left edge.
                            layoutParams.setMargins(-x / 2, y - dp2px, 0, 0);
                            penutiltool.setLayoutParams(layoutParams);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    penutiltool.startAnimation(animation);
                    // A status of 1 comes from the eraser or text button; it is consumed here, so
                    // the chosen pen stays in drawing mode instead of switching to edit mode.
                    if (backutiltoolstatus == 1) {
                        backutiltoolstatus = 0;
                    } else {
                        paintsView.setChecked(true);
                    }
                }
            }
        });

        // Checked means edit mode, which moves the sheet and items, and unchecked means drawing;
        // the label changes to match.
        paintsView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mDoodleView.setEditMode(true);
                    paintsView.setText("移动");
                    Log.i("paintsView", "true");
                } else {
                    mDoodleView.setEditMode(false);
                    paintsView.setText("批改");
                    Log.i("paintsView", "false");
                }
            }
        });
        // performClick toggles the checkbox, so the listener fires once during setup and picks the
        // mode opposite to the layout's initial check state.
        paintsView.performClick();
    }

    /**
     * Handles both the doodle tool buttons in the if-chain and the score pad in the switch below.
     * Every click passes through both parts, but a given id matches only one of them.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_pen_hand) {
            mDoodle.setPen(DoodlePen.BRUSH);
        } else if (view.getId() == R.id.btn_pen_mosaic) {
            mDoodle.setPen(DoodlePen.MOSAIC);
        } else if (view.getId() == R.id.btn_pen_copy) {
            mDoodle.setPen(DoodlePen.COPY);
        } else if (view.getId() == R.id.btn_pen_eraser) {
            // The eraser also forces freehand drawing, and it unchecks backutiltool with status 1,
            // so the strip slides away without entering edit mode.
            mDoodle.setPen(DoodlePen.ERASER);
            mDoodle.setShape(DoodleShape.HAND_WRITE);
            backutiltoolstatus = 1;
            backutiltool.setChecked(false);
        } else if (view.getId() == R.id.btn_pen_text) {
            // The text pen closes the pen strip the same way the eraser does and stays in drawing
            // mode, so a tap creates a text item.
            mDoodle.setPen(DoodlePen.TEXT);
            backutiltoolstatus = 1;
            backutiltool.setChecked(false);
        } else if (view.getId() == R.id.btn_pen_bitmap) {
            mDoodle.setPen(DoodlePen.BITMAP);
        } else if (view.getId() == R.id.doodle_btn_brush_edit) {
            mDoodleView.setEditMode(!mDoodleView.isEditMode());
        } else if (view.getId() == R.id.btn_undo) {
            mDoodle.undo();
        } else if (view.getId() == R.id.btn_zoomer) {
            mDoodleView.enableZoomer(!mDoodleView.isEnableZoomer());
        } else if (view.getId() == R.id.btn_set_color_container) {
            // Only a plain DoodleColor can be edited in the picker; any other color type returns
            // without a dialog.
            IDoodleColor doodleColor = mDoodle.getColor() instanceof DoodleColor ?
                    (DoodleColor) mDoodle.getColor() : null;
            if (doodleColor == null) {
                return;
            }

            // A registered interceptor that returns true shows its own picker in place of the
            // built-in one.
            if (DoodleParams.getDialogInterceptor() != null) {
                if (DoodleParams.getDialogInterceptor().onShow(CopySSDoodleActivity.this, mDoodle, DoodleParams.DialogType.COLOR_PICKER)) {
                    return;
                }
            }

            // The picker's theme follows the window's full-screen flag so that opening it does not
            // change the status bar.
            boolean isFullScreen = (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
            int dialogTheme = isFullScreen ?
                    android.R.style.Theme_Translucent_NoTitleBar_Fullscreen : android.R.style.Theme_Translucent_NoTitleBar;

            // The picker returns either a solid color or a drawable, which becomes a bitmap-backed
            // color, together with a size; both go to the doodle and so through the wrapper's
            // setColor and setSize.
            new ColorPickerDialog(CopySSDoodleActivity.this, new ColorPickerDialog.OnColorChangedListener() {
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
            }, dialogTheme).show(
                    mDoodleView,
                    mBtnColor.getBackground(),
                    Math.min(mDoodleView.getWidth(), mDoodleView.getHeight()));
        } else if (view.getId() == R.id.doodle_btn_hide_panel) {
            // Pending auto hide or show is cancelled, so a manual toggle is not undone by the
            // touch timer; the selected state then blocks the timer in the touch listener.
            mSettingsPanel.removeCallbacks(mHideDelayRunnable);
            mSettingsPanel.removeCallbacks(mShowDelayRunnable);
            view.setSelected(!view.isSelected());
            if (!mBtnHidePanel.isSelected()) {
                showView(mSettingsPanel);
            } else {
                hideView(mSettingsPanel);
            }
        } else if (view.getId() == R.id.doodle_btn_back) {
            finish();
        } else if (view.getId() == R.id.doodle_btn_rotate) {
            // The animator is built once and reused. A click while it runs is ignored, so each
            // click that counts turns the sheet by exactly 90 degrees over 250 ms, such as from 90
            // to 180.
            if (mRotateAnimator == null) {
                mRotateAnimator = new ValueAnimator();
                mRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int rotation = (int) animation.getAnimatedValue();
                        mDoodle.setDoodleRotation(rotation);
                    }
                });
                mRotateAnimator.setDuration(250);
            }

            if (mRotateAnimator.isRunning()) {
                return;
            }

            mRotateAnimator.setIntValues(mDoodle.getDoodleRotation(), mDoodle.getDoodleRotation() + 90);
            mRotateAnimator.start();
        } else if (view.getId() == R.id.doodle_selectable_edit) {
            // Reopens the editor for the selected text or image item; -1 is passed for the
            // position because an existing item keeps its own.
            if (mTouchGestureListener.getSelectedItem() instanceof DoodleText) {
                createDoodleText((DoodleText) mTouchGestureListener.getSelectedItem(), -1, -1);
            } else if (mTouchGestureListener.getSelectedItem() instanceof DoodleBitmap) {
                createDoodleBitmap((DoodleBitmap) mTouchGestureListener.getSelectedItem(), -1, -1);
            }

        } else if (view.getId() == R.id.doodle_selectable_remove) {
            // Removes the selected item, then clears the selection, so the pen, color and size
            // saved before selecting come back.
            mDoodle.removeItem(mTouchGestureListener.getSelectedItem());
            mTouchGestureListener.setSelectedItem(null);
        } else if (view.getId() == R.id.doodle_selectable_top) {
            mDoodle.topItem(mTouchGestureListener.getSelectedItem());
        } else if (view.getId() == R.id.doodle_selectable_bottom) {
            mDoodle.bottomItem(mTouchGestureListener.getSelectedItem());
        } else if (view.getId() == R.id.btn_hand_write) {
            mDoodle.setShape(DoodleShape.HAND_WRITE);
        } else if (view.getId() == R.id.btn_arrow) {
            mDoodle.setShape(DoodleShape.ARROW);
        } else if (view.getId() == R.id.btn_line) {
            mDoodle.setShape(DoodleShape.LINE);
        } else if (view.getId() == R.id.btn_holl_circle) {
            mDoodle.setShape(DoodleShape.HOLLOW_CIRCLE);
        } else if (view.getId() == R.id.btn_fill_circle) {
            mDoodle.setShape(DoodleShape.FILL_CIRCLE);
        } else if (view.getId() == R.id.btn_holl_rect) {
            mDoodle.setShape(DoodleShape.HOLLOW_RECT);
        } else if (view.getId() == R.id.btn_fill_rect) {
            mDoodle.setShape(DoodleShape.FILL_RECT);
        } else if (view.getId() == R.id.btn_mosaic_level1) {
            // Level buttons 1, 2 and 3 set mosaic levels 5, 20 and 50. A button that is already
            // selected returns early, and mMosaicLevel is set before setColor so that setColor's
            // level sync finds nothing to change.
            if (view.isSelected()) {
                return;
            }
            mMosaicLevel = 5;
            mDoodle.setColor(DoodlePath.getMosaicColor(mDoodle, mMosaicLevel));
            view.setSelected(true);
            mMosaicMenu.findViewById(R.id.btn_mosaic_level2).setSelected(false);
            mMosaicMenu.findViewById(R.id.btn_mosaic_level3).setSelected(false);
            // A selected mosaic item takes a copy of the new color, so later changes to the pen do
            // not alter the item.
            if (mTouchGestureListener.getSelectedItem() != null) {
                mTouchGestureListener.getSelectedItem().setColor(mDoodle.getColor().copy());
            }
        } else if (view.getId() == R.id.btn_mosaic_level2) {
            if (view.isSelected()) {
                return;
            }
            mMosaicLevel = 20;
            mDoodle.setColor(DoodlePath.getMosaicColor(mDoodle, mMosaicLevel));
            view.setSelected(true);
            mMosaicMenu.findViewById(R.id.btn_mosaic_level1).setSelected(false);
            mMosaicMenu.findViewById(R.id.btn_mosaic_level3).setSelected(false);
            if (mTouchGestureListener.getSelectedItem() != null) {
                mTouchGestureListener.getSelectedItem().setColor(mDoodle.getColor().copy());
            }
        } else if (view.getId() == R.id.btn_mosaic_level3) {
            if (view.isSelected()) {
                return;
            }
            mMosaicLevel = 50;
            mDoodle.setColor(DoodlePath.getMosaicColor(mDoodle, mMosaicLevel));
            view.setSelected(true);
            mMosaicMenu.findViewById(R.id.btn_mosaic_level1).setSelected(false);
            mMosaicMenu.findViewById(R.id.btn_mosaic_level2).setSelected(false);
            if (mTouchGestureListener.getSelectedItem() != null) {
                mTouchGestureListener.getSelectedItem().setColor(mDoodle.getColor().copy());
            }
        } else if (view.getId() == R.id.btn_redo) {
            // redo(1) returns false when nothing is left to redo, which hides the redo button.
            if (!mDoodle.redo(1)) {
                mRedoBtn.setVisibility(View.GONE);
            }
        }

        score.append("");
        switch (view.getId()) {
            case R.id.btn_hide:
                hideCalculator(scorePanel);
                break;

            // A lone leading "0" is removed before another 0 is appended, so pressing 0 twice
            // leaves "0" rather than "00".
            case R.id.btn_zero:
                // After a half point, any key starts a new score: with "3.5" on screen, pressing 0
                // gives "0".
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
                // Digits append to the buffer, and goneNumber then removes leading zeros and caps
                // the value: "07" submits 7, and "25" with a full mark of 20 submits 20 while the
                // typed digits stay in score.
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

            // The point key adds a half point: empty input becomes "0.5" and "3" becomes "3.5".
            // Any further key clears the score first because isPotFive is now true.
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

            case R.id.btn_reset:
                // Reset also clears the stored "markScore" value before emptying the pad.
                SPUtils.saveString(UiUtils.getContext(), "markScore", "");
                resetScore();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode, back returns to drawing and is consumed; otherwise it reaches the normal
        // key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mDoodleView.isEditMode()) {
            mDoodleView.setEditMode(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through a click on the doodle back button view.
        findViewById(R.id.doodle_btn_back).performClick();
    }


    /**
     * Already visible returns early, so a repeated show does not restart the fade.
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
     * A view that is not visible returns early, so hiding twice does not replay the fade.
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
     * 将多张图片纵向拼接成一张图片
     *
     * @param backGroundColor
     * @param bitmaps
     * @return
     */
    public static Bitmap drawMultiV(String backGroundColor, List<Bitmap> bitmaps) {

        // Needs at least one bitmap. The canvas is as wide as the widest page and as tall as all
        // pages together: pages of 800x1000 and 1000x1200 give 1000x2200.
        int canvasWidth = bitmaps.get(0).getWidth();
        int canvasHeight = bitmaps.get(0).getHeight();
        //将多个图片放到按垂直的线性布局中
        for (int i = 1; i < bitmaps.size(); i++) {
            if (canvasWidth < bitmaps.get(i).getWidth()) {
                canvasWidth = bitmaps.get(i).getWidth();
            }
            canvasHeight += bitmaps.get(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(canvasWidth,
                canvasHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        // With a color given, the canvas is filled first, so the strip beside a narrower page
        // shows that color; setbitmapdisplay passes white.
        if (backGroundColor != null && !backGroundColor.isEmpty()) {
            canvas.drawColor(Color.parseColor(backGroundColor));
        }

        Paint paint = new Paint();
        paint.setDither(true);

        canvas.drawBitmap(bitmaps.get(0), 0, 0,
                paint);
        // top adds up the heights, so each page starts below all the pages before it, at x 0. With
        // heights 1000, 1200 and 900 the tops are 0, 1000 and 2200.
        int top = 0;
        for (int i = 1; i < bitmaps.size(); i++) {
            if (i == 1) {
                top = bitmaps.get(0).getHeight();

                canvas.drawBitmap(bitmaps.get(i), 0, top,
                        paint);
            } else {
                top = bitmaps.get(i - 1).getHeight() + top;
                canvas.drawBitmap(bitmaps.get(i), 0, top,
                        paint);
            }
        }
        return bitmap;
    }

    @Override
    public int getLayoutId() {

        // Besides returning the layout, this sets the window flags and the no-title feature;
        // Android accepts requestWindowFeature only before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        StatusBarUtil.setStatusBarTranslucent(this, true, false);

        // The launch intent has to carry KEY_PARAMS unless state was restored, because
        // mIsFullScreen is read from the result straight away.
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
    public void onInitView(Bundle savedInstanceState) {

        // Reads the marking context from the intent extras; is_blank and progress must be integer
        // strings because they go through Integer.parseInt.
        getScreenSize();
        networkLoadDialog = new NetworkLoadDialog(this);
        Intent intent = getIntent();
        order = intent.getStringExtra("order");
        ttId = intent.getStringExtra("ttId");
        examId = intent.getStringExtra("examId");
        is_arbitration = intent.getStringExtra("is_arbitration");
        uid = intent.getStringExtra("uid");
        is_blank = Integer.parseInt(intent.getStringExtra("is_blank"));
        progress = Integer.parseInt(intent.getStringExtra("progress"));
        allCount = intent.getStringExtra("allCount");
        is_double = intent.getStringExtra("is_double");

        // The calculator listeners and the RxBus subscription are set up before initData asks for
        // the first batch, so a batch that arrives quickly finds them ready.
        addArbitrationDialog = new AddArbitrationDialog(this);
        initViewExamMarking();
        receiveRxbus();
        initData();
    }

    /**
     * Starts one Glide load per path. Slots are pre-filled with null so each callback can set its
     * own index whatever the order of arrival, and the shared loadCount decides when all pages are
     * in.
     */
    private void glideLoadImage(List<String> pathList) {

        glideLoadImagebitmaps.clear();
        final int[] loadCount = {0};
        for (int i = 0; i < pathList.size(); i++) {
            glideLoadImagebitmaps.add(null);
        }
        for (int i = 0; i < pathList.size(); i++) {
            final int finalI = i;

            final String url = pathList.get(i);
            new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(this)
                    .load(url)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                            // Whatever the index, the callback stores the page's bitmap at slot
                            // finalI and adds one to the count; the drawable has to be a
                            // BitmapDrawable for the cast to succeed.
                            if (resource != null) {
                                examIconDrawable = resource;
                                resource.getIntrinsicHeight();
                                resource.getIntrinsicWidth();
                                if (finalI == 0) {
                                    Log.i("Glideurl+finalI 0:", url);
                                    Bitmap b = ((BitmapDrawable) resource).getBitmap();

                                    glideLoadImagebitmaps.set(0, b);
                                    loadCount[0]++;
                                }
                                if (finalI == 1) {
                                    Log.i("Glideurl+finalI 1:", url);
                                    Bitmap b = ((BitmapDrawable) resource).getBitmap();

                                    glideLoadImagebitmaps.set(1, b);
                                    loadCount[0]++;

                                }
                                if (finalI == 2) {
                                    Log.i("Glideurl+finalI 1:", url);
                                    Bitmap b = ((BitmapDrawable) resource).getBitmap();

                                    glideLoadImagebitmaps.set(2, b);
                                    loadCount[0]++;
                                }
                                if (finalI == 3) {
                                    Log.i("Glideurl+finalI 1:", url);
                                    Bitmap b = ((BitmapDrawable) resource).getBitmap();

                                    glideLoadImagebitmaps.set(3, b);
                                    loadCount[0]++;
                                }
                                if (finalI >= 4) {
                                    Log.i("Glideurl+finalI 1:", url);
                                    Bitmap b = ((BitmapDrawable) resource).getBitmap();

                                    glideLoadImagebitmaps.set(finalI, b);
                                    loadCount[0]++;
                                }

                                // The final check runs on the UI thread. With three paths, only
                                // the callback that brings loadCount to 3 builds the sheet, and a
                                // page that never arrives keeps the sheet from showing.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 全部图片加载完成后再合成显示
                                        if (loadCount[0] == pathList.size()) {
                                            loadExam(0, null, pathList, finalI);
                                        }
                                    }
                                });
                            }

                        }
                    });

        }

    }


    /**
     * 加载试卷
     *
     * @param width    图片宽
     * @param resource 图片资源
     */
    private void loadExam(float width, Drawable resource, List<String> path, int position) {
        // Builds and shows the stacked sheet from the bitmaps collected in glideLoadImagebitmaps.
        setbitmapdisplay(glideLoadImagebitmaps);
    }

    /**
     * For per-sub-question sheets, puts the current sub-question's prompt in the score box,
     * reading examIconBeanList at nowProgress and subjectProgress; other sheets keep the box as it
     * is.
     */
    private void initializationStepsPrompt() {
        if (is_blank == 1) {
            // 小题评分
            subjectNum = examIconBeanList.get(nowProgress).getScore().get(subjectProgress).getOrder();
            etScore.setText("第" + subjectNum + "题:");
        }
    }


    /**
     * 标记提示加载
     *
     * @param content 文本内容
     */
    private void examProgressHintDialog(String content) {

        // Hides the loading dialog, then shows a notice that cannot be cancelled; its OK button
        // closes the screen and removes the stored review list.
        if (networkLoadDialog != null) {
            networkLoadDialog.handleDialog(false);
        }

        progressHintDialog = new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        progressHintDialog.dismiss();
                        finish();
                        SPUtils.remove(CopySSDoodleActivity.this, "Review");
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Asks the presenter for a batch built from order, ttId, examId, uid and is_arbitration;
     * getExamIcon is the view callback that receives such a list.
     */
    private void initData() {

        String examMarkingIcon = RequestParameter.examMarkingIconParams(order, ttId,
                examId, uid,is_arbitration);

        mPresenter.requestExamIcon(examMarkingIcon);
    }

    private void initViewExamMarking() {
        // 输入框不可编辑,防止弹出键盘
        etScore.setInputType(InputType.TYPE_NULL);

        // Only the pad keys are registered with onClick here, and its switch handles each of them
        // by id.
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
     * Stores the display's pixel size in heightPixels and widthPixels.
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

    /**
     * throttleFirst lets the first tap through and drops repeats within the window, so a double
     * tap on back finishes the screen only once.
     */
    @SuppressLint({"CheckResult", "ClickableViewAccessibility"})
    private void initListener() {
        RxView.clicks(backView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> IntentUtil.finish(this));

        // The eraser label undoes the last stroke; it is not throttled, so each tap undoes one
        // more step.
        RxView.clicks(eraserView).subscribe(o -> {
            mDoodle.undo();
        });


        RxView.clicks(reviewView)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Papers with is_double "1" are refused.
                    if (is_double.equals("1")) {
                        ToastUtils.showToast(this, "多评试卷不支持回评!");
                        return;
                    }
                    // The list is read again from storage on every tap, so it includes sheets
                    // saved since the last one.
                    reviewList = (ArrayList<ExamIconBean>) SPUtils.getObj(this, "Review");
                    if (reviewList != null && reviewList.size() > 0) {
                        showPopu(reviewList);
                    } else {
                        ToastUtils.showToast(this, "没有回评数据");
                    }

                });

        RxView.clicks(resetView)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Same clear-all path as a long press on undo: an interceptor may take over,
                    // otherwise a confirm dialog clears every stroke.
                    if (DoodleParams.getDialogInterceptor() != null) {
                        if (DoodleParams.getDialogInterceptor().onShow(CopySSDoodleActivity.this, mDoodle, DoodleParams.DialogType.CLEAR_ALL)) {
                            return;
                        }
                    }
                    DialogController.showEnterCancelDialog(
                            CopySSDoodleActivity.this,
                            getString(R.string.doodle_clear_screen),
                            getString(R.string.doodle_cant_undo_after_clearing),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDoodle.clear();
                                }
                            },
                            null);
                });


        RxView.clicks(addArbitration)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o ->
                {
                    // A paper whose is_arbitration is "1" cannot be added again. Otherwise the
                    // dialog opens, and its listener is attached after show.
                    if (is_arbitration.equals("1")) {
                        ToastUtils.showToast(this, "当前试卷已是仲裁卷");
                        return;
                    }
                    addArbitrationDialog.show();
                    //设置点击事件
                    addArbitrationDialog.setOnDialogListener(new CopySSDoodleArbitrationListener(CopySSDoodleActivity.this));
                });

        // Toggles the pad by the isCalculatorHidden flag, which both slide methods keep up to
        // date.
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

        // 点击确定
        RxView.clicks(btnConfirm)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Marks that a confirm has happened, which changes how uploadDialog's retry
                    // behaves.
                    sum = 1;

                    // number holds the latest value from goneNumber, so the score shown in
                    // zoomNumber is the one that gets saved.
                    paintScore = number;
                    if (paintScore == null || TextUtils.isEmpty(paintScore)) {
                        SingletonToastUtil.getInstance().showToast(this, "请输入分数");
                        return;
                    }

                    JSONObject jo = new JSONObject();

                    // Each confirm records one sub-question as {"order", "score"} at the index of the
                    // current subjectProgress, so confirming it again replaces it. scoreArray
                    // collects these until the last sub-question, then all are sent in one request.
                    subjectNum = examIconBeanList.get(nowProgress).getScore().get(subjectProgress).getOrder();

                    jo.put("order", subjectNum);
                    jo.put("score", paintScore);
                    scoreArray.put(subjectProgress, jo);

                    // Clears the pad for the next sub-question before checking whether this was
                    // the last one.
                    resetScore();
                    // The last sub-question is reached when subjectProgress + 1 equals the count:
                    // three sub-questions finish on the third confirm, with subjectProgress at 2.
                    if ((this.subjectProgress + 1) == examIconBeanList.get(nowProgress).getScore().size()) {
                        // In review, the stored record is rewritten in place. Per-sub-question
                        // sheets get every entry of scoreArray, other sheets only this score, and
                        // the list is saved back under "Review".
                        if (isReview) {
                            ArrayList<ExamIconBean.MarkingScore> mi = new ArrayList<>();
                            for (int i = 0; i < scoreArray.length(); i++) {
                                try {
                                    JSONObject jsonObject = scoreArray.getJSONObject(i);
                                    ExamIconBean.MarkingScore markingScore = new ExamIconBean.MarkingScore();
                                    markingScore.setOrder(jsonObject.getString("order"));
                                    markingScore.setScore(jsonObject.getString("score"));

                                    mi.add(markingScore);

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                            }

                            if (is_blank == 1) {
                                reviewContentBean.setMarkingScores(mi);

                            } else {
                                reviewContentBean.setMarking_score(paintScore);
                            }

                            reviewLists.remove(reviewPosition);
                            reviewLists.add(reviewPosition, reviewContentBean);
                            SPUtils.saveObj(this, "Review", reviewLists);
                        }
                        // The score is also stored with a "分" suffix under "markScore"; a
                        // successful upload blanks it again.
                        SPUtils.saveString(mContext, "markScore", paintScore + "分");

                        // A sheet with no strokes skips the image and sends its scores straight
                        // away with completeMarking 0. Otherwise save() renders the doodle and
                        // onSaved starts the upload, but only once the pages and a drawable have
                        // loaded.
                        if (mDoodle.getAllItem() == null || mDoodle.getItemCount() == 0) {
                            uploadScroeMarking(0);
                        } else {
                            if (paths != null && paths.size() > 0) {
                                if (examIconDrawable != null) {
                                    mDoodle.save();
                                } else {
                                    ToastUtils.showToast(this, "图片未加载,请稍后...");
                                }
                            } else {
                                ToastUtils.showToast(this, "图片未加载,请稍后...");
                            }
                        }
                    } else {


                        // More sub-questions remain, so the index moves on. For per-sub-question
                        // sheets, the next full mark is shown, and in review also the score given
                        // before.
                        subjectProgress++;
                        if (is_blank == 1) {
                            // The sub-question's full mark has to be an integer string; "10" gives
                            // a cap of 10 for goneNumber.
                            fullMark = Integer.parseInt(examIconBeanList.get(nowProgress).getScore().get(subjectProgress).getScore());
                            full_score.setText("满分:" + fullMark + " 分");

                            if (isReview) {
                                ExamIconBean.MarkingScore markingScore = reviewContentBean.getMarkingScores().get(subjectProgress);
                                zoomNumber.setText("第" + markingScore.getOrder() + "题:" + markingScore.getScore() + "分");
                            }
                        }
                    }

                    // Refreshes the prompt for whichever sub-question subjectProgress now points
                    // to.
                    initializationStepsPrompt();

                });
    }

    /**
     * completeMarking is 1 after an image upload and 0 when no image was sent. The sheet's
     * identifiers come from the review list at reviewPosition in review, otherwise from the batch
     * at nowProgress.
     */
    private void uploadScroeMarking(int completeMarking) {

        if (isReview) {
            uploadScoreParams(reviewPosition, isReview);
        } else {
            uploadScoreParams(nowProgress, isReview);
        }
        String examScoreUploadParams = RequestParameter.examScoreUploadParams(ttId, scoreArray, tuid,
                order, current_Is_arbitration, is_double, type, uid, examId, pid, completeMarking);
        mPresenter.requestUploadScore(examScoreUploadParams);
    }

    /**
     * The parameter shadows the nowProgress field: it is the index into whichever list isReview
     * selects.
     */
    private void uploadScoreParams(int nowProgress, boolean isReview) {

        if (isReview) {
            tuid = reviewList.get(nowProgress).getUid();
            pid = reviewList.get(nowProgress).getPid() + "";
            type = reviewList.get(nowProgress).getType() + "";
            current_Is_arbitration = reviewList.get(nowProgress).getIs_arbitration();
        } else {
            tuid = examIconBeanList.get(nowProgress).getUid();
            pid = examIconBeanList.get(nowProgress).getPid() + "";
            type = examIconBeanList.get(nowProgress).getType() + "";
            current_Is_arbitration = examIconBeanList.get(nowProgress).getIs_arbitration();
        }
    }


    /**
     * Review records as read from storage. Tapping the review button fills it, and so does loading
     * a review sheet in the handler.
     */
    private ArrayList<ExamIconBean> reviewList;

    /**
     * Shows ReviewPopu anchored to the review button with the stored records; receiveRxbus handles
     * a ReviewInfoBean selection.
     */
    private void showPopu(ArrayList<ExamIconBean> reviewList) {

        ReviewPopu activityPopu = new ReviewPopu(this, this, reviewList);
        activityPopu.showPopupWindow(reviewView);

    }


    /**
     * 获取涂鸦后的图片bitmap 并上传
     *
     * @param doodleBitmap bitmap 图片
     */
    private void getBitmap(Bitmap doodleBitmap) {

        // Shows the upload progress dialog on the UI thread, then compresses and uploads on the
        // thread that called this.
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

        // The first page path always builds the object key, however many pages the sheet has.
        pathIndex = 0;
        bitmap2Byte(doodleBitmap, pathIndex);

    }

    /**
     * 将Bitmap转成byte
     *
     * @param bitmap 涂鸦后的bitmap
     * @param position 位置
     */
    private void bitmap2Byte(Bitmap bitmap, int position) {
        // The doodled bitmap is compressed to JPEG at quality 80 in memory and passed on as a byte
        // array.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] buffer = baos.toByteArray();

        uploadBitmap(buffer, position);

    }

    /**
     * Uploads only when a score exists and a sheet index has been set; otherwise it returns and
     * nothing is sent.
     */
    private void uploadBitmap(byte[] buffer, int position) {

        if (paintScore != null && !TextUtils.isEmpty(paintScore) && pathNum >= 0) {

            String path = paths.get(position);

            // The key reuses the path from "images/" on. For ".../images/a/b/p1.jpg", fileDir is
            // "a/b", fileName is "p1.jpg" and the key is "edits/a/b/p1.jpg". The path needs
            // "images/" and at least one folder after it for these substrings to work.
            String lastPart = path.substring(path.indexOf("images/"));
            String dirWithSlash = lastPart.substring(lastPart.indexOf("/"), lastPart.lastIndexOf("/"));

            fileDir = dirWithSlash.substring(1, dirWithSlash.length());

            String nameWithSlash = lastPart.substring(lastPart.lastIndexOf("/"), lastPart.length());
            fileName = nameWithSlash.substring(1, nameWithSlash.length());

            String ObjectKey = "edits/" + fileDir + "/" + fileName;

            configOSS(bucket, ObjectKey, buffer);
        }


    }

    /**
     * Bucket creation and the put both go through createBucket.
     */
    private void configOSS(String bucket, String objectKey, byte[] buff) {
        //创建储存空间
        createBucket(bucket, objectKey, buff);

    }


    /**
     * doesObjectExist is a synchronous call whose ClientException and ServiceException are handled
     * below. An existing key goes straight to the put; otherwise the bucket is created first as
     * private in the given region.
     */
    private void createBucket(final String bucket, final String objectKey, final byte[] buff) {

        try {

            if (TApplication.oss.doesObjectExist(bucket, objectKey)) {
                ossUpload(bucket, objectKey, buff);
            } else {
                // Create a BucketRequest.
                CreateBucketRequest createBucketRequest = new CreateBucketRequest(bucket);
                // 存储空间设为私有
                createBucketRequest.setBucketACL(CannedAccessControlList.Private);
                // 指定存储空间所在地域
                createBucketRequest.setLocationConstraint("oss-cn-beijing");

                TApplication.oss.asyncCreateBucket(createBucketRequest, new OSSCompletedCallback<CreateBucketRequest, CreateBucketResult>() {
                    @Override
                    public void onSuccess(CreateBucketRequest request, CreateBucketResult result) {

                        // Once the bucket exists, the put continues from this callback.
                        ossUpload(bucket, objectKey, buff);
                    }

                    @Override
                    public void onFailure(CreateBucketRequest request, ClientException clientException, ServiceException serviceException) {
                        // The bucket is there already: the object goes into it.
                        if (serviceException != null && "BucketAlreadyExists".equals(serviceException.getErrorCode())) {
                            ossUpload(bucket, objectKey, buff);
                            return;
                        }

                        // Any other failure ends the upload attempt with a retry dialog on the UI
                        // thread and logs the details.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CopySSDoodleActivity.this.content = "服务器文件夹创建失败,请重试!";
                                isCalculatorHidden = false;
                                uploadDialog(content, isScoreOrBitmap);
                            }
                        });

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
            // Handle local exceptions such as parameter errors.
            e.printStackTrace();
            // Local errors, such as a network failure during the existence check, show a retry
            // dialog on the UI thread.
            UiUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    content = "网络异常,请重试!";
                    isCalculatorHidden = false;

                    uploadDialog(content, isScoreOrBitmap);
                }
            });

        } catch (ServiceException e) {
            // 服务异常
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
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }

    }


    /**
     * 上传文件
     *
     * @param bucket
     * @param objectKey 上传到OSS的bucket中的名称
     * @param buff      byte[] 文件数据
     */
    private void ossUpload(String bucket, String objectKey, byte[] buff) {

        // Starts an asynchronous put and then waits on waitUntilFinished, so completed has been
        // written by the callback by the time it is read below.
        LogUtils.e("", "上传信息 =  " + bucket + "  objectKEY = " + objectKey);

        // 构造上传请求。
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, buff);

        // 异步上传时可以设置进度回调。
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });

        task = TApplication.oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The success path only sets the flag; the work that follows runs after the wait
                // in ossUpload.
                completed = true;


            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                LogUtils.e("TAG", "上传失败 " + (clientException != null ? clientException.getMessage() : ""));
                completed = false;

                // A failed put closes the loading dialog and offers a retry; with isScoreOrBitmap
                // left false, that retry saves the doodle again.
                networkLoadDialog.handleDialog(false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CopySSDoodleActivity.this.content = "批阅试卷上传失败,请重试!";
                        isCalculatorHidden = false;
                        uploadDialog(content, isScoreOrBitmap);
                    }
                });

                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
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

        // After a successful put, the saved state file is deleted, the drawable is cleared and the
        // scores are sent with completeMarking 1.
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

    private NetworkLoadDialog networkLoadDialog;

    /**
     * Slides the pad back in from 600 px to the right while it fades in over 300 ms, and hides the
     * score button.
     */
    private void showCaculator(View view) {

        ObjectAnimator animatorTransX = ObjectAnimator.ofFloat(view, "translationX", 600, 0);

        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);

        AnimatorSet animatorSet = new AnimatorSet();
        //两个动画同时执行
        animatorSet.playTogether(animatorTransX, animatorAlpha);
        animatorSet.setDuration(300);
        animatorSet.setTarget(view);
        animatorSet.start();
        configScoreButton(scoreButton, "alpha", 1, 0, View.GONE);
        isCalculatorHidden = false;

    }


    /**
     * progress grows by the sheets finished in the last batch: progress 10 with nowProgress 4
     * gives 15. nowProgress and pathNum restart at -1, so the handler's increment selects index 0.
     */
    @Override
    public void getExamIcon(List<ExamIconBean> examIcon) {


        pathNum = -1;
        progress = progress + (nowProgress + 1);
        nowProgress = -1;

        // The handler stores the list on its own thread and moves straight on to message 1.
        Message msg = new Message();
        msg.what = 0;
        msg.obj = examIcon;

        handler.sendMessage(msg);
    }

    @Override
    public void getexamErrorPagerResule(String examErrorPagerResule) {

    }

    /**
     * Called after a successful score upload. Outside review and for papers with is_double "0", it
     * adds a review record with the sheet's identifiers, paths, position and scores, and saves the
     * list.
     */
    @Override
    public void getScoreUpLoadResule(String scoreUpLoadResule) {

        if (networkLoadDialog != null && networkLoadDialog.isShowing()) {
            networkLoadDialog.handleDialog(false);
        }

        SPUtils.saveString(mContext, "markScore", "");

        if (!isReview && is_double.equals("0")) {
            contentBean = new ExamIconBean();
            ArrayList<ExamIconBean.MarkingScore> markingScores = new ArrayList<>();

            contentBean.setUid(tuid);
            contentBean.setOrder(order);
            contentBean.setPid(Integer.parseInt(pid));
            contentBean.setType(Integer.parseInt(type));
            contentBean.setIs_double(is_double);
            contentBean.setIs_arbitration(current_Is_arbitration);
            contentBean.setAllpath(paths);
            // title_num is progress + nowProgress, such as 12 for progress 10 and nowProgress 2;
            // the progress text shows it as 13.
            contentBean.setTitle_num((nowProgress + progress) + "");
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
        // Removes every index from length down to 0, so the next sheet starts with an empty array.
        for (int i = scoreArray.length(); i >= 0; i--) {
            scoreArray.remove(i);
        }
        // After a review, pathNum and nowProgress step back, so message 1's increment returns to
        // the sheet that was in progress before the review.
        if (isReview) {
            pathNum--;
            nowProgress--;
        }

        // Clears the score and review mode on the UI thread, then asks the handler for the next
        // sheet.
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
    public void getAddArbitration(String addArbitration) {
        // The next paper starts again at its first sub-question, without this paper's scores.
        subjectProgress = 0;
        scoreArray = new JSONArray();
        // In review, the stored record is marked for arbitration and saved, and the counters step
        // back as they do after a review upload.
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
    public void showErrorInfo(String msg, int code, int type) {

        // Code 1002 sends the user to the login screen and closes this one; the checks by type
        // below still run.
        if (code == 1002) {
            ToastUtils.showToast(this, msg);
            IntentUtil.startActivity(this, LoginActivity.class);
            finish();
        }

        if (type == 1) {
            // && binds tighter than ||, so code 101 with "已全部批阅完成", or "暂无仲裁试卷" with any code,
            // ends marking with the notice; other type 1 messages are shown as toasts.
            if (code == 101 && msg.equals("已全部批阅完成") || msg.equals("暂无仲裁试卷")) {
                examProgressHintDialog(msg);
            } else {
                ToastUtils.showToast(this, msg);
            }
        } else if (type == 2) {
            // Code 201 means the paper was reassigned. nowProgress steps back so that
            // getExamIcon's progress count leaves out the unmarked paper, and the next paper
            // starts again at its first sub-question, without this paper's scores.
            if (code == 201) {
                ToastUtils.showToast(this, msg + "已重新分配试卷");
                subjectProgress = 0;
                scoreArray = new JSONArray();
                nowProgress--;
                initData();
            } else {
                // Other type 2 failures offer a retry that sends the scores again, since
                // isScoreOrBitmap is passed as true.
                content = "分数上传异常,请重试!";
                isCalculatorHidden = true;
                uploadDialog(content, true);
                ToastUtils.showToast(this, msg);
            }
        } else if (type == 3) {
            ToastUtils.showToast(this, msg);
        }
    }

    /**
     * Retry mode for uploadDialog. It is not assigned in this code and stays false, so the OSS
     * failure dialogs retry by saving the doodle again.
     */
    private boolean isScoreOrBitmap;


    /**
     * 清空分数
     */
    private void resetScore() {
        // Clears both the buffer and the box. goneNumber with "" blanks zoomNumber and empties
        // number, so confirm asks for a score again.
        if (etScore != null) {
            score.delete(0, score.length());
            etScore.setText("");
            score.append("");
            goneNumber(score.toString());
        }
    }

    /**
     * Derives the value to submit and updates zoomNumber. Leading zeros go unless the text
     * contains "0.5", so "05" gives "5" and "0.5" stays; anything above fullMark warns and is
     * capped, so "12" with a full mark of 10 gives "10".
     */
    private void goneNumber(String number) {
        zoomNumber.setVisibility(View.VISIBLE);
        this.number = number;

        if (number != null && !TextUtils.isEmpty(number)) {
            if (number.length() >= 2 && number.startsWith("0") && !number.contains("0.5")) {
                this.number = number.replaceFirst("^0*", "");
            }

            if (!TextUtils.isEmpty(this.number)) {
                float score1 = Float.parseFloat(this.number);
                if (fullMark < score1) {
                    SingletonToastUtil.getInstance().showToast(this, "批阅分数大于总分!");
                    this.number = fullMark + "";
                }
            }
        }


        if (this.number == null || TextUtils.isEmpty(this.number)) {
            zoomNumber.setText("");
        } else {

            if (is_blank == 1) {
                zoomNumber.setText("第" + subjectNum + "题:" + this.number + "分");
            } else {
                zoomNumber.setText(this.number + "分");
            }


        }
    }


    /**
     * 隐藏计算器
     *
     * @param view 控件
     */
    private void hideCalculator(View view) {
        // Slides the pad 600 px right while fading it out and sets isCalculatorHidden;
        // showCaculator reverses both.
        ObjectAnimator animatorTransX = ObjectAnimator.ofFloat(view, "translationX", 0, 600);

        // The fade-out runs together with the slide for the same 300 ms.
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(view, "alpha", 1, 0);

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(animatorTransX, animatorAlpha);
        animatorSet.setDuration(300);
        animatorSet.setTarget(view);
        animatorSet.start();
        // The score button is made visible with a fade-in so the pad can be opened again.
        configScoreButton(scoreButton, "alpha", 0, 1, View.VISIBLE);
        isCalculatorHidden = true;
    }


    /**
     * Created with the thread that builds the activity, so messages run on the main thread.
     * Message 0 stores a batch and message 1 shows the next or the review sheet.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {

            switch (msg.what) {
                case 0:
                    // The list comes from getExamIcon; handling it moves straight on to message 1.
                    examIconBeanList = (List<ExamIconBean>) msg.obj;

                    handler.sendEmptyMessage(1);
                    break;

                case 1:
                    // An empty batch ends marking with the notice.
                    if (examIconBeanList.size() == 0) {
                        content = "没有可批阅的试卷!";
                        examProgressHintDialog(content);
                        return;
                    }

                    // The full mark comes from the first sheet's first sub-question and must be an
                    // integer string, such as "15" for a cap of 15.
                    String score = examIconBeanList.get(0).getScore().get(0).getScore();
                    fullMark = Integer.parseInt(score);
                    full_score.setText("满分:" + fullMark + " 分");

                    // In review, the stored record at reviewPosition supplies the paths, the
                    // position shown as title_num + 1 and its earlier score, and nowProgress and
                    // pathNum stay where they are.
                    if (isReview) {

                        reviewList = (ArrayList<ExamIconBean>) SPUtils.getObj(CopySSDoodleActivity.this, "Review");
                        reviewContentBean = reviewList.get(reviewPosition);

                        ExamIconBean.MarkingScore markingScore = reviewContentBean.getMarkingScores().get(0);
                        paths = reviewContentBean.getAllpath();

                        tvProgress.setText("我的阅卷数:" + (Integer.parseInt(reviewContentBean.getTitle_num()) + 1) + "/" + "总阅卷数:" + allCount);

                        marking_score = reviewContentBean.getMarking_score();
                        SPUtils.saveString(mContext, "markScore", marking_score + "分");

                        if (is_blank == 1) {
                            zoomNumber.setText("第" + markingScore.getOrder() + "题:" + markingScore.getScore() + "分");

                        } else {
                            zoomNumber.setText(marking_score + "分");
                        }


                    } else {
                        // Moves to the next sheet. Once pathNum reaches the batch size,
                        // nowProgress steps back and a new batch is requested: in a batch of 5,
                        // pathNum 5 sets nowProgress back to 4, and getExamIcon then adds 5 to
                        // progress.
                        pathNum++;
                        nowProgress++;
                        if (examIconBeanList.size() <= pathNum) {
                            nowProgress--;
                            initData();
                            return;
                        }
                        // The prompt reads the new nowProgress, so it has to follow the increment.
                        initializationStepsPrompt();
                        ExamIconBean examIconBean = examIconBeanList.get(pathNum);
                        paths = examIconBean.getAllpath();

                        // The shown count is nowProgress + 1 + progress: progress 10 and
                        // nowProgress 0 show 11.
                        tvProgress.setText("我的阅卷数:" + (nowProgress + 1 + progress) + "/" + "总阅卷数:" + allCount);
                    }
                    // A sheet without paths ends marking with the notice instead of loading
                    // images.
                    if (paths != null && paths.size() > 0) {
                        glideLoadImage(paths);
                    } else {
                        content = "没有可批阅的试卷!";
                        examProgressHintDialog(content);
                    }
                    break;


            }

        }
    };

    /**
     * 显示alert提示对话框
     */
    private AlertDialog dialog;

    /**
     * @param content 提示内容
     */
    private void uploadDialog(String content, boolean isScoreOrBitmap) {

        // The loading dialog is closed first, so only the failure dialog remains on screen.
        if (networkLoadDialog != null) {
            networkLoadDialog.handleDialog(false);
        }

        // Built for each failure with its message and isScoreOrBitmap; a dialog still showing is
        // kept.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage(content)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // sum becomes 1 only in the confirm handler. Before any confirm, retry
                            // just resends the score. After one, the flag chooses between
                            // resending the score (completeMarking 1 when the inked sheet was
                            // uploaded first) and re-saving the doodle, which uploads the image
                            // again.
                            if (sum != 0) {
                                if (isScoreOrBitmap) {
                                    uploadScroeMarking(mDoodle.getItemCount() == 0 ? 0 : 1);
                                } else {

                                    // Any unfinished put is cancelled before saving again, so the
                                    // save starts a fresh upload.
                                    if (task != null) {
                                        task.cancel();
                                    }

                                    mDoodle.save();
                                }
                            } else {
                                uploadScroeMarking(0);
                            }

                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Cancel gives up on the sheet and closes the screen.
                            dialog.dismiss();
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
     * 接收回评rxbus 的位置信息
     */
    private Disposable subscription;

    /**
     * 配置计算器动画
     *
     * @param button
     * @param object
     * @param startValue
     * @param refValue
     * @param visibility
     */
    private void configScoreButton(Button button, String object, float startValue, float refValue, int visibility) {
        // The fade always runs from 0 to 1 over 600 ms on the given property, and the visibility
        // is set at once as it starts.
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(button, object, 0, 1);

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(animatorAlpha);
        animatorSet.setDuration(600);
        animatorSet.setTarget(button);
        animatorSet.start();
        button.setVisibility(visibility);

    }

    /**
     * A review pick on a paper already marked for arbitration is refused and clears review mode;
     * position -1 is ignored. Otherwise scoring restarts, Glide's memory cache is cleared and
     * message 1 loads the record.
     */
    private void receiveRxbus() {
        subscription = RxBus.getInstance()
                .toObserverable(ReviewInfoBean.class)
                .subscribe(reviewInfoBean -> {
                    reviewPosition = reviewInfoBean.getPosition();
                    isReview = reviewInfoBean.isReview();
                    isArbitration = reviewInfoBean.isArbitration();

                    if (isReview && isArbitration) {
                        ToastUtils.showToast(this, "当前试卷已加入到仲裁!");
                        isReview = false;
                        return;
                    }

                    if (reviewPosition == -1) {
                        return;
                    }

                    // The reviewed paper starts at its first sub-question, without the scores
                    // confirmed so far on the paper shown.
                    subjectProgress = 0;
                    scoreArray = new JSONArray();
                    Glide.get(this).clearMemory();
                    handler.sendEmptyMessage(1);
                });
    }

    /**
     * Adds its arguments; with none it returns 0, and a sum past Integer.MAX_VALUE wraps around.
     */
    public int strokesSum(int... strokeses) {
        int result = 0;
        for (int i = 0; i < strokeses.length; i++) {
            result += strokeses[i];
        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Closes the loading dialog, disposes the RxBus subscription, drops pending handler messages
     * so none runs after destruction, and removes the stored review list.
     */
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

        SPUtils.remove(this,"Review");
    }

    @Override
    public BaseView getView() {
        return this;
    }

    /**
     * 绘制涂鸦页面
     */
    private class DoodleViewWrapper extends DoodleView {

        /**
         * Map each pen and shape to its button id, so setSingleSelected can highlight exactly one
         * button per group.
         */
        private Map<IDoodlePen, Integer> mBtnPenIds = new HashMap<>();
        private Map<IDoodleShape, Integer> mBtnShapeIds;
        TextView mPaintSizeView;
        View mBtnEditMode;
        //存储进入编辑模式前的状态
        Boolean mLastIsDrawableOutside;

        /**
         * Looks up the size label and edit button once; the activity's layout has to contain them
         * before the wrapper is built.
         */
        public DoodleViewWrapper(Context context, Bitmap bitmap, boolean optimizeDrawing, IDoodleListener doodleListener) {
            super(context, bitmap, optimizeDrawing, doodleListener);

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

            mPaintSizeView = CopySSDoodleActivity.this.findViewById(R.id.paint_size_text);

            mBtnEditMode = CopySSDoodleActivity.this.findViewById(R.id.doodle_btn_brush_edit);

            // Null means no edit-mode session has saved a value yet, so leaving edit mode restores
            // nothing.
            mLastIsDrawableOutside = null;

        }

        /**
         * Adjusts which panels show for the new pen and highlights its button. With no item
         * selected, it also stores the old pen's size, restores the new pen's size and picks its
         * color.
         */
        @Override
        public void setPen(IDoodlePen pen) {
            // The previous pen is read before super changes it, so its size can be stored under
            // the right key.
            IDoodlePen lastPen = getPen();
            super.setPen(pen);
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
                if (pen == DoodlePen.COPY || pen == DoodlePen.ERASER) {
                    mColorContainer.setVisibility(View.GONE);
                } else {
                    mColorContainer.setVisibility(View.VISIBLE);
                }
            }
            // Every pen passed here needs an entry in mBtnPenIds, because the id is unboxed to an
            // int.
            setSingleSelected(mBtnPenIds.values(), mBtnPenIds.get(pen));

            if (mTouchGestureListener.getSelectedItem() == null) {
                // Switching from the brush at size 12 to the eraser stores 12 for the brush and
                // applies the eraser's stored size.
                mPenSizeMap.put(lastPen, getSize());
                Float size = mPenSizeMap.get(pen);
                if (size != null) {
                    mDoodle.setSize(size);
                }

                // In edit mode, the shape, color and mosaic panels stay hidden whatever the pen.
                if (isEditMode()) {
                    mShapeContainer.setVisibility(View.GONE);
                    mColorContainer.setVisibility(View.GONE);
                    mMosaicMenu.setVisibility(View.GONE);
                }

                if (pen == DoodlePen.BRUSH) {
                    // Brush, text and bitmap pens take their color from the color button's
                    // background, which setColor keeps as either a plain color or a bitmap.
                    Drawable bkD = mBtnColor.getBackground();
                    if (bkD instanceof ColorDrawable) {
                        mDoodle.setColor(new DoodleColor(((ColorDrawable) bkD).getColor()));
                    } else {
                        mDoodle.setColor(new DoodleColor(((BitmapDrawable) bkD).getBitmap()));
                    }
                } else if (pen == DoodlePen.MOSAIC) {
                    // With no level chosen yet, clicking level 2 sets level 20 and the matching
                    // color.
                    if (mMosaicLevel <= 0) {
                        mMosaicMenu.findViewById(R.id.btn_mosaic_level2).performClick();
                    } else {
                        mDoodle.setColor(DoodlePath.getMosaicColor(mDoodle, mMosaicLevel));
                    }
                } else if (pen == DoodlePen.COPY || pen == DoodlePen.ERASER) {
                    // 仿制和橡皮擦不使用颜色
                } else if (pen == DoodlePen.TEXT) {
                    Drawable bkD = mBtnColor.getBackground();
                    if (bkD instanceof ColorDrawable) {
                        mDoodle.setColor(new DoodleColor(((ColorDrawable) bkD).getColor()));
                    } else {
                        mDoodle.setColor(new DoodleColor(((BitmapDrawable) bkD).getBitmap()));
                    }
                } else if (pen == DoodlePen.BITMAP) {
                    Drawable bkD = mBtnColor.getBackground();
                    if (bkD instanceof ColorDrawable) {
                        mDoodle.setColor(new DoodleColor(((ColorDrawable) bkD).getColor()));
                    } else {
                        mDoodle.setColor(new DoodleColor(((BitmapDrawable) bkD).getBitmap()));
                    }
                }

            } else {
                // With an item selected, the shape row hides and the size and color stay as the
                // item's.
                mShapeContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void setShape(IDoodleShape shape) {
            // Keeps exactly one shape button highlighted; the shape needs an entry in
            // mBtnShapeIds.
            super.setShape(shape);
            setSingleSelected(mBtnShapeIds.values(), mBtnShapeIds.get(shape));
        }

        @Override
        public void setSize(float size) {
            // Writes the size back to the slider and label, truncated so that 12.7 shows as 12,
            // and applies it to any selected item.
            super.setSize(size);
            mEditSizeSeekBar.setProgress((int) size);
            mPaintSizeView.setText("" + (int) size);
            if (mTouchGestureListener.getSelectedItem() != null) {
                mTouchGestureListener.getSelectedItem().setSize(getSize());
            }
        }

        @Override
        public void setColor(IDoodleColor color) {
            // The pen is read before super, so the checks use the pen in force. Colorless pens
            // leave the button and the item alone, and a mosaic color at a level other than
            // mMosaicLevel clicks the matching button for 5, 20 or 50.
            IDoodlePen pen = getPen();
            super.setColor(color);
            DoodleColor doodleColor = color instanceof DoodleColor ? (DoodleColor) color : null;
            if (doodleColor != null && canChangeColor(pen)) {//Color
                if (doodleColor.getType() == DoodleColor.Type.COLOR) {
                    mBtnColor.setBackgroundColor(doodleColor.getColor());
                } else if (doodleColor.getType() == DoodleColor.Type.BITMAP) {//Bitmap
                    mBtnColor.setBackgroundDrawable(new BitmapDrawable(doodleColor.getBitmap()));
                }

                if (mTouchGestureListener.getSelectedItem() != null) {
                    mTouchGestureListener.getSelectedItem().setColor(getColor().copy());
                }
            }

            if (doodleColor != null && pen == DoodlePen.MOSAIC && doodleColor.getLevel() != mMosaicLevel) {
                switch (doodleColor.getLevel()) {
                    case 5:
                        CopySSDoodleActivity.this.findViewById(R.id.btn_mosaic_level1).performClick();
                        break;

                    case 20:
                        CopySSDoodleActivity.this.findViewById(R.id.btn_mosaic_level2).performClick();
                        break;

                    case 50:
                        CopySSDoodleActivity.this.findViewById(R.id.btn_mosaic_level3).performClick();
                        break;
                }
            }
        }

        @Override
        public void enableZoomer(boolean enable) {
            // Marks the zoomer button as selected and, when enabling, shows the zoom factor from
            // the parameters in a toast.
            super.enableZoomer(enable);
            CopySSDoodleActivity.this.findViewById(R.id.btn_zoomer).setSelected(enable);
            if (enable) {
                Toast.makeText(CopySSDoodleActivity.this, "x" + mDoodleParams.mZoomerScale, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public boolean undo() {
            // Clears the selection before undoing; the redo button then shows only while redo
            // steps remain.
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
            // Clearing leaves nothing to redo, so the redo button hides along with the selection.
            super.clear();
            mTouchGestureListener.setSelectedItem(null);
            mRedoBtn.setVisibility(View.GONE);
        }

        @Override
        public void addItem(IDoodleItem item) {
            // After an item is added, the redo button's visibility follows the remaining redo
            // count.
            super.addItem(item);
            if (getRedoItemCount() > 0) {
                mRedoBtn.setVisibility(View.VISIBLE);
            } else {
                mRedoBtn.setVisibility(View.GONE);
            }
        }

        /**
         * 设置编辑模式
         *
         * @param editMode
         */
        @Override
        public void setEditMode(boolean editMode) {
            // Returns on a repeat, which keeps the saved isDrawableOutside value and ends the
            // back-and-forth between the backutiltool and paintsView listeners. Entering edit mode
            // lets items go outside the picture and hides the drawing panels; leaving restores the
            // setting, recenters, reapplies the pen and deselects.
            if (editMode == isEditMode()) {
                return;
            }
            super.setEditMode(editMode);
            mBtnEditMode.setSelected(editMode);
            if (editMode) {
                Toast.makeText(CopySSDoodleActivity.this, R.string.doodle_edit_mode, Toast.LENGTH_SHORT).show();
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
                mTouchGestureListener.setSelectedItem(null);
                mPenContainer.setVisibility(View.VISIBLE);
                mSizeContainer.setVisibility(View.GONE);
                mBtnUndo.setVisibility(View.VISIBLE);
                backutiltool.setChecked(true);

            }

        }

        /**
         * 设置当前选择的按钮，id
         *
         * @param views
         * @param selectedId
         */
        private void setSingleSelected(Collection<Integer> views, int selectedId) {
            // Selects the view whose id equals selectedId and deselects every other id in the
            // collection; each id has to exist in the layout, since the lookup result is used
            // directly.
            for (int id : views) {
                if (id == selectedId) {
                    CopySSDoodleActivity.this.findViewById(id).setSelected(true);
                } else {
                    CopySSDoodleActivity.this.findViewById(id).setSelected(false);
                }
            }
        }
    }
}
