/*
 * The game's stored progress and settings: one SharedPreferences store, "bloxPreferences", which
 * Vortex's licence callback also reads by name.
 */
package com.lorderen.amtalee.main;

import android.content.Context;
import android.content.SharedPreferences;

public class PersistentData {
	private static final String STORE_NAME = "bloxPreferences";

	private static PersistentData instance;

	private final Context context;
	private final SharedPreferences preferences;

	private PersistentData(Context context) {
		this.context = context;
		this.preferences = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * One instance per application; a new application gets a new one.
	 */
	public static synchronized PersistentData getInstance(Context context) {
		Context application = context.getApplicationContext();
		// Compares against the application context, not the caller's, so every activity shares one
		// instance; holding the application context also keeps no activity alive.
		if (instance == null || instance.context != application) {
			instance = new PersistentData(application);
		}
		return instance;
	}

	public int getPreferenceInt(String key, int defaultValue) {
		// Returns defaultValue when the key is absent; a key stored under another type makes
		// SharedPreferences throw ClassCastException.
		return preferences.getInt(key, defaultValue);
	}

	public float getPreferenceFloat(String key, float defaultValue) {
		return preferences.getFloat(key, defaultValue);
	}

	public boolean getPreferenceBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public void setPreferenceInt(String key, int value) {
		// Each setter opens its own editor and commits at once, writing synchronously on the
		// calling thread, so a read straight after returns the new value.
		preferences.edit().putInt(key, value).commit();
	}

	public void setPreferenceFloat(String key, float value) {
		preferences.edit().putFloat(key, value).commit();
	}

	public void setPreferenceBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}
}
