/*
 * Exercises the 发现 list, product detail, ordering, group invites, sharing and the list's paging,
 * both through the screens and directly through FindModule. Screen tests chain activities by
 * building each next screen from the intent the previous one recorded, and wait on the main looper
 * for server replies. Module tests read the reply message through reply or call. Paging is checked
 * twice. A page that fails because the base URL points at NO_SERVER ends the pull or load
 * indicator, and asking again after the URL is restored appends the missing page, taking ten
 * products to thirteen.
 */
package hongbao.app.module.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.widgets.pulltorefresh.PullToRefreshListView;
import hongbao.app.module.MainActivity;
import hongbao.app.module.common.previewPictures.EvaluateListPicView;
import hongbao.app.module.find.activity.EssentialInformation;
import hongbao.app.module.find.activity.FindDetail;
import hongbao.app.module.find.activity.FindPayOrder;
import hongbao.app.module.find.activity.SLFightGroups;
import hongbao.app.module.find.bean.FindBean;
import hongbao.app.module.order.activity.ShopToOrderDetail;
import hongbao.app.module.order.bean.OrderBean;
import hongbao.app.module.common.address.AddressList;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.data.mode.findModule.FindModule;
import hongbao.app.common.widgets.wzRecycleView.SwipeToLoadLayout;
import hongbao.app.module.login.Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 发现 tab, a product's detail, buying it, the group invite, the supplier and sharing. */
public class FindTest extends AppTestBase {

    @Test
    public void tabListsProductsAndPagesOnPullUp() throws Exception {
        MainActivity main = onTab(Robolectric.buildActivity(MainActivity.class).setup().get(), "发现");
        // The pull-to-refresh wrapper sits under the id tv_title in this layout, and its inner
        // ListView holds the products.
        PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.tv_title);
        final ListView list = ptr.getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        FindBean first = (FindBean) list.getAdapter().getItem(0);
        assertEquals("拼团 云南小粒咖啡 500g", first.getTitle());

