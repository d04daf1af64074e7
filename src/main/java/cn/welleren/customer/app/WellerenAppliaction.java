/*
 * Starts the app process and holds its global state. onCreate runs once per process and sets
 * things up in this order: crash reporting, the asset file cfg.properties parsed into the static
 * config, and the AppSession singleton built from that config. It then creates the log config
 * directory, caches the screen metrics, and sets up the location client with its listener, the
 * vibrator, the Baidu map SDK and Pgyer crash reporting. The many public static fields act as
 * shared flags and lists that screens read and write directly.
 */
package cn.welleren.customer.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.widget.TextView;

import cn.welleren.customer.err.AcraInitializer;
import cn.welleren.customer.model.AppConfig;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.module.service.AirportNoActivity;
import cn.welleren.customer.module.service.ServerWatiActivity;
import cn.welleren.customer.util.ConfigParser;
import cn.welleren.customer.util.LogFileUtil;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.view.RedTipTextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.pgyersdk.crash.PgyCrashManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 
 * 类：WellerenAppliaction. <br/>
 * 功能: 应用对象. <br/>
 */
public class WellerenAppliaction extends Application {

    /** 当前打开的Activity */
    public static BaseActivity currentActivity;

    /**
     * 已发通知的数量, 也是下一条通知的编号
     */
    public static int notificationCount = 0;

    /** 全局主线程Handler */
    public static Handler mainHandler;

    /** 后台线程 */
    public static Handler backgroundHandler;

    /** 屏幕宽高（像素） */
    public static int screenWidth, screenHeight;

    /**
     * 和设备相关的分辨率密度值
     */
    public static float density;

    /** 纬度 */
    public static double latitude;

    /** 经度 */
    public static double longitude;

    /**
     * Filled by onCreate from cfg.properties and handed to AppSession.init, so both refer to the
     * same object.
     */
    public static AppConfig config;

    public static boolean needRefresh = false;

    public static boolean orderUpdated = false;

    public static boolean dialogShown = false;

    public static double amount = 0;

    public static boolean paying = false;

    public static boolean poiLocated = false;

    /** 常用地址集合 */
    public static List commonAddresses = null;

    /** 最近地址集合 */
    public static List recentAddresses = null;

    /** 历史地址集合 */
    public static List historyAddresses = null;

    /**
     * A raw, mutable list shared across the app; unlike the address lists it starts empty rather
     * than null.
     */
    public static List orderFlowActivities = new ArrayList();

    public static boolean firstLaunch = true;

    public static boolean loggedIn = false;

    public static boolean inService = false;

    public static boolean inBackground = false;

    /**
     * 是否启动
     */
    public boolean started = true;

    public static TextView noticeView;

    /** 定位客户端 */
    public LocationClient locationClient;

    /** 定位监听者 */
    public LocationReceiver locationListener;

    /** 震动 */
    public Vibrator vibrator;

    public static AirportNoActivity airportActivity;

    public static ServerWatiActivity serverWaitActivity;

    public static RedTipTextView redTipView;

    /** 1: 刚下单, 主界面回到订单页并显示订单红点; 主界面 onResume 后归0 */
    public static int newOrderTip = 0;

    public static Timer timer = null;

    /** 启动页已显示 */
    public static boolean welcomeShown = false;

    /** 取消订单的结果只丢弃一次 */
    public static boolean ignoreCancelOrderResult = false;

    /** 当前城市已开通服务（定位或手动选择） */
    public static boolean cityAvailable = false;

    /** 在线支付成功 */
    public static boolean paySucceeded = false;

    public static boolean needRefreshInvoices = false;

    public static boolean contactsChanged = false;

    /** 常用地址已修改 */
    public static boolean addressesChanged = false;

    /** 派车等待页已取消或返回: 丢弃下一次订单状态结果 */
    public static boolean dropNextOrderState = false;

    /** 等待推送绑定 */
    public static boolean pushBindPending = false;

    /** 机场列表、车型列表（页面间传递） */
    public static List airportList = null, carTypeList = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化ACRA
        AcraInitializer.getInstance(this).initAcra();

        // Parsing must finish before AppSession.init, whose constructor reads config fields.
        try {
            config = ConfigParser.parseConfig(getAssets()
                    .open("cfg.properties"));
            String sign = null;
            if (config != null) {
                if (!StringUtils.isEmpty(sign)) {
                    config.code = null;
                }
            }
        } catch (IOException e) {
            // Startup continues past this point, so AppSession.init receives whatever config
            // holds, which is null in a fresh process.
            e.printStackTrace();
        }
        AppSession.init(this, config);
        // mkdirs also creates missing parent folders; its result is not checked.
        File filePath = new File(LogFileUtil.getConfigPath());
        if (!filePath.exists()) {
            filePath.mkdirs();
        }

        // 获取分辨率和密度
        WellerenAppliaction.density = getApplicationContext().getResources()
                .getDisplayMetrics().density;
        // Values are physical pixels for the current orientation; density is the dp-to-pixel
        // scale, so at 2.0 a 48dp view is 96 pixels.
        WellerenAppliaction.screenHeight = getApplicationContext().getResources()
                .getDisplayMetrics().heightPixels;
        WellerenAppliaction.screenWidth = getApplicationContext().getResources()
                .getDisplayMetrics().widthPixels;

        // 定位相关
        locationClient = new LocationClient(getApplicationContext());
        // The listener receives this Application; registering only attaches it, and no start call
        // on the client happens in this method.
        locationListener = new LocationReceiver(this);
        locationClient.registerLocationListener(locationListener);

        // 震动
        vibrator = (Vibrator) getApplicationContext().getSystemService(
                Context.VIBRATOR_SERVICE);

        // 百度地图
        SDKInitializer.initialize(this);

        // 添加bug追踪
        PgyCrashManager.register(this, "YOUR_PGYER_APP_ID");
    }

    /**
     * Only delegates to the platform; no caches or static lists are released here.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

}
