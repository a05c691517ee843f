/*
 * Turns a successful response into a list of CommunityMerchantsClassificationBean for
 * getAdlifeType. getString throws JSONException when resultCode is missing; otherwise its value,
 * as text, goes to GSONUtils.parseJson with the captured list type.
 */
package hongbao.app.common.data.mode.manageModule;

import hongbao.app.common.data.mode.NetRequest;
import hongbao.app.common.utils.GSONUtils;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityClassificationCallBack implements NetRequest.NetCallBack {
    @Override
    public Object onSuccess(JSONObject response) throws JSONException {
        String resultCode = response.getString("resultCode");
        Type type = new CommunityClassificationTypeToken().getType();
        return GSONUtils.parseJson(type, resultCode);
    }
}
