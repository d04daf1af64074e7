/*
 * Receives POI searcher notifications for a RouteGuidePoiView and applies them to that view. Only
 * events whose first type argument is 3 are handled: 258 marks a finished search and 259 a failed
 * one, and both carry a SearchArg payload. On success it draws the results and updates the owner's
 * searchDone, searchCount and button state. On failure it may start an online retry or show a
 * toast. Every path closes the progress dialog except a retry that starts successfully.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import cn.welleren.customer.R;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideController;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.jar.JarUtils;

class PoiSearchObserver implements BNPoiSearcherObserver {
	/**
	 * The view whose package-private fields this observer reads (activity, catalog, searchCircle)
	 * and writes (searchDone, searchCount, personButton).
	 */
	final RouteGuidePoiView owner;

	PoiSearchObserver(RouteGuidePoiView owner) {
		this.owner = owner;
	}

	@Override
	public void update(BNSubject model, int typeArg1, int typeArg2, Object object) {
		LogUtil.e("RouteGuide", "event:" + typeArg2);
		if (3 == typeArg1)
			switch (typeArg2) {
			// search finished
			case 258: { 
				LogUtil.e("RouteGuide", "searchSpace. asynSpaceSearchByCatalog success, netmode = " + ((SearchArg)object).mNetMode);			
				
				String title = "";
				if (((SearchArg)object).mPoiList.size() > 0) {
		            title = JarUtils.getResources().getString(
		                    R.color.black)
		                    + ((SearchArg)object).mPoiList.size()
		                    + JarUtils.getResources().getString(
		                            R.color.holo_blue_bright);
		        } else {
		            title = JarUtils.getResources().getString(
		                    R.color.white);
		        }
				owner.updateBkgLayer2(((SearchArg)object).mPoiList);
				
            	RouteGuideController.getInstance().dismissProgressDialog();
				owner.setButtonImage(2130837773);
				// Setting searchDone lets refreshSearch run the query again. A non-zero
				// searchCount makes every later search center on the screen instead of the current
				// location.
				owner.searchDone = true;
				owner.personButton.setClickable(true);
				owner.searchCount++;
				
				break;
			}
			// search failed
			case 259: {
				LogUtil.e("RouteGuide", "searchSpace. asynSpaceSearchByCatalog failed, netmode = " + ((SearchArg)object).mNetMode);			
				
				// offline search failed: retry online when possible
				if (((SearchArg)object).mNetMode == 0){
					
					if(!NetworkUtils.isNetworkAvailable(owner.activity)){
						TipTool.onCreateToastDialog(owner.activity, JarUtils.getResources().getString(R.color.green));
						RouteGuideController.getInstance().dismissProgressDialog();
					}
					else{
						LogUtil.e("RouteGuide", "searchSpace. asynSpaceSearchByCatalog try ONLINE");
						// The retry reuses the owner's current catalog and circle but asks for at
						// most 20 results in net mode 1. If the call returns false, the dialog is
						// closed here.
						boolean isSearchSuccess = BNPoiSearcher.getInstance().asynSpaceSearchByCatalog(owner.catalog,
				    			owner.searchCircle, 20,
				    			1);
				        if (!isSearchSuccess) {
				        	RouteGuideController.getInstance().dismissProgressDialog();
				        }
					}
     	        	
        		} else {
					LogUtil.e("RouteGuide", "searchSpace. asynSpaceSearchByCatalog failed when ONLINE");
    		        TipTool.onCreateToastDialog(owner.activity, JarUtils.getResources().getString(R.color.red));
    		        RouteGuideController.getInstance().dismissProgressDialog();
        		}
        		break;
			}
			default:
				break;
			}
	}
}
