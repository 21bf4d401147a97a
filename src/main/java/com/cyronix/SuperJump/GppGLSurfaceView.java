package com.cyronix.SuperJump;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Forwards touch and key input to native code; every native call is queued to the render thread so
 * it never runs alongside rendering.
 */
class GppGLSurfaceView extends GLSurfaceView
{
	GppRenderer mRenderer;

	public GppGLSurfaceView(Context context, boolean initialized)
	{	// call superclass
		super(context);
		// instantiate the renderer
		mRenderer = new GppRenderer(initialized);
		setRenderer(mRenderer);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	@Override
	@SuppressWarnings("static-access")
	public boolean onTouchEvent(MotionEvent event)
	{	// handle a copy of the touch event in the context of the render thread, as the framework reuses the event
		queueEvent(new RunTouchEvent(MotionEvent.obtain(event)));
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{	// get the unicode character
		int c = event.getUnicodeChar();
		// handle backspace
		if (event.getKeyCode() == KeyEvent.KEYCODE_DEL)
			c = 8;
		// check for supported key
		else if (c == 0)
			return false;
		// queue key down event
		queueEvent(new RunKeyDown(c));
		return true;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{	// get the unicode character
		int c = event.getUnicodeChar();
		// handle backspace
		if (event.getKeyCode() == KeyEvent.KEYCODE_DEL)
			c = 8;
		// check for supported key
		else if (c == 0)
			return false;
		// queue key up event
		queueEvent(new RunKeyUp(c));
		return true;
	}
	
	private static native void nativeMouseMove(float xpos, float ypos);
	private static native void nativeMouseDown(float xpos, float ypos);
	private static native void nativeMouseUp(float xpos, float ypos);
	private static native void nativeKeyDown(int c);
	private static native void nativeKeyUp(int c);
	
	class RunTouchEvent implements Runnable
	{
		private MotionEvent event;
		
		RunTouchEvent(MotionEvent evt)
		{	// store event
			this.event = evt;
		}

		public void run()
		{	// runs on the render thread; coordinates normalized to the view size
			// Only move, down and up are forwarded; other actions are dropped. Coordinates fall in
			// 0..1: x = 240 on a 480-wide view gives 0.5.
			if (this.event.getAction() == MotionEvent.ACTION_MOVE)
				nativeMouseMove(this.event.getX() / getWidth(), this.event.getY() / getHeight());
			else if (this.event.getAction() == MotionEvent.ACTION_DOWN)
				nativeMouseDown(this.event.getX() / getWidth(), this.event.getY() / getHeight());
			else if (this.event.getAction() == MotionEvent.ACTION_UP)
				nativeMouseUp(this.event.getX() / getWidth(), this.event.getY() / getHeight());
		}
	}

	class RunKeyDown implements Runnable
	{
		private int character;
		
		RunKeyDown(int c)
		{	// store character
			this.character = c;
		}

		public void run()
		{	// runs on the render thread
			nativeKeyDown(this.character);
		}
	}

	class RunKeyUp implements Runnable
	{
		private int character;
		
		RunKeyUp(int c)
		{	// store character
			this.character = c;
		}

		public void run()
		{	// runs on the render thread
			nativeKeyUp(this.character);
		}
	}
}
