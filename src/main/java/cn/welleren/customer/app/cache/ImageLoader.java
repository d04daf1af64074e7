/*
 * Loads images from URLs into ImageViews through three levels: a memory cache, a file cache named
 * by URL hash, and an HTTP download. display answers from memory at once; otherwise it queues a
 * LoadTask on a five-thread pool. That task calls loadBitmap, stores the result in memory, and
 * posts a DisplayTask to the handler. The imageViews map keeps each view's latest URL, and both
 * tasks check it so that a reused view never shows an older image.
 */
package cn.welleren.customer.app.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import cn.welleren.customer.R;
import cn.welleren.customer.util.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {
    MemoryCache memoryCache = new MemoryCache();
    FileCache fileCache;
    /**
     * Weak keys keep views from being held alive by the loader. The map is synchronized because
     * pool threads read it while display writes it.
     */
    private Map imageViews = Collections.synchronizedMap(new WeakHashMap());
    ExecutorService executor;
    /**
     * Bound to the looper of the thread that constructs the loader, which is where DisplayTask
     * runs.
     */
    Handler handler = new Handler();
    final int placeholderRes;
    public boolean thumbnailMode = false;
    private float cornerRadius = 10f;

    public ImageLoader(Context context){
        placeholderRes = R.drawable.color_white_drawable;

        fileCache = new FileCache(context);
        executor = Executors.newFixedThreadPool(5);
    }

    /**
     * Decodes with the largest power-of-two sample size that keeps both sides at 280 pixels or
     * more. A missing file gives null, which loadBitmap treats as a cache miss.
     */
    private static Bitmap decodeFile(File file)
    {
        try
        {
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(file);
            BitmapFactory.decodeStream(boundsStream, null, boundsOptions);
            boundsStream.close();
            // If the bounds can't be read, both values are -1. Then -1 / 2 is 0, the loop stops at
            // once with scale 1, and decoding yields null.
            int width = boundsOptions.outWidth;
            int height = boundsOptions.outHeight;
            int scale = 1;
            // halve the sample size until one side would drop below 280 pixels
            while (true)
            {
                // For a 1200x900 image: 600x450 passes and gives scale 2, then 300x225 fails, so
                // it decodes at scale 2 to about 600x450. For a 500x400 image, 250 fails at once
                // and it decodes at full size.
                if ((width / 2 < 280) || (height / 2 < 280))
                {
                    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                    decodeOptions.inSampleSize = scale;
            FileInputStream imageStream = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, decodeOptions);
            imageStream.close();
                    return bitmap;
                }
                width /= 2;
                height /= 2;
                scale *= 2;
            }
        }
        catch (FileNotFoundException e)
        {
            return null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    Bitmap loadBitmap(String url) {
        File f=fileCache.getFile(url);

        //from SD cache
        Bitmap b = decodeFile(f);
        if(b!=null)
            return b;

        //from web
        HttpURLConnection conn = null;
        try {
            Bitmap bitmap=null;
            URL imageUrl = new URL(url);
            conn= (HttpURLConnection)imageUrl.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);

            // Reading the length opens the connection. An unknown length (-1) skips the download
            // and returns null, so nothing is cached.
            if(conn.getContentLength() == -1)
                bitmap = null;
            else{
                InputStream is=conn.getInputStream();
                OutputStream os = new FileOutputStream(f);
                try {
                    StreamUtils.copy(is, os);
                } catch (IOException e) {
                    // A download cut off partway is not kept as the cached image.
                    f.delete();
                    throw e;
                } finally {
                    os.close();
                }
                // Decoding from the saved file, not the stream, applies the same downsampling as a
                // disk hit.
                bitmap = decodeFile(f);
            }

            return bitmap;
        } catch (Throwable ex){
            ex.printStackTrace();

            if(ex instanceof OutOfMemoryError)
                memoryCache.clear();

            return null;
        } finally {
            // Also closes the response stream, read or not.
            if (conn != null)
                conn.disconnect();
        }
    }

    public final void display(String url, ImageView imageView) {
        // Recorded before any lookup, so any in-flight task for this view's earlier URL becomes
        // stale.
        imageViews.put(imageView, url);

        // The memory cache holds the square bitmap; thumbnails get their corners as DisplayTask
        // gives them.
        Bitmap bitmap=memoryCache.get(url);
        if(bitmap!=null)
            imageView.setImageBitmap(thumbnailMode ? BitmapUtils.roundCorners(bitmap) : bitmap);
        else if (this.thumbnailMode) {
            cornerRadius = 5.0f;
            // Thumbnail requests ask DisplayTask for rounded corners.
            LoadRequest request = new LoadRequest(this, url, imageView, true);
            executor.submit(new LoadTask(this, request));
        } else {
            LoadRequest request = new LoadRequest(this, url, imageView);
            executor.submit(new LoadTask(this, request));
        }
    }

    /**
     * True when the view has no recorded URL or now maps to a different one.
     */
    final boolean isRequestStale(LoadRequest request) {
        String tag=(String) this.imageViews.get(request.view);
        if(tag==null || !tag.equals(request.url))
            return true;
        return false;
    }
}
