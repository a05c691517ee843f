/*
 * Drives the community-life screens under Robolectric against the stub server that AppTestBase
 * provides. It covers a community's post list paged by pull-up, a poster's dynamics screen opened
 * from a post, a merchant posting with a picture, deleting one's own post, and the module-level
 * rules for adding, deleting and listing. Each test builds activities with
 * buildActivity(...).setup() and uses waitFor to block until asynchronous loads fill the adapters.
 * Some tests point NetworkConstants.API_URL at NO_SERVER to force a failure and then point it back
 * at server.baseUrl(). The static LifeInformationList.first flag is reset around every test.
 */
package hongbao.app.module.homePage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.data.mode.homePageModule.HomePageModule;
import hongbao.app.common.data.mode.manageModule.ManageModule;
import hongbao.app.common.data.volley.VolleyError;
import hongbao.app.common.widgets.pulltorefresh.PullToRefreshListView;
import hongbao.app.module.MainActivity;
import hongbao.app.module.homePage.activity.LifeInformationList;
import hongbao.app.module.homePage.activity.SendNewLifeMessage;
import hongbao.app.module.homePage.activity.WisdomCommunityDetail;
import hongbao.app.module.homePage.bean.AdLifeDetailBean;
import hongbao.app.module.manager.ManageActivity;
import hongbao.app.module.order.activity.Evaluate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A community's life posts, a poster's dynamics, posting and deleting, against the stub server. */
public class CommunityLifeTest extends AppTestBase {

    /**
     * This runs both before and after each test, so the static flag is 0 when a test starts and
     * again when it ends. Because the field is static, a value left behind by one test would
     * otherwise carry into the next one.
     */
    @Before
    @After
    public void resetReloadFlag() {
        LifeInformationList.first = 0;
    }

    /**
     * Returns -1 while no adapter is attached. A waitFor on count == 0 therefore passes only after
     * a load has attached an empty adapter, not in the moment before any load has run.
     */
    private static int count(ListView lv) {
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
    }

    /**
     * Builds a fresh view from the adapter with no convertView instead of reading a laid-out
     * child. This lets a test check rows that are off screen, such as position 11.
     */
    private static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    /**
     * Each list sits inside a PullToRefreshListView, and the inner ListView comes from
     * getRefreshableView. The layout ids are used as they stand; for example, tv_title is the list
     * itself.
     */
    private static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    @Test
    public void communityPostsPageByPullingUp() throws Exception {
        // Community 1 holds 12 posts. The first page shows 10, and one pull-up appends the
        // remaining 2, so the count goes 10 → 12.
        LifeInformationList a = Robolectric.buildActivity(LifeInformationList.class,
                intent(LifeInformationList.class, "id", "1", "name", "幸福里小区")).setup().get();
        assertEquals("幸福里小区", text(a.getWindow().getDecorView(), R.id.title_text));
        assertEquals(View.GONE, a.findViewById(R.id.iv_forwarded).getVisibility());// not one of its merchants
        ListView lv = list(a, R.id.tv_title);
        waitFor(() -> count(lv) == 10);
        View first = row(lv, 0);// newest first
        assertEquals("张记早餐铺", text(first, R.id.tv_name));
        assertEquals("新品：小米粥。", text(first, R.id.tv_content));

        // Scrolling to the last row and idling the main looper lets the list lay out at its
        // bottom. Only then is the upward drag of 900 pixels taken as a pull-up for the next page.
        lv.setSelection(9);// to the end of the list, then pull up
        shadowOf(Looper.getMainLooper()).idle();
        drag(a.findViewById(R.id.tv_title), -900);
        waitFor(() -> count(lv) == 12);
        // The list is ordered newest first, so the appended row at index 11 is the community's
        // oldest post.
        assertEquals("新出炉的肉包子，每天早上6点开卖。", text(row(lv, 11), R.id.tv_content));
    }

