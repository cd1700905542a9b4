// Stand-in for MobSDK: a small replacement written from the app's callers; not the vendor's code.
package com.mob;

/** Records whether the user accepted the privacy policy for the sign-in and share services. */
public class MobSDK {

    private static boolean policyGranted;

    /** Told once the grant has been recorded. */
    public interface GrantCallback {
        void onComplete(boolean granted);
    }

    public static void submitPolicyGrantResult(boolean granted, GrantCallback callback) {
        policyGranted = granted;
        if (callback != null) {
            callback.onComplete(granted);
        }
    }

    public static boolean isPolicyGranted() {
        return policyGranted;
    }
}
