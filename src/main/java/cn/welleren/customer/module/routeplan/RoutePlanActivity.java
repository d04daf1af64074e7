/*
 * Shows a navigation map of the route between an origin and a destination passed by Intent. Beside
 * the map it shows distance, time, service, car type and fare strings that were worked out
 * elsewhere and passed in as extras. onCreate reads the extras, creates the map view, builds the
 * start and end nodes, registers RoutePlanResultObserver and starts route calculation. When
 * planning succeeds, the observer fills the text views from this activity's package-private
 * fields. onPause and onResume forward to the map controller, and onDestroy detaches the observers
 * and the map view.
 */
package cn.welleren.customer.module.routeplan;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.welleren.customer.R;
import cn.welleren.customer.model.AddressModel;
import cn.welleren.customer.module.BaseActivity;

import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

import java.util.ArrayList;

/**
 * 路线规划页面
 */
public class RoutePlanActivity extends BaseActivity implements View.OnClickListener {

    private MapGLSurfaceView mapView = null; // 渲染地图

    private AddressModel orgin; // 出发地
    private AddressModel destination; // 目的地
    /**
     * serverType, carTypeName, distance, duration and totalFee are package-private because
     * RoutePlanResultObserver reads them to build the summary text. They are shown as received and
     * never recalculated here.
     */
    int serverType = 0; // 服务类型
    String carTypeName = null; // 车型
    String distance, duration, totalFee;

    /**
     * The observer holds a reference to this activity, which is why onDestroy sets the planner's
     * result observer back to null.
     */
    private IRouteResultObserver resultObserver = new RoutePlanResultObserver(this);

    /**
     * 返回键被点击
     */
    @Override
    public void onBackPressed() {
        // The back key and the title-bar back button close the page with the same
        // fade-in/slide-out-right transition.
        finish();
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.slide_out_right);
    }

    /**
     * 标题栏上的按钮被点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn: // 返回
                finish();
                overridePendingTransition(
                android.R.anim.fade_in,
                android.R.anim.slide_out_right);
                break;
            default:
                break;
        }
    }

    /**
     * 导航页面建立时，需要
     * 1.初始化地图；
     * 2.启动算路请求并观察其结果；
     * 3.观察本地的导航流程
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.route_plan_page);
        // Both address extras are needed: if either is missing, the field is null and the
        // coordinate conversion below throws.
        orgin = (AddressModel)getIntent().getSerializableExtra("orgin");
        destination = (AddressModel)getIntent().getSerializableExtra("destination");
        serverType = getIntent().getIntExtra("serverType", 0);
        carTypeName = getIntent().getStringExtra("carTypeName");
        distance = getIntent().getStringExtra("distance");
        duration = getIntent().getStringExtra("duration");
        totalFee = getIntent().getStringExtra("totalFee");

        // 初始化标题栏
        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_bar_tx)).setText("里程明细");

        // 将地图绘制到LinearLayout中
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            BaiduNaviManager.getInstance().destroyNMapView();
        }
        mapView = BaiduNaviManager.getInstance().createNMapView(this);

        // 初始化地图
        BNMapController.getInstance().setLevel(14.0F); //地图初始化级别
        BNMapController.getInstance().setLayerMode(0);

        // 调整指南针
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        // Places the compass at x = screen width minus 30 dp and y = 126 dp, with dp converted to
        // pixels for this display.
        BNMapController.getInstance().resetCompassPosition(screenWidth-ScreenUtil.dip2px(this,30),
                ScreenUtil.dip2px(this,126), -1);

        // 构造算路的起点、终点
        int startLat = (int) (orgin.latitude * 1e5);
        // Coordinates are scaled by 100,000 and truncated to int for RoutePlanNode. For example,
        // latitude 31.234567 becomes 3123456.
        int startLng = (int) (orgin.longtitude * 1e5);
        int endlat = (int) (destination.latitude * 1e5);
        int endlng = (int) (destination.longtitude * 1e5);
        String startPoint = orgin.address;
        String endPoint = destination.address;
        RoutePlanNode startNode = new RoutePlanNode(startLat, startLng, 4, startPoint, startPoint);
        RoutePlanNode endNode = new RoutePlanNode(endlat, endlng, 4, endPoint, endPoint);
        // The start node is added before the end node.
        ArrayList<RoutePlanNode> pois = new ArrayList<RoutePlanNode>(2);
        pois.add(startNode);
        pois.add(endNode);

        // 观察算路过程
        BNRoutePlaner.getInstance().setObserver(new RoutePlanObserver(this, null));

        BNRoutePlaner.getInstance().setCalcMode(2); // 算路模式
        // Both observers are registered before setPointsToCalcRoute is called, so the planning
        // callbacks already have a receiver when calculation starts.
        BNRoutePlaner.getInstance().setRouteResultObserver(resultObserver); // 设置算路结果回调，本界面处理回调

        // 启动算路服务
        if (!BNRoutePlaner.getInstance().setPointsToCalcRoute(pois, 1)) {
            // On a false return the user only sees a toast. The activity stays open and the
            // summary text views are never filled, because only onRoutePlanSuccess writes them.
            Toast.makeText(RoutePlanActivity.this, "规划失败", Toast.LENGTH_SHORT)
                    .show();
        }

        // 渲染地图
        ((ViewGroup)findViewById(R.id.mapview_layout)).addView(mapView);
    }

    /**
     * 结束时，需要做许多清理工作
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the observers keeps a late planning result from touching this finished
        // activity's views, and the planner from holding on to it.
        BNRoutePlaner.getInstance().setObserver(null);
        BNRoutePlaner.getInstance().setRouteResultObserver(null);
        ((ViewGroup) findViewById(R.id.mapview_layout)).removeAllViews();
        BNMapController.getInstance().onPause();
    }

    /**
     * 地图渲染控制
     */
    @Override
    public void onPause() {
        super.onPause();
        // Map rendering follows the activity's visibility: it is paused here and resumed in
        // onResume.
        BNMapController.getInstance().onPause();
    }

    /**
     * 地图渲染控制
     */
    @Override
    public void onResume() {
        super.onResume();
        BNMapController.getInstance().onResume();
    }
}
