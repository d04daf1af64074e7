/*
 * Fragment listing the user's orders, filtered by a status code and loaded page by page. Loads run
 * through loadHandler, which starts an OrderListTask with the current status, page, page size and
 * noMore flag; results come back to appendOrders, which grows the shared static orders list and
 * the adapter. A pull at the list end asks for the next page, the filter buttons restart at page 1
 * under a new status, and each onResume clears the list and reloads from page 1. Tapping a row
 * opens OrderDetailPage with that order.
 */
package cn.welleren.customer.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.app.WellerenAppliaction;
import cn.welleren.customer.model.Order;
import cn.welleren.customer.module.BaseFragment;
import cn.welleren.customer.module.center.LoginNewActivity;
import cn.welleren.customer.util.LoginRedirect;
import cn.welleren.customer.util.StringUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public final class OrderListFragment extends BaseFragment implements
        View.OnClickListener {

    OrderListAdapter adapter;
    PullToRefreshListView listView;
    RelativeLayout selectBox;
    // 查询列表的状态
    int status = -1;
    /**
     * Page size sent with each load; appendOrders treats any reply of another length as the last
     * page.
     */
    int pageSize2 = 50;
    /**
     * 1-based page to request next; advanced only when a reply arrives, and reset to 1 on a filter
     * change and on resume.
     */
    int page = 1;
    private TextView selectedText;
    /**
     * Static, so it is shared by every instance and lives on until onDestroy clears it; the
     * adapter holds this same list.
     */
    public static List orders = new ArrayList();
    // 个人信息
    private String customerId;
    protected boolean loading = false;
    /**
     * Set once a short or null reply shows there are no more pages; passed to each list task.
     */
    boolean noMore = false;
    protected boolean autoRefresh = true;
    private LinearLayout rootView;

    public OrderListFragment() {
    }

    final void hideSelectBox() {
        selectBox.setVisibility(View.GONE);
    }

    public final void openOrderDetail(Order order) {
        Intent intent = new Intent(this.getActivity(), OrderDetailPage.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order_detail_model", order);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity()
            .overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    public Handler loadHandler = new LoadHandler(this);

    /**
     * Example: with pageSize2 at 50, a reply of 50 orders moves page from 1 to 2 and leaves noMore
     * false; a reply of 12 also moves page but sets noMore; a null reply only sets noMore. The
     * adapter is created on the first call and bound to the list view.
     */
    public final void appendOrders(List appendOrders) {
        if (appendOrders != null) {
            page++;
            if (appendOrders.size() != pageSize2) {
                noMore = true;
            }
            orders.addAll(appendOrders);
        } else {
            noMore = true;
        }
        if (adapter == null) {
            adapter = new OrderListAdapter(orders, this);
            listView.setAdapter(adapter);
        } else {
            adapter.setOrders(orders);
        }
    }

    @Override
    public final void onClick(View v) {
        // changed marks a real filter switch, which alone triggers a reload; keepSelectBox leaves
        // the filter box open after this click, and noMore is cleared on any click so a new filter
        // can page again.
        boolean changed = false;
        boolean keepSelectBox = false;
        this.noMore = false;
        selectBox.setOnTouchListener(new OrderTouchVisibleListener(this));
        // Each filter button maps to a status code: all -1, waiting 3, in place 4, in service 5,
        // finished 6, cancelled 7, reported 8. Picking the status already active only updates the
        // label.
        switch (v.getId()) {
        case R.id.report_btn:
            if (this.status != 8) {
                changed = true;
                this.status = 8;
            }
            selectedText.setText("已报单");
            break;
        case R.id.show_selected_tx:
            // A tap on the selected label while the box is open falls through to hideSelectBox
            // below, so the label toggles the box.
            if (selectBox.getVisibility() == View.VISIBLE) {
                break;
            }
            selectBox.setVisibility(View.VISIBLE);
            keepSelectBox = true;
            break;
        case R.id.all_btn:
            if (this.status != -1) {
                changed = true;
                status = -1;
            }
            selectedText.setText("全部");
            break;
        case R.id.wait_service_btn:
            if (this.status != 3) {
                changed = true;
                status = 3;
            }
            selectedText.setText("等待服务");
            break;
        case R.id.ready_service_btn:
            if (this.status != 4) {
                changed = true;
                status = 4;
            }
            selectedText.setText("已就位");
            break;
        case R.id.on_service_btn:
            if (this.status != 5) {
                changed = true;
                status = 5;
            }
            selectedText.setText("服务中");
            break;
        case R.id.finished_btn:
            if (this.status != 6) {
                changed = true;
                status = 6;
            }
            selectedText.setText("服务完成");
            break;
        case R.id.cancle_btn:
            if (this.status != 7) {
                changed = true;
                status = 7;
            }
            selectedText.setText("服务取消");
            break;
        }
        if (!keepSelectBox) {
            hideSelectBox();
        }
        if (changed) {
            // Clears the old rows before the reload so the new filter's results are not appended
            // to them, then restarts at page 1.
            orders.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            page = 1;
            loadHandler.sendEmptyMessage(0);
        }
        selectBox.setOnTouchListener(new OrderNoopTouchListener(this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        rootView = (LinearLayout)inflater.inflate(R.layout.order_page, container, false);
        ((TextView)rootView.findViewById(R.id.title_bar_tx)).setText("我的订单");
        // Registers this fragment's loadHandler as the application-wide background handler.
        WellerenAppliaction.backgroundHandler = loadHandler;
        customerId = LoginRedirect.getUserId();
        // With no stored user id the login screen is opened with a fromOrder flag.
        if (StringUtils.isEmpty(customerId)) {
            Intent intent = new Intent(this.getActivity(), LoginNewActivity.class);
            intent.putExtra("fromOrder", true);
            this.startActivity(intent);
            getActivity()
                .overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
        listView = (PullToRefreshListView)rootView.findViewById(R.id.push_layout);
        // Pulls only from the list end, so a pull asks RefreshListener for the next page.
        listView.setMode(Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new RefreshListener(this));
        listView.setOnItemClickListener(new OrderItemClickListener(this));
        listView.setRefreshing();

        this.selectedText = (TextView)rootView.findViewById(R.id.show_selected_tx);
        this.selectedText.setOnClickListener(this);
        this.selectBox = (RelativeLayout)rootView.findViewById(R.id.select_box_layout);
        selectBox.setOnClickListener(new OrderBackClickListener(this));
        rootView.findViewById(R.id.all_btn).setOnClickListener(this);
        rootView.findViewById(R.id.wait_service_btn).setOnClickListener(this);
        rootView.findViewById(R.id.ready_service_btn).setOnClickListener(this);
        rootView.findViewById(R.id.on_service_btn).setOnClickListener(this);
        rootView.findViewById(R.id.finished_btn).setOnClickListener(this);
        rootView.findViewById(R.id.report_btn).setOnClickListener(this);
        rootView.findViewById(R.id.cancle_btn).setOnClickListener(this);
        WellerenAppliaction.newOrderTip = 0;
        if (WellerenAppliaction.redTipView != null) {
            WellerenAppliaction.redTipView.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the static list so a later instance starts empty.
        orders.clear();
    }

    @Override
    public final void onResume() {
        super.onResume();
        WellerenAppliaction.orderUpdated = true;
        WellerenAppliaction.orderUpdated = false;
        // Every resume resets paging and the list and sends a load, so each visit shows page 1
        // under the current status filter.
        noMore = false;
        orders.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        pageSize2 = 50;
        page = 1;
        loadHandler.sendEmptyMessage(0);
    }
}
