/*
 * Stand-in for the licence library's AESObfuscator (no registry serves that library). It encrypts
 * nothing: it only names the package and device whose stored licence response a
 * ServerManagedPolicy keeps.
 */
package com.android.vending.licensing;

public class AESObfuscator {
    final String owner;

    public AESObfuscator(byte[] salt, String packageName, String deviceId) {
        this.owner = packageName + "/" + deviceId;
    }
}
