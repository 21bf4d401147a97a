/*
 * Hosts the game: loads the superjump native library, shows a full-screen GL surface whose
 * renderer drives native code, and forwards accelerometer readings and lifecycle events to native
 * functions. onCreate publishes the activity and its AssetManager in static fields that the
 * renderer and asset loaders read. A restart of the same instance sends the game back to the menu.
 */
package com.cyronix.SuperJump;

import android.app.Activity;
import android.content.res.AssetManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class GppActivity extends Activity implements SensorEventListener
{
	static {
		System.loadLibrary("superjump");
	}
	
	private GLSurfaceView mGLView;
	private SensorManager sensorManager;
	private Sensor accelerometer;
	static public GppActivity instance;
	static public AssetManager assetManager;
	
	private boolean initialized = false;	// to indicate first time render
	private boolean firstStart = true;	// to indicate first onStart() call compared to restart
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Make available for functions called from native
		instance = this;
		
		// Set to manage audio volume
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Full screen, keep the screen on
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
	                         WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// requestFeature must be called before setContentView further down, or it throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	
		assetManager = getAssets();

		sensorManager = (SensorManager) getSystemService(Activity.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mGLView = new GppGLSurfaceView(this, initialized);
		setContentView(mGLView);
		
		// For a new instance, initialized is still false here, so firstStart becomes true and the
		// first onStart does not switch to the menu.
		firstStart = !initialized;		
		initialized = true;		
	}

	protected void onPause()
	{
		super.onPause();
		// Stops sensor callbacks while paused; onResume registers the listener again.
		sensorManager.unregisterListener(this);
		mGLView.onPause();
	}
		
	protected void onResume()
	{
		super.onResume();
		// Register this as an accelerometer listener
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		mGLView.onResume();
	}
	
	protected void onStart()
	{
		super.onStart();
		
		// Return to the menu when restarted
		if (!firstStart)
			nativeSwitchToMenu();
		
		firstStart = false;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		nativeExit();
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{	// no-op
	}
	
	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if (event.sensor == accelerometer) {
			// Dividing by 9.81 turns m/s² into units of g, and x is negated; a device lying flat
			// reports about (0, 0, 9.81), which is passed on as about (0, 0, 1).
			nativeAccelerometerChanged(-event.values[0]/9.81f, event.values[1]/9.81f, event.values[2]/9.81f);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{	// call superclass
		return super.onKeyDown(keyCode, event);
	}
	
    private static native void nativeExit();
    private static native void nativeAccelerometerChanged(float x, float y, float z);
    private static native void nativeSwitchToMenu();

}
