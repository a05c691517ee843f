/*
 * Drives the 微商联盟 activity for one farmer account against the stub server. It covers product
 * supply and its paging, sharing product pictures to a chat app's timeline, the forwarded list,
 * income with withdrawal, and the order center. Fragments are reached through their static
 * instance fields and child fragment managers, then their lists are laid out and read. Failures
 * are produced by pointing NetworkConstants.API_URL or IMG_SERVE at NO_SERVER and then restoring
 * it. This checks that paging asks for the same page again and that a share with failed downloads
 * starts nothing.
 */
package hongbao.app.module.theAgriculturalUnion;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.data.mode.findModule.FindModule;
import hongbao.app.common.widgets.pulltorefresh.PullToRefreshListView;
import hongbao.app.common.widgets.view.AlphaTabsIndicator;
import hongbao.app.common.widgets.wzRecycleView.SwipeToLoadLayout;
import hongbao.app.module.find.bean.FindBean;
import hongbao.app.module.theAgriculturalUnion.income.FragmentIncome;
import hongbao.app.module.theAgriculturalUnion.income.activity.WithdrawCash;
import hongbao.app.module.theAgriculturalUnion.order.FragmentOrderCenter;
import hongbao.app.module.theAgriculturalUnion.supplyOfGoods.FragmentForwarded;
import hongbao.app.module.theAgriculturalUnion.supplyOfGoods.FragmentSupply;
import hongbao.app.module.theAgriculturalUnion.supplyOfGoods.FragmentSupplyOfGoods;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 微商联盟 as the farmer 13700000000: supply, share, forwarded, income and withdrawal, orders (the entry check: PersonalCentreTest). */
public class UnionTest extends AppTestBase {
    /**
     * The farmer login for which the stub data holds supply, shares, income and orders.
     */
    private static final String FARMER = "13700000000";

    private ActivityController<TheAgriculturalUnion> open() throws Exception {
        // Logging in before the activity is built means its fragments load the farmer's data on
        // their first start.
        login(FARMER);
        return Robolectric.buildActivity(TheAgriculturalUnion.class).setup();
    }

    /** A list page's RecyclerView, laid out so that its rows exist. */
    private static RecyclerView rows(Fragment page) {
        // Needs the fragment's view to exist; the call below resolves to the base class's
        // RecyclerView overload, not back to this method.
        RecyclerView rv = (RecyclerView) page.getView().findViewById(R.id.swipe_target);
        rows(rv);
        return rv;
    }

    /** Installs WeChat (FileProvider keeps the paths of the first test that used it, another data dir: forget them). */
    private static void weChat(TheAgriculturalUnion union) throws Exception {
        // FileProvider keeps a static per-authority cache of paths; clearing it through reflection
        // makes the next lookup use this test's files directory.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering the package with the shadow PackageManager makes the app's installed check
        // pass.
        shadowOf(union.getPackageManager()).installPackage(weChat);
    }

    /** The farmer has forwarded these products; the union opens. */
    private ActivityController<TheAgriculturalUnion> openForwarded(String... ids) throws Exception {
        login(FARMER);
        // Shares are recorded before the activity exists, so the forwarded list holds them on its
        // first load.
        for (String id : ids) call(h -> FindModule.getInstance().addShare(h, id));
        return Robolectric.buildActivity(TheAgriculturalUnion.class).setup();
    }

    @Test
    public void supplyListPages() throws Exception {
        open();
        final RecyclerView rv = rows(FragmentSupply.instance);
        // Ten is the first page of supply; the load-more below brings the remaining three.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        ((SwipeToLoadLayout) FragmentSupply.instance.getView().findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        waitFor(() -> rv.getAdapter().getItemCount() == 13);
        // The list is laid out again after paging, so the row read here is current.
        assertEquals("拼团 云南小粒咖啡 500g", text(rows(FragmentSupply.instance).getChildAt(0), R.id.tv_find_title));
    }

