/*
 * Builds and drives the floating button panel of the route-guidance screen. It looks up buttons in
 * a given view, attaches a click listener to each, and keeps their icons in step with the pause
 * state, the speed step, the traffic-layer switch and a day/night flag. BNavConfig.pRGLocateMode
 * decides which buttons exist: in mode 2 the constructor shows the pause and speed buttons, and
 * otherwise it looks up the refresh, download-hint and traffic buttons, which may stay null.
 * show() and hide() animate the buttons in and out, and applyTheme() redraws every icon from the
 * current state. Pausing, speed changes, recentering and traffic toggling go to the BNRouteGuider
 * and MapStatusController singletons, and statistics events go to BNStatisticsManager.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.welleren.customer.R;

import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.control.LocationHolder;
import com.baidu.navisdk.ui.routeguide.control.MapStatusController;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comjni.tools.JNITools;

/**
 * show() and hide() update the buttons first and call the BaseSubView versions last.
 */
public class RouteGuideButtonPanel extends BaseSubView {
   /**
    * Built from the same view in the constructor and shown by show(). hide() leaves it alone, and
    * only hideOverview() hides it.
    */
   private NavSidePanel sidePanel;
   private ImageButton topButton;
   /**
    * Starts invisible. Its layout view is the one that show() and hide() animate.
    */
   private ZoomControlView overviewPanel;
   private ImageButton pauseButton;
   private ImageButton speedButton;
   /**
    * Looked up only when pRGLocateMode is not 2, so it stays null in mode 2. Every later use
    * checks it for null.
    */
   private ImageButton refreshButton;
   /**
    * Used only in the constructor, where it gets the newbie-hint listener.
    */
   private ImageView downloadFailIcon;
   private ProgressBar loadingBar;
   private ImageButton bottomButton;
   // cycles 1 -> 2 -> 3 -> 1 on each speed change
   private int speedMode = 1;
   // 1 while guiding, 2 while paused
   private int pauseState = 1;
   // day skin when true, night skin otherwise
   private boolean isDayStyle = true;
   /**
    * Set only by initItsButton when pRGRoadConditionEnable is true and pRGLocateMode is not 2, and
    * null otherwise. updateItsIcon, setItsVisible, show, hide and applyTheme all check for that.
    */
   private ImageButton itsButton;
   /**
    * In-memory copy of the NAVI_ITS_ON_OFF preference. toggleIts switches only when this flag and
    * the stored value agree.
    */
   private boolean itsOn = false;
   LinearLayout downloadLayout;
   /**
    * Becomes 1, 2 or 3 when setSelectedButton matches one of its three drawables, and stays 0
    * until then.
    */
   int selectedMode;
   Context context;
   // the first mode selection is reported to the statistics only once
   private boolean statsPending = true;

