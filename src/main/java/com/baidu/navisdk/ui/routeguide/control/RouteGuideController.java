/*
 * Singleton that owns the guidance screen: the views built in initViews, the countdown, confirm,
 * info and progress dialogs, the HUD panel and view, and the route panel. Most show, hide and
 * update methods skip a null view, so they do nothing before initViews or after release.
 * hideGuideViews, pauseAllViews, refreshGuideView, resumeGuideView, showHudView and
 * prepareRouteGuide use views directly and need initViews to have run first. Fields are
 * package-private so CountdownHandler and the listener and task classes can read and change them,
 * and one handler runs the countdown ticks and the posted tasks. destroyInstance releases
 * everything and drops the singleton.
 */
package com.baidu.navisdk.ui.routeguide.control;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.welleren.customer.R;

import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.ContinueNaviHistoryHelper;
import com.baidu.navisdk.ui.routeguide.model.RGHUDDataModel;
import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;
import com.baidu.navisdk.ui.routeguide.subview.AssistantIconView;
import com.baidu.navisdk.ui.routeguide.subview.AssistantIconView.AssistListener;
import com.baidu.navisdk.ui.routeguide.subview.GuideViewListener;
import com.baidu.navisdk.ui.routeguide.subview.MapOverlayView;
import com.baidu.navisdk.ui.routeguide.subview.RouteGuideButtonPanel;
import com.baidu.navisdk.ui.routeguide.subview.RouteGuideOverlayView;
import com.baidu.navisdk.ui.routeguide.subview.RouteGuidePoiView;
import com.baidu.navisdk.ui.routeguide.subview.RouteGuideRoutePanel;
import com.baidu.navisdk.ui.routeguide.subview.RouteGuideSimpleView;
import com.baidu.navisdk.ui.routeguide.subview.hud.HudPanelView;
import com.baidu.navisdk.ui.widget.BNCommonProgressDialog;
import com.baidu.navisdk.ui.widget.BNDialog;
import com.baidu.navisdk.ui.widget.NewerGuideDialog;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.logic.RoutePlanUtil;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

public class RouteGuideController {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed controller to another thread.
     */
    private static volatile RouteGuideController instance = null;

    private GuideViewListener listener;
    /**
     * Shared with CountdownHandler, which rewrites the dialog message on each tick and closes the
     * dialog through dismissCountdownDialog.
     */
    BNDialog countdownDialog;
    TextView countdownText;
    private BNDialog confirmDialog;
    private BNDialog infoDialog;
    Activity activity;
    Context context;
    /**
     * Starts true; views created later (hudView, routePanel) read it at creation, and
     * setVoiceEnabled pushes changes to the views that already exist.
     */
    private boolean voiceEnabled = true;
    RouteGuideSimpleView guideView = null;
    AssistantIconView assistView = null;
    RouteGuideButtonPanel trafficView = null;
    RouteGuideOverlayView overlayView = null;
    MapOverlayView mapOverlay = null;
    private HudPanelView hudPanel = null;
    private RouteGuidePoiView hudView = null;
    private RouteGuideRoutePanel routePanel = null;
    /**
     * Reset to 5 by showCountdownDialog and decremented once per tick by CountdownHandler;
     * reaching 0 ends the countdown.
     */
    int countdownSeconds = 5;
    private BNCommonProgressDialog progressDialog = null;
    /**
     * Created through the no-argument Handler constructor, so it binds to the Looper of the thread
     * that first calls getInstance; that thread must have a Looper.
     */
    public Handler handler = new CountdownHandler(this);
    private boolean running;

    /**
     * Posted by scheduleDismiss and removed by cancelScheduledDismiss, so only the most recent
     * schedule runs.
     */
    final Runnable dismissTask = new DismissTask(this);
    private Runnable uiTask = new UiTask(this);
    public AssistListener callback = new AssistCallback(this);
    private Runnable deferredTask = new DeferredTask(this);
    private Runnable pendingTask = new PendingTask(this);
    private ViewGroup container;
    private NewerGuideDialog newerGuideDialog;
    /**
     * Tracks showHudPanel and hideHudPanel calls rather than whether hudPanel exists;
     * refreshHudPanel needs both this flag and a panel.
     */
    private boolean hudActive;

