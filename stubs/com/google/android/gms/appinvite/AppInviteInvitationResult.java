// Stand-in for App Invite's AppInviteInvitationResult (play-services-appinvite, not served here).
package com.google.android.gms.appinvite;

import android.content.Intent;

import com.google.android.gms.common.api.Result;

public interface AppInviteInvitationResult extends Result {
    Intent getInvitationIntent();
}