   /**
    * The top, pause, speed and bottom buttons and the loading bar are used without a null check,
    * so their ids must exist in the given view. Visibility values follow Android's View constants:
    * 0 is visible, 4 is invisible and 8 is gone.
    */
   public RouteGuideButtonPanel(Context context, View view, GuideViewListener listener) {
      this.context = context;
      this.listener = listener;
      this.sidePanel = new NavSidePanel(context, view);
      this.topButton = (ImageButton)view.findViewById(R.string.error_msg);
      this.topButton.setVisibility(4);
      this.loadingBar = (ProgressBar)view.findViewById(R.string.coupons);
      this.loadingBar.setVisibility(8);
      this.topButton.setOnClickListener(new TopButtonClickListener(this, context));
      this.overviewPanel = new ZoomControlView(context, view);
      this.overviewPanel.getLayout().setVisibility(4);
      this.overviewPanel.setListener(new OverviewPanelListener(this));
      this.pauseButton = (ImageButton)view.findViewById(R.string.content_description_icon);
      this.pauseButton.setOnClickListener(new PauseButtonClickListener(this, context));
      // In locate mode 2 the pause button is shown with the icon for the running state (pauseState
      // 1). In any other mode it is hidden and uses a different icon pair.
      if(BNavConfig.pRGLocateMode == 2) {
         this.pauseButton.setImageDrawable(this.isDayStyle?JarUtils.getResources().getDrawable(R.drawable.ind_icon_02):JarUtils.getResources().getDrawable(R.drawable.ind_icon_1));
         this.pauseButton.setVisibility(0);
      } else {
         this.pauseButton.setImageDrawable(this.isDayStyle?JarUtils.getResources().getDrawable(R.drawable.pay_selected):JarUtils.getResources().getDrawable(R.drawable.pay_un_select));
         this.pauseButton.setVisibility(4);
      }

      this.speedButton = (ImageButton)view.findViewById(R.string.refresh);
      this.speedButton.setImageDrawable(this.isDayStyle?JarUtils.getResources().getDrawable(R.drawable.star_sel_bg):JarUtils.getResources().getDrawable(R.drawable.star_unsel_bg));
      this.speedButton.setOnClickListener(new SpeedButtonClickListener(this, context));
      // The else branch is the only place the refresh, download and traffic views are looked up,
      // so in locate mode 2 they remain null.
      if(BNavConfig.pRGLocateMode == 2) {
         this.speedButton.setVisibility(0);
      } else {
         this.speedButton.setVisibility(4);
         this.refreshButton = (ImageButton)view.findViewById(R.string.processing);
         this.downloadLayout = (LinearLayout)view.findViewById(R.string.download);
         this.downloadFailIcon = (ImageView)view.findViewById(R.string.download_fail);
         if(BNavConfig.pRGNetRefreshEnable) {
            this.refreshButton.setBackgroundDrawable(this.isDayStyle?JarUtils.getResources().getDrawable(R.drawable.back_bg_normal):JarUtils.getResources().getDrawable(R.drawable.arrow_right));
            this.refreshButton.setImageDrawable(this.isDayStyle?JarUtils.getResources().getDrawable(R.drawable.pay_zhifubao_btn_hover_pay):JarUtils.getResources().getDrawable(R.drawable.pay_zhifubao_btn_selector));
            this.refreshButton.setVisibility(0);
            // The hint layout is shown while sp_net_refresh_newbie_guide is missing or true. Its
            // listener receives this same PreferenceHelper instance.
            PreferenceHelper prefs = PreferenceHelper.getInstance(context.getApplicationContext());
            boolean showNewbieGuide = prefs.getBoolean("sp_net_refresh_newbie_guide", true);
            if(showNewbieGuide) {
               this.downloadLayout.setVisibility(0);
               this.downloadFailIcon.setOnClickListener(new NewbieGuideClickListener(this, prefs));
            }

            this.refreshButton.setOnClickListener(new RefreshButtonClickListener(this));
         } else {
            this.refreshButton.setVisibility(4);
            this.downloadLayout.setVisibility(4);
         }

         // Runs only outside locate mode 2. It hides the pause button again when the
         // road-condition switch is on.
         this.initItsButton(view);
      }

      // Stays invisible until show() runs.
      this.bottomButton = (ImageButton)view.findViewById(R.string.coupons_effective_time);
      this.bottomButton.setOnClickListener(new BottomButtonClickListener(this));
      this.bottomButton.setVisibility(4);
   }

   /**
    * Flips pauseState between 1 and 2. From 1 it reports event 10116, pauses BNRouteGuider and
    * shows the paused icon. From 2 it reports 10117, resumes and restores the running icon. Any
    * other pauseState value changes nothing.
    */
   private void togglePause(Context context) {
      if(this.pauseState == 1) {
         BNStatisticsManager.onEvent(context, "10116", "10116");
         BNRouteGuider.getInstance().pauseRouteGuide();
         this.pauseButton.setImageDrawable(this.isDayStyle?JarUtils.getResources().getDrawable(R.drawable.ind_icon_3):JarUtils.getResources().getDrawable(R.drawable.ind_icon_4));
         this.pauseState = 2;
      } else if(this.pauseState == 2) {
         BNStatisticsManager.onEvent(context, "10117", "10117");
         BNRouteGuider.getInstance().resumeRouteGuide();
         this.pauseButton.setImageDrawable(this.isDayStyle?JarUtils.getResources().getDrawable(R.drawable.ind_icon_02):JarUtils.getResources().getDrawable(R.drawable.ind_icon_1));
         this.pauseState = 1;
      }

   }

