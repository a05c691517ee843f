package hongbao.app.module.homePage;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.common.widgets.wzRecycleView.SwipeToLoadLayout;
import hongbao.app.module.MainActivity;
import hongbao.app.module.homePage.activity.HomePageRW;
import hongbao.app.module.login.Login;
import hongbao.app.module.manager.ManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static hongbao.stub.Call.map;
import static org.robolectric.Shadows.shadowOf;

/** The 首页 tab (FragmentHomePager): the stations, a station's page, the avatar. */
public class HomePagerTest extends AppTestBase {

    private static RecyclerView stations(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.swipe_target);
    }

    /** The launcher, on its first tab, once the stations are listed. */
    private MainActivity open() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("首页", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        waitFor(() -> stations(main).getAdapter() != null && rows(stations(main)) == 3);
        return main;
    }

    @Test
    public void firstTabListsStationsWithDistance() throws Exception {
        login();
        RecyclerView list = stations(open());
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_top).getVisibility());// the banner heads the list
        assertEquals(View.GONE, second.findViewById(R.id.ll_top).getVisibility());
        assertEquals("幸福里社区服务站店", text(first, R.id.tv_service_station));
        assertEquals("北京市朝阳区幸福里小区3号楼底商", text(first, R.id.tv_service_address));
        assertEquals("0m", text(first, R.id.tv_distance));// the user's own station
        assertEquals("阳光花园服务站店", text(second, R.id.tv_service_station));
        assertTrue(text(second, R.id.tv_distance).endsWith("km"));
    }

    @Test
    public void openStationOpensItsPageClosedOneSaysSo() throws Exception {
        MainActivity main = open();
        RecyclerView list = stations(main);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.rl_distance).getVisibility());// no station known
        list.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomePageRW.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));
        assertEquals("幸福里社区服务站", next.getStringExtra("title"));

        list.getChildAt(2).performClick();// 锦绣家园: not open
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("暂未开通", toast());
    }

    @Test
    public void avatarOpensLoginThenThePersonalCentre() throws Exception {
        MainActivity main = open();
        main.findViewById(R.id.civ_img).performClick();
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        login();
        main.findViewById(R.id.civ_img).performClick();
        assertEquals(ManageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Swiping row 0's banner moves row 0's red dot, by one dot spacing, even after later rows were bound. */
    @Test
    public void bannerSwipeMovesTheFirstRowsDot() throws Exception {
        View first = stations(open()).getChildAt(0);
        first.getViewTreeObserver().dispatchOnGlobalLayout();// the layout pass's end: the dot spacing is measured
        ((ViewPager) first.findViewById(R.id.myPager)).setCurrentItem(1, false);
        LinearLayout dots = (LinearLayout) first.findViewById(R.id.ll_detail_points);
        int spacing = dots.getChildAt(1).getLeft() - dots.getChildAt(0).getLeft();
        assertTrue(spacing > 0);
        assertEquals(spacing, ((RelativeLayout.LayoutParams) first.findViewById(R.id.detail_redPoint).getLayoutParams()).leftMargin);
    }

    /** A home list without banners: the station rows, then (on a reload without stations) the tab's own pager, lay out. */
    @Test
    public void noBannersLaysOut() throws Exception {
        server.route("home/list.do", c -> map("bannerList", new ArrayList<>(),
                "serverList", Collections.singletonList(map("id", "1", "name", "幸福里社区服务站", "pic", "a.png"))));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> stations(main).getAdapter() != null && rows(stations(main)) == 1);
        server.route("home/list.do", c -> map("bannerList", new ArrayList<>(), "serverList", new ArrayList<>()));
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) main.findViewById(R.id.swipeToLoadLayout);
        swipe.setRefreshing(true);// as a pull down does
        waitFor(() -> swipe.getVisibility() == View.GONE);// the tab's own part with its pager shows instead
        shadowOf(Looper.getMainLooper()).idle();// and is laid out
    }
}
