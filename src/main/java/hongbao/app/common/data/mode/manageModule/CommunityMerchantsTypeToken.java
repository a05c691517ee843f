/*
 * Captures List<CommunityMerchantsBean> as a full generic Type, so Gson knows the element class.
 */
package hongbao.app.common.data.mode.manageModule;

import com.google.gson.reflect.TypeToken;

import hongbao.app.module.manager.bean.CommunityMerchantsBean;

import java.util.List;

class CommunityMerchantsTypeToken extends TypeToken<List<CommunityMerchantsBean>> {
}
