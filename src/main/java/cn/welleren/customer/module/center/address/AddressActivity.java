/*
 * Shows the saved addresses from the local database and keeps the list current. onCreate wires the
 * title bar and list and calls loadAddresses; when the table is empty, a logged-out user is sent
 * to login and an empty message goes to AddressActivityHandler. appendItems fills the adapter, and
 * with fromServer true it also drops incomplete entries and stores the rest locally. The add
 * button opens AddAddressActivity with flag 1, and onResume reloads whenever addressesChanged has
 * been set.
 */
package cn.welleren.customer.module.center.address;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.app.cache.DatabaseManager;
import cn.welleren.customer.model.AddressModel;
import cn.welleren.customer.module.BaseActivity;
import cn.welleren.customer.module.center.LoginNewActivity;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.StringUtils;

import java.util.Iterator;
import java.util.List;

public class AddressActivity extends BaseActivity implements View.OnClickListener{
    AddressAdapter addressAdapter;
    /**
     * The list the adapter shows; appendItems replaces it with the list it is given and removes
     * entries from that same list.
     */
    private List addresses;
    private Handler handler = new AddressActivityHandler(this);
    private DatabaseManager dbHelper;
    private ListView addressListView;
    
    /**
     * Clears addressesChanged first, so the onResume that follows onCreate does not load a second time.
     */
    private void loadAddresses() {
        WellerenAppliaction.addressesChanged = false;
        addresses = AddressModel.queryAll(AddressModel.tableName, dbHelper.database);
        boolean found = false;
        if (addresses != null && addresses.size() > 0) {
            found = true;
            appendItems(addresses, false);
        }
        if (!found) {
            // The handler message is sent whether or not the login page was opened.
            if (StringUtils.isEmpty(LoginRedirect.getUserId())) {
                Intent intent = new Intent(this, LoginNewActivity.class);
                startActivity(intent);
            }
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public final void appendItems(final List addresses, boolean fromServer) {
        // Null or empty input returns before anything changes, so the rows already shown stay on
        // screen.
        if (addresses == null || addresses.size() == 0) {
            return;
        }
        this.addresses = addresses;
        for (Iterator iterator = this.addresses.iterator(); iterator.hasNext();) {
            AddressModel address = (AddressModel) iterator.next();
            if (fromServer) {
                // Server entries missing an address or a remark are removed from the passed list
                // and not stored; e.g. 3 entries with one lacking its remark leave 2 rows and 2
                // inserts.
                if (StringUtils.isEmpty(address.address) || StringUtils.isEmpty(address.remark)) {
                    iterator.remove();
                    continue;
                } else {
                    // The insert and the last_insert_rowid query must run back to back on the same
                    // database, since that function reports the latest insert on the connection.
                    AddressModel.insert(AddressModel.tableName, address, dbHelper.database);
                    // Keeps the new row's id, so an edit from this list updates that row.
                    address.id = (int) DatabaseUtils.longForQuery(dbHelper.database, "select last_insert_rowid()", null);
                }
            }
            // Runs for each item with a remark: the first creates and attaches the adapter, later
            // ones hand it the same list again; if no item has a remark the adapter is never set.
            if (!StringUtils.isEmpty(address.remark)) {
                if (addressAdapter == null) {
                    addressAdapter = new AddressAdapter(this.addresses, this);
                    addressListView.setAdapter(addressAdapter);
                } else {
                    addressAdapter.setAddresses(this.addresses);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
                break;
            case R.id.next_btn:
                // Flag 1 opens the editor for a new address under the add title.
                intent = new Intent(this, AddAddressActivity.class);
                intent.putExtra("flag", 1);
                break;
        }
        if (intent != null) {
            startActivity(intent);
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.address_page);
        dbHelper = AppSession.getInstance().getDbHelper();
        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_bar_tx)).setText("常用地址");
        ((TextView) findViewById(R.id.next_title)).setText("添加");
        findViewById(R.id.next_btn).setOnClickListener(this);
        addressListView = (ListView) findViewById(R.id.address_list);
        addressListView.setOnItemClickListener(new AddressItemClickListener(this));
        loadAddresses();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("PassagerActivity", "onResume");
        // Set by AddAddressActivity after a valid confirm; loadAddresses clears it again.
        if (WellerenAppliaction.addressesChanged) {
            loadAddresses();
            WellerenAppliaction.addressesChanged = false;
        }
    }

}
