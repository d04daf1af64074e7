/*
 * Applies a downloaded bitmap to its ImageView on the thread that owns ImageLoader's handler.
 * Before touching the view, it rechecks whether the view has since been given another URL.
 */
package cn.welleren.customer.app.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.welleren.customer.R;
import cn.welleren.customer.util.BitmapUtils;

final class DisplayTask implements Runnable {
    final ImageLoader loader;
    Bitmap bitmap;
    LoadRequest request;

    public DisplayTask(ImageLoader loader, Bitmap bitmap, LoadRequest request){
        this.loader = loader;
        this.bitmap = bitmap;
        this.request = request;
    }

    @Override
    public final void run()
    {
        // The view may have been reused for another URL between the post and this run, so the
        // stale result is dropped.
        if(this.loader.isRequestStale(this.request))
            return;

        if (this.bitmap != null) {
            // Landscape images are fitted; square and portrait images are cropped. For example,
            // 400x300 gives FIT_CENTER and 300x300 gives CENTER_CROP.
            if (this.request.adjustScale)
                if (this.bitmap.getWidth() > this.bitmap.getHeight())
                    this.request.view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                else
                    this.request.view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (this.request.roundCorners)
                this.request.view.setImageBitmap(BitmapUtils.roundCorners(this.bitmap));
            else
                this.request.view.setImageBitmap(this.bitmap);
        } else {
            // With no bitmap, the view shows the white placeholder drawable.
            this.request.view.setImageResource(R.drawable.color_white_drawable);
        }
    }
}
