package hongbao.app.module.find;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.data.mode.userModule.UserModule;
import hongbao.app.common.widgets.pulltorefresh.PullToRefreshListView;
import hongbao.app.module.MainActivity;
import hongbao.app.module.common.previewPictures.EvaluateListPicView;
import hongbao.app.module.find.activity.EssentialInformation;
import hongbao.app.module.find.activity.FindDetail;
import hongbao.app.module.find.bean.FindBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The 发现 tab, a product's detail, buying it, the group invite, the supplier and sharing. */
public class FindTest extends AppTestBase {

    /** Keeps the last reply a module hands to it. */
    static class Reply extends Handler {
        Message msg;

        Reply() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message m) {
            msg = Message.obtain(m);
        }
    }

    /** Logs the test user in through UserModule (nonce → sign → login). */
    void login() throws Exception {
        final Reply nonce = new Reply();
        UserModule.getInstance().getNonce(nonce);
        waitFor(() -> nonce.msg != null);
        JSONObject sign = new JSONObject().put("mobile", "13800000000")
                .put("passwd", "e10adc3949ba59abbe56e057f20f883e").put("nonce", nonce.msg.obj);
        UserModule.getInstance().loginSDH(new Reply(), sign.toString());
        waitFor(() -> App.getInstance().getToken().length() > 0);
    }

    static String toast() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView tv = d == null ? null : (TextView) d.findViewById(R.id.tv_toast);
        return tv == null ? null : tv.getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The activity the screen started last (must be of that class). */
    static Intent started(Activity from, Class<?> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Drags the view by dy pixels and lets go. */
    static void drag(View v, float dy) {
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

    @Test
    public void tabListsProductsAndPagesOnPullUp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.tv_title);
        final ListView list = ptr.getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        FindBean first = (FindBean) list.getAdapter().getItem(0);
        assertEquals("拼团 云南小粒咖啡 500g", first.getTitle());

        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        drag(ptr, -600);
        waitFor(() -> list.getAdapter().getCount() == 13);
        assertEquals("拼团 黑龙江小米 2.5kg", ((FindBean) list.getAdapter().getItem(12)).getTitle());
    }

    /** A product as the 发现 list gives it (page 1, position i). */
    FindBean product(int i) throws Exception {
        final Reply r = new Reply();
        hongbao.app.common.data.mode.findModule.FindModule.getInstance().findProductList(r, 1, 20);
        waitFor(() -> r.msg != null);
        return ((java.util.List<FindBean>) r.msg.obj).get(i);
    }

    @Test
    public void supplierAndItsPictures() throws Exception {
        FindBean coffee = product(0);
        Intent open = new Intent(App.getInstance(), FindDetail.class).putExtra("bean", coffee).putExtra("id", coffee.getId());
        FindDetail detail = Robolectric.buildActivity(FindDetail.class, open).setup().get();
        assertEquals("云南普洱咖啡合作社", text(detail, R.id.tv_find_supplier));
        detail.findViewById(R.id.ll_find_supplier).performClick();

        EssentialInformation info = Robolectric.buildActivity(EssentialInformation.class,
                started(detail, EssentialInformation.class)).setup().get();
        assertEquals("云南普洱咖啡合作社", text(info, R.id.tv_shop_price));
        assertEquals("企业", text(info, R.id.et_evaluate));
        assertEquals("已冻结2000.00元", text(info, R.id.tv_description));
        assertEquals("检测报告", text(info, R.id.ll_nowPrice));
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_reply_comment).getVisibility());
        info.findViewById(R.id.rlv2).performClick();

        Intent pics = started(info, EvaluateListPicView.class);
        assertEquals(888, pics.getIntExtra("type", 0));
        EvaluateListPicView view = Robolectric.buildActivity(EvaluateListPicView.class, pics).setup().get();
        assertEquals("种植基地", text(view, R.id.tv_pic_name));
        assertEquals("1/3", text(view, R.id.tv_pic_index));
        ((ViewPager) view.findViewById(R.id.vp_pic_view)).setCurrentItem(2);
        assertEquals("3/3", text(view, R.id.tv_pic_index));
    }
}
