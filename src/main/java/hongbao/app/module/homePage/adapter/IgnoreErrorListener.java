/*
 * Volley error callback tied to an evaluation adapter; onErrorResponse does nothing, so a failed
 * request changes nothing on screen.
 */
package hongbao.app.module.homePage.adapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class IgnoreErrorListener implements Response.ErrorListener {
    final EvaluateItemAdapter owner;

    IgnoreErrorListener(EvaluateItemAdapter owner) {
        this.owner = owner;
    }

    public void onErrorResponse(VolleyError error) {
    }
}
