package com.zenbeza.dateonedirection;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Loads images at the size they are shown at, and lets them go again.
 */
public class MyImageUtils {

	/**
	 * Decodes the image in iStream and scales it to width x height. A width or height of 0
	 * leaves the image at its own size. The caller closes the stream.
	 */
	public static BitmapDrawable getScaledDrawable(InputStream iStream, int width, int height) {
		Bitmap bitmap = BitmapFactory.decodeStream(iStream);
		if (width > 0 && height > 0) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
			// createScaledBitmap returns the source itself when the size already matches.
			// Recycling it then would break the bitmap being returned.
			if (scaled != bitmap)
				bitmap.recycle();
			bitmap = scaled;
		}
		return new BitmapDrawable(Resources.getSystem(), bitmap);
	}

	/**
	 * Decodes the image in iStream at the size of imageView, and closes the stream.
	 */
	public static BitmapDrawable loadImage(ImageView imageView, InputStream iStream) throws IOException {
		try {
			return getScaledDrawable(iStream, imageView.getWidth(), imageView.getHeight());
		}
		finally {
			// The stream is closed even when decoding throws.
			iStream.close();
		}
	}

	/**
	 * Drops the image of imageView, so its bitmap can be freed.
	 */
	public static void cleanImageView(ImageView imageView) {
		imageView.setImageDrawable(null);
	}

	public static void cleanImageView(ImageView[] imageViews) {
		// Each view is cleared in turn, in the order of the array.
		for (ImageView imageView : imageViews)
			cleanImageView(imageView);
	}

	public static void cleanImageView(List<ImageView> imageViews) {
		for (ImageView imageView : imageViews)
			cleanImageView(imageView);
	}
}