    /** After an empty first page and a failed pull-up, the next pull-up shows the page that failed. */
    @Test
    public void pullingUpAfterAnEmptyPageAndAFailure() throws Exception {
        // Community 3 starts with no posts, so the first page comes back empty.
        LifeInformationList a = Robolectric.buildActivity(LifeInformationList.class,
                intent(LifeInformationList.class, "id", "3", "name", "锦绣家园")).setup().get();
        ListView lv = list(a, R.id.tv_title);
        waitFor(() -> count(lv) == 0);// no posts yet
        login();
        // Eleven posts make two pages of 10, newest first. Page 1 holds 帖子10 down to 帖子1, and page
        // 2 holds only 帖子0. The first page was already asked while empty, so the next pull-up asks
        // page 2. The failed attempt must leave the page number where it was, so the retry asks
        // page 2 again and the list ends with that single row.
        for (int i = 0; i < 11; i++) {// then two pages of them
            String content = "帖子" + i;
            // reply awaits the handler's message; a what of 1 is the outcome these tests treat as
            // success.
            assertEquals(1, reply(h -> HomePageModule.getInstance().addAdlife(h, "3", content, new ArrayList<String>())).what);
        }
        // Pointing the API at NO_SERVER makes the pull-up fail, and the failure surfaces only as
        // the network-failure toast.
        NetworkConstants.API_URL = NO_SERVER;
        drag(a.findViewById(R.id.tv_title), -900);
        waitFor(() -> "网络连接失败，请稍后再试".equals(toast()));
        NetworkConstants.API_URL = server.baseUrl();
        drag(a.findViewById(R.id.tv_title), -900);
        waitFor(() -> count(lv) == 1);
        assertEquals("帖子0", text(row(lv, 0), R.id.tv_content));// the oldest, on page 2
    }

    @Test
    public void tappingAPostOpensThePostersDynamics() throws Exception {
        LifeInformationList a = Robolectric.buildActivity(LifeInformationList.class,
                intent(LifeInformationList.class, "id", "1", "name", "幸福里小区")).setup().get();
        ListView lv = list(a, R.id.tv_title);
        waitFor(() -> count(lv) == 10);
        // Tapping the newest post opens the dynamics screen of that post's poster, identified by
        // the poster id "101" rather than the post id.
        lv.performItemClick(row(lv, 0), 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WisdomCommunityDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("id"));

        WisdomCommunityDetail d = Robolectric.buildActivity(WisdomCommunityDetail.class, next).setup().get();
        View screen = d.getWindow().getDecorView();
        assertEquals("张记早餐铺", text(screen, R.id.title_text));
        assertEquals(View.GONE, d.findViewById(R.id.ll_cart_row).getVisibility());
        ListView dl = list(d, R.id.lv_service_dynamic);
        // Poster 101 has 6 posts across all communities, not just community 1, because this screen
        // is opened without a community filter.
        waitFor(() -> count(dl) == 6);// in every community
        // The bottom bar shows here because the poster has posts and is not the viewer; compare
        // the empty poster below and one's own dynamics later.
        assertEquals(View.VISIBLE, d.findViewById(R.id.smallLabel).getVisibility());// 评价 电话 在线
        View oldest = row(dl, 5);
        assertEquals("新出炉的肉包子，每天早上6点开卖。", text(oldest, R.id.tv_content));
        assertEquals(2, ((RecyclerView) oldest.findViewById(R.id.rv_pics)).getAdapter().getItemCount());
        // There is no delete button because no one is logged in and the post belongs to someone
        // else.
        assertEquals(View.GONE, oldest.findViewById(R.id.tv_delete).getVisibility());
        d.findViewById(R.id.iv_img_station).performClick();// 评价 the poster
        Intent evaluate = shadowOf(d).getNextStartedActivity();
        assertEquals(Evaluate.class.getName(), evaluate.getComponent().getClassName());
        assertEquals("101", evaluate.getStringExtra("id"));
        // The evaluation screen receives the poster id and a type extra of 111.
        assertEquals(111, evaluate.getIntExtra("type", 0));
    }

    /** A poster without posts: no bottom bar, as its 评价 / 电话 / 在线 act on the first post. */
    @Test
    public void posterWithoutPostsHasNoBottomBar() throws Exception {
        // Poster id "1" has no posts at this point, so the list attaches an empty adapter and the
        // bar stays hidden.
        WisdomCommunityDetail d = Robolectric.buildActivity(WisdomCommunityDetail.class,
                intent(WisdomCommunityDetail.class, "id", "1", "title", "测试用户")).setup().get();
        waitFor(() -> count(list(d, R.id.lv_service_dynamic)) == 0);
        assertEquals(View.GONE, d.findViewById(R.id.smallLabel).getVisibility());
    }

