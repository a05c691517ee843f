package hongbao.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import hongbao.app.common.base.App;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.data.mode.orderModule.OrderModule;
import hongbao.app.common.data.mode.userModule.UserModule;
import hongbao.app.common.data.volley.VolleyError;
import hongbao.app.module.order.bean.OrderBean;
import hongbao.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a fresh replacement server on 127.0.0.1, with the helpers
 * the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        NetworkConstants.API_URL = server.baseUrl();
        NetworkConstants.IMG_SERVE = server.baseUrl() + "img/";
    }

    @After
    public void stopServer() {
        App.getInstance().getRequestQueue().stop();
        server.stop();
    }

    /** A base URL where no server listens: requests to it fail as on a network error. */
    protected static final String NO_SERVER = "http://127.0.0.1:1/";

    /** Lets the main looper run (replies arrive there) until the condition holds, for 30 s at most. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** Keeps the last reply a module hands to it. */
    protected static class Reply extends Handler {
        public Message msg;

        public Reply() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message m) {
            msg = Message.obtain(m);
        }
    }

    /** Waits for the reply and gives it. */
    protected Message await(Reply r) throws Exception {
        waitFor(() -> r.msg != null);
        return r.msg;
    }

    /** The reply of a module call. */
    protected Message reply(Consumer<Handler> request) throws Exception {
        Reply r = new Reply();
        request.accept(r);
        return await(r);
    }

    /** The reply of a module call (obj, or the error message when it failed). */
    protected Object call(Consumer<Handler> request) throws Exception {
        Message m = reply(request);
        return m.what == 2 ? ((VolleyError) m.obj).getMessage() : m.obj;
    }

    /** Logs the test user (station 1) in through UserModule (nonce → sign → login). */
    protected void login() throws Exception {
        login("13800000000");
    }

    /** Logs that user (password 123456) in, in place of whoever was logged in. */
    protected void login(String mobile) throws Exception {
        App.getInstance().setToken("");
        Message nonce = reply(h -> UserModule.getInstance().getNonce(h));
        assertEquals(1, nonce.what);
        JSONObject sign = new JSONObject().put("mobile", mobile)
                .put("passwd", "e10adc3949ba59abbe56e057f20f883e").put("nonce", nonce.obj);
        reply(h -> UserModule.getInstance().loginSDH(h, sign.toString()));
        waitFor(() -> App.getInstance().getToken().length() > 0);
    }

    /** The user's orders of that status. */
    protected List<OrderBean> orders(String status) throws Exception {
        return (List<OrderBean>) call(h -> OrderModule.getInstance().myOrderList(h, 20, 1, status));
    }

    /** Text of the last message shown with showText, or null. */
    protected static String toast() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView tv = d == null ? null : (TextView) d.findViewById(R.id.tv_toast);
        return tv == null ? null : tv.getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Lays the list out and gives its row count. */
    protected static int rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv.getChildCount();
    }

    /** Drags the view by dy pixels from its middle and lets go (a pull-to-refresh list: down refreshes, up pages on). */
    protected static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {y, y + dy / 10, y + dy, y + dy};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], x, ys[i], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Whether a pull-to-refresh list's pull line (above or below it) still shows. */
    protected static boolean pulling(ViewGroup ptr) {
        return ptr.getChildAt(0).getVisibility() == View.VISIBLE || ptr.getChildAt(ptr.getChildCount() - 1).getVisibility() == View.VISIBLE;
    }

    /** Switches the activity's tabs to that tab. */
    protected static <T extends Activity> T onTab(T a, String tag) {
        ((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** An intent for that screen with these extras (name, value, ...). */
    protected static Intent intent(Class<?> screen, String... extras) {
        Intent i = new Intent().setClassName(App.getInstance(), screen.getName());
        for (int k = 0; k + 1 < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return i;
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClassName(App.getInstance(), cls.getName())).setup().get();
    }

    /** The next screen the activity starts (waiting for a reply that starts it); it must be of that class. */
    protected Intent started(Activity from, Class<?> cls) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    protected static byte[] get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