   /**
    * Does nothing unless pRGRoadConditionEnable is set. It restores itsOn from the NAVI_ITS_ON_OFF
    * preference (default false), reports the restored state as 10153 for on or 10154 for off, then
    * draws the matching icon.
    */
   private void initItsButton(View view) {
      if(BNavConfig.pRGRoadConditionEnable) {
         this.itsButton = (ImageButton)view.findViewById(R.string.cancel_install_msp);
         this.itsOn = PreferenceHelper.getInstance(this.context).getBoolean("NAVI_ITS_ON_OFF", false);
         if(this.itsOn) {
            BNStatisticsManager.onEvent(this.context, "10153", "10153");
         } else {
            BNStatisticsManager.onEvent(this.context, "10154", "10154");
         }

         this.updateItsIcon();
         this.itsButton.setOnClickListener(new ItsButtonClickListener(this));
         // With the traffic button in place, the pause button is hidden. setPauseButtonVisible,
         // show and hide also leave it alone when road conditions are enabled and the locate mode
         // is 1.
         this.pauseButton.setVisibility(4);
      }

   }

   /**
    * Reports event 10139 and passes the value 60000 to RouteGuideController.scheduleDismiss.
    */
   private void onNetRefresh(Context context) {
      BNStatisticsManager.onEvent(context, "10139", "10139");
      RouteGuideController.getInstance().scheduleDismiss(60000);
   }

   /**
    * Together with resetOverview, this helper is called only by hideOverview().
    */
   private void hideSidePanel() {
      this.sidePanel.hide();
   }

   private void resetOverview() {
      this.overviewPanel.reset();
   }

   /**
    * Passes 20, 40 and then -60 to setGuidanceSpeed on successive calls and switches to the icon
    * for the new step. applyTheme redraws the same icons from speedMode. Starting from step 1,
    * three calls pass 20 + 40 - 60 = 0 in total and bring speedMode back to 1. A speedMode outside
    * 1..3 matches no case, so nothing happens.
    */
   final void toggleGuidanceSpeed() {
      switch(this.speedMode) {
      case 1:
         BNRouteGuider.getInstance().setGuidanceSpeed(20);
         this.speedButton.setImageDrawable(this.isDayStyle?JarUtils.getResources().getDrawable(R.drawable.taobao_type_bg):JarUtils.getResources().getDrawable(R.drawable.taxi_bg));
         this.speedMode = 2;
         break;
      case 2:
         BNRouteGuider.getInstance().setGuidanceSpeed(40);
         this.speedButton.setImageDrawable(this.isDayStyle?JarUtils.getResources().getDrawable(R.drawable.title_arrow_bottom):JarUtils.getResources().getDrawable(R.drawable.zhifubao));
         this.speedMode = 3;
         break;
      case 3:
         BNRouteGuider.getInstance().setGuidanceSpeed(-60);
         this.speedButton.setImageDrawable(this.isDayStyle?JarUtils.getResources().getDrawable(R.drawable.star_sel_bg):JarUtils.getResources().getDrawable(R.drawable.star_unsel_bg));
         this.speedMode = 1;
      }

   }

   private void onReset() {
   }

   /**
    * Package-private, so other classes in this package can call it. It re-centers the map on
    * LocationHolder's current point by editing the status from MapStatusController. It sets
    * rotation to 1 and overlooking and both offsets to 0, and stores the MCx and MCy ints from
    * LL2MC's Bundle as the new center. It then passes the status back with 300 as the second
    * argument. Nothing happens when getMapStatus returns null.
    */
   final void moveToCurrentLocation() {
      GeoPoint point = LocationHolder.getInstance().getCurrentLocation();
      MapStatus status = MapStatusController.getInstance().getMapStatus();
      if(status != null) {
         status._Rotation = 1;
         status._Overlooking = 0;
         status._Xoffset = 0L;
         status._Yoffset = 0L;
         // Each E6 coordinate is divided by 100000.0 before conversion. For example, a longitude
         // value of 11639750 becomes 116.3975.
         double longitude = point.getLongitudeE6();
         double latitude = point.getLatitudeE6();
         Bundle bundle = JNITools.LL2MC(longitude / 100000.0D, latitude / 100000.0D);
         status._CenterPtX = bundle.getInt("MCx");
         status._CenterPtY = bundle.getInt("MCy");
         MapStatusController.getInstance().setMapStatus(status, 300);
      }

   }

