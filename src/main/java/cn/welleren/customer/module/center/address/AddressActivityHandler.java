/*
 * Reloads the address list: any message it receives starts an AddressListTask for the logged-in
 * user on the owning AddressActivity.
 */
package cn.welleren.customer.module.center.address;

import android.os.Handler;
import android.os.Message;

import cn.welleren.customer.task.AddressListTask;
import cn.welleren.customer.util.LoginRedirect;

final class AddressActivityHandler extends Handler {
					
					final AddressActivity activity;
					AddressActivityHandler(AddressActivity act){
						this.activity = act;
					}
					
					@Override
					public final 
							void dispatchMessage(Message msg) {
						// The message's contents are not read, so callers only need to post an
						// empty message.
						new AddressListTask(activity,
								LoginRedirect.getUserId()).execute();
					}

				}
