package cn.welleren.customer.app.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.welleren.customer.R;
import cn.welleren.customer.util.BitmapUtils;

/**
 * Runs on the handler's thread. It touches the view only if the view still wants this request's
 * URL.
 */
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
        if(this.loader.isRequestStale(this.request))
            return;

        if (this.bitmap != null) {
            LoadRequest req = this.request;
            Bitmap bmp = this.bitmap;
            // Both LoadRequest constructors leave adjustScale false. Landscape images fit inside
            // the view. Portrait or square images fill it and are cropped.
            if (req.adjustScale)
                if (bmp.getWidth() > bmp.getHeight())
                    req.view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                else
                    req.view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (req.roundCorners)
                req.view.setImageBitmap(BitmapUtils.roundCorners(bmp));
            else
                req.view.setImageBitmap(bmp);
        } else {
            this.request.view.setImageResource(R.drawable.color_white_drawable);
        }
    }
}
