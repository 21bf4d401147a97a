/*
 * Loads image assets through the activity's shared AssetManager into Bitmaps padded to
 * power-of-two dimensions. It also offers static helpers to read a bitmap's size and pixels,
 * upload it as a GL texture and recycle it.
 */
package com.cyronix.SuperJump;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLUtils;

import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

class PngManager {

	public static Bitmap open(String filePath) {
		
		Bitmap bmp;
		
		// Any failure makes open return null, including a decode that returns null and then fails
		// at getWidth.
		try {
			InputStream is = GppActivity.assetManager.open(filePath);
			bmp = BitmapFactory.decodeStream(is);
			is.close();
			int w = bmp.getWidth();
			int h = bmp.getHeight();
			int pw = getNextHighestPowerOf2(w);
			int ph = getNextHighestPowerOf2(h);
			// pad to a power-of-two size with transparent pixels
			if (pw != w || ph != h) {
				Bitmap new_bmp = Bitmap.createBitmap(pw, ph, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(new_bmp);
				new_bmp.eraseColor(Color.TRANSPARENT);
				BitmapDrawable bmpdraw = new BitmapDrawable(GppActivity.instance.getResources(), bmp);
				// The source keeps its size in the top-left corner; a 100x60 image becomes 128x64
				// with transparent padding.
				bmpdraw.setBounds(0, 0, w, h);
				bmpdraw.draw(canvas);
				bmp.recycle();
				bmp = new_bmp;
			}
		} catch (Exception ex) {
			bmp = null;
		}
		
		// return the bitmap
		return bmp;
	}
	
	public static int getWidth(Bitmap bmp) {
		return bmp.getWidth();
	}
	
	public static int getHeight(Bitmap bmp) {
		return bmp.getHeight();
	}
	
	public static void texImage2D(Bitmap bmp) {
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
	}
	
	public static void getPixels(Bitmap bmp, int[] pixels) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		// pixels must hold at least width*height ints, with rows packed at a stride equal to
		// width.
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);
	}

	public static void close(Bitmap bmp) {
		bmp.recycle();
	}
	
	private static int getNextHighestPowerOf2(int v) {
	    int r = 1;
	    while (r < v) {
	        r *= 2;
	    }
	    return r;
	}
}