        // Selecting the last of the ten rows puts the list at its end, so an upward drag pulls for
        // the next page rather than scrolling.
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        NetworkConstants.API_URL = NO_SERVER;// the next page fails: the pull ends
        // A negative dy drags upward by 600 pixels, the direction that asks for the next page.
        drag(ptr, -600);
        waitFor(() -> !pulling(ptr));
        NetworkConstants.API_URL = server.baseUrl();// and the next pull asks for that page again
        drag(ptr, -600);
        // Page 2 holds three more products, so 10 + 3 = 13 rows, and the last one sits at index
        // 12.
        waitFor(() -> list.getAdapter().getCount() == 13);
        assertEquals("拼团 黑龙江小米 2.5kg", ((FindBean) list.getAdapter().getItem(12)).getTitle());
    }

    /** A product as the 发现 list gives it (page 1, position i). */
    FindBean product(int i) throws Exception {
        // Returns position i on the first page of size 20; the reply's obj is cast to a list of
        // FindBean.
        return ((List<FindBean>) reply(h -> FindModule.getInstance().findProductList(h, 1, 20)).obj).get(i);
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
        assertEquals("基本信息", text(info, R.id.title_text));
        // The supplier screen reuses ids such as tv_shop_price and et_evaluate for its own fields,
        // and they are read here as they stand.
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
        // The counter is one-based: item index 2 of three pictures reads 3/3.
        assertEquals("1/3", text(view, R.id.tv_pic_index));
        ((ViewPager) view.findViewById(R.id.vp_pic_view)).setCurrentItem(2);
        assertEquals("3/3", text(view, R.id.tv_pic_index));
    }

    /** The find list of FragmentFindRW, hosted in a plain activity. */
    FragmentFindRW findRW() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentFindRW f = new FragmentFindRW();
        // commitNow adds the fragment at once, so its view exists before the next line; the wait
        // then covers the first ten rows.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        final RecyclerView rv = (RecyclerView) f.getView().findViewById(R.id.swipe_target);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        return f;
    }

    /** From the detail of a product to its order form, with the user's address picked. */
    FindPayOrder orderForm(FindDetail detail, String total) throws Exception {
        detail.findViewById(R.id.tv_find_buy).performClick();
        final FindPayOrder pay = open(FindPayOrder.class, started(detail, FindPayOrder.class));
        waitFor(() -> text(pay, R.id.tv_total_price).equals(total));
        pay.findViewById(R.id.btn_pay).performClick();
        // Paying with no address picked is refused with a toast before anything is sent.
        assertEquals("您还没有选择地址", toast());
        pay.findViewById(R.id.tv_add_address).performClick();
        Intent pick = shadowOf(pay).getNextStartedActivityForResult().intent;
        // from 3 makes the address list return the tapped row instead of acting on it.
        assertEquals(3, pick.getIntExtra("from", 0));
        AddressList list = open(AddressList.class, pick);
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.swipe_target);
        waitFor(() -> rows(rv) == 2);
        rv.getChildAt(0).performClick();
        // The picked address is handed back by hand, because Robolectric records results but does
        // not deliver them.
        shadowOf(pay).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // The name and the phone are joined by four spaces.
        assertEquals("李娜    13911112222", text(pay, R.id.tv_name_mobile));
        return pay;
    }

    @Test
    public void buyPlainProductLeavesItUnpaid() throws Exception {
        login();
        FragmentFindRW f = findRW();
        RecyclerView rv = (RecyclerView) f.getView().findViewById(R.id.swipe_target);
        rows(rv);
        // The second row of the list is product 201, a plain product that is bought at once.
        rv.getChildAt(1).performClick();
        Intent detailIntent = started(f.getActivity(), FindDetail.class);
        assertEquals("201", detailIntent.getStringExtra("id"));
        FindDetail detail = open(FindDetail.class, detailIntent);
        assertEquals("立即购买", text(detail, R.id.tv_find_buy));

        final FindPayOrder pay = orderForm(detail, "合计：¥47.90");
        pay.findViewById(R.id.btn_pay).performClick();// 支付宝 (the stand-in pays nothing)
        waitFor(pay::isFinishing);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        // The order id the form opens matches the first status-1 order, which holds product 201 at
        // 47.9.
        String orderId = started(pay, ShopToOrderDetail.class).getStringExtra("id");
        OrderBean order = orders("1").get(0);
        assertEquals(orderId, order.getOrderId());
        assertEquals(47.9, order.getOrder_sumPrice(), 0.001);
        assertEquals("201", order.getOrderDetailList().get(0).getItemId());
    }

    @Test
    public void groupBuyWaitsForMembersAndInvites() throws Exception {
        login();
        FindBean coffee = product(0);
        FindDetail detail = open(FindDetail.class, new Intent(App.getInstance(), FindDetail.class)
                .putExtra("bean", coffee).putExtra("id", coffee.getId()));
        assertEquals("发起拼团", text(detail, R.id.tv_find_buy));
        final FindPayOrder pay = orderForm(detail, "合计：¥19.90");
        // For a group buy, the ll_find_pay section is hidden.
        assertEquals(View.GONE, pay.findViewById(R.id.ll_find_pay).getVisibility());
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(pay::isFinishing);

        final ShopToOrderDetail order = open(ShopToOrderDetail.class, started(pay, ShopToOrderDetail.class));
        waitFor(() -> text(order, R.id.tv_status).equals("待成团"));
        // The new group order is listed under status 8, with the buyer as its first member, marked
        // as host.
        OrderBean bean = orders("8").get(0);
        assertEquals("1", bean.getJoinUserList().get(0).getIfHost());
        assertEquals("avatar1.png", bean.getJoinUserList().get(0).getPic());
        order.findViewById(R.id.tv_invite).performClick();

        Intent invite = started(order, SLFightGroups.class);
        // The invite screen gets the order id, and its rl_kefu text reads 1 once the order has
        // loaded.
        assertEquals(bean.getOrderId(), invite.getStringExtra("id"));
        final SLFightGroups groups = open(SLFightGroups.class, invite);
        waitFor(() -> text(groups, R.id.rl_kefu).equals("1"));
        assertTrue(text(groups, R.id.albumviewpager).startsWith("倒计时"));
    }

    @Test
    public void shareReportsNoWeChat() throws Exception {
        login();
        Intent invite = new Intent(App.getInstance(), SLFightGroups.class).putExtra("id", "1001");
        final SLFightGroups friend = open(SLFightGroups.class, invite);
        waitFor(() -> text(friend, R.id.rl_kefu).equals("1"));
        friend.findViewById(R.id.rl_up).performClick();// 微信好友: the share is not made, the screen closes
        assertTrue(friend.isFinishing());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        NetworkConstants.API_URL = NO_SERVER;// the order never arrives: 朋友圈 does nothing
        // This screen never gets its order, so the tap shows nothing; the next screen is opened
        // with the URL restored.
        open(SLFightGroups.class, invite).findViewById(R.id.ll_order_time).performClick();
        NetworkConstants.API_URL = server.baseUrl();
        final SLFightGroups moments = open(SLFightGroups.class, invite);
        waitFor(() -> text(moments, R.id.rl_kefu).equals("1"));
        moments.findViewById(R.id.ll_order_time).performClick();// 朋友圈: pictures fetched, then no WeChat
        // The no-WeChat notice arrives only after the pictures come back, hence the wait.
        waitFor(() -> "您还未安装微信客户端".equals(toast()));
    }

    /** A page of the find list as the server gives it. */
    List<String> ids(int page, String px, String typeId, String title) throws Exception {
        List<String> ids = new ArrayList<>();
        // Asks for the given page, size 10, with sort px, type and title filter, and reduces the
        // reply to product ids in server order.
        for (FindBean b : (List<FindBean>) reply(h -> FindModule.getInstance().findProductList(h, page, 10, px, typeId, title)).obj) {
            ids.add(b.getId());
        }
        return ids;
    }

    @Test
    public void listFiltersSortsSearchesAndPages() throws Exception {
        // px and typeId each narrow or order the page; these lines pin the exact ids and their
        // order for two combinations.
        assertEquals(Arrays.asList("207", "201", "210", "202"), ids(1, "1", "1", ""));
        assertEquals(Arrays.asList("209", "205", "211", "206", "112"), ids(1, "2", "3", ""));
        assertEquals(Arrays.asList("112", "206", "211"), ids(1, "", "", "咖啡"));
        // With no filters, page 2 of size 10 holds three ids, so the whole list is 13 products, as
        // in the paging tests.
        assertEquals(Arrays.asList("210", "211", "212"), ids(2, "", "", ""));
    }

    @Test
    public void sharesAreTheUsersLatestFirst() throws Exception {
        // When logged out, call gives the error text instead of the reply obj.
        assertEquals("请先登录", call(h -> FindModule.getInstance().addShare(h, "201")));
        login();
        // 201 is shared twice. The share list keeps it once, at the top as the latest, so two
        // entries remain with 201 before 112.
        for (String id : new String[]{"201", "112", "201"}) {
            assertEquals(true, call(h -> FindModule.getInstance().addShare(h, id)));
        }
        assertEquals("商品不存在", call(h -> FindModule.getInstance().addShare(h, "999")));
        final Reply r = new Reply();
        FindModule.getInstance().findProductShareList(r, 1, 10);
        waitFor(() -> r.msg != null);
        List<FindBean> shared = (List<FindBean>) r.msg.obj;
        assertEquals(2, shared.size());
        assertEquals("201", shared.get(0).getId());
        assertEquals("112", shared.get(1).getId());
    }

    @Test
    public void orderNeedsTheUsersAddressAndAKnownProduct() throws Exception {
        login();
        // Counted first so that the last line proves none of the refused requests created an
        // order.
        int before = orders("").size();
        // An empty address id and an address id the user doesn't have are refused with different
        // messages.
        assertEquals("请选择收货地址", call(h -> FindModule.getInstance().oneAddOrderPQ(h, "201", "1", "", "47.90", "", "")));
        assertEquals("地址不存在", call(h -> FindModule.getInstance().oneAddOrderPQ(h, "201", "1", "99", "47.90", "", "")));
        assertEquals("商品不存在", call(h -> FindModule.getInstance().orderConfirmOrder(h, "999", "1", "")));
        // A quantity of 0 is refused, as is an unknown product.
        assertEquals("购买数量有误", call(h -> FindModule.getInstance().orderConfirmOrder(h, "201", "0", "")));
        assertEquals(before, orders("").size());
    }

    @Test
    public void buyingLoggedOutOpensLogin() throws Exception {
        // With no login here, buying sends the user to the Login screen.
        FindBean apple = product(1);
        FindDetail detail = open(FindDetail.class, new Intent(App.getInstance(), FindDetail.class)
                .putExtra("bean", apple).putExtra("id", apple.getId()));
        detail.findViewById(R.id.tv_find_buy).performClick();
        started(detail, Login.class);
    }

    @Test
    public void findRWLoadsMoreAtTheEnd() throws Exception {
        FragmentFindRW f = findRW();
        // The load-more layout is found under the id ll_not_logged_in in this fragment's view.
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) f.getView().findViewById(R.id.ll_not_logged_in);
        NetworkConstants.API_URL = NO_SERVER;// a failed page stops the indicator
        swipe.setLoadingMore(true);// what its scroll listener does when the list stops at its end
        // Waits until the failed page has turned the indicator off before asking again.
        waitFor(() -> !swipe.isLoadingMore());
        NetworkConstants.API_URL = server.baseUrl();// and is asked for again
        swipe.setLoadingMore(true);
        final RecyclerView rv = (RecyclerView) f.getView().findViewById(R.id.swipe_target);
        // The retried page adds three rows: 10 + 3 = 13.
        waitFor(() -> rv.getAdapter().getItemCount() == 13);
    }
}
