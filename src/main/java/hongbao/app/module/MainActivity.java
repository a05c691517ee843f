/*
 * Builds the main screen's bottom tab bar. initTabData fills arrays of names, icons, fragment
 * classes and argument bundles that line up by index, since position i in each describes the same
 * tab. setupTabs then adds one tab per fragment class, and the first tab is selected by its tag.
 * Adding or reordering a tab means changing all four arrays together. setupTabs is public and
 * static, so other activities can build a tab bar with the same item layout.
 */
package hongbao.app.module;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.common.base.BaseFragmentActivity;
import hongbao.app.module.expressService.FragmentExpressService;
import hongbao.app.module.find.FragmentFind;
import hongbao.app.module.homePage.FragmentHomePage;
import hongbao.app.module.homePage.FragmentHomePager;
import hongbao.app.module.order.FragmentOrder;
import hongbao.app.module.readNewspaper.fragment.EntertainmentFragment;
import hongbao.app.module.shopCart.FragmentShoppingTrolley;

/**
 * The launcher: the app's main tabs.
 */
public class MainActivity extends BaseFragmentActivity {
    private FragmentTabHost mTabHost;
    /**
     * The names are also the tab tags, so they must be distinct for setCurrentTabByTag to find the
     * right tab.
     */
    private String[] tabName;
    private int[] tabPic;
    private Class[] mFragmentArray;
    private Bundle[] tabArgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initTabData();
        initFragmentTabHost();
    }

    private void initTabData() {
        Bundle newspaper = new Bundle();
        // Only the reading tab gets arguments; its fragment receives "key" set to "community".
        newspaper.putString("key", "community"); // 社区报
        tabName = new String[]{"首页", "社区", "发现", "读报", "快递", "购物车", "订单"};
        tabPic = new int[]{R.drawable.tab_home, R.drawable.tab_community, R.drawable.tab_find, R.drawable.tab_newspaper, R.drawable.tab_express, R.drawable.tab_cart, R.drawable.tab_order};
        mFragmentArray = new Class[]{FragmentHomePager.class, FragmentHomePage.class, FragmentFind.class, EntertainmentFragment.class, FragmentExpressService.class, FragmentShoppingTrolley.class, FragmentOrder.class};
        // The null entries give those fragments no arguments.
        tabArgs = new Bundle[]{null, null, null, newspaper, null, null, null};
    }

    private void initFragmentTabHost() {
        // Has to follow setContentView; the layout must hold a FragmentTabHost with the id
        // android.R.id.tabhost.
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        setupTabs(this, mTabHost, tabName, tabPic, mFragmentArray, tabArgs);
        mTabHost.setCurrentTabByTag(tabName[0]);
    }

    /**
     * Sets up the activity's tab host (content R.id.main_tab_content) with one tab per fragment class:
     * tab_item_view with its picture and name, the name as its tag, args[i] as the fragment's arguments
     * (args null: none).
     */
    public static void setupTabs(FragmentActivity activity, FragmentTabHost tabHost, String[] tabName, int[] tabPic,
                                 Class[] fragments, Bundle[] args) {
        // setup must run before any addTab; the tab fragments are shown in R.id.main_tab_content.
        tabHost.setup(activity, activity.getSupportFragmentManager(), R.id.main_tab_content);
        // null removes the dividers drawn between tab indicators.
        tabHost.getTabWidget().setDividerDrawable(null);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The loop runs over fragments.length, so tabName, tabPic and any non-null args must be at
        // least as long, or indexing throws.
        for (int i = 0; i < fragments.length; i++) {
            // With no parent given, the layout_ attributes on the item's root are ignored.
            View tab = inflater.inflate(R.layout.tab_item_view, null);
            ((ImageView) tab.findViewById(R.id.iv_tab_item)).setImageResource(tabPic[i]);
            ((TextView) tab.findViewById(R.id.tv_tab_item)).setText(tabName[i]);
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabName[i]).setIndicator(tab);
            tabHost.addTab(tabSpec, fragments[i], args == null ? null : args[i]);
        }
    }
}
