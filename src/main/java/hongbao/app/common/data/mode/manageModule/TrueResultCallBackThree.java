package hongbao.app.common.data.mode.manageModule;

import hongbao.app.common.data.mode.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same result as TrueResultCallBack: any response reaching onSuccess maps to true.
 */
class TrueResultCallBackThree implements NetRequest.NetCallBack {
    @Override
    public Object onSuccess(JSONObject response) throws JSONException {
        return true;
    }
}
