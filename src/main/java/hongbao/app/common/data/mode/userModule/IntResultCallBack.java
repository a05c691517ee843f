/*
 * Returns resultCode as an int; getInt throws JSONException when the field is missing or cannot be
 * coerced to a number.
 */
package hongbao.app.common.data.mode.userModule;

import hongbao.app.common.data.mode.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

class IntResultCallBack implements NetRequest.NetCallBack {
    @Override
    public Object onSuccess(JSONObject response) throws JSONException {
        return response.getInt("resultCode");
    }
}
