/*
 * Holds app-wide state for the process. onCreate stores the instance for getInstance, initialises
 * the image loader once, builds the single Volley queue that NetRequest and VolleyModule add their
 * requests to, and reads the saved login token. After that, screens read and write the token and
 * the hand-over values (order status, order id, page numbers) through plain getters and setters.
 * clearCache and setToken("") both leave the app logged out. getInstance returns null to any
 * caller that runs before onCreate.
 */
package hongbao.app.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.media.WantuService;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.data.mode.UserPrivacyModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: sets up the image loader and the request queue, and keeps the login token
 * ("" when logged out) and the few values that screens hand on to each other.
 */
public class App extends Application {
    private static App instance;
    /** 图片上传：交给服务器的 upload/image.do（地址在每次上传时取） */
    public static WantuService wantuService = new WantuService(() -> NetworkConstants.API_URL + "upload/image.do");

    private RequestQueue requestQueue;
    private String token = "";
    /**
     * -1 shows that no screen has set an order status yet.
     */
    private int allOrderStatus = -1;
    private String orderId = "";
    private int isFirstManage;
    private int isFirstOrder;
    public int currentItem;
    private String locationAddress = "";
    /**
     * Both page values start at "1" and are kept as strings rather than numbers.
     */
    private String pageNumber = "1";
    private String pageNow = "1";
    /** 打开过的页面（pushOneActivity） */
    private final List<Activity> activities = new ArrayList<Activity>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // ImageLoader is a process-wide singleton, so it is initialised only if no earlier call
        // has done so.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        requestQueue = Volley.newRequestQueue(this);
        // The app starts logged in when a token was saved under "token" in the USER_CONTEXT
        // preferences. Otherwise the default "" means logged out.
        token = getSharedPreferences(UserPrivacyModule.USER_CONTEXT, Context.MODE_PRIVATE).getString("token", "");
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        // A null token is stored as "", so getToken never returns null and "" is the only
        // logged-out value. Only the in-memory value changes; the saved preference is not written
        // here.
        this.token = token == null ? "" : token;
    }

    /** Called when the stored user is cleared (logout): the app is logged out from then on. */
    public void clearCache() {
        // With the token cleared, every later request goes out without a login. Only the image
        // memory cache is dropped; the loader's disk cache is not touched.
        token = "";
        ImageLoader.getInstance().clearMemoryCache();
    }

    public int getAllOrderStatus() {
        return allOrderStatus;
    }

    public void setAllOrderStatus(int allOrderStatus) {
        this.allOrderStatus = allOrderStatus;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getIsFirstManage() {
        return isFirstManage;
    }

    public void setIsFirstManage(int isFirstManage) {
        this.isFirstManage = isFirstManage;
    }

    public int getIsFirstOrder() {
        return isFirstOrder;
    }

    public void setIsFirstOrder(int isFirstOrder) {
        this.isFirstOrder = isFirstOrder;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getPageNow() {
        return pageNow;
    }

    public void setPageNow(String pageNow) {
        this.pageNow = pageNow;
    }

    /** 记下一个打开的页面 */
    public void pushOneActivity(Activity activity) {
        activities.add(activity);
    }

    public int getDisplayWidth() {
        // Width and height are in pixels for the current orientation and are read fresh at each
        // call.
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getDisplayHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }
}
