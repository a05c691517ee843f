/*
 * Exercises the 购物车 tab end to end: products go into the cart through the network module or their
 * detail page, the launcher opens on the cart, and the nested shop and item lists are tapped to
 * change counts, selection, edit mode and checkout. Helpers lay out the outer shop list and each
 * shop's inner rv_list and idle the main looper after every tap, so posted UI work has run before
 * assertions read views. Server state is read back from the stub store to check that each UI
 * action reached the server. The checkout tests follow the chain of started intents from the cart
 * through the address pages and the pay page to the order list.
 */
package hongbao.app.module.shopCart;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.data.mode.commonModule.CommonModule;
import hongbao.app.common.data.mode.homePageModule.HomePageModule;
import hongbao.app.module.MainActivity;
import hongbao.app.module.common.address.AddressAllShopCartList;
import hongbao.app.module.common.address.AddressAllShopCartModify;
import hongbao.app.module.common.address.bean.AddressListBean;
import hongbao.app.module.homePage.activity.HomepageToHomeGoodsDetail;
import hongbao.app.module.homePage.activity.ShopCartPayOrder;
import hongbao.app.module.manager.activity.Order;
import hongbao.app.module.order.bean.OrderBean;
import hongbao.app.module.shopCart.adapter.ChildrenAdapter;
import hongbao.app.module.shopCart.bean.ShopCartAllListBean;
import hongbao.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The 购物车 tab: adding from a product, quantities, selection and totals, delete, and checkout into an order. */
public class CartTest extends AppTestBase {

