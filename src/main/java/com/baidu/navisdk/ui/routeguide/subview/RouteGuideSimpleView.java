/*
 * Drives a compact route-guidance panel. The constructor binds every widget once; callers then
 * push Bundles into updateData or applyRouteInfo, which turn raw distances and times into
 * formatted text, a progress value and icons. show, hide and the panel methods switch visibility
 * and attach zoom or slide animations, and the road-name label's shown state decides whether an
 * animation is attached. applyRouteInfo also trims the shared static route node list when close to
 * certain markers, then starts a HistoryRefreshTask on a new thread; the nodeDropped flag carries
 * state between its calls.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welleren.customer.R;

import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.model.ContinueNaviHistoryHelper;
import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.logic.RoutePlanUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RouteGuideSimpleView extends BaseSubView {
    /**
     * Only cleared, by clearHistories; nothing in this class adds entries.
     */
    HashMap histories = new HashMap();
    private RelativeLayout rootLayout;
    /**
     * True between show() and hide().
     */
    private boolean showing;
    // true while the updates stay close to the arrow marker whose node was dropped
    private boolean nodeDropped;
    FrameLayout containerFrame;
    private RelativeLayout genderLayout;
    ImageView phoneIcon;
    private RelativeLayout paymentLayout;
    private RelativeLayout payTitleLayout;
    private RelativeLayout couponTypeLayout;
    private RelativeLayout validityLayout;
    private ImageView resIconView;
    private TextView distanceText;
    private ProgressBar progressBar;
    private View panelView;
    TextView roadNameText;
    private TextView totalDistText;
    private TextView totalTimeText;
    private ImageView levelIcon;
    private TextView levelText;
    /**
     * Pixel sizes for the non-numeric parts of the distance and time texts. The constructor
     * replaces both with 15 * density, so on a density of 2.0 they become 30.
     */
    private int smallTextSize = 15;
    private int largeTextSize = 15;

    Context context;

    /**
     * Every widget is looked up by id in the given view, so that layout must contain all of them;
     * the three payment children are searched inside paymentLayout only. setup() is an empty hook
     * called last.
     */
    public RouteGuideSimpleView(Context context, View view, GuideViewListener listener) {
        this.context = context;
        this.listener = listener;
        rootLayout = (RelativeLayout) view.findViewById(R.string.people_the_name);
        containerFrame = (FrameLayout) view.findViewById(R.string.people_nickname);
        genderLayout = (RelativeLayout) view.findViewById(R.string.people_gender);
        phoneIcon = (ImageView) view.findViewById(R.string.people_phone);
        paymentLayout = (RelativeLayout) view.findViewById(R.string.payment);
        payTitleLayout = (RelativeLayout) paymentLayout.findViewById(R.string.pay_title);
        couponTypeLayout = (RelativeLayout) paymentLayout.findViewById(R.string.coupons_type);
        validityLayout = (RelativeLayout) paymentLayout.findViewById(R.string.period_of_validity);
        resIconView = (ImageView) view.findViewById(R.string.people_email);
        distanceText = (TextView) view.findViewById(R.string.balance);
        progressBar = (ProgressBar) view.findViewById(R.string.next);
        // Starts empty until the first distance update arrives.
        progressBar.setProgress(0);
        GenderTouchListener genderTouchListener = new GenderTouchListener(this);
        genderLayout.setOnTouchListener(genderTouchListener);

        panelView = view.findViewById(R.string.top_up_amount);
        roadNameText = (TextView) view.findViewById(R.string.account_balance);
        totalDistText = (TextView) view.findViewById(R.string.coupons_points);
        totalTimeText = (TextView) view.findViewById(R.string.coupons_value);
        PanelTouchListener panelTouchListener = new PanelTouchListener(this);
        panelView.setOnTouchListener(panelTouchListener);
        levelIcon = (ImageView) view.findViewById(R.string.coupons_exchange);
        levelText = (TextView) view.findViewById(R.string.coupons_number);
        // Needs levelIcon and levelText already bound, so it must stay after their lookups.
        refreshLevelIcon();

        // The int cast truncates, e.g. a density of 1.5 gives 22, not 22.5.
        smallTextSize = (int) (15 * SysOSAPI.density);
        largeTextSize = (int) (15 * SysOSAPI.density);

        setup();
    }

    /**
     * Progress is the percentage of the next-road stretch already covered. Example: start 500 and
     * remain 200 give (500 - 200) * 100 / 500 = 60. A non-positive value for either gives 100, and
     * remain above start gives 0. Multiplying before dividing keeps integer precision.
     */
    private void updateProgress(int nextRoadRemainDist, int nextRoadStartDist) {
        int progress;
        if (nextRoadRemainDist <= 0 || nextRoadStartDist <= 0) {
            progress = 100;
        } else {
            if (nextRoadRemainDist > nextRoadStartDist) {
                progress = 0;
            } else {
                progress = (nextRoadStartDist - nextRoadRemainDist) * 100 / nextRoadStartDist;
            }
        }
        LogUtil.e("RouteGuide", "next road Pos = " + progress + " startDist = " + nextRoadStartDist + " Rem = "
                + nextRoadRemainDist);
        progressBar.setProgress(progress);
    }

    private void setTotalTimeText(String str) {
        if (!TextUtils.isEmpty(str)) {
            Spannable wordToSpan = new SpannableString(str);
            // Each run of characters that are not digits or '<' gets smallTextSize, so with
            // "12h30m" the spans cover "h" and "m" and the digits keep the TextView's own size. A
            // null or empty string leaves the previous text unchanged.
            java.util.regex.Pattern pattern = java.util.regex.Pattern.compile("[^0-9<]+");
            Matcher matcher = pattern.matcher(str);
            while (matcher.find()) {
                wordToSpan.setSpan(new AbsoluteSizeSpan(smallTextSize), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            totalTimeText.setText(wordToSpan);
        }
    }

    private void setTotalDistText(String str) {
        if (!TextUtils.isEmpty(str)) {
            Spannable wordToSpan = new SpannableString(str);
            // '.' counts as part of the number here, so in "12.5km" only "km" is resized.
            java.util.regex.Pattern pattern = java.util.regex.Pattern.compile("[^0-9.<]+");
            Matcher matcher = pattern.matcher(str);
            while (matcher.find()) {
                wordToSpan.setSpan(new AbsoluteSizeSpan(smallTextSize), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            totalDistText.setText(wordToSpan);
        }
    }

    /**
     * Like the other two text setters, this keeps the old text when given null or an empty string.
     */
    private void setDistanceText(String str) {
        if (!TextUtils.isEmpty(str)) {
            Spannable span = new SpannableString(str);
            // Same split as setTotalDistText but with largeTextSize. '.' counts as part of the
            // number, so "1.2" keeps one size.
            java.util.regex.Pattern pattern = java.util.regex.Pattern.compile("[^0-9.<]+");
            Matcher matcher = pattern.matcher(str);
            while (matcher.find()) {
                span.setSpan(new AbsoluteSizeSpan(largeTextSize), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            distanceText.setText(span);
        }
    }

    /**
     * In locate mode 2 a fixed icon is shown and the level number is hidden. Any other mode shows
     * the default level icon with the number. Both branches end with the icon visible.
     */
    private void refreshLevelIcon() {
        if (BNavConfig.pRGLocateMode == 2) {
            levelIcon.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.register_name));
            levelText.setVisibility(View.GONE);
        } else {
            levelIcon.setImageDrawable(JarUtils.getResources().getDrawable(R.drawable.sale_label));
            levelText.setVisibility(View.VISIBLE);
        }
        levelIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the saved continue-navigation history from the shared node list and skips index 0.
     * With nodes [A, B, C] it stores B and C. Clearing first keeps repeated calls from piling up
     * duplicates.
     */
    final void resetNaviHistory() {
        //清除原有的
        ContinueNaviHistoryHelper.getInstance(context).clearAllHistories();
        //增加新的
        for (int i = 1; i < RoutePlanModel.sNavNodeList.size(); i++) {
            ContinueNaviHistoryHelper.getInstance(context).addHistory((RoutePlanNode) RoutePlanModel.sNavNodeList.get(i));
        }
    }

    /**
     * Shows the root and the panel at once, with no animation.
     */
    @Override
    public void show() {
        LogUtil.e("RouteGuide", "show BEGIN");
        rootLayout.setVisibility(View.VISIBLE);
        panelView.setVisibility(View.VISIBLE);
        showing = true;
    }

    /**
     * Dispatches on "updatetype". Type 1 carries per-road data: remaining and start distance, plus
     * an optional icon and road name. Type 2 carries route totals. Any other value is only logged,
     * and a null bundle is ignored. Bundle.getInt returns 0 for a missing key, so a type-1 bundle
     * without "start_dist" shows progress 100.
     */
    public void updateData(Bundle bundle) {
        if(bundle != null) {
            LogUtil.e("RouteGuide","updateData");
            int updateType = bundle.getInt("updatetype");
            if (updateType == 1) {
                int nextDis = bundle.getInt("remain_dist");
                int startDis = bundle.getInt("start_dist");
                LogUtil.e("RouteGuide", "next road startDist = " + startDis + " Rem = "
                        + nextDis);
                updateProgress(nextDis, startDis);
                StringBuffer distBuffer = new StringBuffer();
                // Formats with Chinese units into the buffer; setDistanceText then sizes the unit
                // parts.
                RoutePlanUtil.formatDistance(nextDis,
                        RoutePlanUtil.UnitLangEnum.ZH, distBuffer);
                setDistanceText(distBuffer.toString());
                // The icon and road name change only when their keys are present; otherwise the
                // previous ones stay.
                if(bundle.containsKey("resid")) {
                    int resid = bundle.getInt("resid");
                    resIconView.setImageDrawable(
                            JarUtils.getResources().getDrawable(resid));
                }
                if(bundle.containsKey("road_name")) {
                    String str = bundle.getString("road_name");
                    LogUtil.e("RouteGuide", str);
                    roadNameText.setText(str);
                }
            } else if (updateType == 2) {
                int totalDis = bundle.getInt("totaldist");
                int totalTime = bundle.getInt("totaltime");
                StringBuffer distBuffer = new StringBuffer();
                RoutePlanUtil.formatDistance(totalDis,RoutePlanUtil.UnitLangEnum.ZH, distBuffer);
                setTotalDistText(distBuffer.toString());
                // Formats the time with formatTime2(…, 2), then resizes its non-digit parts.
                setTotalTimeText(RoutePlanUtil.formatTime2(totalTime, 2));
            } else {
                LogUtil.e("RouteGuide", "SimpleGuideModel updateType = " + updateType);
            }
        }
    }

    /**
     * Ignored in locate mode 2, where refreshLevelIcon hid the number. Levels below 3, from 3 to
     * 5, and above 5 each get their own icon, e.g. 4 maps to search_bg. l is unboxed in the
     * comparisons, so it must be non-null.
     */
    public void setLevel(Integer l) {
        if(BNavConfig.pRGLocateMode != 2) {
            if (l < 3) {
                levelIcon.setImageDrawable(
                        JarUtils.getResources().getDrawable(R.drawable.sale_label));
            } else if (l >= 3 && l <= 5){
                levelIcon.setImageDrawable(
                        JarUtils.getResources().getDrawable(R.drawable.search_bg));
            } else if (l > 5) {
                levelIcon.setImageDrawable(
                        JarUtils.getResources().getDrawable(R.drawable.register_pass));
            }
            levelText.setText(l.toString());
        }
    }

    /**
     * true selects the back_bg_normal background with dark grey text (0xFF4C535E) everywhere.
     * false selects arrow_right with a white road name and light grey secondary text. Only three
     * of the views are null-checked; the others rely on the constructor having bound them.
     */
    public void setHighlighted(boolean b) {
        if (genderLayout != null && panelView != null && roadNameText != null) {
            genderLayout.setBackgroundDrawable(b ? JarUtils.getResources()
                    .getDrawable(R.drawable.back_bg_normal) : JarUtils.getResources()
                    .getDrawable(R.drawable.arrow_right));
            panelView.setBackgroundDrawable(b ? JarUtils.getResources()
                    .getDrawable(R.drawable.back_bg_normal) : JarUtils.getResources()
                    .getDrawable(R.drawable.arrow_right));
            roadNameText.setTextColor(b ? 0xFF4C535E : 0xffffffff);
            totalDistText.setTextColor(b ? 0xff4C535E : 0xffB3BCC1);
            totalTimeText.setTextColor(b ? 0xff4C535E : 0xffB3BCC1);
            levelText.setTextColor(b ? 0xff4C535E : 0xffB3BCC1);
        }
    }

    /**
     * INVISIBLE keeps the views' layout space, unlike GONE.
     */
    @Override
    public void hide() {
        rootLayout.setVisibility(View.INVISIBLE);
        panelView.setVisibility(View.INVISIBLE);
        showing = false;
    }

    /**
     * Unlike updateData, each key is handled on its own, so a partial bundle updates only what it
     * carries. remainDist starts at -1, so nearMarker stays false when "remain_dist" is absent.
     * extras must be non-null.
     */
    public void applyRouteInfo(Bundle extras) {
        int resid = 0;
        int remainDist = -1;
        int startDis = 0;
        if(extras.containsKey("resid")) {
            resid = extras.getInt("resid");
            resIconView.setImageDrawable(
                    JarUtils.getResources().getDrawable(resid));
        }
        if(extras.containsKey("remain_dist")) {
            remainDist = extras.getInt("remain_dist");
                // Read only together with "remain_dist"; if it is missing it comes back as 0,
                // which makes progress 100.
                startDis = extras.getInt("start_dist");
                updateProgress(remainDist, startDis);

                StringBuffer distBuffer = new StringBuffer();
                RoutePlanUtil.formatDistance(remainDist,
                        RoutePlanUtil.UnitLangEnum.ZH, distBuffer);
                setDistanceText(distBuffer.toString());

        }
        if(extras.containsKey("road_name")) {
            String str = extras.getString("road_name");
            roadNameText.setText(str);
        }
        if(extras.containsKey("totaldist")) {
            int totalDis = extras.getInt("totaldist");
            StringBuffer distBuffer = new StringBuffer();
            RoutePlanUtil.formatDistance(totalDis,RoutePlanUtil.UnitLangEnum.ZH, distBuffer);
            setTotalDistText(distBuffer.toString());
        }
        if(extras.containsKey("totaltime")) {
            int totalTime = extras.getInt("totaltime");
            setTotalTimeText(RoutePlanUtil.formatTime2(totalTime, 2));
        }
        // Close to one of these arrow markers: drop the next node once per approach and save the
        // remaining ones
        boolean nearMarker = (resid == 2130837744 || resid == 2130837745)
                && remainDist < 120 && remainDist >= 0;
        // Drops a node only when a call goes from not near to near, because nodeDropped is then
        // set to nearMarker. Staying near across calls (110 m, then 80 m) drops once; leaving and
        // coming back drops again. With at least 3 nodes, removing index 1 turns [start, via, end]
        // into [start, end], so two nodes always remain.
        if(RoutePlanModel.sNavNodeList.size() >= 3 && nearMarker && !nodeDropped) {
            RoutePlanModel.sNavNodeList.remove(1);
            // The history refresh runs on a new thread, so the caller's thread does not wait for
            // it.
            new Thread(new HistoryRefreshTask(this)).start();
        }
        nodeDropped = nearMarker;
    }

    /**
     * Clears only the local map, not the stored continue-navigation history.
     */
    public void clearHistories() {
        histories.clear();
    }

    /**
     * Empty hook, run at the end of the constructor.
     */
    public void setup(){}

    /**
     * Shows only the root layout and leaves the panel's visibility unchanged.
     */
    public void showContainer() {
        rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The zoom animation is attached only when the road name is not currently shown, so repeated
     * calls while it is visible do not replay it. ShowAnimationListener receives that animation's
     * callbacks. The road name and the panel are made visible in either case.
     */
    public void fadeInPanel() {
        if(panelView!= null) {
            Animation in = JarUtils.loadAnimation(context, R.anim.zoomout);
            in.setAnimationListener(new ShowAnimationListener(this));
            if(!roadNameText.isShown()) {
                panelView.setAnimation(in);
            }
            roadNameText.setVisibility(View.VISIBLE);
            panelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as fadeInPanel, but with no animation listener, and it leaves the road name's
     * visibility unchanged.
     */
    public void showPanel() {
        if(panelView != null) {
            Animation in = JarUtils.loadAnimation(context, R.anim.zoomout);
            if(!roadNameText.isShown()) {
                panelView.setAnimation(in);
            }
            panelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The down_out animation is attached only while the road name is shown, and
     * HideAnimationListener receives its callbacks.
     */
    public void hidePanel() {
        if(panelView != null) {
            Animation out =
                    JarUtils.loadAnimation(context, R.anim.down_out);
            out.setAnimationListener(new HideAnimationListener(this));
            if(roadNameText.isShown()) {
                panelView.setAnimation(out);
            }
            panelView.setVisibility(View.VISIBLE) ;
        }
    }

    /**
     * Does nothing unless all three views are bound. It makes the root and container visible,
     * cancels any animation on the container, and removes the phone icon from the layout with
     * GONE.
     */
    public void resetLayouts() {
        if(rootLayout != null && containerFrame != null && phoneIcon != null) {
            rootLayout.setVisibility(View.VISIBLE);
            containerFrame.setVisibility(View.VISIBLE);
            containerFrame.clearAnimation();
            phoneIcon.setVisibility(View.GONE);
        }
    }
}
