/*
 * Exercises the order flows against the stub server: the 订单 tab of MainActivity with its
 * per-status pages, the order detail and logistics screens, Order, PendingEvaluation, payment, and
 * the two order adapters on their own. The helpers read live UI state. page scans the child
 * fragments of FragmentOrder.instance for the FragmentOrderSynthesis whose "key" argument matches.
 * row finds the adapter position that holds an order id and binds a view for it. confirm checks
 * the latest dialog's message and accepts it. status reads the server's order store under its
 * lock, so a test can check that a UI action really changed or removed the order on the server,
 * with -1 for a missing order.
 */
package hongbao.app.module.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.data.mode.orderModule.OrderModule;
import hongbao.app.common.data.volley.VolleyError;
import hongbao.app.common.widgets.pulltorefresh.PullToRefreshListView;
import hongbao.app.common.widgets.view.AlphaTabsIndicator;
import hongbao.app.module.MainActivity;
import hongbao.app.module.common.logistics.Logistics;
import hongbao.app.module.login.Login;
import hongbao.app.module.manager.activity.Order;
import hongbao.app.module.manager.activity.PendingEvaluation;
import hongbao.app.module.order.activity.Evaluate;
import hongbao.app.module.order.activity.MyOrderDetail;
import hongbao.app.module.order.activity.PayPlatForm;
import hongbao.app.module.order.adapter.FragmentOrderAdapter;
import hongbao.app.module.order.bean.OrderBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 订单 tab, the order screens and payment, against the stub server (test user's orders.json). */
public class OrderTest extends AppTestBase {

    /** Opens the launcher on the 订单 tab. */
    private MainActivity orderTab() {
        // onTab switches the freshly set-up launcher to the tab labelled 订单 and hands back the
        // same activity.
        return onTab(Robolectric.buildActivity(MainActivity.class).setup().get(), "订单");
    }

    /** The list of the order page with that key, once its view exists. */
    private static ListView page(String key) {
        // FragmentOrder.instance is a static reference, so this only works once the 订单 tab has
        // built its fragment. Pages whose view does not exist yet are skipped, which is why
        // callers wait for a non-null result.
        for (Fragment f : FragmentOrder.instance.getChildFragmentManager().getFragments()) {
            if (f instanceof FragmentOrderSynthesis && f.getView() != null && key.equals(f.getArguments().getString("key"))) {
                // The list of a page sits inside the PullToRefreshListView with id iv_group_first.
                return ((PullToRefreshListView) f.getView().findViewById(R.id.iv_group_first)).getRefreshableView();
            }
        }
        return null;
    }

    /** The row a page shows for an order, or null. */
    private static View row(ListView list, String orderId) {
        ListAdapter a = list == null ? null : list.getAdapter();
        // A null list or adapter ends the loop at once and yields null, and items that are not
        // OrderBean are skipped.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof OrderBean && orderId.equals(((OrderBean) a.getItem(i)).getOrderId())) {
                // Passing null as convertView asks the adapter for a newly bound row instead of
                // one on screen, so a later click acts on this copy.
                return a.getView(i, null, list);
            }
        }
        return null;
    }

    private static void confirm(String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog shows another message, so the confirmation text of each
        // action is checked before it is accepted.
        assertEquals(message, text(d.getWindow().getDecorView(), R.id.tv_dialog_message));
        d.findViewById(R.id.tv_dialog_ok).performClick();
    }

    private int status(String orderId) {
        // The store is locked while it is read, since the server side uses the same object as its
        // monitor.
        synchronized (server.store()) {
            JsonObject o = server.store().orders.get(orderId);
            // -1 stands for an order the server no longer holds, as after a delete.
            return o == null ? -1 : o.get("status").getAsInt();
        }
    }

    @Test
    public void loggedOutTabShowsLoginPrompt() {
        MainActivity main = orderTab();
        // While logged out the prompt image is visible; after login the other test expects it
        // GONE.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_get).getVisibility());
        main.findViewById(R.id.rl_parent).performClick();
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void subTabsListOrdersByStatus() throws Exception {
        login();
        final MainActivity main = orderTab();
        assertEquals(View.GONE, main.findViewById(R.id.iv_get).getVisibility());
        // The unfiltered page, with key "", must hold all ten orders of the test user.
        waitFor(() -> page("") != null && page("").getAdapter().getCount() == 10);
        assertEquals("待付款", text(row(page(""), "1002"), R.id.tv_center));
        // Each entry is {page key, order ids on that page}, and the page must hold exactly
        // e.length - 1 rows. For example, key "2" lists 1005 and 1004 and nothing else.
        String[][] expect = {{"1", "1003", "1002"}, {"2", "1005", "1004"}, {"3", "1006"}};
        for (final String[] e : expect) {
            ((android.support.v4.view.ViewPager) main.findViewById(R.id.view_line)).setCurrentItem(Integer.parseInt(e[0]));
            waitFor(() -> page(e[0]) != null && page(e[0]).getAdapter().getCount() == e.length - 1);
            for (int i = 1; i < e.length; i++) assertTrue(row(page(e[0]), e[i]) != null);
        }
        // badges from order/getNum.do: 待付款 2, 待评价 2 (the finished order's items)
        AlphaTabsIndicator tabs = (AlphaTabsIndicator) main.findViewById(R.id.ll_order_null);
        // A tab's badge is its second child view; for tab 3 only its visibility is checked.
        assertEquals("2", ((TextView) tabs.getTabView(1).getChildAt(1)).getText().toString());
        assertEquals("2", ((TextView) tabs.getTabView(4).getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, tabs.getTabView(3).getChildAt(1).getVisibility());
    }

    @Test
    public void groupOrderDetailShowsMembers() throws Exception {
        login();
        MainActivity main = orderTab();
        waitFor(() -> page("") != null && row(page(""), "1001") != null);
        View row = row(page(""), "1001");
        assertEquals("邀请好友拼团", text(row, R.id.tv_create_time));
        // On a 待成团 row the right-hand button invites friends, and its click starts MyOrderDetail
        // for that order.
        row.findViewById(R.id.tv_create_time).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyOrderDetail.class.getName(), next.getComponent().getClassName());
        final MyOrderDetail detail = Robolectric.buildActivity(MyOrderDetail.class, next).setup().get();
        final GridView members = (GridView) detail.findViewById(R.id.gv_group);
        // The group has two members, and the first member's view must show the leader mark
        // iv_group_first.
        waitFor(() -> members.getAdapter().getCount() == 2);
        assertEquals("待成团", text(detail.getWindow().getDecorView(), R.id.tv_status));
        assertEquals("实付款：￥19.90", text(detail.getWindow().getDecorView(), R.id.tv_total));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_group_members).getVisibility());
        View leader = members.getAdapter().getView(0, null, members);
        assertEquals(View.VISIBLE, leader.findViewById(R.id.iv_group_first).getVisibility());
        // An order still waiting for its group offers no pay button.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_pay).getVisibility());
    }

    @Test
    public void logisticsOfShippedOrder() throws Exception {
        login();
        // The detail screen is opened directly with the order id, without going through the tab.
        Intent start = new Intent(App.getInstance(), MyOrderDetail.class).putExtra("id", "1006");
        final MyOrderDetail detail = Robolectric.buildActivity(MyOrderDetail.class, start).setup().get();
        // The logistics button is only waited for because it becomes visible once the detail has
        // loaded.
        waitFor(() -> detail.findViewById(R.id.tv_logistics).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.tv_logistics).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals("SF1000000006", next.getStringExtra("expressNumber"));
        final Logistics logistics = Robolectric.buildActivity(Logistics.class, next).setup().get();
        final ListView traces = (ListView) logistics.findViewById(R.id.lv_traces);
        waitFor(() -> traces.getAdapter() != null);
        assertEquals("快递公司：顺丰速运", text(logistics.getWindow().getDecorView(), R.id.tv_express_name));
        // The company name and three traces must come back, with the first trace rendered into
        // text1.
        assertEquals(3, traces.getAdapter().getCount());
        assertEquals("【幸福里社区服务站】已发货，顺丰速运已揽收，运单号 SF1000000006",
                text(traces.getAdapter().getView(0, null, traces), android.R.id.text1));
    }

    @Test
    public void cancelUnpaidOrder() throws Exception {
        login();
        orderTab();
        waitFor(() -> page("") != null && row(page(""), "1002") != null);
        // On a 待付款 row tv_pay_style is the cancel button, as fragmentOrderAdapterButtonsByStatus
        // also checks.
        row(page(""), "1002").findViewById(R.id.tv_pay_style).performClick();
        confirm("您确定要取消订单吗？");
        // The wait ends only when the server holds status 5 and the reloaded row shows 已取消 at the
        // same time.
        waitFor(() -> status("1002") == 5 && row(page(""), "1002") != null
                && "已取消".equals(text(row(page(""), "1002"), R.id.tv_center)));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmReceipt() throws Exception {
        login();
        orderTab();
        waitFor(() -> page("") != null && row(page(""), "1006") != null);
        // On a 待收货 row tv_create_time is 确认收货; success sets status 4, which the row shows as 已完成.
        row(page(""), "1006").findViewById(R.id.tv_create_time).performClick();
        confirm("您确定要确认收货吗?");
        waitFor(() -> status("1006") == 4 && row(page(""), "1006") != null
                && "已完成".equals(text(row(page(""), "1006"), R.id.tv_center)));
        assertEquals("确认收货成功！", toast());
    }

    @Test
    public void deleteFinishedOrder() throws Exception {
        login();
        orderTab();
        waitFor(() -> page("") != null && row(page(""), "1007") != null);
        // On the finished order 1007 the right-hand button deletes.
        row(page(""), "1007").findViewById(R.id.tv_create_time).performClick();
        confirm("您确定要删除订单吗?");
        // The full list must shrink from ten rows to nine, and the server must no longer hold the
        // order.
        waitFor(() -> page("").getAdapter().getCount() == 9);
        assertNull(row(page(""), "1007"));
        assertEquals(-1, status("1007"));
        assertEquals("删除订单成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void evaluateFinishedItem() throws Exception {
        login();
        // The controller is kept so the screen can be paused and resumed at the end to show the
        // list after evaluating.
        ActivityController<PendingEvaluation> controller = Robolectric.buildActivity(PendingEvaluation.class).setup();
        PendingEvaluation host = controller.get();
        final ListView list = ((PullToRefreshListView) host.findViewById(R.id.iv_group_first)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_evaluate).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals("4", next.getStringExtra("orderDetailId"));
        final Evaluate evaluate = Robolectric.buildActivity(Evaluate.class, next).setup().get();
        evaluate.findViewById(R.id.tv_submit).performClick();
        // Empty content is refused with a toast before anything is sent.
        assertEquals("请输入评价内容", toast());
        ((EditText) evaluate.findViewById(R.id.et_content)).setText("苹果很新鲜");
        evaluate.findViewById(R.id.tv_submit).performClick();
        // A successful submit finishes Evaluate, and the stored evaluation is then read back under
        // key "104".
        waitFor(evaluate::isFinishing);
        synchronized (server.store()) {
            assertEquals("苹果很新鲜", server.store().evaluations.get("104").get(0).content);
        }
        // After pause and resume, one of the two pending items must remain.
        controller.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void pullsEndWithoutRepeatingRowsOrHangingOnFailure() throws Exception {
        login();
        PendingEvaluation host = Robolectric.buildActivity(PendingEvaluation.class).setup().get();
        final PullToRefreshListView ptr = (PullToRefreshListView) host.findViewById(R.id.iv_group_first);
        waitFor(() -> ptr.getRefreshableView().getAdapter().getCount() == 2);
        drag(ptr, -600);// pull up: the whole list once more, not appended
        // pulling must be true right after the drag, proving a refresh began, and must then return
        // to false.
        assertTrue(pulling(ptr));
        waitFor(() -> !pulling(ptr));
        assertEquals(2, ptr.getRefreshableView().getAdapter().getCount());
        // The test relies on requests reading API_URL when they are made, so this switch makes the
        // next ones fail until the field is restored.
        NetworkConstants.API_URL = NO_SERVER;
        drag(ptr, 600);// a failed refresh ends the pull
        assertTrue(pulling(ptr));
        waitFor(() -> !pulling(ptr));

        // The real server is restored before the 订单 tab is opened, so its first load succeeds.
        NetworkConstants.API_URL = server.baseUrl();
        orderTab();
        waitFor(() -> page("") != null && page("").getAdapter().getCount() == 10);
        // The PullToRefreshListView is the parent of the page's list.
        final PullToRefreshListView orders = (PullToRefreshListView) page("").getParent();
        // Selecting the last of the ten rows and idling the main looper puts the list at its end,
        // so the upward drag asks for the next page.
        page("").setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        NetworkConstants.API_URL = NO_SERVER;
        drag(orders, -600);// so does a failed next page of the 订单 tab
        assertTrue(pulling(orders));
        waitFor(() -> !pulling(orders));
    }

    @Test
    public void payStaysUnpaid() throws Exception {
        login();
        MainActivity main = orderTab();
        waitFor(() -> page("") != null && row(page(""), "1002") != null);
        row(page(""), "1002").findViewById(R.id.tv_create_time).performClick();// 付款
        Intent next = shadowOf(main).getNextStartedActivity();
        // 45.0 is the total of order 1002 as handed to PayPlatForm, which shows it with two
        // decimals as ￥45.00.
        assertEquals(45.0, next.getDoubleExtra("total_price", 0), 0.001);
        final PayPlatForm pay = Robolectric.buildActivity(PayPlatForm.class, next).setup().get();
        assertEquals("￥45.00", text(pay.getWindow().getDecorView(), R.id.tv_total_price));
        // WeChat is chosen first and must fail with the not-installed toast; Alipay is then chosen
        // and must report cancellation.
        pay.findViewById(R.id.ll_wx_pay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        pay.findViewById(R.id.ll_ali_pay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        // Neither failure may close the payment screen or change the order, which stays at status
        // 1.
        assertFalse(pay.isFinishing());
        assertEquals(1, status("1002"));
    }

    /** label|center button (- when hidden)|right button */
    private static String buttons(View row, int label, int center, int right) {
        // A hidden centre button is written as "-", so the expected strings also encode its
        // visibility.
        TextView c = (TextView) row.findViewById(center);
        return text(row, label) + "|" + (c.getVisibility() == View.VISIBLE ? c.getText() : "-") + "|" + text(row, right);
    }

    @Test
    public void fragmentOrderAdapterButtonsByStatus() {
        // expect[i] belongs to statuses[i]; for example, status 1 gives the label 待付款, centre 取消订单
        // and right 付款.
        String[] expect = {"待成团|-|邀请好友拼团", "待付款|取消订单|付款", "待发货|-|查看详情", "待收货|-|确认收货",
                "已完成|查看详情|删除订单", "已取消|删除订单|查看详情", "取消订单审核中|-|查看详情", "申请退款审核中|-|查看详情"};
        int[] statuses = {8, 1, 2, 3, 4, 5, 6, 7};
        List<OrderBean> beans = new ArrayList<>();
        for (int st : statuses) {
            OrderBean b = new OrderBean();
            b.setStatus(st);
            // Each bean carries a single empty detail line.
            b.setOrderDetailList(Arrays.asList(new OrderBean.OrderDetailListBean()));
            beans.add(b);
        }
        FragmentOrderAdapter adapter = new FragmentOrderAdapter(App.getInstance());
        adapter.setList(beans);
        for (int i = 0; i < statuses.length; i++) {
            View row = adapter.getView(i, null, null);
            assertEquals(expect[i], buttons(row, R.id.tv_center, R.id.tv_pay_style, R.id.tv_create_time));
            // The pay-time field must be hidden for every status.
            assertEquals(View.GONE, row.findViewById(R.id.tv_pay_time).getVisibility());
        }
    }

    @Test
    public void orderScreenButtonsByStatusAndDelete() throws Exception {
        login();
        // An empty orderStatus lists all orders, so ten rows are expected.
        final Order order = Robolectric.buildActivity(Order.class, new Intent().putExtra("orderStatus", "")).setup().get();
        final RecyclerView rv = (RecyclerView) order.findViewById(R.id.swipe_target);
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        String[] expect = {"待成团|-|邀请好友拼团", "待成团|-|邀请好友拼团", "待成团|-|邀请好友拼团", "配送中|-|查看详情",
                "配送中|-|查看详情", "待收货|-|确认收货", "已完成|查看详情|删除订单", "已取消|删除订单|查看详情",
                "取消订单审核中|-|查看详情", "申请退款审核中|-|查看详情"};// newest first: 1001 (8), 1002, 1003 (1), ...
        RecyclerView.ViewHolder delete = null;
        for (int i = 0; i < expect.length; i++) {
            // A holder is created and bound for each position off screen, so every position is
            // checked whatever the RecyclerView has laid out.
            RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
            rv.getAdapter().bindViewHolder(h, i);
            assertEquals(expect[i], buttons(h.itemView, R.id.tv_status, R.id.tv_center, R.id.tv_right));
            // Position 7 is the cancelled order, and its holder is kept so its delete button can
            // be clicked later.
            if (i == 7) delete = h;
        }
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(h, 1);// 1002: 种类:约1.5kg
        rv.getAdapter().bindViewHolder(h, 0);// the row recycled for 1001, whose line has no category
        // Rebinding must clear the category text left over from 1002 rather than keep it.
        assertEquals("", text(h.itemView, R.id.tv_cate));
        delete.itemView.findViewById(R.id.tv_center).performClick();// 已取消: 删除订单
        confirm("您确定要删除订单吗?");
        // The cancelled order is 1008; after it is deleted nine rows remain and the server no
        // longer holds it.
        waitFor(() -> rv.getAdapter().getItemCount() == 9);
        assertEquals(-1, status("1008"));
    }

    @Test
    public void serverRefusesChangesTheStatusDoesNotAllow() throws Exception {
        login();
        final Reply cancel = new Reply(), delete = new Reply();
        // OrderModule is called directly, without the UI, so the server's own status checks are
        // what is tested.
        OrderModule.getInstance().updatePersonOrder(cancel, "1006", "5");// 待收货 cannot be cancelled
        OrderModule.getInstance().delOrder(delete, "1002");// 待付款 cannot be deleted
        waitFor(() -> cancel.msg != null && delete.msg != null);
        // A refusal arrives as a VolleyError whose message is the server's text.
        assertEquals("当前订单状态不能进行此操作", ((VolleyError) cancel.msg.obj).getMessage());
        assertEquals("只能删除已完成或已取消的订单", ((VolleyError) delete.msg.obj).getMessage());
        // Both refused orders must keep their previous statuses, 3 and 1.
        assertEquals(3, status("1006"));
        assertEquals(1, status("1002"));
    }
}
