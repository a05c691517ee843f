/*
 * Opens a station page titled by the "title" extra, with two tabs that MainActivity.setupTabs
 * builds from three parallel arrays.
 */
package hongbao.app.module.homePage.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.module.MainActivity;
import hongbao.app.module.find.FragmentFindRW;
import hongbao.app.module.homePage.FragmentHomePageRW;

/**
 * 服务站页（extras "id"、"title" 服务站名）：标题是服务站名，两个标签 到家（FragmentHomePageRW）和 发现（FragmentFindRW）。
 */
public class HomePageRW extends BaseActivity {
    /**
     * The three arrays are matched by index, so tab i uses tabName[i], tabPic[i] and
     * mFragmentArray[i]; all must keep the same length and order.
     */
    private final String[] tabName = {"到家", "发现"};
    private final int[] tabPic = {R.drawable.tab_station, R.drawable.tab_find};
    private final Class[] mFragmentArray = {FragmentHomePageRW.class, FragmentFindRW.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page_rw);
        setTitleContent(0, getIntent().getStringExtra("title"), "");
        MainActivity.setupTabs(this, (FragmentTabHost) findViewById(android.R.id.tabhost), tabName, tabPic, mFragmentArray, null);
    }
}
