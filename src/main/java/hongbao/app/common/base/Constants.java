package hongbao.app.common.base;

/**
 * Settings the screens read: the service area sent with some requests, the WeChat app keys and
 * the share link prefixes.
 */
public class Constants {
    public static String CITY = "";
    public static String COUNTY = "";
    public static String MANAGER_ID = "";
    public static String MANAGER_NAME = "";
    public static String SHOP_NUM = "";
    public static String MOBILE = "";
    public static String SHARE_WX_APP_ID = "";
    public static String SHARE_WX_APP_SECRET = "";
    public static String SHARE_CONTENT = "";
    public static String FIND_PRODUCT_SHARE = "";
    public static String PRODUCT_SHARE = "";
    public static String PRODUCT_SHARE_ZY = "";
    public static String READ_NEWSPAPER_SHARE = "page/news.html?id="; // 文章页，相对于服务器地址
    public static int INIT_NUM = 0;
}
