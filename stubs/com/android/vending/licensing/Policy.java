/*
 * Stand-in for the licence library's Policy: keeps the last response of a licence check.
 */
package com.android.vending.licensing;

public interface Policy {
    enum LicenseResponse {
        LICENSED, NOT_LICENSED, RETRY
    }

    void processServerResponse(LicenseResponse response);
}
