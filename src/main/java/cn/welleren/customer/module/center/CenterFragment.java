/*
 * Builds the personal-center screen and turns taps on its rows into navigation. onCreateView
 * inflates the layout and makes this fragment the click listener of eight rows. onClick checks
 * login first, then either opens a page directly or starts a BalanceTask or CouponListTask,
 * handing it this fragment and the user id. openRecharge and loadPage are the methods that open
 * the recharge page from a balance and the coupons page from a coupon list. Each page switch uses
 * the same slide-in-left, slide-out-right animation pair.
 */
package cn.welleren.customer.module.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.module.BaseFragment;
import cn.welleren.customer.module.center.address.AddressActivity;
import cn.welleren.customer.module.center.coupons.CouponsActivity;
import cn.welleren.customer.module.center.invoice.InvoiceActivity;
import cn.welleren.customer.module.center.passager.PassagerActivity;
import cn.welleren.customer.module.center.personInfo.PersonInfoActivity;
import cn.welleren.customer.module.center.recharge.RechargeActivity;
import cn.welleren.customer.module.order.ScoreOrderPage;
import cn.welleren.customer.task.BalanceTask;
import cn.welleren.customer.task.CouponListTask;
import cn.welleren.customer.util.LoginRedirect;

import java.io.Serializable;
import java.util.List;

public final class CenterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root of center_page, set in onCreateView; it is null before that call.
     */
    private LinearLayout rootView;


    /**
     * Opens the recharge page with balance passed under the "money" extra, using the same slide
     * animation as the other pages.
     */
    public final void openRecharge(final int balance) {//打开充值页面
        final Intent intent = new Intent(getActivity(), RechargeActivity.class);
        intent.putExtra("money", balance);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Opens the coupons page with total under "count" and the list under "list" in a bundle;
     * nothing here filters or checks the list.
     */
    @Override
    public final void loadPage(final List list, final int total) {
        final Intent intent = new Intent(getActivity(), CouponsActivity.class);
        intent.putExtra("count", total);

        final Bundle bundle = new Bundle();
        // The cast needs a Serializable list such as an ArrayList, or it throws
        // ClassCastException; a null list passes the cast.
        bundle.putSerializable("list", (Serializable) list);

        intent.putExtras(bundle);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public final void onClick(final View v) {
        // Stays null for the balance and coupon rows and for any unlisted view id, so the block at
        // the end opens nothing for them.
        Intent intent = null;
        // A logged-out user gets the login page whichever row was tapped, and the tapped row is
        // not remembered.
        if (!LoginRedirect.isLoggedIn()) {//检查用户是否登录,如果没有登录执行下面代码，检查用户是否登录
            final Intent loginIntent = new Intent(getActivity(), LoginNewActivity.class);
            getActivity().startActivity(loginIntent);
            getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else {
            switch (v.getId()) {
                case R.id.base_info_layout:
                    intent = new Intent(getActivity(), PersonInfoActivity.class);//打开个人信息页
                    break;
                case R.id.address_info_layout:
                    intent = new Intent(getActivity(), AddressActivity.class);//打开地址信息页
                    break;
                case R.id.people_info_layout:
                    intent = new Intent(getActivity(), PassagerActivity.class);//打开常用乘客页
                    break;
                case R.id.invoice_info_layout:
                    intent = new Intent(getActivity(), InvoiceActivity.class);//打开发票管理页面
                    break;
                case R.id.recharge_info_layout:
                    // No page opens here; the task is handed this fragment and the user id, and
                    // openRecharge is the method that opens the recharge page with a balance.
                    new BalanceTask(this, LoginRedirect.getUserId()).execute(new String[0]);//查询余额
                    break;
                case R.id.coupon_info_layout:
                    // Also opens nothing directly; pageIndex and pageSize are passed to the task
                    // as they stand in BaseFragment.
                    new CouponListTask(this, LoginRedirect.getUserId(), pageIndex, pageSize).execute(new String[0]);//查询优惠券列表
                    break;
                case R.id.center_commens_layout:
                    intent = new Intent(getActivity(), ScoreOrderPage.class);//打开评分页面
                    break;
                case R.id.order_set_layout:
                    intent = new Intent(getActivity(), SettingActivity.class);//打开设置页面
                    break;
            }

            if (intent != null) {
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutinflater, final ViewGroup viewgroup, final Bundle bundle) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        rootView = (LinearLayout) layoutinflater.inflate(R.layout.center_page, viewgroup, false);
        ((TextView) rootView.findViewById(R.id.title_bar_tx)).setText("我的");
        rootView.findViewById(R.id.city_tx).setVisibility(View.GONE);
        // onClick tells the rows apart by view id, so a row added to the layout needs both a
        // listener here and a case there.
        rootView.findViewById(R.id.base_info_layout).setOnClickListener(this);
        rootView.findViewById(R.id.address_info_layout).setOnClickListener(this);
        rootView.findViewById(R.id.people_info_layout).setOnClickListener(this);
        rootView.findViewById(R.id.invoice_info_layout).setOnClickListener(this);
        rootView.findViewById(R.id.recharge_info_layout).setOnClickListener(this);
        rootView.findViewById(R.id.coupon_info_layout).setOnClickListener(this);
        rootView.findViewById(R.id.center_commens_layout).setOnClickListener(this);
        rootView.findViewById(R.id.order_set_layout).setOnClickListener(this);
        return rootView;
    }
}
