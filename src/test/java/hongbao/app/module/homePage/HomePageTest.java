/*
 * Exercises the 社区 tab of MainActivity and the notice screens with Robolectric against the stub
 * server that AppTestBase provides. Most tests go through tab(), which builds MainActivity,
 * switches to 社区 and waits for the category list's adapter, so assertions only run once the home
 * list reply is bound. Clicking tv_distance shows the community grid and clicking rl_distance goes
 * back to the categories. The send-button tests save user values through UserPrivacyModule before
 * the activity is built. The last test calls HomePageModule.homeList directly and reads the
 * HomeListBean in the reply, first logged out and then after login().
 */
package hongbao.app.module.homePage;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.common.data.mode.UserPrivacyModule;
import hongbao.app.common.data.mode.homePageModule.HomePageModule;
import hongbao.app.module.MainActivity;
import hongbao.app.module.homePage.activity.LifeInformationList;
import hongbao.app.module.homePage.activity.Notice;
import hongbao.app.module.homePage.activity.NoticeDetail;
import hongbao.app.module.homePage.activity.SendNewLifeMessage;
import hongbao.app.module.homePage.bean.HomeListBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 社区 tab (FragmentHomePage) and the notices, against the stub server. */
public class HomePageTest extends AppTestBase {

    /** The launcher on its 社区 tab, once the home list has arrived. */
    private MainActivity tab() throws Exception {
        // setup() drives the activity through create, start and resume to visible before onTab
        // switches tabs; the value onTab returns is used as the activity from here on.
        MainActivity main = onTab(Robolectric.buildActivity(MainActivity.class).setup().get(), "社区");
        // An adapter on the category list is the readiness signal; asserting before it arrives
        // would find empty views.
        waitFor(() -> categories(main).getAdapter() != null);
        return main;
    }

    /**
     * Tests read this list's adapter directly instead of its laid-out children, so rows are built
     * on demand with getView.
     */
    private static ListView categories(Activity a) {
        return (ListView) a.findViewById(R.id.button);
    }

    private static GridView communities(Activity a) {
        return (GridView) a.findViewById(R.id.tv_to_home);
    }

    /**
     * Throws NullPointerException if the id is not in the current layout, which fails the test at
     * that point.
     */
    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void tabShowsBannersCategoriesAndCommunities() throws Exception {
        MainActivity main = tab();
        ViewPager banner = (ViewPager) main.findViewById(R.id.tv_total_price_fourteen);
        // Calling instantiateItem directly builds a banner page without scrolling or laying out
        // the pager.
        View page = (View) banner.getAdapter().instantiateItem(banner, 4);
        assertEquals(banner, page.getParent()); // a banner page was built (three banners: 4 is the second)

        ListView types = categories(main);
        // The stub sends three categories; the first has two sub-entries, which are added as
        // children of ll_second.
        assertEquals(3, types.getAdapter().getCount());
        View fresh = types.getAdapter().getView(0, null, types);
        assertEquals("生鲜果蔬", text(fresh, R.id.tv_name));
        LinearLayout second = (LinearLayout) fresh.findViewById(R.id.ll_second);
        assertEquals(2, second.getChildCount());
        assertEquals("水果", text(second.getChildAt(0), R.id.tv_name));

        GridView grid = communities(main);
        // Four communities come back; a cell shows the name, and the follow count as plain text.
        assertEquals(4, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("幸福里小区", text(cell, R.id.tv_name));
        assertEquals("128", text(cell, R.id.tv_follow));
    }

    @Test
    public void subTabsSwitchBetweenCategoriesAndCommunities() throws Exception {
        MainActivity main = tab();
        // Switching to the community sub-tab hides the category list and shows the grid.
        main.findViewById(R.id.tv_distance).performClick();
        assertEquals(View.GONE, visibility(main, R.id.button));
        assertEquals(View.VISIBLE, visibility(main, R.id.tv_to_home));
        // The tv_distance text colour marks which sub-tab is selected.
        assertEquals(main.getResources().getColor(R.color.project_vice_color), ((TextView) main.findViewById(R.id.tv_distance)).getCurrentTextColor());

        main.findViewById(R.id.rl_distance).performClick();
        assertEquals(View.VISIBLE, visibility(main, R.id.button));
        assertEquals(View.GONE, visibility(main, R.id.tv_to_home));
        // Back on categories, the colour returns to black, so the highlight follows each switch.
        assertEquals(main.getResources().getColor(R.color.black), ((TextView) main.findViewById(R.id.tv_distance)).getCurrentTextColor());
    }

    @Test
    public void communityOpensItsPostsAndHeaderTheSmartCommunity() throws Exception {
        MainActivity main = tab();
        main.findViewById(R.id.tv_distance).performClick();
        GridView grid = communities(main);
        // Position 1 opens the second community; its id "2" and its name go to LifeInformationList
        // as string extras.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent posts = shadowOf(main).getNextStartedActivity();
        assertEquals(LifeInformationList.class.getName(), posts.getComponent().getClassName());
        assertEquals("2", posts.getStringExtra("id"));
        assertEquals("阳光花园", posts.getStringExtra("name"));

        // The header opens the SmartCommunity grid covered by SmartCommunityTest.
        main.findViewById(R.id.header).performClick();
        started(main, SmartCommunity.class);
    }

    @Test
    public void adAdminSendsFromTheCommunitySubTab() throws Exception {
        // "2" is saved in the first and eighteenth positions before the activity exists; the later
        // save with "1" in both places hides the button.
        new UserPrivacyModule(new Handler()).save("2", "", "", "", "", "", "", "", "", "", 0, "", "", "", "", "", "", "2", "");
        MainActivity main = tab();
        main.findViewById(R.id.tv_distance).performClick();
        // On the community sub-tab the send button is visible for this user and starts
        // SendNewLifeMessage.
        assertEquals(View.VISIBLE, visibility(main, R.id.iv_forwarded));
        main.findViewById(R.id.iv_forwarded).performClick();
        started(main, SendNewLifeMessage.class);
    }

    /** The send button shows only on the 社区 sub-tab and only for adAdmin "2", also after a pause. */
    @Test
    public void sendButtonFollowsSubTabAndAdAdmin() throws Exception {
        new UserPrivacyModule(new Handler()).save("2", "", "", "", "", "", "", "", "", "", 0, "", "", "", "", "", "", "2", "");
        // The controller is kept so the activity can be paused and resumed mid-test.
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        onTab(main, "社区");
        waitFor(() -> categories(main).getAdapter() != null);
        // The button is hidden on the category sub-tab even for the "2" user.
        assertEquals(View.GONE, visibility(main, R.id.iv_forwarded));
        main.findViewById(R.id.tv_distance).performClick();
        // After pause and resume the button must still match the selected sub-tab.
        c.pause().resume();
        assertEquals(View.VISIBLE, visibility(main, R.id.iv_forwarded));
        main.findViewById(R.id.rl_distance).performClick();
        assertEquals(View.GONE, visibility(main, R.id.iv_forwarded));

        // A fresh activity built after saving "1" keeps the button hidden on the community
        // sub-tab.
        new UserPrivacyModule(new Handler()).save("1", "", "", "", "", "", "", "", "", "", 0, "", "", "", "", "", "", "1", "");
        MainActivity other = tab();
        other.findViewById(R.id.tv_distance).performClick();
        assertEquals(View.GONE, visibility(other, R.id.iv_forwarded));
    }

    @Test
    public void noticesOpenAndOneNoticeShows() throws Exception {
        // Logging in first gives the user a station, so three notices come back instead of the two
        // shown logged out.
        login();
        MainActivity main = tab();
        main.findViewById(R.id.tv_service_address).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Notice.class.getName(), next.getComponent().getClassName());

        // Building Notice from the started intent carries over any extras the tab put on it.
        Notice notice = Robolectric.buildActivity(Notice.class, next).setup().get();
        RecyclerView list = (RecyclerView) notice.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter() != null && rows(list) == 3); // the user's station's notice too
        assertEquals("新用户注册送积分", text(list.getChildAt(0), R.id.tv_title));
        // Row 1 is the station's water notice, and clicking it starts NoticeDetail.
        list.getChildAt(1).performClick();
        Intent open = shadowOf(notice).getNextStartedActivity();
        assertEquals(NoticeDetail.class.getName(), open.getComponent().getClassName());