    /**
     * 释放资源
     */
    private void releaseResources() {
        // Views are released first and activity is cleared last, because the dialog steps below
        // only dismiss while the activity is set and not finishing.
        this.context = null;
        if (guideView != null) {
            guideView.clearHistories();
            guideView = null;
        }
        if (trafficView != null) {
            trafficView.release();
            trafficView = null;
        }
        if (overlayView != null) {
            overlayView.release();
            overlayView = null;
        }
        mapOverlay = null;
        if (hudView != null) {
            hudView.release();
            hudView = null;
        }
        listener = null;
        if (countdownDialog != null && activity != null
                && !activity.isFinishing()) {
            // A dismiss that throws, for example when the window is already gone, is ignored so
            // that the rest of the release still runs.
            try {
                countdownDialog.dismiss();
            } catch (Exception e) {
            }

        }
        countdownDialog = null;
        countdownText = null;
        if (confirmDialog != null && activity != null
                && !activity.isFinishing()) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }
        if (progressDialog != null && activity != null
                && !activity.isFinishing()) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        if (hudPanel != null) {
            hudPanel.release();
        }
        hudPanel = null;
        if (newerGuideDialog != null && activity != null
                && !activity.isFinishing()) {
            newerGuideDialog.dismiss();
        }
        newerGuideDialog = null;
        if (routePanel != null) {
            routePanel.release();
            routePanel = null;
        }
        this.activity = null;
    }

    /**
     * Called by CountdownHandler when the count reaches 0 and by showCountdownDialog before it
     * builds a new dialog. The reference is cleared only while the activity is alive.
     */
    void dismissCountdownDialog() {
        if (countdownDialog != null && activity != null
                && !activity.isFinishing()) {
            if (countdownDialog.isShowing()) {
                try {
                    countdownDialog.dismiss();
                } catch (Exception e) {
                    LogUtil.e("test", e.toString());
                }
            }
            countdownDialog = null;
        }
    }

    /**
     * 重新设置已走过的点
     */
    void rebuildNaviHistory() {
        // Index 0 of sNavNodeList is skipped, so for a list of start, via and end nodes only via
        // and end are written back as history.
        ContinueNaviHistoryHelper.getInstance(context).clearAllHistories();
        for (int i = 1; i < RoutePlanModel.sNavNodeList.size(); i++) {
            ContinueNaviHistoryHelper.getInstance(context).addHistory(
                    RoutePlanModel.sNavNodeList.get(i));
        }
    }

    /**
     * The first null check avoids locking once the instance exists; the second, inside the lock,
     * stops two threads from each creating one.
     */
    public static RouteGuideController getInstance() {
        if (instance == null) {
            synchronized (RouteGuideController.class) {
                if (instance == null) {
                    instance = new RouteGuideController();
                }
            }
        }
        return instance;
    }

    /**
     * The null assignment sits outside the lock, so the field is cleared even when no instance
     * existed.
     */
    public static void destroyInstance() {
        if (instance != null) {
            synchronized (RouteGuideController.class) {
                if (instance != null) {
                    instance.releaseResources();
                }
            }
        }
        RouteGuideController.instance = null;
    }

    // Maps a simple-guide icon resource id to its HUD icon; other ids pass through unchanged.
    private int mapIconResId(int resId) {
        // Branches are checked in order and the first match wins. Most branches accept two ids,
        // and two different pairs lead to the same drawable. An id that matches none is returned
        // as it is.
        if (resId == 2130837693 || resId == 2130837694) {
            return R.drawable.index_btn_hover_bg;
        } else if (resId == 2130837695 || resId == 2130837696) {
            return R.drawable.index_btn_selector;
        } else if (resId == 2130837697 || resId == 2130837698) {
            return R.drawable.index_input_bg;
        } else if (resId == 2130837701 || resId == 2130837702) {
            return R.drawable.indicator_arrow;
        } else if (resId == 2130837705) {
            return R.drawable.indicator_bg_top;
        } else if (resId == 2130837707 || resId == 2130837708) {
            return R.drawable.item_background_holo_dark;
        } else if (resId == 2130837711 || resId == 2130837716) {
            return R.drawable.item_background_holo_light;
        } else if (resId == 2130837712 || resId == 2130837713) {
            return R.drawable.list_focused_holo;
        } else if (resId == 2130837714 || resId == 2130837715) {
            return R.drawable.item_background_holo_dark;
        } else if (resId == 2130837717 || resId == 2130837722) {
            return R.drawable.list_longpressed_holo;
        } else if (resId == 2130837718 || resId == 2130837719) {
            return R.drawable.list_pressed_holo_dark;
        } else if (resId == 2130837720 || resId == 2130837721) {
            return R.drawable.list_pressed_holo_light;
        } else if (resId == 2130837724 || resId == 2130837729) {
            return R.drawable.list_selector_background_transition_holo_dark;
        } else if (resId == 2130837730 || resId == 2130837735) {
            return R.drawable.list_selector_disabled_holo_light;
        } else if (resId == 2130837725 || resId == 2130837726) {
            return R.drawable.list_selector_background_transition_holo_light;
        } else if (resId == 2130837727 || resId == 2130837728) {
            return R.drawable.list_selector_disabled_holo_dark;
        } else if (resId == 2130837731 || resId == 2130837732) {
            return R.drawable.loading_car;
        } else if (resId == 2130837733 || resId == 2130837734) {
            return R.drawable.login_name;
        } else if (resId == 2130837699 || resId == 2130837700) {
            return R.drawable.index_right_arrow;
        } else if (resId == 2130837703 || resId == 2130837704) {
            return R.drawable.indicator_bg_bottom;
        } else if (resId == 2130837742 || resId == 2130837743) {
            return R.drawable.login_page_title;
        }
        return resId;
    }

    public void onPause() {

    }

    public void onResume() {

    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Forwards to the listener; does nothing before initViews or after release, when listener is
     * null.
     */
    public void openRouteDetail() {
        if (listener != null) {
            listener.onMenuSelectedRouteDetail();
        }

    }

    public void openRoutePlan() {
        if (listener != null) {
            listener.onMenuSelectedRoutePlan();
        }
    }

    /**
     * Only hides the dialog and keeps the reference, so showProgressDialog can show the same
     * instance again.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && activity != null
                && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * No null checks here: this throws if initViews has not run or release has cleared guideView.
     */
    public void hideGuideViews() {
        guideView.hide();
        assistView.hide();
    }

    /**
     * hudView is built, shown and themed only on the first call; later calls just show trafficView
     * again, which must be non-null.
     */
    public void showHudView() {
        if (hudView == null) {
            hudView = new RouteGuidePoiView(activity, container,
                    listener);
            hudView.show();
            hudView.applyTheme(voiceEnabled);
        }
        trafficView.show();
    }

    /**
     * Clearing the reference after release makes the next showHudView build a new view.
     */
    public void destroyHudView() {
        if (hudView != null) {
            hudView.hide();
            hudView.release();
            hudView = null;
        }
    }

    public void suspendHudView() {
        if (hudView != null) {
            hudView.refreshSearch();
        }
    }

    public void resumeHudView() {
        if (hudView != null) {
            hudView.enterChooseMode();
        }
    }

    public void refreshGuideView() {
        guideView.setup();
    }

    /**
     * onConfigurationChanged calls this in the HUD state; it does nothing unless showHudPanel has
     * set hudActive and initHudPanel has built the panel.
     */
    public void refreshHudPanel() {
        if (hudActive && hudPanel != null) {
            hudPanel.refresh();
        }
    }

    public void updateHudView() {
        if (hudView != null) {
            hudView.handleBack();
        }
    }

    public void hideRoutePanel() {
        if (routePanel != null) {
            routePanel.hide();
        }
    }

    /**
     * Unlike scheduleDismiss this does not remove earlier posts, so two calls within 300 ms make
     * pendingTask run twice.
     */
    public void schedulePendingFade() {
        if (handler != null && pendingTask != null) {
            handler.postDelayed(pendingTask, 300);
        }
    }

    public void onStop() {

    }

    /**
     * Built once; the voice flag is applied at creation, and after that setVoiceEnabled keeps the
     * panel in step.
     */
    public void showRoutePanel() {
        if (routePanel == null) {
            routePanel = new RouteGuideRoutePanel(activity,
                    container, listener);
            routePanel.show();
            routePanel.setVoiceEnabled(voiceEnabled);
        }
    }

    /**
     * The panel is stopped before it is released; clearing the reference lets showRoutePanel build
     * a new one.
     */
    public void destroyRoutePanel() {
        if (routePanel != null) {
            routePanel.stop();
            routePanel.release();
            routePanel = null;
        }
    }

    /**
     * Builds a new bundle with HUD keys. hud_remaindist is always present: a missing remain_dist
     * reads as 0 through Bundle.getInt and is formatted with Chinese units. hud_resid and
     * hud_nextroad are added only when their source keys exist, and resid goes through
     * mapIconResId. The heading angle comes from the HUD data model, not from the input bundle. A
     * null bundle throws.
     */
    public Bundle convertSimpleGuideToHud(Bundle bundle) {
        LogUtil.e("RouteGuide", "simpleGuideToHUD");
        Bundle result = new Bundle();
        int updateType = bundle.getInt("updatetype");
        int dist = bundle.getInt("remain_dist");
        StringBuffer sb = new StringBuffer();
        RoutePlanUtil.formatDistance(dist, RoutePlanUtil.UnitLangEnum.ZH, sb);
        LogUtil.e("hud", "containKey RemainDist");
        result.putString("hud_remaindist", sb.toString());
        if (bundle.containsKey("resid")) {
            LogUtil.e("hud", "containKey ResId");
            int icon = mapIconResId(bundle.getInt("resid"));
            result.putInt("hud_resid", icon);
        }
        if (bundle.containsKey("road_name")) {
            LogUtil.e("hud", "containKey RoadName");
            result.putString("hud_nextroad", bundle.getString("road_name"));
        }
        result.putString("hud_head_angle", RGHUDDataModel.getInstance().getData()
                .getString("hud_head_angle"));
        return result;
    }

    /**
     * 定时回收
     */
    public void scheduleDismiss(int delay) {
        // Each call shows the panels again and restarts the timer. With scheduleDismiss(5000)
        // called again 2 s later, dismissTask runs 7 s after the first call, not 5 s.
        if (trafficView != null) {
            trafficView.show();
        }
        if (guideView != null) {
            guideView.fadeInPanel();
        }
        if (handler != null && dismissTask != null) {
            handler.removeCallbacks(dismissTask);
            handler.postDelayed(dismissTask, delay);
        }
    }

    /**
     * Any exception from the overlay is dropped, so a failed map update never reaches the caller.
     */
    public void updateMapView(int nodeX, int nodeY) {
        try {
            if (mapOverlay != null) {
                mapOverlay.updateView(nodeX, nodeY);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Must run before the methods that use views directly.
     */
    public void initViews(Activity activity, ViewGroup container,
                          MapGLSurfaceView mapGLSurfaceView, GuideViewListener listener) {
        // The application context outlives the activity. The assist and traffic views get that
        // context, while the guide, overlay and map views get the activity itself.
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.container = container;
        this.listener = listener;
        this.guideView = new RouteGuideSimpleView(this.activity,
                this.container, listener);
        this.assistView = new AssistantIconView(this.context,
                this.container, listener);
        this.trafficView = new RouteGuideButtonPanel(this.context,
                this.container, listener);
        this.overlayView = new RouteGuideOverlayView(this.activity,
                this.container, listener);
        this.mapOverlay = new MapOverlayView(this.activity, mapGLSurfaceView, listener);
        // Touches on the whole guidance container go to GuideTouchListener, and the assist view
        // reports back through callback.
        this.container.setOnTouchListener(new GuideTouchListener(this));
        this.assistView.setListener(callback);
    }


    public void onConfigurationChanged(Configuration newConfig) {
        // In the SpaceSearch state the overlay, HUD and assist views are left alone; only the
        // compass position below is updated.
        if (!"SpaceSearch".equals(RouteGuideFSM.getInstance()
                .getCurrentState())) {
            if (overlayView != null) {
                overlayView.onConfigurationChanged(newConfig);
            }
            if ("HUD".equals(RouteGuideFSM.getInstance().getCurrentState())) {
                refreshHudPanel();
            }
            if (assistView != null) {
                assistView.onConfigurationChanged(newConfig);
            }
        }
        // Runs in every state, after the view updates.
        BNavigator.getInstance().updateCompassLocation(this.context);
    }

    public void updateMapMessage(String msg) {
        try {
            if (mapOverlay != null) {
                mapOverlay.setMessage(msg);
            }
        } catch (Exception e) {
        }
    }

    public void setTrafficEnabled(boolean enable) {
        if (trafficView != null) {
            trafficView.setPauseButtonVisible(enable);
        }
    }

    /**
     * Returns false when there is no overlay view, the same as when the entry is absent.
     */
    public boolean hasOverlayEntry(String mainText, String routeRemain) {
        return overlayView != null ? overlayView.hasEntry(mainText,
                routeRemain) : false;
    }

    /**
     * The dialog is created once with the current activity and reused. Each call sets the message
     * and makes the dialog cancelable. It is shown only if not already showing and the activity is
     * alive, and errors from show are dropped. The dialog is returned even when it was not shown.
     */
    public BNCommonProgressDialog showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new BNCommonProgressDialog(activity);
        }
        if (progressDialog != null) {
            progressDialog.setMessage(msg).setCancelable(true);
        }
        if (!progressDialog.isShowing() && activity != null
                && !activity.isFinishing()) {
            try {
                progressDialog.show();
            } catch (Exception e) {
            }
        }
        return progressDialog;
    }

    public void updateTraffic(int button) {
        if (trafficView != null) {
            trafficView.setSelectedButton(button);
        }
    }

    public void updateGuideData(Bundle bundle) {
        if (guideView != null) {
            guideView.updateData(bundle);
        }
    }

    /**
     * When the config flag is off, the call is ignored and the download button keeps its state.
     */
    public void setNetRefreshEnabled(boolean enable) {
        if (BNavConfig.pRGNetRefreshEnable) {
            if (trafficView != null) {
                trafficView.setDownloadVisible(enable);
            }
        }
    }

    /**
     * Runs only while no panel exists. remain_dist and start_dist from the shared simple-guide
     * bundle are passed to getData with type 1, turned into HUD keys by convertSimpleGuideToHud,
     * and pushed to the new panel through the singleton.
     */
    public void initHudPanel() {
        if (hudPanel == null) {
            hudPanel = new HudPanelView(activity, container);
            Bundle simple = RGSimpleGuideModel.sSimpleGuideBundle;
            int dist = simple.getInt("remain_dist");
            int time = simple.getInt("start_dist");
            Bundle hudData = RGSimpleGuideModel.getInstance()
                    .getData(1, dist, time);
            hudData = convertSimpleGuideToHud(hudData);
            RouteGuideController.getInstance().updateHudPanel(hudData);
        }
    }

    /**
     * Restart pattern: earlier posts are removed first, so only the latest timeout counts.
     */
    public void scheduleDeferred(int timeout) {
        if (handler != null && deferredTask != null) {
            handler.removeCallbacks(deferredTask);
            handler.postDelayed(deferredTask, timeout);
        }
    }

    public void updateHudPanel(Bundle bundle) {
        if (hudPanel != null) {
            hudPanel.updateData(bundle);
        }
    }

    public void setHudVisible(boolean enable) {
        if (hudView != null) {
            hudView.setButtonVisible(enable);
        }
    }

    public void onStart() {
    }

    public void onExtraData(Bundle bundle) {
    }

    public void setRoadConditionEnabled(boolean enable) {
        if (BNavConfig.pRGRoadConditionEnable) {
            if (trafficView != null) {
                trafficView.setItsVisible(enable);
            }
        }
    }

    /**
     * -1 is ignored, so the guide view keeps its current level.
     */
    public void updateGuideOffset(int offset) {
        if (offset != -1) {
            if (guideView != null) {
                guideView.setLevel(offset);
            }
        }
    }

    public void onSpeedChanged(int speed) {

    }

    /**
     * Each call starts the countdown again from 5 s, replacing any countdown dialog that is
     * showing.
     */
    public void showCountdownDialog() {
        countdownSeconds = 5;
        this.countdownText = (TextView) JarUtils.inflate(this.activity, R.layout.airport_item_layou, null);
        // Which format resource is used depends on whether locate mode is 2; the seconds value
        // fills the format.
        String text = JarUtils.getResources().getString(
                BNavConfig.pRGLocateMode == 2 ? R.color.transparent
                        : R.color.transparent_background, this.countdownSeconds);
        this.countdownText.setText(text);
        // The old dialog goes away before the reference is replaced; otherwise its window would
        // stay on screen with no way to close it.
        dismissCountdownDialog();
        this.countdownDialog = new BNDialog(this.activity).enableBackKey(true)
                .setTitleText(JarUtils.getResources().getString(R.color.color_tab_selected))
                .setContentMessage(this.countdownText.getText().toString())
                .setFirstBtnText(JarUtils.getResources().getString(R.color.color_white))
                .setOnFirstBtnClickListener(new CountdownConfirmListener(this));
        if (!countdownDialog.isShowing() && this.activity != null
                && !this.activity.isFinishing()) {
            try {
                countdownDialog.show();
            } catch (WindowManager.BadTokenException e) {
                LogUtil.e("RouteGuide", "dialog show failed because activity is NOT running!");
            }
        }
        // The tick is scheduled even when show failed, so the timeout still fires after about 5 s.
        // Removing message 1 first stops repeated calls from speeding the count up.
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessageDelayed(1, 1000L);
    }

    public void setHudMode(int mode) {
        if (hudView != null) {
            hudView.selectPoi(mode);
        }
    }

    public void updateAssistView(Bundle bundle) {
        if (assistView != null) {
            assistView.updateFromBundle(bundle);
        }
    }

    public void setTrafficDisplay(boolean enable) {
        if (trafficView != null) {
            trafficView.setTopButtonVisible(enable);
        }
    }

    /**
     * Called by CountdownHandler when the count hits 0; without a listener the timeout has no
     * effect.
     */
    public void onExitTimeout() {
        if (listener != null) {
            listener.onExitDialogTimeOut();
        }
    }

    public void updateOverlay(Bundle bundle) {
        if (overlayView != null) {
            overlayView.updateData(bundle);
        }
    }

    /**
     * The flag is stored before it is pushed, so views created later (hudView, routePanel) start
     * with the current value.
     */
    public void setVoiceEnabled(boolean enable) {
        voiceEnabled = enable;
        if (guideView != null) {
            guideView.setHighlighted(voiceEnabled);
        }
        if (trafficView != null) {
            trafficView.applyTheme(voiceEnabled);
        }
        if (hudView != null) {
            hudView.applyTheme(voiceEnabled);
        }
        if (routePanel != null) {
            routePanel.setVoiceEnabled(voiceEnabled);
        }
    }

    public void onExitConfirmed() {
        if (listener != null) {
            listener.onExitDialogConfirm();
        }
    }

    public void setHighlightEnabled(boolean enable) {
        if (trafficView != null) {
            trafficView.setOverviewVisible(enable);
        }
    }

    public void showConfirmDialog() {
        if (activity != null) {
            // A new dialog is built on every call and replaces the reference. Its message depends
            // on whether locate mode is 2, and each button gets its own listener instance.
            confirmDialog = new BNDialog(activity).enableBackKey(true)
                    .setTitleText(JarUtils.getResources().getString(R.color.color_tab_selected))
                    .setContentMessage(
                            BNavConfig.pRGLocateMode == 2 ? JarUtils.getResources()
                                    .getString(R.color.color_black) : JarUtils.getResources().getString(
                                    R.color.color_text_gray))
                    .setSecondBtnText(JarUtils.getResources().getString(R.color.color_white))
                    .setOnSecondBtnClickListener(new ExitCancelListener(this))
                    .setFirstBtnText(JarUtils.getResources().getString(R.color.color_tab_normal))
                    .setOnFirstBtnClickListener(new ExitConfirmListener(this));
            if (!confirmDialog.isShowing() && activity != null
                    && !activity.isFinishing()) {
                confirmDialog.show();
            }
        }
    }

    public void showInfoDialog() {
        // Built once and cached; the first button opens the location settings and the second shows
        // a toast. The cache is cleared only by dismissInfoDialog.
        if (infoDialog == null) {
            infoDialog = new BNDialog(activity).setTitleText(JarUtils.getResources().getString(R.color.color_tab_selected))
                    .setContentMessage(JarUtils.getResources().getString(R.color.kongxian))
                    .setFirstBtnText(JarUtils.getResources().getString(R.color.fuwu))
                    .setOnFirstBtnClickListener(new LocationSettingsClickListener(this))
                    .setSecondBtnText(JarUtils.getResources().getString(R.color.color_tab_normal))
                    .setOnSecondBtnClickListener(new FeedbackClickListener(this));
        }
        if (activity != null && !activity.isFinishing()) {
            try {
                infoDialog.show();
            } catch (Exception e) {
                LogUtil.e("RouteGuide", "dialog show failed because activity is NOT running!");
            }
        }
    }

    /**
     * Clearing the cache makes the next showInfoDialog build the dialog again; this happens only
     * while the activity is alive.
     */
    public void dismissInfoDialog() {
        if (infoDialog != null && activity != null
                && !activity.isFinishing()) {
            if (infoDialog.isShowing()) {
                infoDialog.dismiss();
            }
            infoDialog = null;
        }
    }

    public void cancelScheduledDismiss() {
        if (handler != null && dismissTask != null) {
            handler.removeCallbacks(dismissTask);
        }
    }

    /**
     * Needs initViews first, since guideView is used without a check.
     */
    public void prepareRouteGuide() {
        int x = LocationHolder.getInstance().getX();
        int y = LocationHolder.getInstance().getY();
        int catalog = LocationHolder.getInstance().getType();
        String name = LocationHolder.getInstance().getName();
        int id = LocationHolder.getInstance().getId();
        // The route-result data is merged into the shared simple-guide bundle, which initHudPanel
        // reads later.
        RGSimpleGuideModel.sSimpleGuideBundle.putAll(RGSimpleGuideModel
                .getInstance().getDataFromRouteResult(id, catalog, name, x,
                        y));
        guideView.applyRouteInfo(RGSimpleGuideModel.sSimpleGuideBundle);
        RoutePlanModel planModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        updateMapView(x, y);
        RoutePlanNode node = planModel.getEndNode();
        if (node != null) {
            String arrivalName = planModel.getNodeName(this.context, node, false);
            updateMapMessage(arrivalName);
        }
        // Saves the route input for rebuildNaviHistory before the worker thread starts.
        RoutePlanModel.sNavNodeList = planModel.getRouteInput();
        // RouteDataWorker runs on its own background thread, so it must not touch views directly.
        Thread guideThread = new Thread(new RouteDataWorker(this));
        guideThread.start();
    }


    /**
     * Starts guidance at once, then runs StartRouteGuideTask on the handler 500 ms later.
     */
    public void startRouteGuide2() {
        RouteGuideController.getInstance().onDestroyView();
        BNRouteGuider.getInstance().startRouteGuide();
        try {
            // Errors from posting are logged rather than thrown, so startRouteGuide still takes
            // effect.
            handler.postDelayed(new StartRouteGuideTask(this), 500);
        } catch (Exception e) {
            LogUtil.e("test", e.toString());
        }
    }

    public void onDestroyView() {

    }

    public void showAssistView() {
        if (assistView != null) {
            assistView.show();
        }
    }

    public void hideAssistView() {
        if (assistView != null) {
            assistView.clearAll();
        }
    }

    public void showOverlay() {
        if (overlayView != null) {
            overlayView.show();
        }
    }

    public void hideOverlay() {
        if (overlayView != null) {
            overlayView.hide();
        }
    }

    /**
     * Only handler and uiTask are checked; activity must still be set.
     */
    public void postRefresh() {
        if (handler != null && uiTask != null) {
            // runOnUiThread runs uiTask at once when called on the UI thread, otherwise it posts
            // it there.
            activity.runOnUiThread(uiTask);
        }
    }

    public void cancelDeferred() {
        if (handler != null && deferredTask != null) {
            handler.removeCallbacks(deferredTask);
        }
    }

    public void refreshTraffic() {
        if (trafficView != null) {
            trafficView.hideSubPanels();
        }
    }

    /**
     * Like hideGuideViews, this needs guideView, assistView and trafficView to exist.
     */
    public void pauseAllViews() {
        guideView.hide();
        assistView.hide();
        trafficView.reset();
    }

    public void resumeGuideView() {
        guideView.showContainer();
    }

    public void showHudPanel() {
        if (hudPanel != null && activity != null
                && !activity.isFinishing()) {
            hudPanel.show();
        }
        // Set even when no panel is shown, so isHudShowing reports the last call, not what is on
        // screen.
        hudActive = true;
    }

    /**
     * The panel is released rather than hidden, and the flag is cleared whether or not a panel
     * existed.
     */
    public void hideHudPanel() {
        if (hudPanel != null && activity != null
                && !activity.isFinishing()) {
            hudPanel.release();
        }

        hudActive = false;
    }

    /**
     * Returns hudActive, the flag set by showHudPanel and cleared by hideHudPanel.
     */
    public boolean isHudShowing() {
        return hudActive;
    }
}