   /**
    * Switches only when itsOn and the NAVI_ITS_ON_OFF preference agree. If both are off and a
    * network is available, it enables traffic data and the traffic layer, stores true, sets itsOn,
    * shows a toast and reports 10153. If both are off with no network, it shows a different toast
    * and leaves itsOn false. If both are on, it hides the layer, stores false, clears itsOn, shows
    * a toast and reports 10154. When the two disagree nothing is switched. In every case it then
    * reports 10152 and redraws the icon.
    */
   final void toggleIts() {
      if(!this.itsOn && !PreferenceHelper.getInstance(this.context).getBoolean("NAVI_ITS_ON_OFF", false)) {
         if(NetworkUtils.isNetworkAvailable(this.context)) {
            MapStatusController.getInstance().setTrafficDataEnabled(true);
            MapStatusController.getInstance().showTrafficLayer(true);
            PreferenceHelper.getInstance(this.context).putBoolean("NAVI_ITS_ON_OFF", true);
            this.itsOn = true;
            TipTool.onCreateToastDialog(this.context, JarUtils.getResources().getString(R.color.color_red));
            BNStatisticsManager.onEvent(this.context, "10153", "10153");
         } else {
            TipTool.onCreateToastDialog(this.context, JarUtils.getResources().getString(R.color.color_regist_input_error));
            this.itsOn = false;
         }
      } else if(this.itsOn && PreferenceHelper.getInstance(this.context).getBoolean("NAVI_ITS_ON_OFF", false)) {
         MapStatusController.getInstance().showTrafficLayer(false);
         PreferenceHelper.getInstance(this.context).putBoolean("NAVI_ITS_ON_OFF", false);
         this.itsOn = false;
         TipTool.onCreateToastDialog(this.context, JarUtils.getResources().getString(R.color.reserve_text_color));
         BNStatisticsManager.onEvent(this.context, "10154", "10154");
      }

      BNStatisticsManager.onEvent(this.context, "10152", "10152");
      this.updateItsIcon();
   }

   /**
    * Chooses one of four icons from itsOn and isDayStyle. If itsButton is null, nothing is drawn.
    */
   private void updateItsIcon() {
      if(this.itsButton != null) {
         if(this.itsOn) {
            this.itsButton.setImageDrawable(this.isDayStyle?JarUtils.getResources().getDrawable(R.drawable.cars_img_one):JarUtils.getResources().getDrawable(R.drawable.cars_img_three));
         } else {
            this.itsButton.setImageDrawable(this.isDayStyle?JarUtils.getResources().getDrawable(R.drawable.car_type_choose):JarUtils.getResources().getDrawable(R.drawable.car_type_selector));
         }
      }

   }

   /**
    * For a matching drawableId, shows that drawable's day or night variant on the top button and
    * sets selectedMode to 1, 2 or 3. Other ids change nothing. The first match for mode 1 or 2,
    * while context is set, reports one event chosen by mode and by whether pRGLocateMode is 2. For
    * example, the phone drawable in locate mode 2 reports 10121. It then clears statsPending so
    * later calls report nothing. Mode 3 never reports and never clears the flag.
    */
   public void setSelectedButton(int drawableId) {
      if(drawableId == R.drawable.login_pass) {
         this.topButton.setImageDrawable(this.isDayStyle?JarUtils.getResources().getDrawable(R.drawable.login_pass):JarUtils.getResources().getDrawable(R.drawable.login_pass_no_sel));
         this.selectedMode = 1;
         if(this.statsPending && this.context != null) {
            if(BNavConfig.pRGLocateMode == 2) {
               BNStatisticsManager.onEvent(this.context, "10123", "10123");
            } else {
               BNStatisticsManager.onEvent(this.context, "10129", "10129");
            }

            this.statsPending = false;
         }
      } else if(drawableId == R.drawable.phone) {
         this.topButton.setImageDrawable(this.isDayStyle?JarUtils.getResources().getDrawable(R.drawable.phone):JarUtils.getResources().getDrawable(R.drawable.point_one));
         this.selectedMode = 2;
         if(this.statsPending && this.context != null) {
            if(BNavConfig.pRGLocateMode == 2) {
               BNStatisticsManager.onEvent(this.context, "10121", "10121");
            } else {
               BNStatisticsManager.onEvent(this.context, "10127", "10127");
            }

            this.statsPending = false;
         }
      } else if(drawableId == R.drawable.order_right_hover) {
         this.topButton.setImageDrawable(this.isDayStyle?JarUtils.getResources().getDrawable(R.drawable.order_right_hover):JarUtils.getResources().getDrawable(R.drawable.page_back_selector));
         this.selectedMode = 3;
      }

   }

