package cn.welleren.customer.module.service;

/**
 * Runnable that calls AirPortSendActivity.loadPageData for the activity when it runs.
 */
final class RefreshPriceRunnable implements Runnable {
    final AirPortSendActivity activity;

    RefreshPriceRunnable(AirPortSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AirPortSendActivity.loadPageData(activity);
    }
}
