/*
 * Drives the launcher's 读报 tab through Robolectric against the stub server. It checks the first
 * page of ten, pull-up paging to fourteen, pull-down refresh, article taps that open the WebView
 * activity, and the read count shown after returning. Each test builds a fresh MainActivity with
 * openTab and reads rows through row(i), which lays the list out before indexing. The read counter
 * and the opened position live in static fields of EntertainmentFragment, so they are reset before
 * every test. The last test calls the network module directly to check the paging values App
 * keeps.
 */
package hongbao.app.module.readNewspaper;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.data.mode.commonModule.CommonModule;
import hongbao.app.common.data.mode.homePageModule.HomePageModule;
import hongbao.app.common.widgets.wzRecycleView.SwipeToLoadLayout;
import hongbao.app.module.MainActivity;
import hongbao.app.module.common.webView.WebView;
import hongbao.app.module.readNewspaper.adapter.ReadNewspaperAdapter;
import hongbao.app.module.readNewspaper.bean.ReadNewspaperBean;
import hongbao.app.module.readNewspaper.fragment.EntertainmentFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 读报 tab (community paper), its article pages in WebView and read counts, against the stub server. */
public class NewspaperTest extends AppTestBase {
    private ActivityController<MainActivity> main;
    private RecyclerView list;
    private SwipeToLoadLayout swipe;

    /**
     * EntertainmentFragment's static fields outlive a test in the same JVM, so a count recorded by
     * one test would otherwise leak into the next.
     */
    @Before
    public void resetStatics() {
        EntertainmentFragment.oprate_position = -1;
        EntertainmentFragment.read_num = 0;
    }

    /** Opens the launcher on its 读报 tab and waits for the first page. */
    private void openTab() throws Exception {
        // setup() takes the activity through create, start and resume, so the tab bar exists
        // before onTab switches to it.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        onTab(main.get(), "读报");
        list = (RecyclerView) main.get().findViewById(R.id.swipe_target);
        swipe = (SwipeToLoadLayout) main.get().findViewById(R.id.swipeToLoadLayout);
        // Ten is the size of the first page the stub server returns; waiting on the adapter count
        // lets the request finish before any row is read.
        waitFor(() -> count() == 10);
    }

