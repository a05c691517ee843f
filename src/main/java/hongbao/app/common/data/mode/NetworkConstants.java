/*
 * Holds server addresses as mutable static strings, which a static block fills by switching on
 * host: 0 and 1 each pick a set of values, any other host leaves them empty, and PATH is fixed.
 */
package hongbao.app.common.data.mode;

public class NetworkConstants {

    // 选择服务器环境，决定下面各地址的取值
    public static int host = 1;

    public static String API_URL = "";
    public static String PATH = "/storage/";
    public static String PIC_SMALL = "";
    public static String IMG_SERVE = "";

    static {
        // This runs once, when the class is first initialised, so assigning host afterwards does
        // not change any of these strings.
        switch (host) {
            case 0:
                API_URL = "http://api-staging.example/";
                PIC_SMALL = "@200w";
                IMG_SERVE = "https://img.example/";
                break;
            case 1:
                API_URL = "https://api.example/";
                PIC_SMALL = "@200w";
                IMG_SERVE = "https://img.example/";
                break;
            default:
                break;
        }
    }
}
