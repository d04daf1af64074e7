/*
 * Fills one tab of ChooseActivity on request. It records the tab in pendingTab and reuses the
 * cached list when it is non-empty. Otherwise it reads contact_used for tab 0 or contact for tab
 * 1. If the contact table is empty too, it starts a ContactListTask and returns, leaving the
 * result to arrive through loadItems.
 */
package cn.welleren.customer.module.center.passager;

import android.os.Handler;
import android.os.Message;

import cn.welleren.customer.model.TableReader;
import cn.welleren.customer.task.ContactListTask;
import cn.welleren.customer.util.LoginRedirect;

import java.util.List;

final class ChooseHandler extends Handler {
	final ChooseActivity activity;

	ChooseHandler(final ChooseActivity activity) {
		super();
		this.activity = activity;
	}

	// message.what is the index of the tab to fill
	@Override
	public final void dispatchMessage(final Message message) {
		final int pendingTab = message.what;
		this.activity.pendingTab = pendingTab;
		List list = (List) this.activity.tabLists.get(String.valueOf(pendingTab));
		if (list == null || list.size() == 0) {
			if (pendingTab == 0) {
				list = TableReader.queryTable(this.activity.database.database, "contact_used");
			} else {
				list = TableReader.queryTable(this.activity.database.database, "contact");
				if (list == null || list.size() == 0) {
					new ContactListTask(this.activity, LoginRedirect.getUserId()).execute(new String[0]);
					return;
				}
			}
		}
		this.activity.setTabList(list, pendingTab);
	}
}
