/*
 * Volley error callback bound to an AdminSettingsDetailsDialog; onErrorResponse ignores the error,
 * so a failed request changes nothing on screen.
 */
package dorledor.apptive.jo.Groups.Dialogs;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AdminSettingsDetailsErrorListener implements Response.ErrorListener {
    final AdminSettingsDetailsDialog adminSettingsDetailsDialog;

    AdminSettingsDetailsErrorListener(AdminSettingsDetailsDialog adminSettingsDetailsDialog) {
        this.adminSettingsDetailsDialog = adminSettingsDetailsDialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