    private int count() {
        // The adapter is set only once the first reply arrives, so a missing adapter counts as
        // zero rows while waitFor polls.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Lays the list out and gives row i. */
    private View row(int i) {
        // getChildAt indexes attached child views, not adapter positions; with the list at the top
        // the two agree, which is why the tests read from the top.
        rows(list);
        return list.getChildAt(i);
    }

    private static String fetch(String url) throws Exception {
        // The page bytes are decoded as UTF-8 so that the Chinese body text can be matched with
        // contains.
        return new String(get(url), "UTF-8");
    }

    /** Taps the first row (an article) and opens the WebView it starts. */
    private ActivityController<WebView> openFirstArticle() {
        row(0).performClick();
        // The click only records the intent on the shadow; the WebView runs only when the test
        // builds it below.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WebView.class.getName(), intent.getComponent().getClassName());
        // Pausing the launcher before the article opens lets a later main.resume() replay the
        // return from the article, which readCountShowsTheReadOnReturn relies on.
        main.pause();
        return Robolectric.buildActivity(WebView.class, intent).setup();
    }

    @Test
    public void tabListsTheCommunityPaperNewestFirst() throws Exception {
        openTab();
        View first = row(0);
        assertEquals("幸福里社区春季义诊周末开始", text(first, R.id.tv_title));
        assertEquals("2018-03-14 08:30:00", text(first, R.id.tv_date));
        assertEquals("阅读 12", text(first, R.id.tv_read));
        // Index 9 is the last row of the first page; id 105 there, with 114 on top, shows the page
        // is ordered newest first.
        assertEquals("105", ((ReadNewspaperAdapter) list.getAdapter()).list.get(9).getId());
    }

    @Test
    public void pullUpAddsTheNextPageOnce() throws Exception {
        openTab();
        swipe.setLoadingMore(true);
        // Fourteen is ten plus the four articles of the second page; waiting for the spinner to
        // stop as well ensures the load has ended.
        waitFor(() -> count() == 14 && !swipe.isLoadingMore());
        assertEquals("致全体居民的一封信", ((ReadNewspaperAdapter) list.getAdapter()).list.get(13).getTitle());
        swipe.setLoadingMore(true);// past the last page: nothing more
        waitFor(() -> !swipe.isLoadingMore());
        assertEquals(14, count());
    }

    @Test
    public void pullDownShowsTheServersNewCounts() throws Exception {
        openTab();
        Reply read = new Reply();
        // Bumps article 114's server count from 12 to 13 outside the app, so the count the list
        // holds is stale.
        CommonModule.getInstance().readNews(read, "114");// another reader
        waitFor(() -> read.msg != null);
        swipe.setLoadingMore(true);
        waitFor(() -> count() == 14 && !swipe.isLoadingMore());

        swipe.setRefreshing(true);
        waitFor(() -> !swipe.isRefreshing());
        // A refresh replaces the grown list with the first page again, so 14 rows drop back to 10
        // and row 0 carries the server's new count.
        assertEquals(10, count());
        assertEquals("阅读 13", text(row(0), R.id.tv_read));
    }

    @Test
    public void articleOpensItsPageHeadlineOpensNothing() throws Exception {
        openTab();
        row(1).performClick();// 快讯 (type 1)
        // A headline row starts no activity, so the shadow has no next intent.
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        WebView web = openFirstArticle().get();
        assertEquals("幸福里社区春季义诊周末开始", ((TextView) web.findViewById(R.id.title_text)).getText().toString());
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The loaded URL is the stub base plus the news page with the article's id, the same id
        // the first row carries.
        assertEquals(server.baseUrl() + "page/news.html?id=114", url);
        assertTrue(fetch(url).contains("可免费量血压、测血糖"));
    }

    @Test
    public void readCountShowsTheReadOnReturn() throws Exception {
        openTab();
        ActivityController<WebView> web = openFirstArticle();
        // Opening the article reports the read, and the new count of 13 (12 plus this read) lands
        // in the static read_num.
        waitFor(() -> EntertainmentFragment.read_num == 13);
        web.get().findViewById(R.id.title_left).performClick();
        assertTrue(web.get().isFinishing());
        // Resuming the launcher after the article finishes is the point at which row 0 must show
        // the stored count.
        main.resume();
        assertEquals("阅读 13", text(row(0), R.id.tv_read));
        assertTrue(fetch(server.baseUrl() + "page/news.html?id=114").contains("阅读 13"));
    }

    @Test
    public void guidePageFromTheHomeHeader() throws Exception {
        Intent intent = new Intent(App.getInstance(), WebView.class)
                .putExtra("title", "玩转甩啦攻略").putExtra("webUrl", 2).putExtra("type", 2);
        WebView web = Robolectric.buildActivity(WebView.class, intent).setup().get();
        assertEquals("玩转甩啦攻略", ((TextView) web.findViewById(R.id.title_text)).getText().toString());
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "page/guide.html", url);
        assertTrue(fetch(url).contains("读报每天更新社区新闻"));
    }

    /** Later pages count from the anchor date; page 1 is always the newest. App keeps the next page and pageNow. */
    @Test
    public void pagesAfterTheFirstCountFromTheAnchorDate() throws Exception {
        Reply page2 = new Reply();
        // Asks page 2 with a page size of 3 counted from the anchor date; its first article, 107,
        // depends on that anchor.
        HomePageModule.getInstance().getCommunityIndexNewList(page2, "2", "3", "2018-03-10 14:20:00", "community");
        waitFor(() -> page2.msg != null);
        List<ReadNewspaperBean.TopicListBean> topics = (List<ReadNewspaperBean.TopicListBean>) page2.msg.obj;
        assertEquals("107", topics.get(0).getId());
        // App keeps the requested values as strings, read back here.
        assertEquals("3", App.getInstance().getPageNumber());
        assertEquals("2", App.getInstance().getPageNow());

        Reply page1 = new Reply();
        // Page 1 ignores the anchor: a page size of 20 returns all 14 articles, newest (114)
        // first.
        HomePageModule.getInstance().getCommunityIndexNewList(page1, "1", "20", "2018-03-10 14:20:00", "community");
        waitFor(() -> page1.msg != null);
        topics = (List<ReadNewspaperBean.TopicListBean>) page1.msg.obj;
        assertEquals("114", topics.get(0).getId());
        assertEquals(14, topics.size());
        assertEquals("1", App.getInstance().getPageNow());
    }
}
