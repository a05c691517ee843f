/*
 * Parses resultCode into a list of CommunityMerchantsBean for fwyxList. Unlike the classification
 * callback, it reads the field with optString, so a missing resultCode gives an empty string
 * instead of a JSONException.
 */
package hongbao.app.common.data.mode.manageModule;

import hongbao.app.common.data.mode.NetRequest;
import hongbao.app.common.utils.GSONUtils;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityMerchantsCallBack implements NetRequest.NetCallBack {
    @Override
    public Object onSuccess(JSONObject response) throws JSONException {
        Type type = new CommunityMerchantsTypeToken().getType();
        return GSONUtils.parseJson(type, response.optString("resultCode"));
    }
}
