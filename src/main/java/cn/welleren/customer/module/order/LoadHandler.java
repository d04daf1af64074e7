/*
 * Handler that turns any message into a fresh OrderListTask for its fragment; the message contents
 * are ignored, and every sender shown uses an empty message 0.
 */
package cn.welleren.customer.module.order;

import android.os.Handler;
import android.os.Message;

import cn.welleren.customer.task.OrderListTask;
import cn.welleren.customer.util.LoginRedirect;

final class LoadHandler extends Handler {

    final OrderListFragment fragment;

    LoadHandler(OrderListFragment owner) {
        fragment = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Reads the fragment's filter status, page number, page size and noMore flag when the
        // message is handled, so changes made just before sending, such as page reset to 1, are
        // picked up.
        OrderListTask orderListTask = new OrderListTask(fragment,
                                                        LoginRedirect.getUserId(),
                                                        fragment.status,
                                                        fragment.page,
                                                        fragment.pageSize2,
                                                        fragment.noMore,
                                                        fragment.listView);
        orderListTask.execute();
    }
}
