/*
 * Volley string request that reads its POST body from a live BusinessDialog only when Volley asks
 * for parameters, so it sends the values on screen at send time, not at construction.
 */
package dorledor.apptive.jo.Business;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

// Sends the business form fields as POST parameters.
class BusinessRequest extends StringRequest {
    final BusinessDialog businessDialog;

    BusinessRequest(final BusinessDialog businessDialog, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.businessDialog = businessDialog;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Text fields are trimmed as in the dialog's own submit path; category and source come
        // from the static spinners, so they reflect the BusinessDialog created most recently.
        params.put("BusinessName", this.businessDialog.businessName.getText().toString().trim());
        params.put("ApplicantName", this.businessDialog.applicantName.getText().toString().trim());
        params.put("Category", BusinessDialog.category.getSelectedItem().toString());
        params.put("Phone", this.businessDialog.phone.getText().toString().trim());
        params.put("Email", this.businessDialog.email.getText().toString().trim());
        params.put("Source", BusinessDialog.source.getSelectedItem().toString());
        return params;
    }
}
