/*
 * Stand-in for the licence library's callback interface, with the members Vortex implements.
 */
package com.android.vending.licensing;

public interface LicenseCheckerCallback {
    /** The stand-in reports no application errors, so no codes are defined. */
    enum ApplicationErrorCode {
    }

    void allow();

    void dontAllow();

    void applicationError(ApplicationErrorCode errorCode);
}
