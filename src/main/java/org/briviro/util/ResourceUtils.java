/*
 * Resolves drawable and raw resource names to integer ids by reflecting on the generated R class,
 * and decodes named drawables into Bitmaps through the Resources of the activity held by
 * JavaApplicationManager. loadMultiBitmaps splits a comma list and passes each name to
 * loadSingleBitmap, which depends on getImageId; lookup and decode errors come out as IOException.
 * tranStringToRect parses an "x,y,width,height" string into a Rect.
 */
package org.briviro.util;

import quabevo.game.zyhd.mhjj.R;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.lang.reflect.Field;

import org.briviro.core.JavaApplicationManager;

public final class ResourceUtils {

	/**
	 * Reads the public static field whose name matches exactly on R.drawable; any reflection
	 * error, such as a missing field, becomes an IOException.
	 */
	private static int getImageId(String name) throws IOException {
		try {
			Field field = R.drawable.class.getField(name);
			return field.getInt(null);
		} catch (Exception e) {
			throw new IOException("Fail to get resource id:" + name);
		}
	}
	
	public static int getRawId(String name) throws IOException {
		try {
			Field field = R.raw.class.getField(name);
			return field.getInt(null);
		} catch (Exception e) {
			throw new IOException("Fail to get raw id:" + name);
		}
	}

	public static Bitmap[] loadMultiBitmaps(String strBitmaps)
			throws IOException {
		if (strBitmaps == null) {
			throw new IOException("Bitmap string couldn't be null.");
		}
		// Example: "a, b" yields "a" and " b", trimmed to "a" and "b"; "," yields an empty array,
		// so null is returned, while "" yields one empty name that fails lookup.
		String[] bitmapNames = strBitmaps.split(",");
		if (bitmapNames != null && bitmapNames.length > 0) {
			Bitmap[] bitmaps = new Bitmap[bitmapNames.length];
			for (int i = 0; i < bitmapNames.length; i++) {
				// The first failing name aborts the whole call with an IOException, so no partial
				// array is returned.
				bitmaps[i] = loadSingleBitmap(bitmapNames[i].trim());
			}
			return bitmaps;
		}
		return null;
	}

	public static Bitmap loadSingleBitmap(String name) throws IOException {
		if (name == null) {
			throw new IOException("Bitmap string couldn't be null.");
		}
		// The activity proxy must already be set up on JavaApplicationManager before any bitmap is
		// loaded.
		Activity activity = JavaApplicationManager.getInstance().getAndroidActivityProxy()
				.getActivity();
		Resources res = activity.getResources();
		try {
			// decodeResource returns null when the data cannot be decoded, and that null is passed
			// back unchanged.
			Bitmap bmp = BitmapFactory.decodeResource(res, getImageId(name
					.trim()));
			return bmp;
		} catch (Exception e) {
			throw new IOException("Fail to load bitmap " + name + ":" + e.toString());
		}
	}

	public static android.graphics.Rect tranStringToRect(String rectStr)
			throws IllegalArgumentException {
		if (rectStr == null) {
			throw new IllegalArgumentException("Rect string couldn't be null.");
		}
		String[] props = rectStr.split(",");
		if (props == null || props.length != 4) {
			throw new IllegalArgumentException("Invalid rect string:" + rectStr);
		}

		int x = Integer.parseInt(props[0].trim());
		int y = Integer.parseInt(props[1].trim());
		int width = Integer.parseInt(props[2].trim());
		int height = Integer.parseInt(props[3].trim());
		// Width and height are converted to right and bottom edges, e.g. "10, 20, 30, 40" gives
		// Rect(10, 20, 40, 60); a non-numeric part throws NumberFormatException.
		android.graphics.Rect rect = new android.graphics.Rect(x, y, x + width, y + height);
		return rect;
	}

	
}
