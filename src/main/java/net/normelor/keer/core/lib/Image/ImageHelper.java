/*
 * Loads bitmaps from file paths and sets a drawable as the background of several view types across
 * Android versions. Each setBackGroundKeer overload chooses the same way, using setBackground from
 * API 16 (Jelly Bean) on and setBackgroundDrawable below it.
 */
package net.normelor.keer.core.lib.Image;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;

public class ImageHelper {

	/**
	 * Returns null when no file exists at path; BitmapFactory also returns null for a file it
	 * cannot decode.
	 */
	public Bitmap getBitMapPath(String path) {
		File imageFile = new File(path);

		if (imageFile.exists()) {
			return BitmapFactory.decodeFile(imageFile.getAbsolutePath());
		}
		return null;
	}

	/**
	 * The lint suppression covers the setBackground call, which the version check keeps off
	 * devices below API 16.
	 */
	@SuppressLint("NewApi")
	public static void setBackGroundKeer(Drawable image, ImageView element) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			element.setBackgroundDrawable(image);
		} else {
			element.setBackground(image);
		}
	}

	@SuppressLint("NewApi")
	public static void setBackGroundKeer(Drawable image, LinearLayout element) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			element.setBackgroundDrawable(image);
		} else {
			element.setBackground(image);
		}
	}

	@SuppressLint("NewApi")
	public static void setBackGroundKeer(Drawable image, RelativeLayout element) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			element.setBackgroundDrawable(image);
		} else {
			element.setBackground(image);
		}
	}
	
	public static void setBackGroundKeer(Drawable image, Button element) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			element.setBackgroundDrawable(image);
		} else {
			element.setBackground(image);
		}
	}
	

}
