/*
 * Loads sound asset files into a SoundPool and plays or unloads them by the returned id. The pool
 * is created on the first load, with up to four simultaneous streams on the music stream.
 */
package com.cyronix.SuperJump;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

class SoundManager {
	
	private SoundPool soundPool = null;
	
	public SoundManager()
	{	// sound pool is created lazily in load()
	}
		
	public int load(String filePath)
	{	// ensure sound pool is initialized
		if (soundPool == null)
			soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		// open the specified file
		int id = -1;
		try {
			AssetFileDescriptor descriptor = GppActivity.assetManager.openFd(filePath);
			id = soundPool.load(descriptor, 1);
			descriptor.close();
		} catch (Exception e) {
			Log.i("SoundManager", "Failed to load sound file "+filePath, e);
		}
		// -1 signals a failed load; the error is only logged.
		return id;
	}
	
    public void play(int id)
    {
    	soundPool.play(id, 1, 1, 0, 0, 1);
    }

    public void unload(int id)
    {
    	soundPool.unload(id);
    }
}
