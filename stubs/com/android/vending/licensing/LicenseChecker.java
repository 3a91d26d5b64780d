/*
 * Stand-in for the licence library's LicenseChecker and the licence server behind it. It always
 * refuses: every check stores NOT_LICENSED in its policy and calls dontAllow.
 */
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    private final Policy policy;

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
        this.policy = policy;
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        policy.processServerResponse(Policy.LicenseResponse.NOT_LICENSED);
        callback.dontAllow();
    }

    public void onDestroy() {
    }
}
