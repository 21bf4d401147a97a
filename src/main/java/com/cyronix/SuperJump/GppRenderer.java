/*
 * Passes GLSurfaceView's render-thread callbacks to the native engine. The first surface creation
 * measures the display and initializes the native side, later creations ask it to reload, every
 * size change is passed on, and frames are drawn only once a nonzero size is known.
 */
package com.cyronix.SuperJump;

import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.view.Display;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GppRenderer implements GLSurfaceView.Renderer
{
	private int mWidth;
	private int mHeight;
	private boolean initialized = false;
	
	public GppRenderer(boolean activityInitialized)
	{
		// for initializing
		initialized = activityInitialized;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{	// check for first time initialize
		if (!initialized) {
			{	// get display size
				Display display = GppActivity.instance.getWindowManager().getDefaultDisplay();
				mWidth = display.getWidth();
				mHeight = display.getHeight();
			}
			
			// The resize runs before nativeInit so the native side already has the display size
			// when it initializes.
			nativeResize(mWidth, mHeight);
			// init native
			nativeInit(GppActivity.instance.getFilesDir().getAbsolutePath(),
						GppActivity.instance.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY);
			// update flag
			initialized = true;
			
		}
		else // reload native (restart)
			nativeReload();
	}

	public void onSurfaceChanged(GL10 gl, int w, int h)
	{	// initialize viewport
		mWidth = w;
		mHeight = h;
		nativeResize(w, h);
	}

	public void onDrawFrame(GL10 gl)
	{	// do nothing if window is zero
		// Size stays 0 until first-time setup or onSurfaceChanged stores it.
		if ((mWidth == 0) || (mHeight == 0))
			return;
		
		nativeRender();
	}
	
	private static native void nativeInit(String path, boolean wKeyboardIsQWERTY);
	private static native void nativeResize(int w, int h);
	private static native void nativeRender();
	private static native void nativeReload();
}
