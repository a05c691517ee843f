/*
 * Hosts two tabs in a FragmentTabHost, a supply-of-goods fragment and an order-center fragment,
 * with a back button that finishes the activity. onCreate fills the parallel arrays of tab names,
 * icons and fragment classes first, then builds one tab per index and tags each tab with its name,
 * so tabs are selected by name. The static position field is read in onResume, so a tab index set
 * beforehand is selected once; instance holds the most recently created activity.
 */
package hongbao.app.module.theAgriculturalUnion;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;

import hongbao.app.R;
import hongbao.app.common.base.BaseFragmentActivity;
import hongbao.app.module.theAgriculturalUnion.order.FragmentOrderCenter;
import hongbao.app.module.theAgriculturalUnion.supplyOfGoods.FragmentSupplyOfGoods;

/**
 * 微商联盟
 */

public class TheAgriculturalUnion extends BaseFragmentActivity implements TabHost.OnTabChangeListener {
    public static TheAgriculturalUnion instance;
    /**
     * Starts at 0, so the first resume selects the first tab. onResume sets it to -1 after use, so
     * later resumes leave the current tab alone unless position is set again.
     */
    public static int position = 0;
    /**
     * Index i of mFragmentArray, tabName and tabPic describes the same tab. initTabData replaces
     * these length-2 placeholders.
     */
    private Class mFragmentArray[] = new Class[2];  //定义一个fragment数组
    private LayoutInflater layoutInflater;       //定义布局填充器
    private FragmentTabHost mTabHost;               //定义一个fragment选项卡
    private RelativeLayout rl_back;
    private String[] tabName = new String[2]; //定义标题数组
    private int[] tabPic = new int[2];//定义图片数组
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.project_the_agricultura_union);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.project_black_main_color),true);
        // initTabData must run before initView because initFragmentTabHost reads the three arrays.
        // With the placeholders, every tag and fragment class would be null.
        initTabData();
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (position>-1){
            checkItem(position);
            position = -1;
        }
    }

    /**
     * 初始化fragment数据
     */
    private void initTabData() {
        //设置Tab标签上的名称
        tabName = new String[]{"货源", "订单"};
        //设置Tab标签上的图片
        tabPic = new int[]{R.drawable.tab_supply, R.drawable.tab_supplt_order};
        //设置Tab标签对应的Fragment
        mFragmentArray = new Class[]{FragmentSupplyOfGoods.class, FragmentOrderCenter.class};
    }

    private void initView() {
        //实例化布局填充器
        layoutInflater = LayoutInflater.from(this);
        //初始化fragment的View
        initFragmentTabHost();
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 加载tab的图片和文本内容
     */
    private View getTabItemView(int index) {
        // index picks both the icon and the label. For example, 1 gives tab_supplt_order and "订单".
        View view = layoutInflater.inflate(R.layout.tab_item_view, null);
        ImageView tab_images = (ImageView) view.findViewById(R.id.iv_tab_item);
        tab_images.setImageResource(tabPic[index]);
        TextView tab_text = (TextView) view.findViewById(R.id.tv_tab_item);
        tab_text.setText(tabName[index]);
        return view;
    }

    @Override
    public void onTabChanged(String tabId) {

    }

    /**
     * The tag is the tab name, so position 1 selects "订单". An index outside 0..1 throws
     * ArrayIndexOutOfBoundsException, which is caught and printed, and the current tab stays
     * selected.
     */
    public void checkItem(int position) {
        try {
            mTabHost.setCurrentTabByTag(tabName[position]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化fragment的View
     */
    private void initFragmentTabHost() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.main_tab_content);
        mTabHost.getTabWidget().setDividerDrawable(null);
        //得到fragment的个数
        int count = mFragmentArray.length;
        for (int i = 0; i < count; i++) {
            //为每一个Tab按钮设置图标文字和内容
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tabName[i]).setIndicator(getTabItemView(i));
            //将framgent添加到Tab内容上
            mTabHost.addTab(tabSpec, mFragmentArray[i], null);
        }
        try {
            // The first tab is selected before the change listener is attached.
            mTabHost.setCurrentTabByTag(tabName[0]);
            mTabHost.setOnTabChangedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
