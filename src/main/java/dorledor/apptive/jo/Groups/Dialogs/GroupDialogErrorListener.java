/*
 * Volley error callback bound to a GroupDialog; its onErrorResponse takes no action on the
 * VolleyError it receives.
 */
package dorledor.apptive.jo.Groups.Dialogs;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class GroupDialogErrorListener implements Response.ErrorListener {
    final GroupDialog owner;
    GroupDialogErrorListener(GroupDialog owner)
    {
        this.owner = owner;
    }
    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
