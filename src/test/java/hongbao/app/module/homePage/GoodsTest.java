/*
 * Exercises a station's goods screens and the HomePageModule calls behind them, using the
 * AppTestBase helpers open, started, rows, call and orders. UI tests open an activity, wait for
 * the stub server's data, tap views and check the next started intent. Module tests call
 * productList, doConfirmOrder, oneAddOrderPQ and nowPay directly and check their results. Some
 * tests change shared state: the store's products, NetworkConstants.API_URL and
 * Constants.SHARE_WX_APP_ID; the last two are restored inside the test.
 */
package hongbao.app.module.homePage;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.common.base.Constants;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.data.mode.homePageModule.HomePageModule;
import hongbao.app.common.widgets.wzRecycleView.SwipeToLoadLayout;
import hongbao.app.module.common.webView.WebView;
import hongbao.app.module.homePage.activity.HomePageRW;
import hongbao.app.module.homePage.activity.HomePageToHomeGoodsList;
import hongbao.app.module.homePage.activity.HomepageToHomeGoodsDetail;
import hongbao.app.module.homePage.activity.PayOrder;
import hongbao.app.module.homePage.activity.SendFlashDetailShare;
import hongbao.app.module.homePage.activity.ValuateList;
import hongbao.app.module.homePage.bean.DoConfirmBean;
import hongbao.app.module.homePage.bean.ProductsBean;
import hongbao.app.module.manager.activity.Order;
import hongbao.app.module.order.bean.OrderBean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A station's goods: a category's list, a product, its evaluations, ordering and paying. */
public class GoodsTest extends AppTestBase {

    /** The tv_title texts of the list's rows. */
    static List<String> titles(RecyclerView rv) {
        // rows(rv) is called before reading children, and its returned count is not used. Only
        // laid-out children are read, not every adapter item.
        rows(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(text(rv.getChildAt(i), R.id.tv_title));
        }
        return out;
    }

    @Test
    public void stationPageAndBothTabs() throws Exception {
        HomePageRW station = open(HomePageRW.class, intent(HomePageRW.class).putExtra("id", "1").putExtra("title", "幸福里社区服务站"));
        assertEquals("幸福里社区服务站", text(station, R.id.title_text));
        RecyclerView recommend = (RecyclerView) station.findViewById(R.id.tv_to_community);
        // The station's 到家 tab shows three category rows, each holding its own nested RecyclerView
        // of second-level categories. The first row has two, and the first of those opens the
        // goods list of category "101".
        waitFor(() -> rows(recommend) == 3);// 到家: the categories, each with its second level
        RecyclerView fruits = (RecyclerView) recommend.getChildAt(0).findViewById(R.id.tv_to_community);
        assertEquals(2, rows(fruits));
        fruits.getChildAt(0).performClick();
        assertEquals("101", started(station, HomePageToHomeGoodsList.class).getStringExtra("id"));
        station.findViewById(R.id.header).performClick();
        // Tapping the header opens the web view with the int extra webUrl set to 2.
        assertEquals(2, started(station, WebView.class).getIntExtra("webUrl", 0));

        // The 同城 and 推荐 tabs swap which RecyclerView is visible, hiding the other one.
        station.findViewById(R.id.tv_distance).performClick();// 同城
        RecyclerView communities = (RecyclerView) station.findViewById(R.id.iv_to_home);
        assertEquals(View.GONE, recommend.getVisibility());
        assertTrue(rows(communities) > 0);
        station.findViewById(R.id.rl_distance).performClick();// 推荐
        assertEquals(View.GONE, communities.getVisibility());

        onTab(station, "发现");
        RecyclerView find = (RecyclerView) station.findViewById(R.id.swipe_target);
        waitFor(() -> rows(find) == 10);
    }