   /**
    * Skipped when road conditions are enabled and pRGLocateMode is 1, the same condition show()
    * and hide() use to leave this button alone. Hiding here uses GONE (8), so the button gives up
    * its layout space, unlike the INVISIBLE (4) that hide() uses.
    */
   public void setPauseButtonVisible(boolean visible) {
      if(!BNavConfig.pRGRoadConditionEnable || BNavConfig.pRGLocateMode != 1) {
         if(this.pauseButton != null) {
            if(visible) {
               this.pauseButton.setVisibility(0);
            } else {
               this.pauseButton.setVisibility(8);
            }
         }
      }

   }

   /**
    * Acts only when the refresh button exists, which is outside locate mode 2. Showing affects
    * only the refresh button. Hiding also hides the download hint layout, and this method never
    * shows that layout again.
    */
   public void setDownloadVisible(boolean visible) {
      if(this.refreshButton != null) {
         if(visible) {
            this.refreshButton.setVisibility(0);
         } else {
            this.refreshButton.setVisibility(4);
            if(this.downloadLayout != null) {
               this.downloadLayout.setVisibility(4);
            }
         }
      }

   }

   public void hideOverview() {
      this.hideSidePanel();
      this.resetOverview();
   }

   /**
    * Has no effect when the traffic button was never created.
    */
   public void setItsVisible(boolean visible) {
      if(this.itsButton != null) {
         if(visible) {
            this.itsButton.setVisibility(0);
         } else {
            this.itsButton.setVisibility(4);
         }
      }

   }

   /**
    * Loads slide_out_to_bottom once and attaches it only to views not currently shown, so an
    * already visible button does not replay it. Top, bottom and overview are always shown. In
    * locate mode 2 the pause icon is redrawn from pauseState and the speed button is shown.
    * Otherwise the speed button is hidden, and the refresh and traffic buttons are shown when they
    * are enabled and exist. The download hint layout is not shown here.
    */
   @Override
   protected void show() {
      Animation animation = JarUtils.loadAnimation(this.context, R.anim.slide_out_to_bottom);
      this.sidePanel.show();
      if(!this.topButton.isShown()) {
         this.topButton.setAnimation(animation);
      }

      this.topButton.setVisibility(0);
      if(!this.bottomButton.isShown()) {
         this.bottomButton.setAnimation(animation);
      }

      this.bottomButton.setVisibility(0);
      if(!this.overviewPanel.getLayout().isShown()) {
         this.overviewPanel.getLayout().setAnimation(animation);
      }

      this.overviewPanel.show();
      if(!BNavConfig.pRGRoadConditionEnable || BNavConfig.pRGLocateMode != 1) {
         if(!this.pauseButton.isShown()) {
            this.pauseButton.setAnimation(animation);
         }

         this.pauseButton.setVisibility(0);
      }

      if(BNavConfig.pRGLocateMode == 2) {
         if(1 == this.pauseState) {
            this.pauseButton.setImageDrawable(this.isDayStyle?JarUtils.getResources().getDrawable(R.drawable.ind_icon_02):JarUtils.getResources().getDrawable(R.drawable.ind_icon_1));
         } else {
            this.pauseButton.setImageDrawable(this.isDayStyle?JarUtils.getResources().getDrawable(R.drawable.ind_icon_3):JarUtils.getResources().getDrawable(R.drawable.ind_icon_4));
         }

         if(!this.speedButton.isShown()) {
            this.speedButton.setAnimation(animation);
         }

         this.speedButton.setVisibility(0);
      } else {
         this.speedButton.setVisibility(4);
         if(BNavConfig.pRGNetRefreshEnable && this.refreshButton != null) {
            if(!this.refreshButton.isShown()) {
               this.refreshButton.setAnimation(animation);
            }

            this.refreshButton.setVisibility(0);
         }

         if(BNavConfig.pRGRoadConditionEnable && this.itsButton != null) {
            if(!this.itsButton.isShown()) {
               this.itsButton.setAnimation(animation);
            }

            this.itsButton.setVisibility(0);
         }
      }

      super.show();
   }

