package hongbao.app.module.homePage;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.module.MainActivity;
import hongbao.app.module.homePage.activity.HomePageRW;
import hongbao.app.module.login.Login;
import hongbao.app.module.manager.ManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
}
