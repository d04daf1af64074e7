/*
 * Runs one load on ImageLoader's pool. It skips stale requests, fetches the bitmap, caches it in
 * memory, and posts a DisplayTask only if the view still wants this URL.
 */
package cn.welleren.customer.app.cache;

import android.graphics.Bitmap;

final class LoadTask implements Runnable{
    final ImageLoader loader;
    LoadRequest request;

    LoadTask(ImageLoader loader, LoadRequest request){
        this.loader = loader;
        this.request = request;
    }

    @Override
    public void run() {
        try{
            // Avoids a download when the view was given another URL before this task started.
            if(loader.isRequestStale(request))
                return;

            Bitmap bmp = loader.loadBitmap(request.url);
            if(bmp == null)
                return;

            // The bitmap is cached even if the request turns stale, so a later display of the same
            // URL hits memory.
            loader.memoryCache.put(request.url, bmp);
            if(loader.isRequestStale(request))
                return;
            loader.handler.post(new DisplayTask(loader, bmp, request));
        }
        catch(Throwable tr){
            tr.printStackTrace();
        }
    }
}
