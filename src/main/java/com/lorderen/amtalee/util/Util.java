package com.lorderen.amtalee.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.lorderen.amtalee.block.SoundManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

public class Util {
	private static SoundPool mSoundPool;
	private static HashMap<Integer, Integer> mSoundPoolMap;
	private static AudioManager  mAudioManager;
	private static Context mContext;
	static MediaPlayer player;
	public static Integer flag = new Integer(1);
	public static boolean isLoad = false;
	
	public static ByteBuffer DirectByteBuffer(float verts[]){
		// Four bytes per float, native order for OpenGL; for example 6 floats give 24 bytes.
		ByteBuffer vbb = ByteBuffer.allocateDirect(verts.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		for(float v:verts){
			vbb.putFloat(v);
		}
		// Rewinds after the puts so readers start at the first value.
		vbb.position(0);
		return vbb;
	}
	
	public static ByteBuffer DirectByteBuffer(byte verts[]){
		ByteBuffer vbb = ByteBuffer.allocateDirect(verts.length).order(ByteOrder.nativeOrder());
		vbb.put(verts);		
		vbb.position(0);
		return vbb;
	}
	
	public static void initPlayer(Context context){
		mContext = context;
		
	}
	
	public static void play(){
		try{
			// Fails silently while player is null, because the exception is swallowed.
			player.seekTo(0);
			player.start();
		}
		catch(Exception e){
			
		}
	}
	
	public static void initSounds(Context context) {
		mContext = context;
		// At most 4 streams play at once through the music stream.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// Keys are the SoundManager.SOUND_* indices.
		for (int i = 0; i < SoundManager.sounds.length; i++) {
			mSoundPoolMap.put(i, mSoundPool.load(mContext, SoundManager.sounds[i], 1));
		}
	}
	

	/**
	 * initSounds must run first; index must be a SoundManager.SOUND_* index, or unboxing the null
	 * lookup throws.
	 */
	public static void playSound(int index) {
		// SoundPool takes a volume from 0 to 1, so the device's step is scaled by its maximum.
		float streamVolume = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Play sound
		mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
	}
       
	public static void showAlert(String msg, Context context)
	{
		AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
		alertbox.setTitle("Alert Window");
		alertbox.setMessage(msg);
		AlertDialog alert = alertbox.create();
		alert.show();
	}
	
	public static void show(final String msg, final Context context){
		// The dialog is shown on the main thread, through a handler on its looper
		Runnable r = new Runnable()
		{
			
			  public void run()
			  {
				showAlert(msg, context);
			  }

		};
		new Handler(context.getMainLooper()).post(r);
	}
	
	public static void show(final int msg, final Activity activity){
		Runnable thread = new Runnable()
		{
		  public void run()
		  {			  
			  activity.showDialog(msg);
		  }
		};
		activity.runOnUiThread(thread);		
	}
	
	public static void show(final String msg, final Activity activity){
		Runnable thread = new Runnable()
		{
		  public void run()
		  {			  
			  showAlert(msg, activity);
		  }
		};
		activity.runOnUiThread(thread);		
	}
	
	public static void show(final String msg, GLSurfaceView view, final Activity activity){		
		Runnable thread = new Runnable()
		{
		  public void run()
		  {			  
			  showAlert(msg, activity);
		  }
		};
		// Called from the GL thread, the dialog is still shown on the UI thread.
		activity.runOnUiThread(thread);
	}
	
	public static void showAlert(final String msg, final Activity activity)
	{
		AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
		alertbox.setTitle("Alert Window Activity version");
		alertbox.setMessage(msg);
		DialogInterface.OnClickListener listener = new EmptyListener();
		
		alertbox.setPositiveButton("OK", listener);
		AlertDialog alert = alertbox.create();
		alert.setOwnerActivity(activity);
		alert.show();
	}
	
	public static FloatBuffer getFloatBuffer(float[] pos) {
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(pos.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());

        // The float view shares the direct byte storage, so the native order set above applies to
        // it.
        FloatBuffer outBuf = byteBuf.asFloatBuffer();
        outBuf.put(pos);
        outBuf.position(0);

        return outBuf;
    }
	
	/**
	 * Copies pos into buffer from index 0 and rewinds it; when buffer holds fewer than pos.length
	 * floats the data goes into a new heap buffer that is dropped on return, so the caller's buffer
	 * is left unchanged.
	 */
	public static void getFloatBuffer(FloatBuffer buffer, float[] pos) {
        FloatBuffer outBuf = buffer;
        if(buffer.capacity() < pos.length)        	
        	outBuf = FloatBuffer.allocate(pos.length);
        
        outBuf.position(0);
        outBuf.put(pos, 0, pos.length);
        outBuf.position(0);
        
    }

}
