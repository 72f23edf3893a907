/*
 * Volley error callback bound to a GroupSearchDialog; its onErrorResponse takes no action on the
 * VolleyError it receives.
 */
package dorledor.apptive.jo.Groups.Dialogs;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class GroupSearchDialogErrorListener implements Response.ErrorListener {
    final GroupSearchDialog owner;
    GroupSearchDialogErrorListener(GroupSearchDialog owner)
    {
        this.owner = owner;
    }
    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
