package com.lorderen.amtalee.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Looper;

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
	}
	

	/**
	 * initSounds must run first; index must be a key in mSoundPoolMap, or unboxing the null lookup
	 * throws.
	 */
	public static void playSound(int index) {
		int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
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
		// The dialog is shown from a new thread with its own looper
		Runnable r = new Runnable()
		{
			
			  public void run()
			  {
				// Looper.prepare throws if the thread already has a looper; the new thread has
				// none, and Looper.loop blocks so the thread stays alive to run the dialog.
				Looper.prepare();	 
				showAlert(msg, context);
		        Looper.loop(); 
			  }

		};
		Thread thread = new Thread(r);
		thread.start();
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
			  activity.showDialog(1);
		  }
		};
		activity.runOnUiThread(thread);		
	}
	
	public static void show(final String msg, GLSurfaceView view, final Activity activity){		
		Runnable thread = new Runnable()
		{
		  public void run()
		  {			  
			  activity.showDialog(0);
		  }
		};
		// The dialog request runs on the GL thread through queueEvent, not on the UI thread.
		view.queueEvent(thread);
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
	 * Copies pos into buffer from index 0; when buffer holds fewer than pos.length floats the data
	 * goes into a new heap buffer that is dropped on return, so the caller's buffer is left
	 * unchanged.
	 */
	public static void getFloatBuffer(FloatBuffer buffer, float[] pos) {
        FloatBuffer outBuf = buffer;
        if(buffer.capacity() < pos.length)        	
        	outBuf = FloatBuffer.allocate(pos.length);
        
        outBuf.position(0);
        outBuf.put(pos, 0, pos.length);
        
    }

}
