/*
 * Shared by ManageModule's write requests: the response body is never read, and onSuccess always
 * returns Boolean true.
 */
package hongbao.app.common.data.mode.manageModule;

import hongbao.app.common.data.mode.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

class TrueResultCallBack implements NetRequest.NetCallBack {
    @Override
    public Object onSuccess(JSONObject response) throws JSONException {
        return true;
    }
}
