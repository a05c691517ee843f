/*
 * Hosts five Page fragments in a ViewPager, one per entry of STATUS, with a tab indicator tied to
 * the pager. Each time this fragment resumes, it asks the server for order counts and shows them
 * as badges on the three middle tabs. Each Page loads the orders for its own status key. It
 * reloads page one on resume or pull-down and appends the next page on pull-up.
 */
package hongbao.app.module.theAgriculturalUnion.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import hongbao.app.R;
import hongbao.app.common.base.BaseFragment;
import hongbao.app.common.data.mode.findModule.FindModule;
import hongbao.app.common.widgets.pulltorefresh.PullToRefreshBase;
import hongbao.app.common.widgets.pulltorefresh.PullToRefreshListView;
import hongbao.app.common.widgets.view.AlphaTabView;
import hongbao.app.common.widgets.view.AlphaTabsIndicator;
import hongbao.app.module.order.bean.OrderBean;
import hongbao.app.module.theAgriculturalUnion.income.adapter.IncomeListAdapter;
import hongbao.app.module.theAgriculturalUnion.order.bean.OrderGetNumSupplyBean;

import java.util.List;

/**
 * 微商联盟的“订单”标签：买家买了本农户供应的商品的订单，按状态分五页（全部、待付款、待发货、待收货、已完成），
 * 每次显示时取一次各状态的条数放在标签上。
 */
public class FragmentOrderCenter extends BaseFragment {
    private static final int ORDER_NUM = 0;
    /**
     * Status key for each tab, sent as the order-list filter; the empty first key is the "all"
     * tab. The array's length sets the page count.
     */
    private static final String[] STATUS = {"", "1", "2", "3", "4"};
    private ViewPager mViewPager;
    private AlphaTabsIndicator alphaTabsIndicator;

    @Override
    public int getLayoutId() {
        return R.layout.union_order_center;
    }

    @Override
    protected void initView(View rootView) {
        mViewPager = (ViewPager) findViewById(R.id.vp_union_pages);
        alphaTabsIndicator = (AlphaTabsIndicator) findViewById(R.id.ati_union_tabs);
        // Skips setup when the pager already has an adapter, so running initView again on the same
        // view neither replaces it nor rebinds the indicator.
        if (mViewPager.getAdapter() == null) {
            mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    Page page = new Page();
                    Bundle b = new Bundle();
                    // Each page gets its key through its arguments, e.g. position 2 gets "2".
                    b.putString("key", STATUS[position]);
                    page.setArguments(b);
                    return page;
                }

                @Override
                public int getCount() {
                    return STATUS.length;
                }
            });
            alphaTabsIndicator.setViewPager(mViewPager);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are fetched on every resume, so the badges are refreshed each time this tab is
        // shown.
        FindModule.getInstance().orderGetNumSupply(new ResultHandler(ORDER_NUM));
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        OrderGetNumSupplyBean bean = (OrderGetNumSupplyBean) obj;
        // Each index matches a tab position. Tabs 0 and 4 are fixed at "0", so they never show a
        // badge; e.g. waitPayNum "3" puts 3 on tab 1.
        String[] nums = {"0", bean.getWaitPayNum(), bean.getWaitSendNum(), bean.getWaitTake(), "0"};
        for (int i = 0; i < nums.length; i++) {
            AlphaTabView tab = alphaTabsIndicator.getTabView(i);
            // A null or non-numeric count throws NumberFormatException.
            int num = Integer.parseInt(nums[i]);
            if (num > 0) {
                tab.showNumber(num);
            } else {
                tab.removeShow();
            }
        }
    }

    /**
     * 一种状态（参数 "key"）的订单：下拉刷新，上拉加载下一页；没有订单时显示“暂无订单”。
     */
    public static class Page extends BaseFragment {
        /**
         * ORDER_LIST replaces the list; ORDER_LIST_MORE appends to it.
         */
        private static final int ORDER_LIST = 0;
        private static final int ORDER_LIST_MORE = 1;
        /**
         * The page last requested; it is set before the request is sent.
         */
        private int pageNumber = 1;
        private int pageSize = 20;
        private PullToRefreshListView ptr;
        private LinearLayout v_null;
        private IncomeListAdapter<OrderBean> adapter;
        private List<OrderBean> orders;

        @Override
        public int getLayoutId() {
            return R.layout.home_page_to_community_item;
        }

        @Override
        protected void initView(View rootView) {
            v_null = (LinearLayout) findViewById(R.id.civ_user_pic);
            ptr = (PullToRefreshListView) findViewById(R.id.iv_group_first);
            adapter = new IncomeListAdapter<OrderBean>(getActivity());
            ptr.getRefreshableView().setAdapter(adapter);
            ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    load(1, ORDER_LIST);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // After page 2 has loaded, pull-up asks for page 3, and pageNumber becomes 3
                    // at once.
                    load(pageNumber + 1, ORDER_LIST_MORE);
                }
            });
        }

        @Override
        protected void initData() {

        }

        @Override
        public void onResume() {
            super.onResume();
            // Each resume starts over from page 1.
            load(1, ORDER_LIST);
        }

        private void load(int page, int netNum) {
            pageNumber = page;
            FindModule.getInstance().orderList(new ResultHandler(netNum), pageSize, pageNumber, getArguments().getString("key"));
        }

        @Override
        protected void successHandle(Object obj, int netNum) {
            // Ends the pull indicator whether the reply is a reload or an appended page.
            ptr.onRefreshComplete();
            if (netNum == ORDER_LIST) {
                // The adapter keeps this same list, so later addAll calls show after
                // notifyDataSetChanged without another setList.
                orders = (List<OrderBean>) obj;
                adapter.setList(orders);
            } else {
                // Appending relies on orders having been set by an earlier ORDER_LIST reply, which
                // onResume requests first.
                orders.addAll((List<OrderBean>) obj);
                adapter.notifyDataSetChanged();
            }
            // An empty result shows the placeholder and hides the list; any orders do the reverse.
            v_null.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
            ptr.setVisibility(orders.isEmpty() ? View.GONE : View.VISIBLE);
        }

        @Override
        protected void failedHandle(Object obj, int netNum) {
            // Stops the pull indicator before the base class handles the error.
            ptr.onRefreshComplete();
            super.failedHandle(obj, netNum);
        }
    }
}
