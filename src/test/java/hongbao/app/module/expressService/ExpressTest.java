/*
 * Drives the 快递 tab and the address and parcel screens against the local server the way a user
 * would. Each screen is built from the intent the previous screen recorded, results are handed
 * back with receiveResult, and each check waits on the main looper for the reply it needs. The
 * pickup test changes the server's pickup time from pending to passed between two resumes, so the
 * tab switches from a pickup code to a parcel query. When logged out, the same query tap goes
 * straight to login.
 */
package hongbao.app.module.expressService;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.module.MainActivity;
import hongbao.app.module.common.address.AddressList;
import hongbao.app.module.common.address.AddressModify;
import hongbao.app.module.common.address.bean.AddressListBean;
import hongbao.app.module.login.LoginAndRegister;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 快递 tab, address selection/editing and the parcel list, against the stub server. */
public class ExpressTest extends AppTestBase {

    /** Pickup: 取件码 while the courier is on the way; once collected, 快件查询 lists the parcel, which can be deleted. */
    @Test
    public void pickupIsCollectedAndItsParcelListedAndDeleted() throws Exception {
        login();
        // With 60000 ms left before collection, the pickup stays pending through the first half of
        // the test.
        server.store().pickupMillis = 60000;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity tab = onTab(main.get(), "快递");
        final ShadowActivity shadowTab = shadowOf(tab);
        // The tap does nothing until the express info has loaded.
        waitFor(() -> {
            // The tap sits inside the wait, so it is retried on every pass until a screen is
            // started for a result.
            tab.findViewById(R.id.rl_address).performClick();
            return shadowTab.peekNextStartedActivityForResult() != null;
        });
        Intent intent = shadowTab.getNextStartedActivityForResult().intent;
        assertEquals(AddressList.class.getName(), intent.getComponent().getClassName());
        // from 1 is the mode in which picking a row requests a pickup and closes the list, as the
        // steps below check.
        assertEquals(1, intent.getIntExtra("from", 0));

        // Robolectric only records the start, so the list screen is built here from that same
        // intent.
        final AddressList list = Robolectric.buildActivity(AddressList.class, intent).setup().get();
        assertEquals("选择地址", text(list, R.id.title_text));
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.swipe_target);
        waitFor(() -> rows(rv) > 0);
        View row = rv.getChildAt(0);
        assertEquals("张伟", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("北京市朝阳区幸福里小区3号楼底商3号楼201",
                ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
        // Picking the row requests the pickup; the list then closes with RESULT_OK and a
        // confirmation toast.
        row.performClick();
        waitFor(list::isFinishing);
        assertEquals("已通知取件员，请等待上门", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        // Pausing and resuming makes the tab ask for the express info again, and it now shows the
        // pickup code.
        main.pause().resume();
        waitFor(() -> text(tab, R.id.tv_name_mobile).startsWith("取件码 "));
        assertEquals("客服电话", text(tab, R.id.rl_address));
        // While a pickup is pending, the code line cannot be tapped.
        assertFalse(tab.findViewById(R.id.tv_name_mobile).isClickable());

        server.store().pickupMillis = 0;// the set time has passed: the courier has collected it
        main.pause().resume();
        waitFor(() -> text(tab, R.id.tv_name_mobile).equals("快件查询"));
        assertEquals("联系取件员", text(tab, R.id.rl_address));
        tab.findViewById(R.id.tv_name_mobile).performClick();
        final ExpressDeliveryList parcels = Robolectric.buildActivity(ExpressDeliveryList.class,
                shadowTab.getNextStartedActivity()).setup().get();
        assertEquals("快件查询", text(parcels, R.id.title_text));
        final RecyclerView prv = (RecyclerView) parcels.findViewById(R.id.swipe_target);
        waitFor(() -> rows(prv) == 1);
        row = prv.getChildAt(0);
        assertEquals("顺丰速运", text(row, R.id.tv_company));
        // The waybill number is exactly twelve digits after its label.
        assertTrue(text(row, R.id.tv_number).matches("运单号\\d{12}"));
        assertTrue(text(row, R.id.tv_time).startsWith("发件时间:20"));
        // Delete icons stay hidden until the list is in edit mode.
        assertEquals(View.GONE, row.findViewById(R.id.iv_delete).getVisibility());

        parcels.findViewById(R.id.title_right).performClick();// 编辑
        assertEquals("完成", text(parcels, R.id.title_right));
        // Lays the list out again so that the row is rebound with its delete icon shown.
        rows(prv);
        View delete = prv.getChildAt(0).findViewById(R.id.iv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定删除该快件？", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        // Confirming sends the delete. The wait below covers the reply, after which the list is
        // empty both on screen and in the server's store.
        dialog.findViewById(R.id.tv_dialog_ok).performClick();

        waitFor(() -> parcels.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(prv));
        assertEquals("删除成功", toast());
        assertTrue(server.store().parcels.isEmpty());
    }

    @Test
    public void addAddressAppearsInList() throws Exception {
        login();
        // from 3 with a station id makes the list a picker that returns the tapped address instead
        // of requesting a pickup.
        Intent start = new Intent().putExtra("from", 3).putExtra("serstationId", "1");
        final AddressList list = Robolectric.buildActivity(AddressList.class,
                start.setClassName(App.getInstance(), AddressList.class.getName())).setup().get();
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.swipe_target);
        waitFor(() -> rows(rv) == 1);

        list.findViewById(R.id.title_right).performClick();// 新增
        ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(AddressModify.class.getName(), next.intent.getComponent().getClassName());
        final AddressModify modify = Robolectric.buildActivity(AddressModify.class, next.intent).setup().get();
        assertEquals("新增地址", text(modify, R.id.title_text));
        ((EditText) modify.findViewById(R.id.et_mobile)).setText("13933334444");
        ((EditText) modify.findViewById(R.id.et_address)).setText("7号楼301");
        // The name is still empty here, so the save is refused with a toast and the screen stays
        // open.
        modify.findViewById(R.id.tv_save).performClick();
        assertEquals("请填写完整的收货信息", toast());
        assertTrue(!modify.isFinishing());

        ((EditText) modify.findViewById(R.id.et_name)).setText("王芳");
        modify.findViewById(R.id.tv_save).performClick();
        waitFor(modify::isFinishing);
        // The new address comes back as a serializable AddressListBean under "address".
        Intent data = shadowOf(modify).getResultIntent();
        AddressListBean bean = (AddressListBean) data.getSerializableExtra("address");
        assertEquals("王芳", bean.getName());

        // The result is delivered by hand; the list then reloads to two rows with the new address
        // on top.
        shadowOf(list).receiveResult(next.intent, Activity.RESULT_OK, data);
        waitFor(() -> rows(rv) == 2);
        assertEquals("王芳", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        rv.getChildAt(0).performClick();// from 3: the address goes back
        assertTrue(list.isFinishing());
        AddressListBean picked = (AddressListBean) shadowOf(list).getResultIntent().getSerializableExtra("address");
        assertEquals(bean.getId(), picked.getId());
        // status 1 comes back alongside the picked address.
        assertEquals(1, shadowOf(list).getResultIntent().getIntExtra("status", 0));
    }

    @Test
    public void loggedOutQueryOpensLogin() {
        // With no login() here, the query tap opens the login screen at once, with no reply to
        // wait for.
        MainActivity tab = onTab(Robolectric.buildActivity(MainActivity.class).setup().get(), "快递");
        tab.findViewById(R.id.tv_name_mobile).performClick();
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginAndRegister.class.getName(), next.getComponent().getClassName());
    }
}
