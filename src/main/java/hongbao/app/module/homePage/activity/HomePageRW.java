package hongbao.app.module.homePage.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.module.find.FragmentRindRW;
import hongbao.app.module.homePage.FragmentHomePageRW;

/**
 * 服务站页（extras "id"、"title" 服务站名）：标题是服务站名，两个标签 到家（FragmentHomePageRW）和 发现（FragmentRindRW）。
 */
public class HomePageRW extends BaseActivity {
    private final String[] tabName = {"到家", "发现"};
    private final int[] tabPic = {R.drawable.tab_station, R.drawable.tab_find};
    private final Class[] mFragmentArray = {FragmentHomePageRW.class, FragmentRindRW.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page_rw);
        setTitleContent(0, getIntent().getStringExtra("title"), "");
        FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.main_tab_content);
        tabHost.getTabWidget().setDividerDrawable(null);
        for (int i = 0; i < mFragmentArray.length; i++) {
            View tab = LayoutInflater.from(this).inflate(R.layout.tab_item_view, null);
            ((ImageView) tab.findViewById(R.id.iv_tab_item)).setImageResource(tabPic[i]);
            ((TextView) tab.findViewById(R.id.tv_tab_item)).setText(tabName[i]);
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabName[i]).setIndicator(tab);
            tabHost.addTab(tabSpec, mFragmentArray[i], null);
        }
    }
}