    /** Logged in, with these products (id, num, kind) in the cart. */
    void cartWith(String... idNumCate) throws Exception {
        // Cart rows belong to a user, so the login must come first or addCart is refused.
        login();
        // The arguments are read as triples of id, quantity and kind; a length that is not a
        // multiple of three throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < idNumCate.length; i += 3) {
            String id = idNumCate[i], num = idNumCate[i + 1], cate = idNumCate[i + 2];
            // Each add must report TRUE, so a failure stops here instead of surfacing later as a
            // wrong total.
            assertEquals(Boolean.TRUE, call(h -> HomePageModule.getInstance().addCart(h, id, num, cate)));
        }
    }

    /** The test user's rows on the server. */
    List<Store.CartItem> serverCart() {
        List<Store.CartItem> mine = new ArrayList<Store.CartItem>();
        // Keeps only rows whose userId is "1", in the store's own order, so tests can index get(0)
        // as the first product added.
        for (Store.CartItem i : server.store().cart) if (i.userId.equals("1")) mine.add(i);
        return mine;
    }

    /**
     * Set by openTab; the checkout and no-checkout tests read the intents started from it.
     */
    MainActivity main;

    /** The launcher on the 购物车 tab once the cart has arrived; the list laid out. */
    RecyclerView cartTab() throws Exception {
        RecyclerView rv = openTab();
        // The adapter is set only after the cart reply, so laying out earlier would find no rows.
        waitFor(() -> rv.getAdapter() != null);
        layout(rv);
        return rv;
    }

    RecyclerView openTab() {
        // onTab returns the launcher it switched, which is kept for the started-intent checks.
        main = onTab(Robolectric.buildActivity(MainActivity.class).setup().get(), "购物车");
        return (RecyclerView) main.findViewById(R.id.swipe_target);
    }

    /** Lays a list out and its shops' item lists. */
    static void layout(RecyclerView rv) {
        // Idling the main looper first lets replies and posted updates run, so the layout reflects
        // them; rows lays out the shops together with their item lists.
        shadowOf(Looper.getMainLooper()).idle();
        rows(rv);
    }

    static View shop(RecyclerView rv, int i) {
        // Laying out again on every lookup means a row reflects the latest data after a tap or a
        // reply.
        layout(rv);
        return rv.getChildAt(i);
    }

    static View item(RecyclerView rv, int shop, int i) {
        // Returns null when the shop has fewer item rows than i, which deleteOneInEditMode waits
        // for.
        return ((RecyclerView) shop(rv, shop).findViewById(R.id.rv_list)).getChildAt(i);
    }

    /** The shop's total and its pay button, e.g. "59.80 结算(2)". */
    static String bottom(RecyclerView rv, int shop) {
        View s = shop(rv, shop);
        // Joining total and button text lets one string comparison check the sum and the selected
        // count, or the 删除 label in edit mode.
        return text(s, R.id.tv_total_price) + " " + text(s, R.id.bt_pay);
    }

    static void tap(View v, int id) {
        v.findViewById(id).performClick();
        // Click handlers that post to the main looper have run by the time this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addTwoProductsFromTheirDetail() throws Exception {
        login();
        for (String id : new String[]{"1", "2"}) {
            HomepageToHomeGoodsDetail detail = Robolectric.buildActivity(HomepageToHomeGoodsDetail.class,
                    new Intent(App.getInstance(), HomepageToHomeGoodsDetail.class).putExtra("id", id)).setup().get();
            waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_goods_price).length() > 0);
            // Product 1 gets one plus tap before it is added, so its count is 2; product 2 keeps
            // the default of 1.
            if (id.equals("1")) tap(detail.getWindow().getDecorView(), R.id.tv_goods_plus);
            tap(detail.getWindow().getDecorView(), R.id.tv_goods_cart);
            waitFor(() -> "已加入购物车".equals(toast()));
            // Clears the recorded dialogs so the second product's detail page starts from a clean
            // shadow state.
            ShadowDialog.reset();
        }
        RecyclerView rv = cartTab();
        // Both products belong to the same station, so they group under a single shop row.
        assertEquals(1, rv.getChildCount());
        assertEquals("幸福里社区服务站", text(shop(rv, 0), R.id.tv_shop_name));
        assertEquals("烟台红富士苹果5斤装", text(item(rv, 0, 0), R.id.tv_title));
        assertEquals("种类:大果", text(item(rv, 0, 0), R.id.tv_old_price));
        assertEquals("2", text(item(rv, 0, 0), R.id.tv_count));
        assertEquals("¥39.90", text(item(rv, 0, 1), R.id.tv_price));
        // Nothing is selected when the cart opens, so the total and the count start at zero.
        assertEquals("0.00 结算(0)", bottom(rv, 0));
    }

    @Test
    public void quantityAndSelectionMoveTheTotals() throws Exception {
        cartWith("1", "2", "大果", "2", "1", "金钻");
        RecyclerView rv = cartTab();
        tap(item(rv, 0, 0), R.id.ll_select_area);
        // Item 0 is 2 of product 1 at 29.90: 2 × 29.90 = 59.80, with the count showing 2.
        assertEquals("59.80 结算(2)", bottom(rv, 0));
        tap(item(rv, 0, 0), R.id.button_in);// +
        // The plus waits for the server round trip: 3 × 29.90 = 89.70, and the stub store now
        // holds 3.
        waitFor(() -> bottom(rv, 0).equals("89.70 结算(3)"));
        assertEquals(3, serverCart().get(0).num);
        tap(item(rv, 0, 0), R.id.button_out);// −
        waitFor(() -> bottom(rv, 0).equals("59.80 结算(2)"));

        tap(shop(rv, 0), R.id.is_chooseAll);// the whole shop
        // Selecting the shop adds item 1 at 39.90: 59.80 + 39.90 = 99.70 for three pieces.
        assertEquals("99.70 结算(3)", bottom(rv, 0));
        tap(item(rv, 0, 1), R.id.ll_select_area);// one item off: the shop is no longer all selected
        assertEquals("59.80 结算(2)", bottom(rv, 0));
        tap(item(rv, 0, 1), R.id.ll_select_area);// back on: all selected again
        tap(shop(rv, 0), R.id.is_chooseAll);// and the shop off clears every item
        assertEquals("0.00 结算(0)", bottom(rv, 0));
    }

    @Test
    public void itemListSelectsAllAndDropsTheSelection() throws Exception {
        cartWith("1", "1", "大果", "2", "1", "金钻");
        ChildrenAdapter items = (ChildrenAdapter) ((RecyclerView) shop(cartTab(), 0).findViewById(R.id.rv_list)).getAdapter();
        // With no selection the result is an empty string, not null.
        assertEquals("", items.getSelectIds());
        items.chooseAll(true);
        // Selected ids are joined with commas in list order, without a trailing comma.
        assertEquals(items.dataList.get(0).getId() + "," + items.dataList.get(1).getId(), items.getSelectIds());
        items.delSelect();
        // delSelect drops the selected rows from the adapter itself; the count is read right away
        // without waiting for a reply.
        assertEquals(0, items.getItemCount());
    }

    @Test
    public void deleteOneInEditMode() throws Exception {
        cartWith("1", "1", "大果", "2", "1", "金钻");
        RecyclerView rv = cartTab();
        tap(item(rv, 0, 1), R.id.ll_select_area);
        // Edit mode relabels the pay button to 删除 and shows the selected sum, 39.90 for the single
        // item 1 row.
        tap(shop(rv, 0), R.id.tv_edit);
        assertEquals("完成", text(shop(rv, 0), R.id.tv_edit));
        assertEquals("39.90 删除", bottom(rv, 0));
        tap(shop(rv, 0), R.id.bt_pay);
        // The delete goes to the server first; the second item row vanishes only after the reply
        // has been handled.
        waitFor(() -> item(rv, 0, 1) == null);
        assertEquals("烟台红富士苹果5斤装", text(item(rv, 0, 0), R.id.tv_title));
        assertEquals("0.00 结算(0)", bottom(rv, 0));
        assertEquals(1, serverCart().size());
        assertEquals(null, shadowOf(main).getNextStartedActivity());// no checkout
    }

    @Test
    public void checkOutWithThePickedAddress() throws Exception {
        // Product 5 has an empty kind and belongs to another station, so a second shop row
        // appears.
        cartWith("1", "2", "大果", "2", "1", "金钻", "5", "1", "");
        // Adds a second address for the test user at station 1; the newer address is listed first.
        call(h -> CommonModule.getInstance().addAddress(h, "王芳", "13722223333", "9号楼302", "1"));// newer than 张伟's
        RecyclerView rv = cartTab();
        assertEquals(2, rv.getChildCount());// 幸福里 and 锦绣家园
        tap(shop(rv, 0), R.id.is_chooseAll);
        tap(shop(rv, 0), R.id.bt_pay);
        Intent toList = started(main, AddressAllShopCartList.class);
        // The picker receives the station id of shop 0, which is station 1.
        assertEquals("1", toList.getStringExtra("stationId"));
        AddressAllShopCartList list = Robolectric.buildActivity(AddressAllShopCartList.class, toList).setup().get();
        RecyclerView addresses = (RecyclerView) list.findViewById(R.id.swipe_target);
        waitFor(() -> addresses.getAdapter().getItemCount() == 2);
        layout(addresses);
        // Row 1 is the older, existing address, whose id of 1 is checked against the stored order
        // below.
        addresses.getChildAt(1).performClick();// 张伟, the older one

        Intent toPay = started(list, ShopCartPayOrder.class);
        assertEquals("1", toPay.getStringExtra("serstationId"));
        ShopCartPayOrder pay = Robolectric.buildActivity(ShopCartPayOrder.class, toPay).setup().get();
        View page = pay.getWindow().getDecorView();
        // The pay page loads its confirm reply asynchronously; 2 × 29.90 + 39.90 = 99.70 matches
        // the cart.
        waitFor(() -> text(page, R.id.tv_total_price).equals("¥99.70"));
        assertEquals("共3件商品", text(page, R.id.tv_all_num));
        assertEquals(2, ((android.widget.ListView) pay.findViewById(R.id.lv_goods_list_two)).getAdapter().getCount());
        assertEquals("张伟    13800000000", text(page, R.id.tv_name_mobile));
        tap(page, R.id.btn_pay);
        waitFor(pay::isFinishing);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        started(pay, Order.class);

        // The first of the test user's orders is the one just placed, still unpaid.
        OrderBean order = orders("1").get(0);// 待付款
        assertEquals(99.7, order.getOrder_sumPrice(), 0.001);
        assertEquals("1", server.store().orders.get(order.getOrderId()).get("addressId").getAsString());// 张伟's
        assertEquals(2, order.getOrderDetailList().size());
        // Checkout removes only the paid rows from the server cart.
        assertEquals(1, serverCart().size());// only 锦绣家园's product is left
        // Calling onResume on the static fragment instance replays returning to the tab, which
        // reloads the cart down to one shop.
        FragmentShoppingTrolley.instance.onResume();// back on the tab
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
    }

    @Test
    public void checkOutWithoutAnAddressAddsOneFirst() throws Exception {
        cartWith("5", "1", "");// 锦绣家园: the user has no address there
        RecyclerView rv = cartTab();
        tap(shop(rv, 0), R.id.is_chooseAll);
        tap(shop(rv, 0), R.id.bt_pay);
        AddressAllShopCartModify add = Robolectric.buildActivity(AddressAllShopCartModify.class,
                started(main, AddressAllShopCartModify.class)).setup().get();
        ((TextView) add.findViewById(R.id.et_name)).setText("李四");
        ((TextView) add.findViewById(R.id.et_mobile)).setText("13900000000");
        ((TextView) add.findViewById(R.id.et_address)).setText("8栋101");
        // Saving the first address both closes the form and starts the pay page, so checkout
        // continues without another tap.
        tap(add.getWindow().getDecorView(), R.id.tv_save);
        waitFor(add::isFinishing);
        ShopCartPayOrder pay = Robolectric.buildActivity(ShopCartPayOrder.class, started(add, ShopCartPayOrder.class)).setup().get();
        waitFor(() -> text(pay.getWindow().getDecorView(), R.id.tv_name_mobile).equals("李四    13900000000"));// the new address, at 锦绣家园
    }

    @Test
    public void payNeedsASelectionAndACountStaysAtLeastOne() throws Exception {
        cartWith("1", "1", "大果");
        RecyclerView rv = cartTab();
        // With nothing selected, the pay button only shows a toast.
        tap(shop(rv, 0), R.id.bt_pay);
        assertEquals("请选择商品", toast());
        // At a count of 1 the minus button refuses, so the count stays at 1 and no update is sent.
        tap(item(rv, 0, 0), R.id.button_out);
        assertEquals("数量不能小于1", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(item(rv, 0, 0), R.id.tv_count));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void cartServerRules() throws Exception {
        // Listing without a login is refused with a message instead of an empty list.
        assertEquals("请先登录", call(h -> HomePageModule.getInstance().catALLList(h)));
        // Three adds: product 1 of kind 大果 twice (1 + 2) and once as 中果.
        cartWith("1", "1", "大果", "1", "2", "大果", "1", "1", "中果");
        assertEquals(2, serverCart().size());// the same product and kind add up on one row
        assertEquals(3, serverCart().get(0).num);
        // A quantity of zero is refused on add, and below on update as well.
        assertEquals("购买数量有误", call(h -> HomePageModule.getInstance().addCart(h, "2", "0", "")));
        assertEquals("商品不存在", call(h -> HomePageModule.getInstance().addCart(h, "999", "1", "")));
        assertEquals("购买数量有误", call(h -> HomePageModule.getInstance().updateShopCartNum(h, "1", "0")));
        String first = serverCart().get(0).id;
        // One unknown id in the comma list fails the whole delete, so neither row goes.
        assertEquals("购物车里没有这件商品", call(h -> HomePageModule.getInstance().deleteCart(h, first + ",99")));
        assertEquals(2, serverCart().size());// nothing deleted when one id is wrong

        List<ShopCartAllListBean> list = (List<ShopCartAllListBean>) call(h -> HomePageModule.getInstance().catALLList(h));
        ShopCartAllListBean.CartListBean row = list.get(0).getCartList().get(0);
        // Checks in one string the shop id 1, its name, the merged count 3, the unit price 29.9
        // and the product's sermanagerId 11.
        assertEquals("1 幸福里社区 3 29.9 11", list.get(0).getId() + " " + list.get(0).getName() + " " + row.getNum()
                + " " + row.getProduct().getPrice() + " " + row.getProduct().getSermanagerId());
        assertEquals("购物车里没有这件商品", call(h -> HomePageModule.getInstance().updateShopCartNum(h, "1", "2")));// the ad admin's row
        // Both rows are the same product from one station, so the list holds a single shop.
        assertEquals(1, ((List<?>) call(h -> HomePageModule.getInstance().catALLList(h))).size());
    }

    @Test
    public void emptyCartShowsItsEmptyState() throws Exception {
        openTab();// logged out
        // Before login, the tab shows its empty view.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_order_null).getVisibility());
        login();
        RecyclerView rv = cartTab();
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_order_null).getVisibility());
        // An empty reply hides the swipe list as well as showing the empty view.
        assertEquals(View.GONE, main.findViewById(R.id.swipeToLoadLayout).getVisibility());
    }

    /** Without the confirm reply (here it fails), an address picked and 提交订单 place nothing. */
    @Test
    public void submitWithoutTheConfirmReplyPlacesNothing() throws Exception {
        cartWith("1", "1", "大果");
        // The address is fetched while the server is still reachable, before API_URL is switched
        // away.
        AddressListBean zhang = ((List<AddressListBean>) call(h -> CommonModule.getInstance().addressList(h, "1"))).get(0);
        // From here every request fails, so the pay page's confirm request never gets a reply.
        NetworkConstants.API_URL = NO_SERVER;
        ShopCartPayOrder pay = Robolectric.buildActivity(ShopCartPayOrder.class, intent(ShopCartPayOrder.class,
                "id", "1,", "num", "1,", "cate", "大果,", "serstationId", "1")).setup().get();
        pay.findViewById(R.id.tv_add_address).performClick();
        // Feeds the picker's result back as if an address had been chosen, without building the
        // picker activity.
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("address", zhang));
        assertEquals("张伟    13800000000", text(pay, R.id.tv_name_mobile));
        pay.findViewById(R.id.btn_pay).performClick();
        // Without the confirm reply, submitting only shows a toast and the page stays open.
        assertEquals("订单信息未加载", toast());
        assertEquals(false, pay.isFinishing());
    }
}