   public void setTopButtonVisible(boolean visible) {
      if(visible) {
         this.topButton.setVisibility(0);
      } else {
         this.topButton.setVisibility(4);
      }

   }

   /**
    * Mirrors show() with slide_out_to_top, attached only to views currently shown, and leaves
    * controls INVISIBLE (4). The speed button is hidden in every mode but animated only in locate
    * mode 2. The refresh button and download layout are handled only when net refresh is enabled
    * and both exist.
    */
   @Override
   protected void hide() {
      Animation animation = JarUtils.loadAnimation(this.context, R.anim.slide_out_to_top);
      if(this.overviewPanel.getLayout().isShown()) {
         this.overviewPanel.getLayout().setAnimation(animation);
      }

      this.overviewPanel.hide();
      if(this.topButton.isShown()) {
         this.topButton.setAnimation(animation);
      }

      this.topButton.setVisibility(4);
      if(this.bottomButton.isShown()) {
         this.bottomButton.setAnimation(animation);
      }

      this.bottomButton.setVisibility(4);
      if(!BNavConfig.pRGRoadConditionEnable || BNavConfig.pRGLocateMode != 1) {
         if(this.pauseButton.isShown()) {
            this.pauseButton.setAnimation(animation);
         }

         this.pauseButton.setVisibility(4);
      }

      if(BNavConfig.pRGLocateMode == 2 && this.speedButton.isShown()) {
         this.speedButton.setAnimation(animation);
      }

      this.speedButton.setVisibility(4);
      if(BNavConfig.pRGNetRefreshEnable && this.refreshButton != null && this.downloadLayout != null) {
         if(this.refreshButton.isShown()) {
            this.refreshButton.setAnimation(animation);
         }

         if(this.downloadLayout.isShown()) {
            this.downloadLayout.setAnimation(animation);
         }

         this.refreshButton.setVisibility(4);
         this.downloadLayout.setVisibility(4);
      }

      if(BNavConfig.pRGRoadConditionEnable && this.itsButton != null) {
         if(this.itsButton.isShown()) {
            this.itsButton.setAnimation(animation);
         }

         this.itsButton.setVisibility(4);
      }

      super.hide();
   }

