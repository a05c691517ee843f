/*
 * Drives ManageActivity under Robolectric for three accounts and checks what the screen shows and
 * which activity each tap starts. open logs in, builds the activity and waits for a non-empty
 * nickname, so every test begins from a loaded profile. tap clicks a view and takes the next
 * started intent from the shadow activity. The three constants are mobile numbers passed to login.
 * Which role each one has comes from the server's data: the tests rely on ADMIN being an ad admin
 * and FARMER being let into the union.
 */
package hongbao.app.module.manager;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.common.data.mode.orderModule.OrderModule;
import hongbao.app.module.manager.activity.AboutUs;
import hongbao.app.module.manager.activity.CommunityMerchants;
import hongbao.app.module.manager.activity.Order;
import hongbao.app.module.manager.activity.PendingEvaluation;
import hongbao.app.module.manager.activity.Shares;
import hongbao.app.module.manager.activity.UserInfoSetting;
import hongbao.app.module.order.bean.OrderGetNumBean;
import hongbao.app.module.theAgriculturalUnion.TheAgriculturalUnion;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre (ManageActivity): badges, its entries, the admin's merchants, the farmer's union. */
public class PersonalCentreTest extends AppTestBase {
    private static final String USER = "13800000000", ADMIN = "13900000000", FARMER = "13700000000";

    /** The personal centre of the user, once the profile has arrived. */
    private ManageActivity open(String mobile) throws Exception {
        login(mobile);
        ManageActivity m = Robolectric.buildActivity(ManageActivity.class).setup().get();
        // A non-empty nickname is taken as the sign that the profile has been applied to the
        // screen.
        waitFor(() -> text(m, R.id.tv_nickname).length() > 0);
        return m;
    }

    private static Intent tap(ManageActivity m, int id) {
        m.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap in a loop sees only
        // its own intent. If the click started nothing it returns null, and the caller then fails
        // on getComponent.
        return shadowOf(m).getNextStartedActivity();
    }

    private static void badge(ManageActivity m, int id, String count) {
        TextView b = (TextView) m.findViewById(id);
        // A count of "0" must hide the badge, and any other count must show it with exactly that
        // text, e.g. "2" gives VISIBLE with text "2". The id is the assertion message, so a
        // failure names the badge.
        assertEquals(id + "", "0".equals(count) ? View.GONE : View.VISIBLE, b.getVisibility());
        if (!"0".equals(count)) assertEquals(count, b.getText().toString());
    }

    @Test
    public void badgesMatchTheOrderCounts() throws Exception {
        ManageActivity m = open(USER);
        Reply r = new Reply();
        // The counts are fetched separately through OrderModule, so the expected values come from
        // the server rather than from the test.
        OrderModule.getInstance().orderGetNum(r);
        waitFor(() -> r.msg != null);
        OrderGetNumBean n = (OrderGetNumBean) r.msg.obj;
        // Only this badge is waited on before all five are checked, so the test needs the server
        // to report a nonzero pending-payment count.
        waitFor(() -> m.findViewById(R.id.af_payment_num).getVisibility() == View.VISIBLE);
        badge(m, R.id.af_shopping_cart_num, n.getWaitGroupNum());
        badge(m, R.id.af_payment_num, n.getWaitPayNum());
        badge(m, R.id.aftv_deliver_num, n.getWaitSendNum());
        badge(m, R.id.aftv_get_num, n.getWaitTake());
        badge(m, R.id.aftv_evaluate_num, n.getWaitEvaluteNum());
    }

    @Test
    public void orderEntriesOpenTheirLists() throws Exception {
        ManageActivity m = open(USER);
        int[] ids = {R.id.rl_order, R.id.rb_into_group, R.id.rb_wait_payment, R.id.rb_wait_deliver_goods, R.id.rb_waite_get_goods};
        // Parallel to ids: the order row passes an empty status, and the other rows pass the codes
        // 8, 1, 2 and 3 that Order receives as orderStatus.
        String[] status = {"", "8", "1", "2", "3"};
        for (int i = 0; i < ids.length; i++) {
            Intent next = tap(m, ids[i]);
            assertEquals(Order.class.getName(), next.getComponent().getClassName());
            assertEquals(status[i], next.getStringExtra("orderStatus"));
        }
        // The evaluation entry opens its own screen instead of Order.
        assertEquals(PendingEvaluation.class.getName(), tap(m, R.id.rb_wait_evaluate).getComponent().getClassName());
    }