    @Test
    public void shareGoesToWeChatAndIsForwarded() throws Exception {
        ActivityController<TheAgriculturalUnion> c = open();
        final TheAgriculturalUnion union = c.get();
        waitFor(() -> rows(FragmentSupply.instance).getChildCount() > 0);
        final View forwardedEmpty = FragmentForwarded.instance.getView().findViewById(R.id.ll_order_null);
        // The forwarded page starts empty for this farmer.
        waitFor(() -> forwardedEmpty.getVisibility() == View.VISIBLE);

        rows(FragmentSupply.instance).getChildAt(0).findViewById(R.id.tv_union_share).performClick();
        waitFor(() -> "您还未安装微信客户端".equals(toast()));// no WeChat: nothing shared
        // Without the package, the share starts no activity.
        assertEquals(null, shadowOf(union).getNextStartedActivity());

        weChat(union);
        rows(FragmentSupply.instance).getChildAt(0).findViewById(R.id.tv_union_share).performClick();
        waitFor(() -> FragmentForwarded.ifLogin == 1);// addShare recorded
        Intent share = shadowOf(union).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", share.getComponent().getClassName());
        // Both product pictures are downloaded and attached as stream URIs.
        ArrayList<Uri> pics = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, pics.size());
        assertEquals("云南小粒咖啡 500g，中度烘焙咖啡豆，3人成团", share.getStringExtra("Kdescription"));

