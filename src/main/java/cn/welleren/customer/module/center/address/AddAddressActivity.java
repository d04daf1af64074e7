/*
 * Lets the user add or edit a saved address: a place picked from a Baidu POI search supplies the
 * coordinates, and the typed address and remark supply the text. onCreate reads the "flag" and
 * "remark" extras, prefills fields when editing, takes the city from the session and creates the
 * searchers; onGetPoiResult turns results into AddressModel rows in the list. On confirm, onClick
 * validates input, copies poiAddress's coordinates into address and sends an empty message to
 * AddAddressHandler. showLoading writes the row to the local database and closes the page.
 */
package cn.welleren.customer.module.center.address;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.app.cache.DatabaseManager;
import cn.welleren.customer.model.AddressModel;
import cn.welleren.customer.model.City;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener, OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
    /**
     * Place picked from the search list, if any; it is package-private, so helper classes in this
     * package can reach it. When null, confirm keeps the coordinates already in address.
     */
    AddressModel poiAddress = null;
    private City cityModel = null;
    private int flag = 0;//1 地址页面新增,2 更新地址
    private String remark = null;
    private String title = null;
    private ListView addressList;
    private DatabaseManager dbHelper;
    /**
     * The model that is saved: the one passed in for an edit, or one created on confirm once the
     * text checks pass.
     */
    AddressModel address;
    int pageNum = 0;
    PoiSearch poiSearch = null;
    private SuggestionSearch suggestionSearch = null;
    PlaceAdapter poiAdapter;
    EditText addressInput;
    private EditText remarkInput;
    String city = null;
    private Handler handler = new AddAddressHandler(this);

    /**
     * Writes address with update when flag is 2 and with insert otherwise, so flag 0 and flag 1
     * both insert, then closes with the fade and slide animation.
     */
    @Override
    public final void showLoading() {
        if (flag == 2) {
            ToastUtil.showToast(this, "更新成功");
            AddressModel.update(AddressModel.tableName, address, dbHelper.database);
        } else {
            ToastUtil.showToast(this, "添加成功");
            AddressModel.insert(AddressModel.tableName, address, dbHelper.database);
        }
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
            	overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
                break;
            case R.id.next_btn:
                String sAddress = addressInput.getText().toString();
                String sRemark = remarkInput.getText().toString();
                // A missing user id shows a toast and nothing is saved.
                if (StringUtils.isEmpty(LoginRedirect.getUserId())) {
                    ToastUtil.showToast(this, "获取个人信息失败,请重新登录再试");
                    return;
                }
                if (StringUtils.isEmpty(sAddress)) {
                    ToastUtil.showToast(this, "地址不能为空");
                    return;
                }
                if (StringUtils.isEmpty(sRemark)) {
                    ToastUtil.showToast(this, "备注不能为空");
                    return;
                }
                // A model created here is reused, so a confirm that fails the coordinate check
                // below keeps its text for the next try.
                if (address == null) {
                    address = new AddressModel();
                }
                address.address = sAddress;
                address.remark = sRemark;
                // A picked place overrides stored coordinates; when editing without picking, the
                // old coordinates are kept.
                if (poiAddress != null) {
                    address.longtitude = poiAddress.longtitude;
                    address.latitude = poiAddress.latitude;
                }
                // New models start at 0, so typing text and confirming without ever picking a
                // place only shows this toast.
                if (address.longtitude == 0 || address.latitude == 0) {
                    ToastUtil.showToast(this, "请选择一条地址");
                } else {
                    // city gets the session city's code and district its name; setting
                    // addressesChanged makes AddressActivity reload in onResume.
                    address.city = cityModel.cityCode;
                    address.district = cityModel.cityName;
                    handler.sendEmptyMessage(0);
                    WellerenAppliaction.addressesChanged = true;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.address_add_page);
        remarkInput = (EditText) this.findViewById(R.id.remark_et);
        addressInput = (EditText) this.findViewById(R.id.address_et);
        addressList = (ListView) this.findViewById(R.id.address_list);
        addressList.setOnItemClickListener(new AddAddressItemClickListener(this));
        dbHelper = AppSession.getInstance().getDbHelper();
        // 0 when no extra is given; only 1 and 2 get their own titles, and only 2 loads an
        // existing model.
        flag = getIntent().getIntExtra("flag", 0);
        remark = getIntent().getStringExtra("remark");
        if (flag == 1) {
            title = "添加常用地址";
        } else if (flag == 2) {
            title = "编辑常用地址";
            // Null when the extra is missing, in which case the fields stay empty and confirm
            // creates a new model.
            address = (AddressModel) getIntent().getSerializableExtra(AddressModel.modelName);
            if (address != null) {
                remarkInput.setText(address.remark);
                addressInput.setText(address.address);
                addressInput.setSelection(address.address.length());
            }
        } else {
            title = "常用地址";
        }
        // A fixed remark is shown with the home icon for "家" or the company icon for any other
        // value, and the remark field is disabled so it cannot be changed.
        if (StringUtils.isNotEmpty(remark)) {
            remarkInput.setText(remark);
            Drawable mapDrawable;
            if (remark.equals("家")) {
                mapDrawable = getResources().getDrawable(R.drawable.icon_home);
            } else {
                mapDrawable = getResources().getDrawable(R.drawable.icon_company);
            }
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // minimum size first.
            mapDrawable.setBounds(0, 0, mapDrawable.getMinimumWidth(), mapDrawable.getMinimumHeight());
            remarkInput.setCompoundDrawables(mapDrawable, null, null, null);
            remarkInput.setEnabled(false);
        }
        ((TextView) findViewById(R.id.title_bar_tx)).setText(title);
        findViewById(R.id.back_btn).setOnClickListener(this);
        addressInput = (EditText) this.findViewById(R.id.address_et);
        remarkInput = (EditText) this.findViewById(R.id.remark_et);
        findViewById(R.id.next_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.next_title)).setText("确认");
        // Without a session "CITY_MODEL" (no city located or chosen yet) the city is empty, so
        // searches find nothing.
        cityModel = (City) AppSession.getInstance().getObject("CITY_MODEL");
        if (cityModel == null) cityModel = new City();
        city = cityModel.cityName;

        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);
        // When editing, the prefilled address text starts a search for up to 50 places on page
        // pageNum (0) in the session city, so the list fills before any typing.
        String sKey = addressInput.getText().toString();
        if (address != null) {
            addressInput.setText(sKey);
            addressInput.setSelection(sKey.length());
            poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(sKey).pageNum(pageNum).pageCapacity(50));
        }
        
        // Added last, so the setText calls above do not trigger it.
        addressInput.addTextChangedListener(new AddAddressTextWatcher(this));
    }

    @Override
    protected void onDestroy() {
        // Releases both searchers created in onCreate before the activity goes away.
        poiSearch.destroy();
        suggestionSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poidetailresult) {
    }

    @Override
    public void onGetPoiResult(PoiResult poiresult) {
        // A null result, RESULT_NOT_FOUND or any error other than NO_ERROR leaves the current list
        // as it is.
        if (poiresult != null && poiresult.error != SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            if (poiresult.error == SearchResult.ERRORNO.NO_ERROR) {
                List list = poiresult.getAllPoi();
                List places = new ArrayList();
                if (list != null) {
                    Iterator it = list.iterator();
                    do {
                        if (!it.hasNext()) {
                            break;
                        }
                        PoiInfo poiInfo = (PoiInfo) it.next();
                        // Places without a location are skipped; e.g. 5 results with 1 lacking a
                        // location give 4 rows, each with the name in tag and the coordinates
                        // copied.
                        if (poiInfo.location != null) {
                            AddressModel model = new AddressModel();
                            model.address = poiInfo.address;
                            model.tag = poiInfo.name;
                            model.latitude = poiInfo.location.latitude;
                            model.longtitude = poiInfo.location.longitude;
                            places.add(model);
                        }
                    } while (true);
                    
                    // The adapter is created on the first result and afterwards only given the new
                    // list, so a result with no usable places clears the rows.
                    if (poiAdapter == null) {
                        poiAdapter = new PlaceAdapter(places, this);
                        addressList.setAdapter(poiAdapter);
                    } else {
                        poiAdapter.setPlaces(places);
                    }
                }
            }
        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionresult) {
    }
}