    /** A merchant of communities 3 and 4 (its adTypeId, stored by the personal centre as adAdmin) posts there only. */
    @Test
    public void merchantPostsWithPictureInItsOwnCommunities() throws Exception {
        // This logs in as the admin account and authorises the second account as a merchant of
        // communities "3,4". The authorisation refers to the picture name shop.png.
        login("13900000000");// the ad admin authorises the farmer as a merchant of 3 and 4
        // The upload is stored first so the picture name passed to lwPower exists on the server.
        server.store().uploads.put("shop.png", new byte[] {1});
        assertEquals(1, reply(h -> ManageModule.getInstance().lwPower(h, "shop.png", "13700000000", "农家小店", "010-1", "6", "3,4", "址")).what);
        login("13700000000");
        // Opening the personal centre and waiting until the nickname is filled loads the user and
        // stores adTypeId as adAdmin. This must happen before the community lists are opened,
        // because they decide from it whether to show the post button.
        ManageActivity m = Robolectric.buildActivity(ManageActivity.class).setup().get();
        waitFor(() -> text(m, R.id.tv_nickname).length() > 0);

        MainActivity main = onTab(Robolectric.buildActivity(MainActivity.class).setup().get(), "社区");
        GridView grid = (GridView) main.findViewById(R.id.tv_to_home);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        main.findViewById(R.id.tv_distance).performClick();
        ActivityController<LifeInformationList> c = null;
        // This opens each of the four communities from the grid. Only positions 2 and 3 show the
        // post button, matching the merchant's communities 3 and 4. The controller for position 2
        // is kept, and its id "3" is confirmed below.
        for (int i = 0; i < 4; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            ActivityController<LifeInformationList> l = Robolectric.buildActivity(LifeInformationList.class,
                    started(main, LifeInformationList.class)).setup();
            assertEquals(i >= 2 ? View.VISIBLE : View.GONE, l.get().findViewById(R.id.iv_forwarded).getVisibility());
            if (i == 2) c = l;
        }
        LifeInformationList a = c.get();
        // The list is captured now, while still empty, so that the reload after resuming can be
        // observed on it.
        ListView lv = list(a, R.id.tv_title);// no posts yet
        a.findViewById(R.id.iv_forwarded).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SendNewLifeMessage.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("id"));

        SendNewLifeMessage s = Robolectric.buildActivity(SendNewLifeMessage.class, next).setup().get();
        // Adding a picture starts ACTION_GET_CONTENT for a result. The test writes a file and
        // returns its file Uri as the result data, after which one thumbnail appears in ll_pics.
        s.findViewById(R.id.tv_add_pic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // These bytes are compared byte for byte at the end, so any change to the upload on its
        // way to the server or back fails the test.
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 0, (byte) 0xFF, '\r', '\n', 4};
        File file = new File(s.getFilesDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(photo);
        out.close();
        shadowOf(s).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(1, ((LinearLayout) s.findViewById(R.id.ll_pics)).getChildCount());
        ((EditText) s.findViewById(R.id.et_content)).setText(" 楼下新开了一家花店 ");
        // The content was entered with leading and trailing spaces; the list later shows it
        // trimmed.
        s.findViewById(R.id.title_right).performClick();// 发布
        waitFor(s::isFinishing);

        // Pausing and then resuming the kept controller triggers the list's reload on resume,
        // which brings in the new post.
        c.pause().resume();// back on the list: it reloads
        waitFor(() -> count(lv) > 0 && "楼下新开了一家花店".equals(text(row(lv, 0), R.id.tv_content)));
        assertEquals(server.store().userByMobile("13700000000").nickname, text(row(lv, 0), R.id.tv_name));
        Reply mine = new Reply();
        // This calls adlifeDetail with the user id, page 1, size 10 and community "3", giving the
        // merchant's own posts there. The first post's first picture name is then used to fetch
        // the stored image.
        HomePageModule.getInstance().adlifeDetail(mine, server.store().userByMobile("13700000000").id, 1, 10, "3");
        List<AdLifeDetailBean> dynamics = (List<AdLifeDetailBean>) await(mine).obj;
        assertArrayEquals(photo, get(server.baseUrl() + "img/" + dynamics.get(0).getPicList().get(0).getPic()));
    }

