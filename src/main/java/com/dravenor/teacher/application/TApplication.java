/*
 * Application subclass that prepares process-wide state before any activity runs. A static block
 * registers the default pull-to-refresh header and footer for SmartRefreshLayout. onCreate
 * configures screen adaptation and the base URL, caches the context, main-thread Handler, Looper,
 * thread and process id in static fields, builds logger settings, initialises SpSetting and
 * creates the shared OSS client. The static getters return null or zero until onCreate has run.
 */
package com.dravenor.teacher.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.dravenor.teacher.R;
import com.dravenor.teacher.net.config.BaseUrlConfig;
import com.dravenor.teacher.utils.LogUtils;
import com.dravenor.teacher.utils.SpSetting;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zhy.autolayout.config.AutoLayoutConifg;

public class TApplication extends Application {

    /**
     * Static so any class can reach them without a reference to the Application; init() assigns
     * them once per process.
     */
    private static Context context;
    private static Handler mHandler;
    private static Looper mainLooper;
    private static Thread currentThread;
    private static int myPid;
    private LogUtils.Builder logBuilder;

    //静态代码块，设置全局下拉刷新、加载样式
    static {
        // Runs once when the class is loaded, before onCreate, so the creators are registered
        // before any layout is inflated.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // The header creator also sets the layout's primary colors, so every layout that
                // gets this default header is recoloured as well.
                layout.setPrimaryColorsId(R.color.color_dad8d8, android.R.color.white);//全局设置主题颜色
                return new ClassicsHeader(context);//指定为经典Header
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AutoLayoutConifg.getInstance().useDeviceSize();
        // Runs in Application.onCreate, which finishes before any activity is created, so services
        // built from screens see the configured base URL.
        BaseUrlConfig.configUrl(1);
        // init() must come before SpSetting.init, which receives the static context that init()
        // assigns; called earlier it would get null.
        init();
        initLog();
        //初始化SharePreferences
        new SpSetting().init(context);
        //上传文件至阿里云服务器的初始化
        initOSSConfig();
    }

    private void initLog() {
        // With file output off, logs go only to the console. setLogFilter(1) sets the console
        // filter on the scale defined in LogUtils.
        logBuilder = new LogUtils.Builder()
                .setLogSwitch(true)// 设置log总开关，包括输出到控制台和文件，默认开
                .setGlobalTag("")// 设置log全局标签，默认为空
                // 当全局标签不为空时，我们输出的log全部为该tag，
                // 为空时，如果传入的tag为空那就显示类名，否则显示tag
                .setLog2FileSwitch(false)// 打印log时是否存到文件的开关，默认关
                .setBorderSwitch(true)// 输出日志是否带边框开关，默认开
                .setLogFilter(1);// log的控制台过滤器
    }

    private void init() {
        //上下文
        context = getApplicationContext();
        //主线程handler: 根据此handler可以让任务运行在主线程
        mHandler = new Handler();
        //主线程: 根据这个线程可以判断当前线程是否是主线程
        mainLooper = getMainLooper();
        // Captured during onCreate, so this is the main thread; callers can compare
        // Thread.currentThread() against it to detect the UI thread.
        currentThread = Thread.currentThread();
        //进程id
        myPid = android.os.Process.myPid();

    }

    private static final String AccessKeyId =  "YOUR_ACCESS_KEY_ID";
    private static final String SecretKeyId =  "YOUR_ACCESS_KEY_SECRET";
    private static final String endpoint = "http://oss-cn-beijing.aliyuncs.com";
    /**
     * Public shared client assigned by initOSSConfig during onCreate; it is null before that.
     */
    public static OSS oss;

    private void initOSSConfig() {
        // 明文设置secret的方式建议只在测试时使用
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(AccessKeyId, SecretKeyId);
        ClientConfiguration conf = new ClientConfiguration();
        // The timeouts are in milliseconds: 15 * 1000 = 15000 ms, that is 15 seconds each.
        conf.setConnectionTimeout(15 * 1000); // 连接超时，默认15秒。
        conf.setSocketTimeout(15 * 1000); // socket超时，默认15秒。
        conf.setMaxConcurrentRequest(5); // 最大并发请求书，默认5个。
        // With at most 2 retries, a failing request is attempted up to 3 times in total.
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，默认2次。
        // Built with the application context, so the client does not hold on to any activity that
        // uploads through it.
        oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
    }

    /**
     * 获取全局上下文
     */
    public static Context getContext() {
        return context;
    }

    /**
     * 获取全局任务处理handler
     */
    public static Handler getmHandler() {
        return mHandler;
    }

    /**
     * 获取主线程
     */
    public static Looper getmMainLooper() {
        return mainLooper;
    }

    /**
     * Returns the thread that ran onCreate, which is the main thread, not the caller's current
     * thread.
     */
    public static Thread getCurrentThread() {
        return currentThread;
    }

    public static int getMyPid() {
        return myPid;
    }
}
