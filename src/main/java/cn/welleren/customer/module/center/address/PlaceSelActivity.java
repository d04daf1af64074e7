/*
 * Lets the user pick a place from two tabs in a ViewPager, each a list backed by the
 * AddressAdapter in adapters. PlaceHandler loads a tab: tab 0 from the used-address table, tab 1
 * from the saved-address table, or through an AddressListTask when that table is empty. Results
 * reach the lists through showResults, and appendItems routes incoming lists to pendingTab. Typing
 * runs a Baidu POI search in the session city; its results replace tab 0 and the view moves to
 * that tab. A tap on a row returns the place through PlaceItemClickListener.
 */
package cn.welleren.customer.module.center.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.app.cache.DatabaseManager;
import cn.welleren.customer.model.AddressModel;
import cn.welleren.customer.model.City;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.util.StringUtils;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PlaceSelActivity extends BaseActivity implements
		View.OnClickListener, OnGetPoiSearchResultListener ,OnGetSuggestionResultListener{

	private ViewPager pager;
	private PlaceTabPagerAdapter pagerAdapter;

	/**
	 * Half the screen width; it is the width of each tab header and of the indicator bar, and the
	 * distance the indicator moves per tab.
	 */
	private int tabWidth;

	private TextView historyTab;
	private TextView currentTab;
	private LinearLayout tagLayout;
	private ImageView indicator;
	
	/**
	 * Name of the session city; every POI search is limited to it, and it stays null when the
	 * session holds no City.
	 */
	String city = null;
	/**
	 * The tab the latest PlaceHandler load was for; appendItems shows its list on this tab.
	 */
	int pendingTab = 0;
	
	PoiSearch poiSearch = null;
	private SuggestionSearch suggestionSearch = null;
	
	/**
	 * Stores data in pageResults under the tab index as a string key and shows it through that
	 * tab's adapter; a null list is ignored. adapters[type] is created by PlaceTabPagerAdapter
	 * when that page is built.
	 */
	public final void showResults(List data, int type) {
		if (data != null) {
			pageResults.put(String.valueOf(type), data);
			adapters[type].setAddresses(data);
		}
	}

	/**
	 * The result page passed to every POI search.
	 */
	int pageNum = 0;
	/**
	 * The tab the indicator and pager currently show; switchTab compares against it.
	 */
	private int currentPage = 0;
	private EditText inputEt;

	/**
	 * The latest list for each tab, keyed "0" or "1".
	 */
	Map pageResults = new HashMap();
	/**
	 * One adapter per tab, filled lazily by PlaceTabPagerAdapter; onGetPoiResult checks for null
	 * because tab 0 may not be built yet.
	 */
	AddressAdapter adapters[] = new AddressAdapter[2];
	private String title;
	DatabaseManager dbHelper;
	/**
	 * The last text typed, set by PlaceTextWatcher; onCreate seeds it from the "address" extra.
	 */
	String keyword;

	/**
	 * Set just before a switch to tab 0 that a search result causes, so that
	 * PlacePageChangeListener skips its reload; that listener clears the flag on each selection.
	 */
	boolean suppressPageChange = false;

	private ViewPager.OnPageChangeListener pageChangeListener = new PlacePageChangeListener(this);
	/**
	 * Loads a tab's list when sent an empty message whose what value is the tab index.
	 */
	Handler handler = new PlaceHandler(this);
	
	@Override
	public void onBackPressed() {
		finish();
		// 进入动画
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			// 进入动画
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.slide_out_right);
			break;
		// A header tap only moves the pager; the page change listener then loads that tab.
		case R.id.history_layout:
			switchTab(0);
			break;
		case R.id.current_layout:
			switchTab(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_search_page);
		
		Intent inte = getIntent();
		// The starting intent must carry extras: "address" seeds keyword and "viewTitle" fills the
		// title bar.
		keyword = inte.getExtras().getString("address");
		title = inte.getExtras().getString("viewTitle");
		tabWidth = WellerenAppliaction.screenWidth / 2;

		pager = (ViewPager) findViewById(R.id.order_pager);
		// The saved-address table is created through the session's helper before any tab load
		// queries it.
		AppSession.getInstance().getDbHelper().createTable(AddressModel.tableName);
		inputEt = (EditText) findViewById(R.id.user_input_et);
		dbHelper = DatabaseManager.getOrCreate(PlaceSelActivity.this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.search_layout).setOnClickListener(this);

		TextView titleTv = (TextView)findViewById(R.id.title_bar_tx);
		titleTv.setText(title);
		
		historyTab = (TextView) findViewById(R.id.history_layout);
		currentTab = (TextView) findViewById(R.id.current_layout);
		historyTab.setOnClickListener(this);
		currentTab.setOnClickListener(this);
		tagLayout = (LinearLayout) findViewById(R.id.tag_layout);

		// The indicator is a bar one tab wide and 3 × WellerenAppliaction.density pixels tall, for
		// example 360 px wide on a 720 px screen; switchTab slides it between tabs.
		indicator = new ImageView(this);
		indicator.setBackgroundResource(R.color.login_bg_blue);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tabWidth,
				(int) (WellerenAppliaction.density * 3));
		tagLayout.addView(indicator, lp);
		
		// The pager adapter builds each tab's list view and adapter, and building page 0 sends the
		// first load.
		if (pagerAdapter == null) {
			pagerAdapter = new PlaceTabPagerAdapter(this);
		}

		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(pageChangeListener);
		// The session City under "CITY_MODEL" scopes every POI search. Without one the city is
		// empty, so searches find nothing.
		City model = (City)AppSession.getInstance().getObject("CITY_MODEL");
		city = model == null ? null : model.cityName;
		
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);


		inputEt.addTextChangedListener(new PlaceTextWatcher(this));		
	}

	/**
	 * Moves the indicator, the pager and the header colours to tab id, and does nothing when id is
	 * already current. For example, going from 0 to 1 with tabWidth 360 slides the bar from x 0 to
	 * x 360 over 400 ms, and it stays there.
	 */
	void switchTab(int id) {
		if (this.currentPage != id) {
			indicator.clearAnimation();
			TranslateAnimation animation = new TranslateAnimation(currentPage
					* tabWidth, tabWidth * id, 0, 0);
			animation.setDuration(400);
			animation.setFillAfter(true);
			indicator.setAnimation(animation);
			animation.startNow();

			currentPage = id;
			// setCurrentItem fires PlacePageChangeListener, which calls back into switchTab;
			// currentPage is set first so that call returns at once.
			pager.setCurrentItem(id);

			// Both headers are reset to the plain colour, then the chosen one is highlighted.
			historyTab.setTextColor(getResources().getColor(R.color.order_page_text_color));
			currentTab.setTextColor(getResources().getColor(R.color.order_page_text_color));
			if (id == 0) {
				historyTab.setTextColor(getResources().getColor(R.color.login_bg_blue));
			} else {
				currentTab.setTextColor(getResources().getColor(R.color.login_bg_blue));
			}

		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
		
	}

	@Override
	public void onGetPoiResult(PoiResult res) {
		// Null and not-found results leave the lists as they are; other error codes fall through
		// and are ignored too.
		if (res == null || res.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			return;
		}
		if (res.error == SearchResult.ERRORNO.NO_ERROR) {
			List<PoiInfo> datas = res.getAllPoi();
			List addresses = new ArrayList();
			if(datas != null){
				for(PoiInfo poi : datas){
					// POIs without a location, address or name are dropped; the name becomes the
					// remark and the location fills latitude and longitude.
					if(poi.location == null){
						continue;
					}
					if(StringUtils.isEmpty(poi.address) || 
							StringUtils.isEmpty(poi.name)){
						continue;
					}
					AddressModel model = new AddressModel();
					model.address = poi.address;
					model.remark = poi.name;
					model.latitude = poi.location.latitude;
					model.longtitude = poi.location.longitude;
					addresses.add(model);
				}
				// An empty filtered list keeps tab 0's previous content.
				if(addresses.size() > 0){
					pageResults.put("0", addresses);
					if(adapters[0] != null){
						adapters[0].setAddresses(addresses);
					}
					// The flag stops the page change from reloading tab 0 over these results.
					if(currentPage != 0){
						suppressPageChange = true;
						switchTab(0);
					}
				}
			}
		}
		
	}

	@Override
	protected void onDestroy() {
		// Both search objects are released before the activity goes away.
		poiSearch.destroy();
		suggestionSearch.destroy();
		super.onDestroy();
	}

	@Override
	public final void appendItems(List newItems, boolean fromServer) {
		if(newItems == null || newItems.size() == 0){
			return ;
		}
		Iterator it = newItems.iterator();
		while(it.hasNext()){
			AddressModel model = (AddressModel)it.next();
			if(fromServer){
				if(StringUtils.isEmpty(model.address) || StringUtils.isEmpty(model.remark)){
					it.remove();//内容有问题的 进行移除
					continue;
				}
				AddressModel.insert(AddressModel.tableName, model, dbHelper.database);
			}
		}
		// The size is checked again because the removals above can empty the list.
		if (newItems != null && newItems.size() > 0) {
			showResults(newItems, pendingTab);
		}
	
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }
	}

}