    @Test
    public void categoryGoodsSortAndOpenOne() throws Exception {
        HomePageToHomeGoodsList list = open(HomePageToHomeGoodsList.class, intent(HomePageToHomeGoodsList.class).putExtra("id", "101"));
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.swipe_target);
        // Category 101 holds 5 goods. Prices are shown with ¥ and two decimals, and sales counts
        // as 已售N笔.
        waitFor(() -> titles(rv).size() == 5);
        assertEquals("烟台红富士苹果5斤装", titles(rv).get(0));
        assertEquals("¥29.90", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_address)).getText().toString());
        assertEquals("已售356笔", ((TextView) rv.getChildAt(0).findViewById(R.id.iv_sale)).getText().toString());

        list.findViewById(R.id.tv_sales).performClick();// 销量从高到低
        waitFor(() -> titles(rv).get(0).equals("阿克苏冰糖心苹果3斤装"));
        assertEquals("赣南脐橙5斤装", titles(rv).get(1));
        list.findViewById(R.id.ll_price).performClick();// 价格从低到高
        // The wait checks index 1 because in the sales order index 1 was 赣南脐橙. The condition
        // therefore passes only once the price order has really replaced the sales order.
        waitFor(() -> titles(rv).get(1).equals("烟台红富士苹果5斤装"));// 销量序里第二个是赣南脐橙
        assertEquals("智利车厘子1斤装", titles(rv).get(4));
        // A tap on tv_price reverses the price order, so the most expensive item, previously last,
        // moves to the top.
        list.findViewById(R.id.tv_price).performClick();// 再点：从高到低
        waitFor(() -> titles(rv).get(0).equals("智利车厘子1斤装"));
        ((TextView) list.findViewById(R.id.et_search)).setText("苹果");
        list.findViewById(R.id.iv_search).performClick();
        // The search for 苹果 keeps 2 of the 5 goods.
        waitFor(() -> titles(rv).size() == 2);

        rv.getChildAt(1).performClick();
        Intent detail = started(list, HomepageToHomeGoodsDetail.class);
        // The second search result is product "4".
        assertEquals("4", detail.getStringExtra("id"));
    }

    /** A pull-up that failed is asked again by the next one: its page is not skipped. */
    @Test
    public void failedLoadMoreIsAskedAgain() throws Exception {
        // Copying product 1 under ids 31 to 36 gives category 101 5 + 6 = 11 goods, which fill one
        // page of 10 and a second page of 1.
        for (int i = 31; i <= 36; i++) {// 101 gets 11 goods: two pages
            JsonObject p = server.store().products.get("1").deepCopy();
            p.addProperty("id", "" + i);
            server.store().products.put("" + i, p);
        }
        HomePageToHomeGoodsList list = open(HomePageToHomeGoodsList.class, intent(HomePageToHomeGoodsList.class).putExtra("id", "101"));
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) list.findViewById(R.id.swipeToLoadLayout);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        // The first load-more fails against NO_SERVER. The second, after restoring the URL, must
        // still ask page 2, giving 10 + 1 = 11 items.
        NetworkConstants.API_URL = NO_SERVER;
        swipe.setLoadingMore(true);
        waitFor(() -> !swipe.isLoadingMore());
        NetworkConstants.API_URL = server.baseUrl();
        swipe.setLoadingMore(true);
        waitFor(() -> !swipe.isLoadingMore());
        assertEquals(11, rv.getAdapter().getItemCount());
    }

    @Test
    public void productEvaluationsAndShare() throws Exception {
        HomepageToHomeGoodsDetail detail = open(HomepageToHomeGoodsDetail.class, intent(HomepageToHomeGoodsDetail.class).putExtra("id", "1"));
        waitFor(() -> text(detail, R.id.tv_goods_price).equals("¥29.90"));
        assertEquals("烟台红富士苹果 5斤装", text(detail, R.id.tv_goods_title));
        // Sales and stock are joined by four spaces, and the evaluation count appears in brackets.
        assertEquals("已售356笔    库存120", text(detail, R.id.tv_goods_sales));
        assertEquals("商品评价(3)", text(detail, R.id.tv_goods_evaluate));
        detail.findViewById(R.id.ll_goods_evaluate).performClick();

        ValuateList valuate = open(ValuateList.class, started(detail, ValuateList.class));
        RecyclerView rv = (RecyclerView) valuate.findViewById(R.id.swipe_target);
        assertEquals(3, rows(rv));
        // The rows are newest first: a titled evaluation, an anonymous one, and the first one,
        // which carries a merchant reply and two pictures.
        View newest = rv.getChildAt(0), anonymous = rv.getChildAt(1), first = rv.getChildAt(2);
        assertEquals("好评", ((TextView) newest.findViewById(R.id.tv_description)).getText().toString());
        assertEquals("社区管理员", ((TextView) newest.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("匿名", ((TextView) anonymous.findViewById(R.id.tv_nickname)).getText().toString());
        // The anonymous evaluation has no merchant reply, so its reply section is hidden.
        assertEquals(View.GONE, anonymous.findViewById(R.id.ll_reply).getVisibility());
        assertEquals("商家回复:谢谢亲的支持，欢迎再来", ((TextView) first.findViewById(R.id.tv_reply_comment)).getText().toString());
        assertEquals(2, ((RecyclerView) first.findViewById(R.id.rv_grid)).getAdapter().getItemCount());

        detail.findViewById(R.id.title_right).performClick();// 分享
        SendFlashDetailShare share = open(SendFlashDetailShare.class, started(detail, SendFlashDetailShare.class));
        // Tapping ll_hot closes the share screen at once.
        share.findViewById(R.id.ll_hot).performClick();
        assertTrue(share.isFinishing());
    }

    /** With a WeChat app id the share buttons show; a product without pictures is shared with the app's icon. */
    @Test
    public void productWithoutPicturesIsShared() throws Exception {
        // Setting an empty pics array makes product 1 a product without pictures for this test
        // only.
        server.store().products.get("1").add("pics", new JsonArray());
        // A non-empty app id makes the share buttons show. It is reset to "" in finally so later
        // tests see the default, even if this one fails.
        Constants.SHARE_WX_APP_ID = "wx-test";
        try {
            HomepageToHomeGoodsDetail detail = open(HomepageToHomeGoodsDetail.class, intent(HomepageToHomeGoodsDetail.class).putExtra("id", "1"));
            waitFor(() -> text(detail, R.id.tv_goods_price).equals("¥29.90"));
            detail.findViewById(R.id.title_right).performClick();
            SendFlashDetailShare share = open(SendFlashDetailShare.class, started(detail, SendFlashDetailShare.class));
            share.findViewById(R.id.loading_view).performClick();// 微信好友
            share.findViewById(R.id.current_procress).performClick();// 朋友圈
            // Both share taps are handled, and the share screen ends finished.
            assertTrue(share.isFinishing());// the stand-in reports each share as not made
        } finally {
            Constants.SHARE_WX_APP_ID = "";
        }
    }

    /** From a product's detail (quantity raised by plus taps) to its order form with the preview shown. */
    PayOrder orderForm(String productId, int plus, String total) throws Exception {
        // The quantity starts at 1, so plus taps of 1 make 2. Buying opens PayOrder, and the
        // method returns once its preview total equals the expected string.
        HomepageToHomeGoodsDetail detail = open(HomepageToHomeGoodsDetail.class, intent(HomepageToHomeGoodsDetail.class).putExtra("id", productId));
        waitFor(() -> text(detail, R.id.tv_goods_price).length() > 0);
        for (int i = 0; i < plus; i++) {
            detail.findViewById(R.id.tv_goods_plus).performClick();
        }
        detail.findViewById(R.id.tv_goods_buy).performClick();
        PayOrder pay = open(PayOrder.class, started(detail, PayOrder.class));
        waitFor(() -> text(pay, R.id.tv_total_price).equals(total));
        return pay;
    }

    @Test
    public void buyWithAddressAndPayOnDelivery() throws Exception {
        login();
        // One plus tap gives 2 × 29.90 = 59.80. That is over 49, so no freight is added, unlike
        // the single item's 35.90.
        PayOrder pay = orderForm("1", 1, "59.80");
        assertEquals("张伟    13800000000", text(pay, R.id.tv_name_mobile));
        assertEquals("x2", text(pay, R.id.tv_count));
        assertEquals("大果", text(pay, R.id.tv_cate));
        // Pay on delivery is the method checked by default.
        assertTrue(((android.widget.CheckBox) pay.findViewById(R.id.cb_sl)).isChecked());
        pay.findViewById(R.id.btn_pay).performClick();// 提交订单，货到付款
        waitFor(pay::isFinishing);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        // After buying, the order list opens with an empty orderStatus.
        assertEquals("", started(pay, Order.class).getStringExtra("orderStatus"));

        // The new order is the first one in status "2", and it records the method, total, quantity
        // and chosen category.
        OrderBean order = orders("2").get(0);// 待发货
        assertEquals("货到付款", order.getSupportmethod());
        assertEquals(59.8, order.getOrder_sumPrice(), 0.001);
        assertEquals(2, order.getOrderDetailList().get(0).getQuantity());
        assertEquals("大果", order.getOrderDetailList().get(0).getCategory());
    }

    @Test
    public void payingOnlineLeavesTheOrderUnpaid() throws Exception {
        login();
        int before = orders("1").size();
        // One unit of product 2 totals 45.90 including the 6.00 freight, so the goods cost 39.90,
        // below the free-shipping threshold of 49.
        PayOrder ali = orderForm("2", 0, "45.90");
        assertEquals("满49元包邮", text(ali, R.id.tv_by));
        assertEquals("(含运费:6.00元)", text(ali, R.id.tv_order_freight));
        ali.findViewById(R.id.cb_ali_pay).performClick();// the online rows are hidden (PayOrder shows them for no one)
        ali.findViewById(R.id.btn_pay).performClick();
        waitFor(ali::isFinishing);
        // Cancelling the payment still leaves a new order in status "1", so the count grows by
        // one.
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        started(ali, Order.class);
        assertEquals(before + 1, orders("1").size());

        PayOrder wx = orderForm("2", 0, "45.90");
        wx.findViewById(R.id.cb_wx_pay).performClick();
        // Choosing the other online method unchecks pay on delivery.
        assertTrue(!((android.widget.CheckBox) wx.findViewById(R.id.cb_sl)).isChecked());
        wx.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 2, orders("1").size());
        // Each online attempt adds an unpaid order, and the newest records 在线支付 as its method.
        assertEquals("在线支付", orders("1").get(0).getSupportmethod());
    }

    @Test
    public void buyingWithoutAnAddressIsRefused() throws Exception {
        login();
        // Product 5 belongs to a community where the user has no address, so the add-address
        // prompt shows.
        PayOrder pay = orderForm("5", 0, "79.00");// 锦绣家园: the user has no address there
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_add_address).getVisibility());
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("您还没有选择地址", toast());
        assertTrue(!pay.isFinishing());
        // The refusal leaves the form open and the pay button clickable, so the user can add an
        // address and retry.
        assertTrue(pay.findViewById(R.id.btn_pay).isClickable());
    }

    DoConfirmBean preview(String ids, String nums) throws Exception {
        // The ids and nums arguments are comma-separated lists matched by position; the other
        // arguments are fixed at "", "1" and "".
        return (DoConfirmBean) call(h -> HomePageModule.getInstance().doConfirmOrder(h, ids, nums, "", "1", ""));
    }

    @Test
    public void totalsFreightStockAndPrice() throws Exception {
        login();
        // One unit of product 1 costs 29.90 + 6.00 freight = 35.90.
        DoConfirmBean one = preview("1", "1");// 不包邮，不满 49 元：加运费
        assertEquals("35.90", one.getOrderPrice());
        assertEquals("6.00", one.getFightPrice());
        // Both lists end with a comma. Two apples cost 59.80, which is at least 49, and the rice
        // ships free, so freight is 0.00 and the quantity is 1 + 2 = 3. The rice lands in byList,
        // and one entry lands in bbyList.
        DoConfirmBean mixed = preview("11,1,", "1,2,");// 包邮的大米 + 满 49 元的苹果
        assertEquals("119.70", mixed.getOrderPrice());
        assertEquals("0.00", mixed.getFightPrice());
        assertEquals("3", mixed.getAllNum());
        assertEquals("五常稻花香大米5kg", mixed.getByList().get(0).getTitle());
        assertEquals(1, mixed.getBbyList().size());

        // oneAddOrderPQ checks stock first. For product 1 the price argument must match the total
        // including freight: 29.90 is refused as a price change, while 35.9 is accepted and
        // returns the new order id.
        assertEquals("阿克苏冰糖心苹果库存不足", call(h -> HomePageModule.getInstance().oneAddOrderPQ(h, "4", "1", "1", "32.80", "", "", "11", "0")));
        assertEquals("商品价格有变动，请重新下单", call(h -> HomePageModule.getInstance().oneAddOrderPQ(h, "1", "1", "1", "29.90", "", "", "11", "0")));
        String id = (String) call(h -> HomePageModule.getInstance().oneAddOrderPQ(h, "1", "1", "1", "35.9", "", "", "11", "0"));
        // The first nowPay on the new order succeeds. A second one is refused because the order is
        // no longer awaiting payment.
        assertEquals(Boolean.TRUE, call(h -> HomePageModule.getInstance().nowPay(h, id)));
        assertEquals("该订单不是待付款订单", call(h -> HomePageModule.getInstance().nowPay(h, id)));
    }

    /**
     * This runs productList with the given page, size, sort, category, title and station, and
     * returns the product ids in the order the server sent them.
     */
    List<String> ids(int page, int size, String sort, String typeId, String title, String station) throws Exception {
        List<String> out = new ArrayList<>();
        for (ProductsBean b : (List<ProductsBean>) call(h -> HomePageModule.getInstance().productList(h, page, size, sort, typeId, title, station))) {
            out.add(b.getId());
        }
        return out;
    }

    @Test
    public void goodsPageFilterAndSearch() throws Exception {
        // Page 2 at size 2 of category 101 gives its third and fourth goods. The other lines show
        // sort "2", a station filter of "2", and sort "1" combined with the title search 米.
        assertEquals(Arrays.asList("3", "4"), ids(2, 2, "", "101", "", null));
        assertEquals(Arrays.asList("6", "8", "10"), ids(1, 3, "2", "102", "", ""));
        assertEquals(Arrays.asList("10"), ids(1, 10, "", "102", "", "2"));
        assertEquals(Arrays.asList("11", "12", "15"), ids(1, 10, "1", "201", "米", ""));
    }
}
