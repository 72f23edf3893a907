// Stand-in for App Invite's AppInviteReferral (play-services-appinvite, not served here): the deep
// link travels as the invitation intent's data.
package com.google.android.gms.appinvite;

import android.content.Intent;

public final class AppInviteReferral {
    private AppInviteReferral() {
    }

    public static boolean hasReferral(Intent intent) {
        return intent != null && intent.getData() != null;
    }

    public static String getDeepLink(Intent intent) {
        return hasReferral(intent) ? intent.getDataString() : null;
    }
}
