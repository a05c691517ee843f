/*
 * Subclassing Gson's TypeToken keeps the List<CommunityMerchantsClassificationBean> element type
 * at runtime, and getType hands it to the parser.
 */
package hongbao.app.common.data.mode.manageModule;

import com.google.gson.reflect.TypeToken;

import hongbao.app.module.manager.bean.CommunityMerchantsClassificationBean;

import java.util.List;

class CommunityClassificationTypeToken extends TypeToken<List<CommunityMerchantsClassificationBean>> {
}
