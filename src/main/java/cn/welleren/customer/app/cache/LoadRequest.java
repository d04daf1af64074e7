/*
 * Describes one image load: the URL, the target view, and display flags for DisplayTask. The
 * three-argument constructor leaves roundCorners false. adjustScale starts false and changes only
 * by writing the field.
 */
package cn.welleren.customer.app.cache;

import android.widget.ImageView;

final class LoadRequest {
    final ImageLoader loader;
    public boolean adjustScale;
    public String url;
    public ImageView view;
    public boolean roundCorners;

    public LoadRequest(ImageLoader loader, String url, ImageView imageView){
        this(loader, url, imageView, false);
    }

    public LoadRequest(ImageLoader loader, String url, ImageView imageView, boolean roundCorners){
        this.loader = loader;
        this.url = url;
        this.view = imageView;
        this.roundCorners = roundCorners;
    }
}
