package hongbao.app.common.data.mode;

import android.os.Handler;

import java.util.HashMap;

/**
 * A request of a module: sends the params by GET or POST and hands the reply's result to the
 * handler (successWhat) or its error (failedWhat). The whole work is NetRequestTest's.
 */
public class NetRequest extends NetRequestTest {

    public NetRequest(Handler handler, String url, HashMap<String, String> params, int successWhat, int failedWhat) {
        super(handler, url, params, successWhat, failedWhat);
    }
}
