/*
 * Restarts city-data loading after a failure by building a new CityDataTask for the same screen or
 * fragment and executing it, because an AsyncTask instance can run only once.
 */
package cn.welleren.customer.task;

/**
 * 城市信息获取重连
 */
final class CityDataRetry implements Runnable {
    final CityDataTask task;

    /**
     * 城市信息获取重连构造方法
     *
     * @param task  城市信息获取任务
     */
    CityDataRetry(CityDataTask task) {
        this.task = task;
    }

    /**
     * 线程运行方法
     */
    @Override
    public final void run() {
        CityDataTask cityDataTask = null;
        if(task.welcomeActivity!=null){
            cityDataTask = new CityDataTask(task.welcomeActivity);
        }

        // When both callers are set, the fragment's task replaces the one built for the welcome
        // screen.
        if(task.serviceFragment!=null){
            cityDataTask = new CityDataTask(task.serviceFragment);
        }

        if(null != cityDataTask) {
            cityDataTask.execute(new String[0]);
        }
    }

}