   /**
    * Stores the flag first, because updateItsIcon and every icon choice below read isDayStyle. If
    * any of the five core views is null, only the flag changes. Otherwise each button gets the day
    * or night background and an icon rebuilt from state: pauseState, speedMode, itsOn and the
    * RouteGuideFSM state name. selectedMode is not consulted.
    */
   public void applyTheme(boolean dayStyle) {
      this.isDayStyle = dayStyle;
      if((this.sidePanel != null) && (this.topButton != null) && (this.pauseButton != null) && (this.overviewPanel != null)
            && (this.bottomButton != null)) {
         String currentState = RouteGuideFSM.getInstance().getCurrentState();
         this.topButton.setBackgroundDrawable(dayStyle?JarUtils.getResources().getDrawable(R.drawable.back_bg_normal):JarUtils.getResources().getDrawable(R.drawable.arrow_right));
         this.bottomButton.setBackgroundDrawable(dayStyle?JarUtils.getResources().getDrawable(R.drawable.back_bg_normal):JarUtils.getResources().getDrawable(R.drawable.arrow_right));
         // Car3D, North2D and BrowseMap/SpaceSearch select the same icon pairs that
         // setSelectedButton shows for modes 1, 2 and 3. Any other state leaves the top icon
         // unchanged.
         if("Car3D".equals(currentState)) {
            this.topButton.setImageDrawable(this.isDayStyle?JarUtils.getResources().getDrawable(R.drawable.login_pass):JarUtils.getResources().getDrawable(R.drawable.login_pass_no_sel));
         } else if("North2D".equals(currentState)) {
            this.topButton.setImageDrawable(this.isDayStyle?JarUtils.getResources().getDrawable(R.drawable.phone):JarUtils.getResources().getDrawable(R.drawable.point_one));
         } else if("BrowseMap".equals(currentState) || "SpaceSearch".equals(currentState)) {
            this.topButton.setImageDrawable(this.isDayStyle?JarUtils.getResources().getDrawable(R.drawable.order_right_hover):JarUtils.getResources().getDrawable(R.drawable.page_back_selector));
         }

         this.pauseButton.setBackgroundDrawable(dayStyle?JarUtils.getResources().getDrawable(R.drawable.back_bg_normal):JarUtils.getResources().getDrawable(R.drawable.arrow_right));
         if(BNavConfig.pRGLocateMode == 2) {
            if(1 == this.pauseState) {
               this.pauseButton.setImageDrawable(this.isDayStyle?JarUtils.getResources().getDrawable(R.drawable.ind_icon_02):JarUtils.getResources().getDrawable(R.drawable.ind_icon_1));
            } else {
               this.pauseButton.setImageDrawable(this.isDayStyle?JarUtils.getResources().getDrawable(R.drawable.ind_icon_3):JarUtils.getResources().getDrawable(R.drawable.ind_icon_4));
            }
         } else {
            // Outside locate mode 2, the pause icon does not depend on pauseState.
            this.pauseButton.setImageDrawable(this.isDayStyle?JarUtils.getResources().getDrawable(R.drawable.pay_selected):JarUtils.getResources().getDrawable(R.drawable.pay_un_select));
         }

         this.overviewPanel.setDayMode(dayStyle);
         if(this.speedButton != null) {
            this.speedButton.setBackgroundDrawable(dayStyle?JarUtils.getResources().getDrawable(R.drawable.back_bg_normal):JarUtils.getResources().getDrawable(R.drawable.arrow_right));
            switch(this.speedMode) {
            case 1:
               this.speedButton.setImageDrawable(this.isDayStyle?JarUtils.getResources().getDrawable(R.drawable.star_sel_bg):JarUtils.getResources().getDrawable(R.drawable.star_unsel_bg));
               break;
            case 2:
               this.speedButton.setImageDrawable(this.isDayStyle?JarUtils.getResources().getDrawable(R.drawable.taobao_type_bg):JarUtils.getResources().getDrawable(R.drawable.taxi_bg));
               break;
            case 3:
               this.speedButton.setImageDrawable(this.isDayStyle?JarUtils.getResources().getDrawable(R.drawable.title_arrow_bottom):JarUtils.getResources().getDrawable(R.drawable.zhifubao));
            }
         }

         if(BNavConfig.pRGNetRefreshEnable && this.refreshButton != null) {
            this.refreshButton.setBackgroundDrawable(dayStyle?JarUtils.getResources().getDrawable(R.drawable.back_bg_normal):JarUtils.getResources().getDrawable(R.drawable.arrow_right));
            this.refreshButton.setImageDrawable(this.isDayStyle?JarUtils.getResources().getDrawable(R.drawable.pay_zhifubao_btn_hover_pay):JarUtils.getResources().getDrawable(R.drawable.pay_zhifubao_btn_selector));
         }

         if(BNavConfig.pRGRoadConditionEnable && this.itsButton != null) {
            this.itsButton.setBackgroundDrawable(dayStyle?JarUtils.getResources().getDrawable(R.drawable.back_bg_normal):JarUtils.getResources().getDrawable(R.drawable.arrow_right));
            this.updateItsIcon();
         }

         this.sidePanel.setDayMode(dayStyle);
      }

   }

   public void release() {
   }

   /**
    * Passes the flag to the overview panel's setVisible, and does nothing if the panel is null.
    */
   public void setOverviewVisible(boolean visible) {
      if(this.overviewPanel != null) {
         this.overviewPanel.setVisible(visible);
      }

   }
}
