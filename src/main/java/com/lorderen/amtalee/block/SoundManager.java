/*
 * Static holder for game audio: one MediaPlayer per effect in sounds, indexed by the SOUND_*
 * constants, plus a music player that is created lazily and loops. The on/off choices are stored
 * in the default SharedPreferences under pref_sounds and pref_music. initPlayer must run first,
 * because it sets the context and prefs that setSoundsOn and playMusic dereference. Playback
 * errors are logged with tag BLOX instead of being thrown.
 */
package com.lorderen.amtalee.block;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lorderen.amtalee.R;

public class SoundManager {
    public final static int SOUND_GROUND_MOVE = 0;
    public final static int SOUND_TELEPORT = 1;
    public final static int SOUND_BRIDGE_OPEN = 2;
    public final static int SOUND_BUTTON_PRESSED = 3;
    public final static int SOUND_FALL = 4;
    public final static int SOUND_GOAL = 5;

    public static Context context;

    private static SharedPreferences prefs;
    private static boolean soundsOn = true;
    private static boolean musicOn = true;
    private static MediaPlayer music;

    /**
     * The order must match the SOUND_* constants. For example, SOUND_FALL is 4, so it plays
     * R.raw.fall.
     */
    public static final int[] sounds = {
           R.raw.clank, R.raw.teleport, R.raw.bridge, R.raw.button,
            R.raw.fall, R.raw.goal
    };

    private static MediaPlayer[] player = new MediaPlayer[sounds.length];

    public static void setSoundsOn(boolean isOn) {
        SoundManager.soundsOn = isOn;
        // commit writes the preference synchronously before returning.
        SoundManager.prefs.edit().putBoolean("pref_sounds", SoundManager.soundsOn).commit();
    }

    public static boolean isSoundsOn() {
        return SoundManager.soundsOn;
    }

    public static void initPlayer(Context theContext) {
        SoundManager.context = theContext;

        for (int i = 0; i < sounds.length; i++) {
            // MediaPlayer.create returns null when a resource cannot be prepared. play's catch
            // then handles the resulting exception for that sound.
            player[i] = MediaPlayer.create(SoundManager.context, sounds[i]);
        }
        SoundManager.prefs = PreferenceManager.getDefaultSharedPreferences(SoundManager.context);
        SoundManager.soundsOn = prefs.getBoolean("pref_sounds", true);
        SoundManager.musicOn = prefs.getBoolean("pref_music", true);
    }

    public static void play(int soundId) {
        if (SoundManager.soundsOn) {
            try {
                // Seeking to 0 first makes a repeated sound restart from the beginning, even if it
                // is still playing or has already finished.
                player[soundId].seekTo(0);
                player[soundId].start();
            }
            catch (Exception e) {
                Log.v("BLOX", e.getMessage());
            }
        }
    }

    /**
     * true creates the looping player once and starts it from the beginning if it is not already
     * playing. false stops it, releases it and drops it, so the next true builds a fresh player.
     * Neither case writes pref_music.
     */
    public static void playMusic(boolean playMusic) {
        SoundManager.musicOn = playMusic;
        if (SoundManager.musicOn) {
            if (SoundManager.music == null) {
                SoundManager.music = MediaPlayer.create(SoundManager.context, R.raw.music);
                music.setLooping(true);
            }
            try {
                if (!SoundManager.music.isPlaying()) {
                    SoundManager.music.seekTo(0);
                    SoundManager.music.start();
                }
            } catch (Exception e) {
                Log.v("BLOX", e.getMessage());
            }
        }
        else {
            if (SoundManager.music != null) {
                try {
                    SoundManager.music.stop();
                    SoundManager.music.release();
                    SoundManager.music = null;
                }
                catch (IllegalStateException ise) {

                }
                catch (Exception e) {
                    Log.v("BLOX", e.getMessage());
                }
            }
        }
    }

    public static void playMusic() {
        // Re-reads the stored preference on every call. When the preference is off, music that is
        // already playing keeps playing.
        SoundManager.musicOn = SoundManager.prefs.getBoolean("pref_music", true);
        if (SoundManager.musicOn) {
            SoundManager.playMusic(SoundManager.musicOn);
        }
    }

    public static boolean isMusicOn() {
        // Reports actual playback, not the stored preference.
        return music != null && music.isPlaying();
    }
}