    @Test
    public void deleteOwnPostFromOnesDynamics() throws Exception {
        login();
        Reply posted = new Reply();
        // The test user posts in community 1, giving its dynamics exactly one post.
        HomePageModule.getInstance().addAdlife(posted, "1", "出售九成新婴儿车", new ArrayList<String>());
        assertEquals(1, await(posted).what);

        WisdomCommunityDetail d = Robolectric.buildActivity(WisdomCommunityDetail.class,
                intent(WisdomCommunityDetail.class, "id", "1", "title", "测试用户")).setup().get();
        ListView dl = list(d, R.id.lv_service_dynamic);
        waitFor(() -> count(dl) == 1);
        // The bottom bar stays hidden on one's own dynamics even when posts exist.
        assertEquals(View.GONE, d.findViewById(R.id.smallLabel).getVisibility());// one's own
        View delete = row(dl, 0).findViewById(R.id.tv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Tapping delete first opens a confirmation dialog; only its OK button sends the delete.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除吗?", text(dialog.getWindow().getDecorView(), R.id.tv_dialog_message));
        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        waitFor(() -> "删除成功".equals(toast()));
        // After the success toast, the list is reloaded from the server rather than having the row
        // removed locally, and the count drops to 0.
        waitFor(() -> count(dl) == 0);// reloaded from the server
    }

    @Test
    public void emptyMessageIsRefused() throws Exception {
        login();
        // The intent has no community id.
        SendNewLifeMessage s = Robolectric.buildActivity(SendNewLifeMessage.class,
                intent(SendNewLifeMessage.class)).setup().get();
        ((EditText) s.findViewById(R.id.et_content)).setText("   ");
        // Whitespace-only content is refused on the client with a toast, and the activity stays
        // open.
        s.findViewById(R.id.title_right).performClick();
        assertEquals("请输入要发布的内容", toast());
        assertFalse(s.isFinishing());
    }

    @Test
    public void postingAndDeletingRules() throws Exception {
        Reply loggedOut = new Reply();
        HomePageModule.getInstance().addAdlife(loggedOut, "1", "你好", new ArrayList<String>());
        // Adding while logged out fails with a VolleyError whose code is 60000.
        assertEquals(60000, ((VolleyError) await(loggedOut).obj).getCode());

        login();
        Reply others = new Reply();
        // Post "1" belongs to another poster, so the server refuses to delete it.
        HomePageModule.getInstance().delAdlife(others, "1");// 张记早餐铺's
        assertEquals("只能删除自己发布的信息", ((VolleyError) await(others).obj).getMessage());
        Reply empty = new Reply();
        // A space-only content is refused by the server as well, with the same message the client
        // shows.
        HomePageModule.getInstance().addAdlife(empty, "1", " ", new ArrayList<String>());
        assertEquals("请输入要发布的内容", ((VolleyError) await(empty).obj).getMessage());

        // without a community (the 社区 tab's button) it is only in the poster's dynamics
        Reply noCommunity = new Reply();
        HomePageModule.getInstance().addAdlife(noCommunity, null, "只在我的动态里", new ArrayList<String>());
        assertEquals(1, await(noCommunity).what);
        Reply dynamics = new Reply(), inCommunity = new Reply();
        // An empty community string lists the poster's posts in every community, and user "1" has
        // just the one post with no community. Community 1 still lists 12 posts at page size 20,
        // so a post without a community is left out of every community list.
        HomePageModule.getInstance().adlifeDetail(dynamics, "1", 1, 10, "");
        HomePageModule.getInstance().adlifeList(inCommunity, 1, 20, "1");
        assertEquals(1, ((List<?>) await(dynamics).obj).size());
        assertEquals(12, ((List<?>) await(inCommunity).obj).size());

        // a poster's dynamics page by the size asked and filter by community
        Reply page2 = new Reply(), community2 = new Reply();
        // Poster 101 has 6 posts. Page 2 at size 4 covers positions 5 to 8, so 2 are returned;
        // filtering by community "2" leaves 1.
        HomePageModule.getInstance().adlifeDetail(page2, "101", 2, 4, "");
        HomePageModule.getInstance().adlifeDetail(community2, "101", 1, 10, "2");
        assertEquals(2, ((List<?>) await(page2).obj).size());
        List<AdLifeDetailBean> inTwo = (List<AdLifeDetailBean>) await(community2).obj;
        assertEquals(1, inTwo.size());
        assertEquals("阳光花园店开业，前三天八折。", inTwo.get(0).getContent());

        // the test user is the merchant 幸福里便民超市, so may post in community 1
        String user = new String(get(server.baseUrl() + "member/getUser.do?token=" + App.getInstance().getToken()), "UTF-8");
        assertEquals("1", new JSONObject(user).getJSONObject("resultCode").getString("adTypeId"));
    }
}
