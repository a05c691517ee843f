/*
 * Shows three child pages in a ViewPager tied to a tab indicator, and installs the pager adapter
 * in onResume only while first is 0. getLayoutId sets first to 0 and stores the fragment in the
 * static instance, so the first resume after the layout is requested builds the pages and sets
 * first to 1, and later resumes leave them alone. Putting first back to 0 and calling onResume
 * builds a fresh adapter and returns to the page that was showing.
 */
package hongbao.app.module.theAgriculturalUnion.supplyOfGoods;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import hongbao.app.R;
import hongbao.app.common.base.BaseFragment;
import hongbao.app.common.widgets.view.AlphaTabsIndicator;
import hongbao.app.module.theAgriculturalUnion.income.FragmentIncome;

/**
 * 微商联盟的“货源”标签：货源、已转发、收入三页（FragmentSupply、FragmentForwarded、FragmentIncome）。
 * 子页转发成功后把 first 置 0 再调 onResume：页面重新装一遍，停在原来那一页。
 */
public class FragmentSupplyOfGoods extends BaseFragment {
    /**
     * getLayoutId 里设置，子页靠它通知转发成功。
     */
    public static FragmentSupplyOfGoods instance;
    /**
     * 0：下次 onResume 装页；装好后和 onDestroyView 时置 1。
     */
    public int first = 0;
    private ViewPager mViewPager;
    private AlphaTabsIndicator alphaTabsIndicator;

    @Override
    public int getLayoutId() {
        first = 0;
        instance = this;
        return R.layout.union_supply_of_goods;
    }

    @Override
    protected void initView(View rootView) {
        mViewPager = (ViewPager) findViewById(R.id.vp_union_pages);
        alphaTabsIndicator = (AlphaTabsIndicator) findViewById(R.id.ati_union_tabs);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (first == 0) {
            // Read before setAdapter so that the page shown before a rebuild comes back at the
            // end.
            int current = mViewPager.getCurrentItem();
            mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    // Positions 0 and 1 are fixed, and any other position gets the income page;
                    // with a count of 3 that is only position 2.
                    return position == 0 ? new FragmentSupply() : position == 1 ? new FragmentForwarded() : new FragmentIncome();
                }

                @Override
                public int getCount() {
                    return 3;
                }
            });
            alphaTabsIndicator.setViewPager(mViewPager);
            mViewPager.setCurrentItem(current);
            first = 1;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        first = 1;
    }
}
