/*
 * Makes rounded-corner copies of bitmaps by drawing a rounded-rectangle mask and then drawing the
 * source through it.
 */
package cn.welleren.customer.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片处理.
 */
public final class BitmapUtils {

	/** 圆角半径（像素），与 ImageLoader 缩略图模式的 cornerRadius 相同 */
	private static final float CORNER_RADIUS = 5.0f;

	/** 返回一张圆角的新图片 */
	public static Bitmap roundCorners(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// Clears the output to fully transparent so the corners outside the mask stay see-through.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), CORNER_RADIUS, CORNER_RADIUS, paint);
		// SRC_IN keeps source pixels only where the rounded rectangle was drawn, which cuts off
		// the corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

}