        NoticeDetail detail = Robolectric.buildActivity(NoticeDetail.class, open).setup().get();
        // text() is given the decor view so lookups cover the whole window, title bar included.
        assertEquals("通知消息", text(detail.getWindow().getDecorView(), R.id.title_text));
        assertEquals("幸福里服务站停水通知", text(detail.getWindow().getDecorView(), R.id.keyWord));
        assertEquals("2024-05-05 09:30", text(detail.getWindow().getDecorView(), R.id.albumviewpager));
        // Only the start of the body is pinned.
        assertTrue(text(detail.getWindow().getDecorView(), R.id.map).startsWith("5月6日上午8点"));
    }

    /** Without a station (logged out, no managerId) only the notices for all stations show. */
    @Test
    public void loggedOutSeesOnlyNoticesForAllStations() throws Exception {
        // Built without an intent or a login, so no station is known.
        Notice notice = Robolectric.buildActivity(Notice.class).setup().get();
        RecyclerView list = (RecyclerView) notice.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter() != null && rows(list) == 2);
        // Row 1 is the second of the notices for all stations.
        assertEquals("五一假期配送安排", text(list.getChildAt(1), R.id.tv_title));
    }

    /** The same reply read as HomeListBean: stations, their distance from the user's station and open state. */
    @Test
    public void homeListGivesStationsWithDistanceFromTheUsersStation() throws Exception {
        // Reply collects the message the module posts; msg stays null until the answer arrives.
        Reply out = new Reply();
        HomePageModule.getInstance().homeList(out);
        waitFor(() -> out.msg != null);
        List<HomeListBean.ServerListBean> stations = ((HomeListBean) out.msg.obj).getServerList();
        assertEquals("", stations.get(1).getDistance()); // logged out: no station to measure from
        // The third station is closed (0) and the first is open (1), matching the 暂未开通 row on the
        // 首页 tab.
        assertEquals(0, stations.get(2).getIfFwOpen());
        assertEquals(1, stations.get(0).getIfFwOpen());

        login();
        Reply in = new Reply();
        HomePageModule.getInstance().homeList(in);
        waitFor(() -> in.msg != null);
        stations = ((HomeListBean) in.msg.obj).getServerList();
        // After login the user's own station comes first at "0m" and the next is given in
        // kilometres with one decimal.
        assertEquals("0m", stations.get(0).getDistance());
        assertEquals("1070.6km", stations.get(1).getDistance());
        assertEquals("幸福里社区服务站", stations.get(0).getName());
    }
}
