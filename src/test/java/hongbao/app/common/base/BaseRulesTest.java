/*
 * Uses Probe, a bare BaseActivity that records what its success and failure handlers receive, to
 * check several things: how a ResultHandler routes messages by their what value, what a refused
 * call and an unreachable server deliver to failedHandle, and which error code makes checkError
 * log the user out. Each test builds its own Probe. The network tests let the main looper run
 * until a failure arrives.
 */
package hongbao.app.common.base;

import android.os.Bundle;

import hongbao.app.AppTestBase;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.data.mode.userModule.UserModule;
import hongbao.app.common.data.volley.VolleyError;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules every screen rests on: how replies reach successHandle/failedHandle, the error
 * codes, and the login state.
 */
public class BaseRulesTest extends AppTestBase {

    /** A screen that records what its handlers receive. */
    public static class Probe extends BaseActivity {
        final List<Object> successes = new ArrayList<>();
        final List<Object> failures = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        protected void successHandle(Object obj, int netNum) {
            successes.add(obj);
        }

        @Override
        protected void failedHandle(Object obj, int netNum) {
            failures.add(obj);
        }
    }

    private Probe probe() {
        // setup takes the activity through create, start and resume before any handler is made
        // from it.
        return Robolectric.buildActivity(Probe.class).setup().get();
    }

    @Test
    public void resultHandlerRoutesOneAndTwoAndIgnoresOthers() {
        Probe p = probe();
        BaseActivity.ResultHandler h = p.new ResultHandler(3);
        h.handleMessage(h.obtainMessage(1, "ok"));
        h.handleMessage(h.obtainMessage(2, "bad"));
        // 0x100 is neither 1 nor 2, so it reaches neither list, and only [ok] and [bad] are
        // recorded.
        h.handleMessage(h.obtainMessage(0x100, "cache"));
        assertEquals("[ok]", p.successes.toString());
        assertEquals("[bad]", p.failures.toString());
    }

    @Test
    public void refusedReplyCarriesItsCodeAndMessage() throws Exception {
        final Probe p = probe();
        // An empty token is the logged-out state, and the call below is refused with code 60000.
        App.getInstance().setToken("");
        UserModule.getInstance().getUserInfo(p.new ResultHandler(0));
        waitFor(() -> !p.failures.isEmpty());
        VolleyError error = (VolleyError) p.failures.get(0);
        assertEquals(60000, error.getCode());
        assertEquals("请先登录", error.getMessage());
    }

    @Test
    public void unreachableServerGivesTheAppsError() throws Exception {
        final Probe p = probe();
        NetworkConstants.API_URL = NO_SERVER;
        UserModule.getInstance().getNonce(p.new ResultHandler(0));
        waitFor(() -> !p.failures.isEmpty());
        assertEquals("网络连接失败，请稍后再试", ((VolleyError) p.failures.get(0)).getMessage());
    }

    @Test
    public void expiredLoginLogsOut() {
        Probe p = probe();
        App.getInstance().setToken("abc");
        // Code 30001 leaves the token as "abc"; only 60000 empties it.
        p.checkError(new VolleyError(30001, "x"));
        assertEquals("abc", App.getInstance().getToken());
        p.checkError(new VolleyError(60000, "请先登录"));
        assertTrue(App.getInstance().getToken().isEmpty());
    }
}
