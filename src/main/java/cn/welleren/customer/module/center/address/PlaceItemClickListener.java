/*
 * Handles a tap on a place row in either tab. It records the place in the used-address table,
 * returns it to the caller with result code 300 and closes the screen.
 */
package cn.welleren.customer.module.center.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.welleren.customer.model.AddressModel;

final class PlaceItemClickListener implements AdapterView.OnItemClickListener {
					
					final  PlaceSelActivity activity;
					/**
					 * The tab index this listener was built for; it selects which adapter in
					 * activity.adapters the tapped row is read from.
					 */
					private int position;

					public PlaceItemClickListener(PlaceSelActivity act, int position) {
						this.activity = act;
						this.position = position;
					}

					@Override
					public final void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						 AddressModel model = (AddressModel)activity.adapters[this.position]
								 			.getItem(position);
						
						 // Stores the chosen place in the used-address table, which PlaceHandler
						 // reads when it loads tab 0.
						 AddressModel.insertIfAbsent(
									AddressModel.usedTableName, model, activity.dbHelper.database);
						 Intent result = new Intent();
						 Bundle bd = new Bundle();
						 bd.putSerializable(AddressModel.modelName, model);
						 result.putExtras(bd);
						 // The caller can pick out this result by code 300 and read the model
						 // under AddressModel.modelName.
						 activity.setResult(300, result);
						 activity.finish();
						// 进入动画
						activity.overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.slide_out_right);
					}
				}