    @Test
    public void inviteSharesTheAppButItIsNotMade() throws Exception {
        Intent next = tap(open(USER), R.id.rl_invitation);
        assertEquals(Shares.class.getName(), next.getComponent().getClassName());
        Shares s = Robolectric.buildActivity(Shares.class, next).setup().get();
        s.findViewById(R.id.rl_share_wx).performClick();
        assertEquals("分享失败", toast());
    }

    @Test
    public void clearCacheEmptiesTheCacheDir() throws Exception {
        ManageActivity m = open(USER);
        File dir = new File(m.getCacheDir(), "img");
        dir.mkdirs();
        File file = new File(dir, "a.png");
        new FileOutputStream(file).close();
        file.setLastModified(System.currentTimeMillis() - 1000);
        m.findViewById(R.id.rl_clear_cache).performClick();
        // Nothing is cleared until the dialog the row opens is confirmed, and its OK button is
        // found on the most recent dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        assertFalse(file.exists());
        assertEquals("清除完成", toast());
    }

    @Test
    public void rowsOpenAboutUsAndTheProfile() throws Exception {
        ManageActivity m = open(USER);
        Intent about = tap(m, R.id.rl_about_us);
        assertEquals(AboutUs.class.getName(), about.getComponent().getClassName());
        Robolectric.buildActivity(AboutUs.class, about).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof hongbao.app.module.manager.dialog.UpdateAppDialog);// an update offered
        // The profile row and the avatar must both lead to UserInfoSetting.
        assertEquals(UserInfoSetting.class.getName(), tap(m, R.id.fragment_my_info).getComponent().getClassName());
        assertEquals(UserInfoSetting.class.getName(), tap(m, R.id.iv_avatar).getComponent().getClassName());
    }

    /** Only an ad admin (the profile's adAdmin "2") sees 社区商家. */
    @Test
    public void adminOpensTheCommunityMerchants() throws Exception {
        // For the ordinary user the merchants row is hidden; a second ManageActivity is then built
        // after logging in as ADMIN.
        assertEquals(View.GONE, open(USER).findViewById(R.id.rl_community_merchants).getVisibility());
        ManageActivity m = open(ADMIN);
        assertEquals(View.VISIBLE, m.findViewById(R.id.rl_community_merchants).getVisibility());
        Intent next = tap(m, R.id.rl_community_merchants);
        assertEquals(CommunityMerchants.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("type"));
        CommunityMerchants c = Robolectric.buildActivity(CommunityMerchants.class, next).setup().get();
        assertEquals("社区商家", text(c, R.id.title_text));
        // The merchant list sits in the PullToRefreshListView with id tv_title, and the wait ends
        // once it has at least one row.
        ListView list = ((hongbao.app.common.widgets.pulltorefresh.PullToRefreshListView) c.findViewById(R.id.tv_title)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }

    @Test
    public void farmerEntersTheUnionOthersAreRefused() throws Exception {
        ManageActivity user = open(USER);
        user.findViewById(R.id.iv_into).performClick();
        assertEquals("暂无权限", toast());
        // A refused tap must leave the entry clickable.
        assertTrue(user.findViewById(R.id.iv_into).isClickable());

        ManageActivity farmer = open(FARMER);
        farmer.findViewById(R.id.iv_into).performClick();
        // The union screen is started asynchronously. peekNextStartedActivity does not consume the
        // intent, so it can be checked repeatedly until it targets TheAgriculturalUnion.
        waitFor(() -> {
            Intent next = shadowOf(farmer).peekNextStartedActivity();
            return next != null && TheAgriculturalUnion.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