        // Pausing and resuming replays the return from the share, which reloads the forwarded
        // page.
        c.pause().resume();// back from WeChat: the forwarded page reloads
        waitFor(() -> rows(FragmentForwarded.instance).getChildCount() == 1);
        assertEquals(View.GONE, forwardedEmpty.getVisibility());
        assertEquals("拼团 云南小粒咖啡 500g", text(rows(FragmentForwarded.instance).getChildAt(0), R.id.tv_find_title));
    }

    @Test
    public void incomeAndWithdrawalPending() throws Exception {
        ActivityController<TheAgriculturalUnion> c = open();
        ((AlphaTabsIndicator) FragmentSupplyOfGoods.instance.getView().findViewById(R.id.ati_union_tabs)).getTabView(2).performClick();
        Fragment income = null;
        for (Fragment f : FragmentSupplyOfGoods.instance.getChildFragmentManager().getFragments()) {
            // If no FragmentIncome is among the children, income stays null and the test fails on
            // getView.
            if (f instanceof FragmentIncome) income = f;
        }
        final View page = income.getView();
        // In this layout the id tv_title is the pull-to-refresh list.
        final ListView list = ((PullToRefreshListView) page.findViewById(R.id.tv_title)).getRefreshableView();
        // A count of 2 is the header plus one order; the balance of 29.00 is that order's amount.
        waitFor(() -> text(page, R.id.tv_description).equals("￥29.00") && list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);// the finished order, his apples only (+ freight)
        assertEquals("红富士苹果 2.5kg x1", text(row, R.id.tv_union_order_title));
        assertEquals("¥29.00", text(row, R.id.tv_union_order_money));

        page.findViewById(R.id.ll_join_group).performClick();// 提现
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(WithdrawCash.class.getName(), next.getComponent().getClassName());
        final WithdrawCash withdraw = Robolectric.buildActivity(WithdrawCash.class, next).setup().get();
        // The withdraw page shows the same balance the income page had.
        assertEquals("¥29.00", text(withdraw.getWindow().getDecorView(), R.id.tv_withdraw_money));
        withdraw.findViewById(R.id.tv_withdraw_submit).performClick();
        waitFor(withdraw::isFinishing);

        c.pause().resume();
        // Once reloaded, the income page swaps the 提现 button for the pending note.
        waitFor(() -> page.findViewById(R.id.tv_join_group).getVisibility() == View.VISIBLE);
        assertEquals("提现成功", toast());
        assertEquals(View.GONE, page.findViewById(R.id.ll_join_group).getVisibility());
        assertEquals("已申请提现¥29.00，商家处理中", text(page, R.id.ll_fight_groups));
        // The pending withdrawal leaves the shown balance at zero.
        assertEquals("￥0.00", text(page, R.id.tv_description));

        // Reusing the same intent sends a second request while the first is pending, which the
        // server refuses.
        final WithdrawCash again = Robolectric.buildActivity(WithdrawCash.class, next).setup().get();
        again.findViewById(R.id.tv_withdraw_submit).performClick();
        waitFor(() -> "已有提现申请，商家处理中".equals(toast()));
    }

    @Test
    public void ordersTabListsTheFarmersOrders() throws Exception {
        TheAgriculturalUnion union = open().get();
        ((FragmentTabHost) union.findViewById(android.R.id.tabhost)).setCurrentTab(1);// 订单
        // Idling lets the tab host commit its fragment transaction; before that, findFragmentByTag
        // returns null.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment center = union.getSupportFragmentManager().findFragmentByTag("订单");
        assertTrue(center instanceof FragmentOrderCenter);
        final View root = center.getView();
        final AlphaTabsIndicator tabs = (AlphaTabsIndicator) root.findViewById(R.id.ati_union_tabs);
        // The badge of the second tab is its second child view, made visible once the counts load.
        waitFor(() -> ((TextView) tabs.getTabView(1).getChildAt(1)).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) tabs.getTabView(1).getChildAt(1)).getText().toString());// 待付款

        Fragment all = null;
        for (Fragment f : center.getChildFragmentManager().getFragments()) {
            // The child page whose key is empty lists orders of every status.
            if ("".equals(f.getArguments().getString("key"))) all = f;
        }
        final ListView list = ((PullToRefreshListView) all.getView().findViewById(R.id.iv_group_first)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);// newest first; only his item of the order
        assertEquals("山东大葱 2kg x1", text(row, R.id.tv_union_order_title));
        assertEquals("待付款", text(row, R.id.tv_union_order_status));
        // 12.50 is the farmer's own item in that order.
        assertEquals("¥12.50", text(row, R.id.tv_union_order_money));
        assertEquals("已完成", text(list.getAdapter().getView(1, null, list), R.id.tv_union_order_status));
    }

    @Test
    public void forwardedLoadMoreFailsThenAsksTheSamePage() throws Exception {
        // Eleven shares, one more than a page of ten.
        openForwarded("112", "201", "202", "203", "204", "205", "206", "207", "208", "209", "210");
        final RecyclerView rv = rows(FragmentForwarded.instance);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        final SwipeToLoadLayout swipe = (SwipeToLoadLayout) FragmentForwarded.instance.getView().findViewById(R.id.swipeToLoadLayout);
        // The next load-more will fail.
        NetworkConstants.API_URL = NO_SERVER;
        swipe.setLoadingMore(true);
        // A failed load must still stop the spinner, or the next setLoadingMore could not start a
        // new load.
        waitFor(() -> !swipe.isLoadingMore());// the spinner stops
        NetworkConstants.API_URL = server.baseUrl();
        swipe.setLoadingMore(true);
        // Eleven rows prove page 2 was asked again; a page counter that had moved on would ask
        // page 3, which holds nothing.
        waitFor(() -> rv.getAdapter().getItemCount() == 11);// page 2 again, not 3
    }

    @Test
    public void shareWithFailedDownloadsOpensNothing() throws Exception {
        TheAgriculturalUnion union = openForwarded("112").get();
        weChat(union);
        waitFor(() -> rows(FragmentForwarded.instance).getChildCount() == 1);
        // Picture downloads now fail while API requests still work.
        NetworkConstants.IMG_SERVE = NO_SERVER;
        rows(FragmentForwarded.instance).getChildAt(0).findViewById(R.id.tv_union_share).performClick();
        // This is the loading dialog the share opened; it must close even when the downloads fail.
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals(null, shadowOf(union).getNextStartedActivity());// no empty pictures shared
    }

    @Test
    public void shareWithNoOrTenPictures() throws Exception {
        open();
        FindBean coffee = ((List<FindBean>) call(h -> FindModule.getInstance().findProductList(h, 1, 10))).get(0);
        // An empty picture list must not leave a loading dialog showing.
        FragmentForwarded.instance.shareCircle(new ArrayList<>(), "", coffee);
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest != null && latest.isShowing());// no loading left open
        List<FindBean.PicListBean> ten = new ArrayList<>();
        // Ten copies of one picture, more than the nine the share sends.
        for (int i = 0; i < 10; i++) ten.add(coffee.getPicList().get(0));
        FragmentForwarded.instance.shareCircle(ten, "", coffee);
        // No package was installed in this test, so the share step ends in the toast.
        waitFor(() -> "您还未安装微信客户端".equals(toast()));// the first nine went to the share step
    }

    @Test
    public void leavingWhilePicturesDownload() throws Exception {
        ActivityController<TheAgriculturalUnion> c = openForwarded("112");
        waitFor(() -> rows(FragmentForwarded.instance).getChildCount() == 1 && rows(FragmentSupply.instance).getChildCount() > 1);
        // The third picture of the three-picture share; deleting it first means its reappearance
        // shows that download finished.
        final File last = new File(c.get().getFilesDir(), "Test/3.png");
        last.delete();
        rows(FragmentForwarded.instance).getChildAt(0).findViewById(R.id.tv_union_share).performClick();// 2 pictures
        rows(FragmentSupply.instance).getChildAt(1).findViewById(R.id.tv_union_share).performClick();// then 3
        // The activity and its fragments are torn down while both downloads are still running.
        c.pause().stop().destroy();
        waitFor(last::exists);// the last handler of each has run on its detached fragment
    }

    @Test
    public void incomeBeforeItsBalanceAndFailedLoadMore() throws Exception {
        JsonObject done = server.store().orders.get("1007");// his one finished order, ten more like it
        // Keys "200" to "209" give eleven finished orders, one more than a page.
        for (int i = 0; i < 10; i++) server.store().orders.put("20" + i, done.deepCopy());
        TheAgriculturalUnion union = open().get();
        ((AlphaTabsIndicator) FragmentSupplyOfGoods.instance.getView().findViewById(R.id.ati_union_tabs)).getTabView(2).performClick();
        View page = null;
        for (Fragment f : FragmentSupplyOfGoods.instance.getChildFragmentManager().getFragments()) {
            if (f instanceof FragmentIncome) page = f.getView();
        }
        // The balance has not arrived yet, so the 提现 tap must start nothing.
        page.findViewById(R.id.ll_join_group).performClick();// 提现 before the balance came
        assertEquals(null, shadowOf(union).getNextStartedActivity());
        final PullToRefreshListView ptr = (PullToRefreshListView) page.findViewById(R.id.tv_title);
        final ListView list = ptr.getRefreshableView();
        // The header plus the ten orders of page 1.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);// header and page 1
        NetworkConstants.API_URL = NO_SERVER;
        for (int k = 0; k < 2; k++) {
            // Selecting the last row puts the list at its end, so the drag pulls up for more
            // instead of refreshing.
            list.setSelection(10);
            shadowOf(Looper.getMainLooper()).idle();
            // Drags up by 600 pixels; the first round runs while API_URL points at NO_SERVER, the
            // second after it is restored.
            drag(ptr, -600);
            NetworkConstants.API_URL = server.baseUrl();
            waitFor(() -> !pulling(ptr));// this load ended
        }
        // The header plus eleven orders: the retry fetched page 2, which holds the eleventh.
        assertEquals(12, list.getAdapter().getCount());// page 2 after its failed try
    }
}
