// Stand-in for App Invite's AppInviteApi (play-services-appinvite, not served here): the invitation
// is the deep link the activity was started with (its intent's data); no server is asked.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

public class AppInviteApi {

    AppInviteApi() {
    }

    /**
     * The client is not used to reach any server here, unlike the real App Invite API, which sends
     * the request through it.
     */
    public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, final Activity activity, boolean autoLaunchDeepLink) {
        final Intent invitation = activity == null || activity.getIntent() == null || activity.getIntent().getData() == null
                ? null : new Intent(Intent.ACTION_VIEW, activity.getIntent().getData());
        final Status status = invitation != null ? Status.RESULT_SUCCESS
                : new Status(CommonStatusCodes.CANCELED, "No invitation");
        if (invitation != null && autoLaunchDeepLink)
            activity.startActivity(invitation);
        return PendingResults.immediatePendingResult((AppInviteInvitationResult) new AppInviteInvitationResult() {
            @Override
            public Intent getInvitationIntent() {
                return invitation;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        }, client);
    }
}
