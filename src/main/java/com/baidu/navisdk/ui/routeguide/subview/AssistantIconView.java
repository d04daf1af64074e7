/*
 * Shows up to three route-guidance assist icons, each in a circular progress ring, and keeps
 * assistList in step so that entry i is drawn by progressViews[i]. Show, progress and hide events
 * arrive from native navigation messages through AssistMsgHandler, from a Bundle through
 * updateFromBundle, or as handler messages, and all of them end in showAssist, updateProgress or
 * hideAssist. Each assist type holds at most one slot, and when all three slots are full a new
 * type only replaces an entry with a larger type number. Hiding first completes the ring, and the
 * entry is only removed once the ring already reads 100; the remaining slots are then redrawn
 * shifted down.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.navisdk.comapi.base.MsgHandler;
import com.baidu.navisdk.comapi.routeguide.RouteGuideParams;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideController;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;
import com.baidu.navisdk.ui.routeguide.subview.widget.CircleProgressImageView;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.vi.VMsg;

import java.util.ArrayList;

/**
 * 主要功能:辅助引导图标和倒计时圆环控制类
 *
 */
public class AssistantIconView extends BaseSubView {
	private static final int[] assistIconIds = { 2131165307, 2131165308, 2131165309 };
	Context context;
	private MsgHandler msgHandler;

	private RelativeLayout assistContainer;
	private View assistLayout;
	private CircleProgressImageView[] progressViews;
	ImageView toggleButton;
	ImageView expandButton;

	/**
	 * Holds AssistInfo entries in slot order; showAssist only appends while fewer than three are
	 * held, so the size never exceeds the three rings.
	 */
	private ArrayList assistList;

	private SparseIntArray resIdMap; // resolves assist type to resid

	public interface AssistListener { // 回调
		void toggle();

		void expand();

		void hide();

		void show();

		void clearAll();
	}

	/**
	 * Receives toggle-button clicks and expand-button presses; while it is null, both buttons do
	 * nothing beyond their default view behaviour.
	 */
	AssistListener listener;

