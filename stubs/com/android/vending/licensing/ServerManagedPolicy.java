/*
 * Stand-in for the licence library's ServerManagedPolicy: stores the last response in the app's
 * preferences under its package and device, so a new policy for them reads it back.
 */
package com.android.vending.licensing;

import android.content.Context;
import android.content.SharedPreferences;

public class ServerManagedPolicy implements Policy {
    private final SharedPreferences preferences;
    private final String key;

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
        this.preferences = context.getSharedPreferences(ServerManagedPolicy.class.getName(), Context.MODE_PRIVATE);
        this.key = obfuscator.owner;
    }

    public void processServerResponse(LicenseResponse response) {
        preferences.edit().putString(key, response.name()).commit();
    }

    /** The last stored response; RETRY while none was stored. */
    public LicenseResponse getResponse() {
        return LicenseResponse.valueOf(preferences.getString(key, LicenseResponse.RETRY.name()));
    }
}
