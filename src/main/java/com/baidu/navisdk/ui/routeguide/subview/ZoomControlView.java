/*
 * Connects zoom-in, zoom-out and locate buttons to a ZoomListener and restyles them for day or
 * night mode. Touch-down or move on a zoom button posts an immediate what-1 message; the handler
 * calls the listener and re-posts every 200 ms while either zoom button stays pressed, and release
 * removes pending what-1 messages. A click posts one delayed zoom step and calls the listener
 * directly, while a locate click cancels zoom steps and reports locate status 1. updateZoomButton
 * and setLocateIcon only swap drawables, and the stored enabled flags let setDayMode redraw them
 * in the new mode.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.navisdk.ui.routeguide.control.MapStatusController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;

public class ZoomControlView {
	Context context;

	private RelativeLayout layout = null;
	ImageView zoomInView = null;
	ImageView zoomOutView = null;
	ImageView locateView = null;
	private View titleBar = null;
	private View bottomBar = null;

	/**
	 * Selects the day or night drawable in every icon setter; it stays true until setDayMode
	 * changes it.
	 */
	private boolean isDayMode = true;

	public interface ZoomListener {
		void onZoomInClick();

		void onZoomOutClick();

		void updateLocateStatus(int key);
	}

	/**
	 * While it is null, the buttons only change their pressed state and post messages.
	 */
	ZoomListener listener;

	/**
	 * Each button gets both the click and the touch listener; the passed view must hold every
	 * looked-up id.
	 */
	public ZoomControlView(Context context, View view) {
		this.context = context;

		layout = (RelativeLayout) view
				.findViewById(cn.welleren.customer.R.string.coupons_obtain_time);
		zoomInView = (ImageView) view
				.findViewById(cn.welleren.customer.R.string.coupons_use_time);
		zoomOutView = (ImageView) view
				.findViewById(cn.welleren.customer.R.string.refresh_at);
		locateView = (ImageView) view
				.findViewById(cn.welleren.customer.R.string.ensure);

		titleBar = view.findViewById(cn.welleren.customer.R.string.confirm_title);
		bottomBar = view.findViewById(cn.welleren.customer.R.string.cancel);

		zoomInView.setOnClickListener(clickListener);
		zoomOutView.setOnClickListener(clickListener);
		locateView.setOnClickListener(clickListener);

		zoomInView.setOnTouchListener(touchListener);
		zoomOutView.setOnTouchListener(touchListener);
		locateView.setOnTouchListener(touchListener);
	}

	/**
	 * arg1 0 comes from zoomOutView and arg1 1 from zoomInView. The handler maps 0 to
	 * onZoomInClick and 1 to onZoomOutClick, the same calls made here directly, and the 200 ms
	 * delay matches the repeat interval.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view == zoomOutView) {
				Message msg = Message.obtain();
				msg.what = 1;
				msg.arg1 = 0;
				handler.sendMessageDelayed(msg, 200);
				if (listener != null) {
					listener.onZoomInClick();
				}
			} else if (view == zoomInView) {
				Message msg = Message.obtain();
				msg.what = 1;
				msg.arg1 = 1;
				handler.sendMessageDelayed(msg, 200);
				if (listener != null) {
					listener.onZoomOutClick();
				}
			} else if (view == locateView) {
				// Removing what-1 first keeps a queued zoom step from running after the locate
				// action.
				handler.removeMessages(1);
				Message msg = Message.obtain();
				msg.what = 0;
				msg.arg1 = 1;
				handler.sendMessage(msg);
				if (listener != null) {
					listener.updateLocateStatus(1);
				}
			}

		}
	};

	private OnTouchListener touchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Down or move marks the button pressed and, unless a zoom step is already pending, posts
			// an immediate one. Any other action, such as up or cancel, clears the pressed state and
			// drops pending zoom messages.
			if (view == zoomInView) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					zoomInView.setPressed(true);
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 1;
					if (!handler.hasMessages(1)) {
						handler.sendMessage(msg);
					}
				} else {
					zoomInView.setPressed(false);
					handler.removeMessages(1);
				}
			} else if (view == zoomOutView) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					zoomOutView.setPressed(true);
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = 0;
					if (!handler.hasMessages(1)) {
						handler.sendMessage(msg);
					}
				} else {
					zoomOutView.setPressed(false);
					handler.removeMessages(1);
				}
			} else if (view == locateView) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					locateView.setPressed(true);
				} else {
					locateView.setPressed(false);
				}
			}
			// Returning false leaves the event unconsumed, so the click listener still receives
			// the tap after the up.
			return false;
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A zoom message re-posts itself every 200 ms with the same arg1 while a zoom button is
			// held. The zoom repeats until the button is released or something calls
			// removeMessages(1).
			if (msg.what == 1) {
				if (msg.arg1 == 0) {
					if (listener != null) {
						listener.onZoomInClick();
					}
				} else if (msg.arg1 == 1) {
					if (listener != null) {
						listener.onZoomOutClick();
					}
				}
				// Checks both buttons, not only the one that started the repeat, and copies arg1,
				// so the direction stays fixed for the whole message chain.
				if (zoomInView.isPressed() || zoomOutView.isPressed()) {
					Message message = Message.obtain();
					message.what = 1;
					message.arg1 = msg.arg1;
					sendMessageDelayed(message, 200);
				}
			} else if (msg.what == 0) {
				if (listener != null) {
					listener.updateLocateStatus(msg.arg1);
				}
			}
		}
	};

	/**
	 * Remembered so that setDayMode can redraw the zoom-in icon in its current state.
	 */
	private boolean zoomInEnabled = true;

	/**
	 * Picks one of four drawables by enabled state and by day or night mode; only the image
	 * changes, so the button still accepts clicks.
	 */
	private void setZoomInIcon(boolean enabled) {
		zoomInEnabled = enabled;
		if (enabled) {
			zoomInView.setImageDrawable(isDayMode ? JarUtils.getResources()
					.getDrawable(cn.welleren.customer.R.drawable.icons_city)
					: JarUtils
							.getResources()
							.getDrawable(
									cn.welleren.customer.R.drawable.icons_end_log));
		} else {
			zoomInView
					.setImageDrawable(isDayMode ? JarUtils
							.getResources()
							.getDrawable(
									cn.welleren.customer.R.drawable.icons_airplane)
							: JarUtils
									.getResources()
									.getDrawable(
											cn.welleren.customer.R.drawable.icons_airport));
		}

	}

	private boolean zoomOutEnabled = true;

	/**
	 * Uses the same scheme as setZoomInIcon, for the zoom-out button and its own flag.
	 */
	private void setZoomOutIcon(boolean enabled) {
		zoomOutEnabled = enabled;
		if (enabled) {
			zoomOutView
					.setImageDrawable(isDayMode ? JarUtils
							.getResources()
							.getDrawable(
									cn.welleren.customer.R.drawable.icons_start_log)
							: JarUtils.getResources()
									.getDrawable(
											cn.welleren.customer.R.drawable.icons_time));
		} else {
			zoomOutView
					.setImageDrawable(isDayMode ? JarUtils
							.getResources()
							.getDrawable(
									cn.welleren.customer.R.drawable.icons_location)
							: JarUtils
									.getResources()
									.getDrawable(
											cn.welleren.customer.R.drawable.icons_passager));
		}
	}

	public RelativeLayout getLayout() {
		return layout;
	}

	public void setListener(ZoomListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the button backgrounds, redraws both zoom icons from their stored flags, and chooses
	 * the locate icon by route guide state. The title and bottom bars share one day/night
	 * background pair.
	 */
	public void setDayMode(boolean dayMode) {
		this.isDayMode = dayMode;
		zoomInView
				.setBackgroundDrawable(isDayMode ? JarUtils
						.getResources()
						.getDrawable(
								cn.welleren.customer.R.drawable.icon_other_fee)
						: JarUtils.getResources()
								.getDrawable(
										cn.welleren.customer.R.drawable.icon_pick));
		zoomOutView
				.setBackgroundDrawable(isDayMode ? JarUtils
						.getResources()
						.getDrawable(
								cn.welleren.customer.R.drawable.icon_woman)
						: JarUtils.getResources()
								.getDrawable(
										cn.welleren.customer.R.drawable.icon_woman_sel));
		setZoomOutIcon(zoomOutEnabled);
		setZoomInIcon(zoomInEnabled);

		locateView
				.setBackgroundDrawable(isDayMode ? JarUtils
						.getResources()
						.getDrawable(
								cn.welleren.customer.R.drawable.index_address_point)
						: JarUtils
								.getResources()
								.getDrawable(
										cn.welleren.customer.R.drawable.index_adrress_arrow));
		// In the "Fullview" state the locate icon uses the same pair as setLocateIcon(true); in
		// any other state it uses the pair of setLocateIcon(false).
		if ("Fullview".equals(RouteGuideFSM.getInstance()
				.getCurrentState())) {
			locateView
					.setImageDrawable(isDayMode ? JarUtils
							.getResources()
							.getDrawable(
									cn.welleren.customer.R.drawable.np_numberpicker_selection_divider)
							: JarUtils.getResources()
									.getDrawable(
											cn.welleren.customer.R.drawable.opa_first));
		} else {
			locateView
					.setImageDrawable(dayMode ? JarUtils
							.getResources()
							.getDrawable(
									cn.welleren.customer.R.drawable.login_pass_sel)
							: JarUtils.getResources()
									.getDrawable(
											cn.welleren.customer.R.drawable.mask));
		}
		titleBar.setBackgroundDrawable(dayMode ? JarUtils.getResources()
				.getDrawable(2130837755) : JarUtils.getResources()
				.getDrawable(2130837756));
		bottomBar.setBackgroundDrawable(dayMode ? JarUtils.getResources()
				.getDrawable(2130837755) : JarUtils.getResources()
				.getDrawable(2130837756));

	}

	/**
	 * 更新放大缩小按钮是否可用
	 */
	public void updateZoomButton() {
		// Both bounds are inclusive: level 3 or below disables only zoom-out, level 19 or above
		// disables only zoom-in, and a level such as 10 enables both.
		int level = MapStatusController.getInstance().getZoomLevel();
		LogUtil.e("Map", "updateZoomButton. level = " + level);
		if (level <= 3) {
			setZoomInIcon(true);
			setZoomOutIcon(false);
		} else if (level >= 19) {
			setZoomInIcon(false);
			setZoomOutIcon(true);
		} else {
			setZoomInIcon(true);
			setZoomOutIcon(true);
		}

	}

	/**
	 * 设置定位icon是否已定位
	 */
	public void setLocateIcon(boolean locked) {
		if (locateView != null) {
			if (locked) {
				locateView
						.setImageDrawable(isDayMode ? JarUtils
								.getResources()
								.getDrawable(
										cn.welleren.customer.R.drawable.np_numberpicker_selection_divider)
								: JarUtils
										.getResources()
										.getDrawable(
												cn.welleren.customer.R.drawable.opa_first));

			} else {
				locateView
						.setImageDrawable(isDayMode ? JarUtils.getResources()
								.getDrawable(
										cn.welleren.customer.R.drawable.login_pass_sel)
								: JarUtils
										.getResources()
										.getDrawable(
												cn.welleren.customer.R.drawable.mask));
			}
		}

	}

	public void show() {
		layout.setVisibility(View.VISIBLE);
		// Asks the parent to recompute transparent regions for the zoom-in view once the layout is
		// visible.
		zoomInView.getParent().requestTransparentRegion(zoomInView);
	}

	public void hide() {
		layout.setVisibility(View.GONE);
	}

}
