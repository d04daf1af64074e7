package cn.welleren.customer.module.center.address;

import android.os.Handler;
import android.os.Message;

import cn.welleren.customer.model.AddressModel;
import cn.welleren.customer.task.AddressListTask;
import cn.welleren.customer.util.LoginRedirect;

import java.util.List;

final class PlaceHandler extends Handler {
			
			final PlaceSelActivity activity;
			PlaceHandler(PlaceSelActivity act) {
				this.activity = act;
			}
			/**
			 * what picks the tab. 0 reads used addresses and anything else reads tableName.
			 * pendingTab is stored first because appendItems later routes lists to that tab.
			 */
			@Override
			public final void handleMessage(Message msg) {
				activity.pendingTab = msg.what;
				List addresses = null;
				if (activity.pendingTab == 0) {
					addresses = AddressModel.queryAll(
							AddressModel.usedTableName, activity.dbHelper.database);
				} else {
					addresses = AddressModel.queryAll(
							AddressModel.tableName, activity.dbHelper.database);
					// An empty local table starts AddressListTask instead, and showResults is
					// skipped.
					if (addresses == null || addresses.size() == 0) {
						new AddressListTask(activity,
								LoginRedirect.getUserId()).execute();
						return;
					}
				}

				activity.showResults(addresses, activity.pendingTab);
			}
		}