	/**
	 * All three rings and both buttons start hidden; the passed view must contain every looked-up
	 * id, or the setVisibility calls throw NullPointerException.
	 */
	public AssistantIconView(Context context, View view, SubViewListener subViewListener) {
		msgHandler = new AssistMsgHandler();
		this.context = context;
		VMsg.registerMessageHandler(msgHandler);

		int MAX_ASSIST_ID = AssistRes.assistIcons.length;
		resIdMap = new SparseIntArray(MAX_ASSIST_ID);
		for (int i = 0; i < MAX_ASSIST_ID; i++) {
			resIdMap.put(i, AssistRes.assistResIds[i]);
		}

		assistList = new ArrayList(3);

		assistContainer = (RelativeLayout) view
				.findViewById(cn.welleren.customer.R.string.people_the_name);
		assistLayout = view.findViewById(2131165306);

		progressViews = new CircleProgressImageView[3];
		for (int i = 0; i < progressViews.length; i++) {
			progressViews[i] = (CircleProgressImageView) view
					.findViewById(assistIconIds[i]);
			progressViews[i].setVisibility(View.GONE);
		}

		toggleButton = (ImageView) view
				.findViewById(2131165310);
		toggleButton.setVisibility(View.GONE);
		toggleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.toggle();
				}
			}
		});

		expandButton = (ImageView) view
				.findViewById(2131165311);
		expandButton.setVisibility(View.GONE);
		// Fires expand on touch-down and returns false, so the touch is not consumed and the
		// button still handles the rest of the gesture.
		expandButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View touchedView, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (listener != null) {
						listener.expand();
					}
				}
				return false;
			}
		});
		this.subViewListener = subViewListener;
	}

	/**
	 * Linear scan that returns the first slot whose type matches, or -1; callers rely on it to
	 * keep one slot per assist type.
	 */
	private int findAssistIndex(int assistType) {
		int index = -1;
		for (int i = 0; i < assistList.size(); i++) { // 重复的id，返回index
			if (((AssistInfo) assistList.get(i)).type == assistType) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Types 0, 4, 13, 5 and 6 have subtypes: resTypeIndex picks an entry of the matching
	 * RouteGuideParams table, and that entry indexes the family's icon array, e.g. type 4 with
	 * index 2 gives blindBendIcons[BlindBendType[2]]. Any other type indexes assistIcons directly,
	 * and an index outside a table throws ArrayIndexOutOfBoundsException.
	 */
	private int resolveResId(int assistType, int resTypeIndex) {
		int iconId = -1;
		if (assistType == 0) {
			iconId = AssistRes.jointIcons[RouteGuideParams.JointType[resTypeIndex]];
		} else if (assistType == 4) {
			iconId = AssistRes.blindBendIcons[RouteGuideParams.BlindBendType[resTypeIndex]];
		} else if (assistType == 13) {
			iconId = AssistRes.narrowIcons[RouteGuideParams.NarrowType[resTypeIndex]];
		} else if (assistType == 5) {
			iconId = AssistRes.slopIcons[RouteGuideParams.SlopType[resTypeIndex]];
		} else if (assistType == 6) {
			iconId = AssistRes.rockFallIcons[RouteGuideParams.RockFallType[resTypeIndex]];
		} else {
			iconId = AssistRes.assistIcons[assistType];
		}
		return iconId;
	}

	/**
	 * Resets the ring to 0 and shows it with the icon; camera type 8 also shows speed / 1000 as
	 * text, e.g. 60000 gives "60", with integer division dropping the remainder. An index of 3 or
	 * more only logs.
	 */
	private void updateAssistView(int resId, int index, int assistType,
			int speed) {
		if (index < progressViews.length) {
			LogUtil.e("RouteGuide", "AssistantIconUpdate resid: " + resId + " index:"
					+ index);
			CircleProgressImageView view = progressViews[index];
			view.setProgress(0); // reset progress
			view.setVisibility(View.VISIBLE);

			if (assistType == 8) {
				int speedValue = speed / 1000;
				view.setText(speedValue + ""); // set camera speed
			} else {
				view.setText(null);
			}
			view.setImageDrawable(JarUtils.getResources().getDrawable(resId));
		} else {
			LogUtil.e("RouteGuide", "set assist view failed!");
		}
	}

	/**
	 * Changes nothing when the type has no slot; the progress is also stored in the entry so
	 * hideAssist can restore it when slots shift.
	 */
	private void updateProgress(int assistType, int progress) {
		int index = findAssistIndex(assistType);
		if (index >= 0 && index < progressViews.length
				&& index < assistList.size()) {
			((AssistInfo) assistList.get(index)).type = assistType;
			((AssistInfo) assistList.get(index)).progress = progress;
			progressViews[index].setProgress(progress);
		}
	}

	/**
	 * An empty list takes slot 0, and a type already shown is redrawn in its own slot with its
	 * ring reset to 0. A full list replaces the first entry with a larger type number, e.g. types
	 * [2,5,9] receiving 3 put it in slot 1 in place of 5; if no entry is larger, the new type is
	 * dropped. Otherwise the entry is appended at slot listSize.
	 */
	private void showAssist(int resIdMark, int nAssistType, int nSpeed) {
		int lastIndex, // 最后显示的一个view的index
		listSize = assistList.size();
		LogUtil.e("RouteGuide", "recieveShowInfo  size=" + listSize);
		if (listSize == 0) {
			updateAssistView(resIdMark, 0, nAssistType, nSpeed);
			AssistInfo assistInfo = new AssistInfo();
			assistInfo.type = nAssistType;
			assistInfo.speed = nSpeed;
			assistList.add(assistInfo);
		} else if ((lastIndex = findAssistIndex(nAssistType)) != -1) {
			updateAssistView(resIdMark, lastIndex, nAssistType, nSpeed);
			((AssistInfo) assistList.get(lastIndex)).type = nAssistType;
			((AssistInfo) assistList.get(lastIndex)).speed = nSpeed;
		} else if (listSize >= 3) { // 集合长度超过3按照顺序插入，取消最低优先级的
			for (int i = 0; i < assistList.size(); i++) {
				if (nAssistType < ((AssistInfo) assistList.get(i)).type) {
					updateAssistView(resIdMark, i, nAssistType, nSpeed);
					((AssistInfo) assistList.get(i)).type = nAssistType;
					((AssistInfo) assistList.get(i)).speed = nSpeed;
					break;
				}

			}
		} else {
			updateAssistView(resIdMark, listSize, nAssistType, nSpeed);
			AssistInfo assistInfo = new AssistInfo();
			assistInfo.type = nAssistType;
			assistInfo.speed = nSpeed;
			assistList.add(assistInfo);
		}
	}
	
	/**
	 * Forwards only the type and the progress; resIdMark is not used.
	 */
	private void onAssistProgress(int resIdMark, int nAssistType, int nProgress){
		updateProgress(nAssistType, nProgress);
	}
	/**
	 * Removing an entry takes two calls. Below 100, the ring is set to 100 and a what-2 message
	 * with type and speed goes to the route guide controller's handler after 50 ms, while the
	 * entry stays. At 100, the entry is removed, later entries shift down one slot and each slot
	 * is redrawn from its stored type, speed and progress; e.g. [1,4,8] hiding 4 leaves [1,8],
	 * with type 8 in slot 1 and slot 2 hidden.
	 */
	private void hideAssist(int resIdMark, int nAssistType, int nSpeed){
		int index = findAssistIndex(nAssistType);
		if (index != -1) {
			if (progressViews[index].getProgress() != 100) {
				// finish the ring first, then retry the hide shortly after
				progressViews[index].setProgress(100);
				Message msg = RouteGuideController.getInstance().handler
						.obtainMessage(
								2,
								nAssistType, nSpeed);
				RouteGuideController.getInstance().handler.sendMessageDelayed(
						msg, 50);
			} else {
				assistList.remove(index);
				progressViews[index].setProgress(100);
				progressViews[index].setVisibility(View.GONE);
				if (!assistList.isEmpty()) {
					if (assistList.size() <= 3) {
						for (int i = 0; i < assistList.size(); i++) {
							// Type 0 keeps its subtype index in speed and looks up the icon the
							// same way resolveResId does.
							if (((AssistInfo) assistList.get(i)).type == 0) {
								int resTypeIndex = ((AssistInfo) assistList
										.get(i)).speed;
								resIdMark = AssistRes.jointIcons[RouteGuideParams.JointType[resTypeIndex]];
							} else {
								resIdMark = resolveResId(((AssistInfo) assistList.get(i)).type,
										((AssistInfo) assistList.get(i)).speed);
							}
							progressViews[i].setImageDrawable(JarUtils
									.getResources().getDrawable(resIdMark));
							if (((AssistInfo) assistList.get(i)).type == 8) {
								progressViews[i]
										.setText((((AssistInfo) assistList.get(i)).speed / 1000)
												+ ""); // set camera speed
							} else {
								progressViews[i].setText("");
							}
							progressViews[i]
									.setProgress(((AssistInfo) assistList.get(i)).progress);
							progressViews[i].setVisibility(View.VISIBLE);
						}

					}
					if (assistList.size() != 3) {
						for (int i = assistList.size(); i < 3; i++) {
							LogUtil.e("RouteGuide",
									"AssistantIconUpdate recieveHideInfo resid: "
											+ resIdMark + " mAssistProgressView"
											+ i);

							progressViews[i].setVisibility(View.GONE);
						}
					}
				}

			}
		}
		
	}

	/**
	 * Handles Bundle updates: 1 shows the type with its icon resolved from speed, 2 treats speed
	 * as the progress value, and 3 hides; other values are ignored. This path does not check
	 * isCloseAssist.
	 */
	private void handleUpdate(int updateType, int assistType, int speed) {
		switch (updateType) {
		case 1:
			int resId = resolveResId(assistType, speed);
			LogUtil.e("RouteGuide", "AssistantIconUpdate UPDATE_TYPE_SHOW! nAssistType:" + assistType
					+ ",nSpeed:" + speed);
			showAssist(resId, assistType, speed);
			break;
		case 2:
			LogUtil.e("RouteGuide", "AssistantIconUpdate UPDATE_TYPE_UPDATE! nAssistType:" + assistType
					+ ",nSpeed:" + speed);
			onAssistProgress(0, assistType, speed);
			break;
		case 3:
			LogUtil.e("RouteGuide", "AssistantIconUpdate UPDATE_TYPE_HIDE! nAssistType:" + assistType
					+ ",nSpeed:" + speed);
			hideAssist(0, assistType, speed);
			break;
		}
	}

	@Override
	public void show() {
		if (assistLayout.getVisibility()!=View.VISIBLE) {
			LogUtil.e("RouteGuide", "AssistantIconUpdate show");
			assistLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns early if any ring view is missing. Placement follows RGCacheStatus.sOrientation, not
	 * newConfig: in portrait the toggle button sits below the assist layout, 14 dp in; in
	 * landscape it sits right of the assist layout and below the container, 20 dp down.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		for (int i = 0; i < progressViews.length; i++) {
			if (progressViews[i] == null) {
				return;
			}
		}
		if (toggleButton != null) {
			if (RGCacheStatus.sOrientation == Configuration.ORIENTATION_PORTRAIT) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = ScreenUtil.dip2px(context, 14);
				params.addRule(RelativeLayout.BELOW, assistLayout.getId());

				toggleButton.setLayoutParams(params);

			} else {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				params.leftMargin = ScreenUtil.dip2px(context, 0);
				params.topMargin = ScreenUtil.dip2px(context, 20);
				params.addRule(RelativeLayout.RIGHT_OF, assistLayout.getId());
				params.addRule(RelativeLayout.BELOW, assistContainer.getId());

				toggleButton.setLayoutParams(params);

			}
		}

	}

	/**
	 * Bundle.getInt returns 0 for a missing key, and update type 0 matches no case, so a bundle
	 * without "updatetype" changes nothing.
	 */
	public void updateFromBundle(Bundle data) {
		int updateType = data.getInt("updatetype");
		int assistType = data.getInt("assisttype");
		int speed = data.getInt("speed");
		handleUpdate(updateType, assistType, speed);
	}

	/**
	 * Message what 2 carries the assist type in arg1 and the progress in arg2; other codes are
	 * ignored.
	 */
	private class AssistHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				updateProgress(msg.arg1, msg.arg2);
				break;
			}
		}
	}

	Handler handler = new AssistHandler();

	public void setListener(AssistListener listener) {
		this.listener = listener;
	}

	@Override
	public void hide() {
		if (assistLayout.getVisibility()==View.VISIBLE) {
			LogUtil.e("RouteGuide", "AssistantIconUpdate hide");
			assistLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Drops all entries and hides the rings, but leaves ring progress and assistLayout visibility
	 * unchanged.
	 */
	public void clearAll(){
		assistList.clear();
		LogUtil.e("RouteGuide", "AssistantIconUpdate Clear");
		for (int i = 0; i < progressViews.length; i++) {
			progressViews[i].setVisibility(View.GONE);
		}
	}

	/**
	 * Acts only on MODULE_NAVI messages. Show reads the type from arg0, the icon id from arg1 and
	 * speed from obj, recomputes the icon for type 0, and skips types that RGSimpleGuideModel
	 * reports as closed.
	 */
	private class AssistMsgHandler extends MsgHandler {

		@Override
		public void handleMsg(int module, int message, int arg0, int arg1,
				Object obj) {
			super.handleMsg(module, message, arg0, arg1, obj);
			if (module == VMsg.MODULE_NAVI) {
				LogUtil.e("RouteGuide", "onAssistShow AssistantIconUpdate handleMsg()mudle = "
						+ module);
				LogUtil.e("RouteGuide", "onAssistShow AssistantIconUpdate handleMsg()msg = "
						+ message);
				switch (message) {
				case RouteGuideParams.RGSubPagerMsgType.MSG_SHOW_ROUTEGUIDE_ASSIST: // 添加
					// obj must be an Integer here. For joint type 0 the speed value is the subtype
					// index that picks the icon.
					int nAssistType = arg0, nResIdMark = arg1, nSpeed = ((Integer) obj)
							.intValue();
					if (nAssistType == 0) {
						nResIdMark = resolveResId(nAssistType, nSpeed);
					}
					if (RGSimpleGuideModel.getInstance().isCloseAssist(
							nAssistType)) {
						return;
					}
					showAssist(nResIdMark, nAssistType, nSpeed);
					break;
				case RouteGuideParams.RGSubPagerMsgType.MSG_HIDE_ROUTEGUIDE_ASSIST: // 删除
					nAssistType = arg0;
					nResIdMark = arg1;
					nSpeed = arg0;
					hideAssist(nResIdMark, nAssistType, nSpeed);
					break;
				// The percent is the Float in obj, truncated to int, times 100 and divided by
				// arg1; e.g. 150.7 with arg1 300 gives 150 * 100 / 300 = 50. arg1 must not be 0,
				// since the integer division would throw.
				case RouteGuideParams.RGSubPagerMsgType.MSG_UPDATE_ROUTEGUIDE_ASSIST: // 进度更新
					nAssistType = arg0;
					int nProgress = (((Float) obj).intValue() * 100) / arg1;
					onAssistProgress(0, nAssistType, nProgress);
					break;

				default:
					break;
				}
			}
		}

	}


	/**
	 * Lists each entry as (type, speed) and each ring as (text, visibility) for log output.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("assist array list= " + assistList.size() + "[");
		for (AssistInfo info : (ArrayList<AssistInfo>) assistList) {
			builder.append("(" + info.type + "," + info.speed + ")");
		}
		builder.append("]");
		builder.append("text view = [");
		for (CircleProgressImageView imageView : progressViews) {
			builder.append("(" + imageView.getText() + ", "
					+ imageView.getVisibility() + ")");
		}
		builder.append("]");
		return builder.toString();
	}

}
