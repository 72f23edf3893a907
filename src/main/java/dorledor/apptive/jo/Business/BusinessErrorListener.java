/*
 * Volley error callback tied to one BusinessDialog instance, which is passed in at construction
 * and kept final.
 */
package dorledor.apptive.jo.Business;

import com.android.volley.Response;
import com.android.volley.VolleyError;

// Ignores request errors.
class BusinessErrorListener implements Response.ErrorListener {

    final BusinessDialog businessDialog;

    BusinessErrorListener(BusinessDialog businessDialog) {
        this.businessDialog = businessDialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
