/*
 * A route-guide sub view that inflates a layout into a container and lets the user run a category
 * search for points of interest around a center point. Clicking one of four category rows sets the
 * catalog and searchMode, then starts an asynchronous search. The PoiSearchObserver registered in
 * the constructor takes the results, draws them on map layer 4 and enables the person button.
 * Choosing a result centers the map on it and shows a row whose tap adds that point as a via point
 * to route calculation. The observer shares catalog, searchCircle, searchCount and searchDone with
 * this view. release must be called to remove the view and unregister the observer.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welleren.customer.R;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.ui.routeguide.control.LocationHolder;
import com.baidu.navisdk.ui.routeguide.control.MapStatusController;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comjni.tools.JNITools;

import java.util.ArrayList;

public class RouteGuidePoiView extends BaseSubView implements View.OnClickListener {
    ImageButton personButton;
    boolean searchDone;
	int catalog;
    SearchCircle searchCircle;
    private LinearLayout chooseTitleLayout;
    private String[] catalogCodes;
    private TextView cancelText;
    private TextView onSiteText;
    private ImageView countIcon;
    private TextView scoreText;
    private ImageView modelIcon;
    private TextView submitText;
    private ImageView submitIcon;
    private RelativeLayout serviceRow;
    private RelativeLayout submitRow;
    private RelativeLayout coastRow;
    private RelativeLayout serverRow;
    private RelativeLayout viaPointRow;
    private TextView addressText;
    private TextView poiNameText;
    private LinearLayout normalTitleLayout;
    private LinearLayout phoneRow;
    private SearchPoi viaPoi;
    private ImageView viaCloseIcon;
    private String[] labels;
    private ViewGroup container;
    private View rootView;
    Activity activity;
    private View[] rowViews;
    private TextView kmText;
    private ImageView iconImage;
    /**
     * Stays -1 until a category row is clicked. It is then 0 to 3 and is passed to the background
     * cache with each result set.
     */
    private int searchMode = -1;
    /**
     * Zero means no search has succeeded yet, so searchSpace centers on the current location. The
     * observer increments it on each success.
     */
    int searchCount = 0;
    private BNPoiSearcherObserver searchObserver;
    /**
     * True while choose mode is active. It decides whether handleBack takes the full back path and
     * which title selectPoi shows.
     */
    private boolean expanded = false; 

    public RouteGuidePoiView(Activity activity, ViewGroup container, GuideViewListener listener) {
    	
    	// The observer is created first so that the same instance is registered below and later
    	// removed in release.
    	this.searchObserver = new PoiSearchObserver(this);
    	
        this.activity = activity;
        this.listener = listener;
        this.container = container;
        
        rootView = JarUtils.inflate(activity, R.layout.center_add_ordering, null);
        
        normalTitleLayout = (LinearLayout) rootView.findViewById(R.string.add_beizhu_title);
        submitText = (TextView) rootView.findViewById(R.string.passager_submit_btn_title);
        phoneRow = (LinearLayout) rootView.findViewById(R.string.chooose_phone_title);
        serverRow = (RelativeLayout) rootView.findViewById(R.string.server_title);
        iconImage = (ImageView) rootView.findViewById(R.string.xi_title);
        kmText = (TextView) rootView.findViewById(R.string.km_title);
        coastRow = (RelativeLayout) rootView.findViewById(R.string.coast_title);
        submitIcon = (ImageView) rootView.findViewById(R.string.submit_tx);
        cancelText = (TextView) rootView.findViewById(R.string.cancel_tx);
        submitRow = (RelativeLayout) rootView.findViewById(R.string.ti_jiao);
        countIcon = (ImageView) rootView.findViewById(R.string.order_by_count);
        scoreText = (TextView) rootView.findViewById(R.string.order_by_score);
        serviceRow = (RelativeLayout) rootView.findViewById(R.string.service_type);
        modelIcon = (ImageView) rootView.findViewById(R.string.models);
        onSiteText = (TextView) rootView.findViewById(R.string.get_on_site);
        rowViews = new View[3];
        rowViews[0] = rootView.findViewById(R.string.user_time_title);
        rowViews[1] = rootView.findViewById(R.string.save_tx);
        rowViews[2] = rootView.findViewById(R.string.ordering_name);
        viaPointRow = (RelativeLayout) rootView.findViewById(R.string.get_off_site);
        addressText = (TextView) rootView.findViewById(R.string.address_name);
        poiNameText = (TextView) rootView.findViewById(R.string.add_address_use);
        viaCloseIcon = (ImageView) rootView.findViewById(R.string.add_ordering_name);
        chooseTitleLayout = (LinearLayout) rootView.findViewById(R.string.chooose_name_title);
        viaPointRow.setVisibility(View.GONE);
        switchTitle(false);
        
        
        personButton = (ImageButton) rootView.findViewById(R.string.people_name);
        // The button stays hidden and unclickable until the observer reports a successful search.
        personButton.setVisibility(View.INVISIBLE);
        personButton.setClickable(false);
        setButtonImage(2130837772);
        personButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectPoi(0);

            }
        });
        
        
        // Each entry is read by onClick as a hexadecimal catalog code, one per category row,
        // indexed 0 to 3.
        catalogCodes = JarUtils.getResources().getStringArray(R.style.MyRatingBar);
        labels = JarUtils.getResources().getStringArray(R.style.AppBaseTheme);

        normalTitleLayout.setOnClickListener(this);
        serverRow.setOnClickListener(this);
        coastRow.setOnClickListener(this);
        submitRow.setOnClickListener(this);
        serviceRow.setOnClickListener(this);
        viaCloseIcon.setOnClickListener(this);
        viaPointRow.setOnClickListener(this);
        chooseTitleLayout.setOnClickListener(this);
        
    	BNPoiSearcher.getInstance().setObserver(searchObserver);
    	searchDone = false;
    	
    	
        this.container.addView(rootView);
    	
    }

    /**
     * Pushes search results to the map. For an empty list it hands an empty cache to the searcher,
     * clears that cache and clears layer 4. Otherwise it collects each POI's view point, shows
     * layer 4, refreshes it and recenters the map on the search circle.
     */
    void updateBkgLayer2(ArrayList<SearchPoi> poiList) {
    	LogUtil.e("RouteGuide", "updateBkgLayer()");
    	ArrayList<GeoPoint> pointList = new ArrayList<GeoPoint>();
    	pointList.clear();
    	if(poiList.size() == 0){
    		BNPoiSearcher.getInstance().updateBkgCache(pointList,searchMode);
    		BNPoiSearcher.getInstance().clearBkgCache();
    		MapStatusController.getInstance().clearLayer(4);
    	}else{
	    	for(SearchPoi poi : poiList){
	    		pointList.add(poi.mViewPoint);
	    	} 
	    	//显示检索图层
			BNMapController.getInstance().showLayer(4, true);
			BNPoiSearcher.getInstance().updateBkgCache(pointList,searchMode);
			BNMapController.getInstance().updateLayer(4);
			centerMap(poiList);
    	}
	} 
    
    /**
     * Recenters on the current searchCircle, not on the POIs. The center's E6 coordinates are
     * divided by 100000 before conversion, so a longitudeE6 of 11639000 becomes 116.39. LL2MC
     * returns the integers MCx and MCy, which become the new center at zoom level 15 with a 500 ms
     * animation.
     */
    private void centerMap(ArrayList<SearchPoi> poiList) {
		MapStatus ms = MapStatusController.getInstance().getMapStatus();
		
		if(ms != null){
			Bundle mc = JNITools.LL2MC(
					(double) searchCircle.mCenter.getLongitudeE6() / 100000,
					(double) searchCircle.mCenter.getLatitudeE6() / 100000);
			
			ms._CenterPtX = mc.getInt("MCx");
			ms._CenterPtY = mc.getInt("MCy");
			ms._Level = 15;
			
			ms._Rotation = 1;
			ms._Overlooking = 0;
			ms._Xoffset = 0;
			ms._Yoffset = 0;
		}
		int duration = 500;
		MapStatusController.getInstance().setMapStatus(ms, duration);
	}
    
    /**
     * true shows the chooser title and hides the normal one, and false does the reverse. INVISIBLE
     * keeps each layout's space, so the two titles can swap in place. The call does nothing before
     * both layouts are found.
     */
    private void switchTitle(boolean flag) {
    	if(chooseTitleLayout != null && this.normalTitleLayout != null){
        	if(flag){
        		chooseTitleLayout.setVisibility(View.VISIBLE);
               	normalTitleLayout.setVisibility(View.INVISIBLE);
        	}
        	else{
        		chooseTitleLayout.setVisibility(View.INVISIBLE);
               	normalTitleLayout.setVisibility(View.VISIBLE);
        	} 
      	} 
	}

	/**
	 * Starts an asynchronous category search using the current catalog and searchMode. Results
	 * arrive through the registered observer, not through a return value.
	 */
	private void searchSpace() {
    	
        if (viaPointRow != null)
        {
        	viaPointRow.setVisibility(View.GONE);
        }
        RouteGuideController.getInstance().showProgressDialog(JarUtils.getResources().getString(R.color.blue));
        // Any query still pending is cancelled before the new one starts.
        BNPoiSearcher.getInstance().cancelQuery();
        final int MAX_ONLINE_COUNT = 20;
        final int MAX_LOCAL_COUNT = 100;
        GeoPoint center = new GeoPoint();
        
        int statusBarHeight = ScreenUtil.getStatusBarHeight(activity);
        // On the first search the current location is used, falling back to the screen point at
        // half the width and half of (height minus status bar) when that location is invalid.
        // Later searches always use that screen point.
        if (searchCount == 0) {
            center = LocationHolder.getInstance().getCurrentLocation();
            if(!center.isValid()){
            	center = MapStatusController.getInstance().screenToGeoPoint(ScreenUtil.getWidth(activity) / 2,
            			(ScreenUtil.getHeight(activity) - statusBarHeight) / 2);
            }            	 
        } else {
            center = MapStatusController.getInstance().screenToGeoPoint(ScreenUtil.getWidth(activity) / 2,
            		(ScreenUtil.getHeight(activity) - statusBarHeight) / 2);
        }
        
        /*查询范围设置*/
        int radiusMeter;//搜索半径
        // The category with searchMode 3 searches 60 km around the center. Every other category
        // searches 5 km.
        if(searchMode == 3){
        	radiusMeter = 60 * 1000;
        }
        else 
        {
        	radiusMeter = 5 * 1000;
        }

        searchCircle = new SearchCircle(center,radiusMeter);
        boolean isLocalSearchExisted = BNPoiSearcher.getInstance().isCreateSuccess(0);
        LogUtil.e("RouteGuide", "searchSpace. isSupportLocalSearch = " + isLocalSearchExisted);
        // net mode: 0 = offline, 1 = online
        int searchType;
        // A local search engine selects offline mode 0 with up to 100 results. Without one, online
        // mode 1 is used with up to 20 results. For example, searchMode 3 with no local engine
        // gives a 60000 m circle, maxCount 20 and mode 1.
        if (isLocalSearchExisted) {
            searchType = 0;
            LogUtil.e("RouteGuide", "searchSpace. asynGetPoiByPoint, netMode = NL_Net_Mode_OffLine");
        } 
        else {
            searchType = 1;
            LogUtil.e("RouteGuide", "searchSpace. asynGetPoiByPoint, netMode = NL_Net_Mode_OnLine");
        }
        
        int maxCount = 0;
        
        if(searchType == 0){
        	maxCount = MAX_LOCAL_COUNT;
        }
        else if(searchType == 1){
        	maxCount = MAX_ONLINE_COUNT;
        }
            
        
        // Only an online search is blocked by a missing network. An offline search proceeds
        // without one, and if it fails the observer retries online.
        if(!NetworkUtils.isNetworkAvailable(activity) && searchType == 1){
        	TipTool.onCreateToastDialog(activity, JarUtils.getResources().getString(R.color.green));
        	RouteGuideController.getInstance().dismissProgressDialog();
        }
        else{
            LogUtil.e("RouteGuide", "searchSpace by catalog:"+ catalog + " center:" + searchCircle +  " in netMode:" + searchType);
        	boolean isSearchSuccess = BNPoiSearcher.getInstance().asynSpaceSearchByCatalog(catalog,
        			searchCircle,maxCount, searchType);
            // If the request is not started, the dialog is closed here, because no further step in
            // this view closes it.
            if (!isSearchSuccess) {
            	RouteGuideController.getInstance().dismissProgressDialog();
            }
        }
        
    }

 

    /**
     * Uses the POI most recently chosen in selectPoi. A false result is only logged, and the row
     * stays visible.
     */
    private void addViaPoint() {
		if (!LocationHolder.getInstance().addViaPtToCalcRoute(this.viaPoi))
        {
            LogUtil.e("RouteGuide", "addViaPtToCalcRoute Failed");
        }
	}
	private void zoomToRoute() {
		BNRoutePlaner.getInstance().zoomToRouteBound();
	}
    /**
     * Runs the back event on the route-guide state machine, restarts route guidance, then leaves
     * choose mode and restores the normal title.
     */
    private void onBackClick() {
        RouteGuideFSM.getInstance().run("[\u8fd4\u56de]\u6309\u94ae\u70b9\u51fb");
        RouteGuideController.getInstance().prepareRouteGuide();
        RouteGuideController.getInstance().startRouteGuide2();
        expanded = false;
        switchTitle(false);
    }
    
    public void setButtonImage(int resId) {
        this.personButton.setImageDrawable(JarUtils.getResources().getDrawable(resId));
    }
    public void setButtonVisible(boolean isVisible) {
        if (this.personButton != null) {
            // Hiding uses GONE, so the button also gives up its layout space, unlike the INVISIBLE
            // state set in the constructor.
            if (isVisible)
            	this.personButton.setVisibility(View.VISIBLE);
            else
            	this.personButton.setVisibility(View.GONE);
        }
    }
    
    /**
     * Reads the shared PoiSearchModel list and selects the entry at poiIndex. The call returns
     * early when the list is null or poiIndex is at least its size. For example, index 3 in a
     * 3-item list returns, and in that case viaPoi is left as a new empty SearchPoi.
     */
    public void selectPoi(int poiIndex) {

    	LogUtil.e("RouteGuide", "poiIndex = " + poiIndex);
    	
        PoiSearchModel psModel = (PoiSearchModel) NaviDataEngine.getInstance()
                .getModel("PoiSearchModel");

        viaPoi = new SearchPoi();
        if (psModel.getPoiList() == null)
            return;
        if (poiIndex > psModel.getPoiList().size() - 1) {
            return;
        }

       
        viaPoi = psModel.getPoiList().get(poiIndex);
        
        MapStatus ms = MapStatusController.getInstance().getMapStatus();
		
		// Only the center, rotation, overlook and offsets are changed. The zoom level is kept, and
		// the move animates over 300 ms.
		if(ms != null){
			Bundle mc = JNITools.LL2MC(
					(double) viaPoi.mViewPoint.getLongitudeE6() / 100000,
					(double) viaPoi.mViewPoint.getLatitudeE6() / 100000);
			
			ms._CenterPtX = mc.getInt("MCx");
			ms._CenterPtY = mc.getInt("MCy");
			
			ms._Rotation = 1;
			ms._Overlooking = 0;
			ms._Xoffset = 0;
			ms._Yoffset = 0;
		}
		int duration = 300;
		MapStatusController.getInstance().setMapStatus(ms, duration);
		
		this.viaPointRow.setVisibility(View.VISIBLE);
		// The title follows expanded, so picking a result in choose mode keeps the chooser title.
		switchTitle(expanded);
		this.viaCloseIcon.setVisibility(View.VISIBLE);
		this.poiNameText.setText(viaPoi.mName);
    }
    
    /**
     * Restyles the views for day or night, with dayStyle choosing the first drawable or color in
     * each pair. The call returns without any change when any view in the check is null.
     */
    public void applyTheme(boolean dayStyle) {
    	if(this.normalTitleLayout == null
    			 || this.personButton == null || phoneRow == null || viaPointRow == null || kmText == null || cancelText == null || onSiteText == null || scoreText == null|| addressText == null|| poiNameText == null|| submitText == null){
    		return;
    	}
    	this.normalTitleLayout.setBackgroundDrawable(dayStyle?JarUtils.getResources().getDrawable(R.drawable.back_bg_normal):JarUtils.getResources().getDrawable(R.drawable.arrow_right));
    	this.personButton.setBackgroundDrawable(dayStyle?JarUtils.getResources().getDrawable(R.drawable.back_bg_normal):JarUtils.getResources().getDrawable(R.drawable.arrow_right));
    	if(this.personButton.isClickable())
    		this.personButton.setImageDrawable(dayStyle?JarUtils.getResources().getDrawable(2130837773):JarUtils.getResources().getDrawable(2130837772));
    	else
    		this.personButton.setImageDrawable(dayStyle?JarUtils.getResources().getDrawable(2130837773):JarUtils.getResources().getDrawable(2130837772));
    	this.phoneRow.setBackgroundDrawable(dayStyle?JarUtils.getResources().getDrawable(R.drawable.back_bg_normal):JarUtils.getResources().getDrawable(R.drawable.arrow_right));
    	this.viaPointRow.setBackgroundDrawable(dayStyle?JarUtils.getResources().getDrawable(R.drawable.back_bg_normal):JarUtils.getResources().getDrawable(R.drawable.arrow_right));
    	this.serverRow.setBackgroundDrawable(dayStyle?JarUtils.getResources().getDrawable(R.drawable.icon_input_money_bg):JarUtils.getResources().getDrawable(R.drawable.icon_invoice));
    	this.coastRow.setBackgroundDrawable(dayStyle?JarUtils.getResources().getDrawable(R.drawable.icon_input_money_bg):JarUtils.getResources().getDrawable(R.drawable.icon_invoice));
    	this.serviceRow.setBackgroundDrawable(dayStyle?JarUtils.getResources().getDrawable(R.drawable.icon_input_money_bg):JarUtils.getResources().getDrawable(R.drawable.icon_invoice));
    	this.submitRow.setBackgroundDrawable(dayStyle?JarUtils.getResources().getDrawable(R.drawable.icon_input_money_bg):JarUtils.getResources().getDrawable(R.drawable.icon_invoice));
    	this.kmText.setTextColor(dayStyle?0xFF3F484B:0xFF88969E);
   	 	this.cancelText.setTextColor(dayStyle?0xFF3F484B:0xFF88969E);
   	 	this.onSiteText.setTextColor(dayStyle?0xFF3F484B:0xFF88969E);
   	 	this.scoreText.setTextColor(dayStyle?0xFF3F484B:0xFF88969E);
   	 	this.addressText.setTextColor(dayStyle?0xFF3F484B:0xFF7D8487);
   	 	this.poiNameText.setTextColor(dayStyle?0xFF333333:0xFFB2DDC1);
   	 	this.submitIcon.setImageDrawable(dayStyle?JarUtils.getResources().getDrawable(2130837777):JarUtils.getResources().getDrawable(2130837776));
   	 	this.iconImage.setImageDrawable(dayStyle?JarUtils.getResources().getDrawable(2130837769):JarUtils.getResources().getDrawable(2130837768));
   	 	this.countIcon.setImageDrawable(dayStyle?JarUtils.getResources().getDrawable(2130837771):JarUtils.getResources().getDrawable(2130837770));
   	 	this.modelIcon.setImageDrawable(dayStyle?JarUtils.getResources().getDrawable(2130837775):JarUtils.getResources().getDrawable(2130837774));
   	 	this.submitText.setTextColor(dayStyle?0xFF3F484B:0xFF88969E);
		// Row views that the layout does not contain are null and are skipped.
		for(int i = 0;i < rowViews.length;i++){
			if(rowViews[i] == null) continue;
			rowViews[i].setBackgroundDrawable(dayStyle?JarUtils.getResources().getDrawable(2130837755):JarUtils.getResources().getDrawable(2130837756));
		}
    }
    
    /**
     * rootView is removed once and then set to null, so a second call only unregisters the
     * observer again. onShow and onHide then no longer change any view.
     */
    public void release()
    {
    	if(this.container != null && rootView != null){
    		this.container.removeView(rootView);
    		rootView = null;
		} 
		
    	BNPoiSearcher.getInstance().deleteObserver(searchObserver);
    }
    
	@Override
	protected void onShow() {
		if(rootView != null)
			this.rootView.setVisibility(View.VISIBLE);
		super.onShow();
		
	}

	@Override
	protected void onHide() {
		if(rootView != null)
			this.rootView.setVisibility(View.GONE);
		super.onHide();
	}

    /**
     * Runs the search again only after at least one success. It reuses the last catalog and
     * searchMode and, because searchCount is then non-zero, centers on the screen.
     */
    public void refreshSearch(){
    	if(this.searchDone)
    		this.searchSpace();
    }
    /**
     * Enters choose mode. It swaps the title, zooms to the route bounds, refreshes and shows layer
     * 3, shows layer 4 and hides layer 14.
     */
    public void enterChooseMode(){
    	expanded = true;
		switchTitle(true);
		zoomToRoute();
		
		MapStatusController.getInstance().updateLayer(3);
		MapStatusController.getInstance().showLayer(3, true);
		MapStatusController.getInstance().showLayer(4, true);
		MapStatusController.getInstance().showLayer(14, false);
    }

	/**
	 * In choose mode the back press also restarts route guidance and resets the title. Otherwise
	 * only the state-machine event is sent.
	 */
	public void handleBack() {
    	if(expanded){
			onBackClick();
		}else{
			RouteGuideFSM.getInstance().run("[\u8fd4\u56de]\u6309\u94ae\u70b9\u51fb");
		}
	}
	
	@Override
	public void onClick(View v) {
		int resId = v.getId();
		
		// catalog codes are stored as hex strings
		if (R.string.add_beizhu_title == resId)
		{
			handleBack();
		}else if(R.string.server_title == resId){
			// Each category row sets the catalog from its array entry as hex and sets searchMode
			// to its own index. For example, an entry "1A" decodes from "0x1A" to 26.
			catalog = Integer.decode("0x" + catalogCodes[0]);
			searchMode = 0;
			searchSpace();
		}
		else if(R.string.coast_title == resId){
			catalog = Integer.decode("0x" + catalogCodes[1]);
			searchMode = 1;
			searchSpace();
		}
		else if(R.string.ti_jiao == resId){
			catalog = Integer.decode("0x" + catalogCodes[2]);
			searchMode = 2;
			searchSpace();
		}else if(R.string.service_type == resId){
			catalog = Integer.decode("0x" + catalogCodes[3]);
			searchMode = 3;
			searchSpace();
		}else if(R.string.add_ordering_name == resId){
			viaPointRow.setVisibility(View.GONE);
		}else if(R.string.get_off_site == resId){
			addViaPoint();
		}
		else if(R.string.chooose_name_title == resId){
			onBackClick();
		}
	}
}
