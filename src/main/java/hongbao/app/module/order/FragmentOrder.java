/*
 * Shows the order screen: five order tabs in a ViewPager with an indicator, or a not-logged-in
 * panel with register and login buttons when the token is null or empty. Two flags decide when
 * views are looked up and the pager is rebuilt: the local first (0 means build) and App's
 * isFirstOrder (1 means rebuild a recreated view). Each logged-in onResume requests order counts,
 * and successHandle puts them as badges on the five indicator tabs. The selected tab is kept in
 * App.currentItem and restored on every rebuild. The static instance lets the list pages set first
 * to 0 and call onResume to run the full build again.
 */
package hongbao.app.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.base.BaseFragment;
import hongbao.app.common.data.mode.orderModule.OrderModule;
import hongbao.app.common.widgets.view.AlphaTabView;
import hongbao.app.common.widgets.view.AlphaTabsIndicator;
import hongbao.app.module.login.Login;
import hongbao.app.module.login.Register;
import hongbao.app.module.order.bean.OrderGetNumBean;

public class FragmentOrder extends BaseFragment {

    /**
     * 订单数量查询
     */
    private static final int ORDER_NUM = 0;

    private ViewPager mViewPager;
    private AlphaTabsIndicator alphaTabsIndicator;
    private ImageView iv_all, iv_pay, iv_send, iv_get, iv_finish;
    private ScrollView notLogged;
    private Button buttonRegister, buttonLogin;

    /**
     * Set in getLayoutId; FragmentOrderSynthesis uses it to set first back to 0 and call onResume
     * after a cancel, confirm or delete succeeds.
     */
    public static FragmentOrder instance;
    /**
     * 0 means the next initView binds views and the next logged-in onResume builds the pager; 1
     * means the build is done or the view was destroyed.
     */
    public int first = 0;

    @Override
    public int getLayoutId() {
        // Whenever a layout is requested, first goes back to 0, so the following initView and
        // onResume take their full-build branches.
        first = 0;
        instance = this;
        return R.layout.home_item_second;
    }

    @Override
    protected void initView(View rootView) {

        // On a first build the views are always bound; otherwise they are bound only when App's
        // isFirstOrder is 1, and the field references from the earlier view are kept.
        if (first == 0) {
            mViewPager = (ViewPager) rootView.findViewById(R.id.view_line);
            iv_all = (ImageView) rootView.findViewById(R.id.bt_pintuan);
            iv_pay = (ImageView) rootView.findViewById(R.id.iv_supply_of_goods);
            iv_send = (ImageView) rootView.findViewById(R.id.iv_forwarded);
            iv_get = (ImageView) rootView.findViewById(R.id.iv_sale);
            iv_finish = (ImageView) rootView.findViewById(R.id.ll_sl);
            notLogged = (ScrollView) findViewById(R.id.iv_get);
            buttonRegister = (Button) findViewById(R.id.mViewPager);
            buttonLogin = (Button) findViewById(R.id.rl_parent);
            // Both buttons only start an activity; the panel is hidden by onResume once a token
            // exists when the user comes back.
            buttonRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), Register.class));
                }
            });
            buttonLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), Login.class));
                }
            });
        } else {
            // Same binding as the first branch, run only when a rebuild was requested through
            // App's isFirstOrder.
            if (App.getInstance().getIsFirstOrder() == 1) {
                mViewPager = (ViewPager) rootView.findViewById(R.id.view_line);
                iv_all = (ImageView) rootView.findViewById(R.id.bt_pintuan);
                iv_pay = (ImageView) rootView.findViewById(R.id.iv_supply_of_goods);
                iv_send = (ImageView) rootView.findViewById(R.id.iv_forwarded);
                iv_get = (ImageView) rootView.findViewById(R.id.iv_sale);
                iv_finish = (ImageView) rootView.findViewById(R.id.ll_sl);
                notLogged = (ScrollView) findViewById(R.id.iv_get);
                buttonRegister = (Button) findViewById(R.id.mViewPager);
                buttonLogin = (Button) findViewById(R.id.rl_parent);
                buttonRegister.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), Register.class));
                    }
                });
                buttonLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), Login.class));
                    }
                });
            }
        }


    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // A null or empty token shows the panel and skips both the count request and the pager
        // build, so first stays as it was.
        if (App.getInstance().getToken() == null || App.getInstance().getToken().length() <= 0) {
            notLogged.setVisibility(View.VISIBLE);
        } else {
            notLogged.setVisibility(View.GONE);
            // Counts are requested on every logged-in resume, not only on a build; the reply
            // reaches successHandle under ORDER_NUM.
            OrderModule.getInstance().orderGetNum(new ResultHandler(ORDER_NUM));
            if (first == 0) {
                // The pages are child fragments of this fragment; page selection is handled by a
                // second adapter object that is used only as a listener, for its onPageSelected
                // icon and tab updates.
                FragmentPagerAdapter pagerAdapter = new TabPageIndicatorAdapter(getChildFragmentManager());
                TabPageIndicatorAdapter pageChangeListener = new TabPageIndicatorAdapter(getActivity().getSupportFragmentManager());
                mViewPager.setAdapter(pagerAdapter);
                mViewPager.addOnPageChangeListener(pageChangeListener);
                alphaTabsIndicator = (AlphaTabsIndicator) rootView.findViewById(R.id.ll_order_null);
                alphaTabsIndicator.setViewPager(mViewPager);
                // Opens the tab last recorded by onPageSelected; for example, if the user left on
                // tab 3, the rebuilt pager starts at 3.
                mViewPager.setCurrentItem(App.getInstance().currentItem);
                // Clearing isFirstOrder stops later resumes on a recreated view from rebuilding
                // until something sets it to 1 again.
                App.getInstance().setIsFirstOrder(0);
                // From now on, resumes only refresh the counts.
                first = 1;
            } else {
                // Rebuild of an existing pager, taken only when App's isFirstOrder is 1; it also
                // sets that flag back to 0 so the rebuild happens once.
                if (App.getInstance().getIsFirstOrder() == 1) {
                    FragmentPagerAdapter pagerAdapter = new TabPageIndicatorAdapter(getChildFragmentManager());
                    TabPageIndicatorAdapter pageChangeListener = new TabPageIndicatorAdapter(getActivity().getSupportFragmentManager());
                    mViewPager.setAdapter(pagerAdapter);
                    // The listeners of the previous build go first; the indicator adds its own again.
                    mViewPager.clearOnPageChangeListeners();
                    mViewPager.addOnPageChangeListener(pageChangeListener);
                    alphaTabsIndicator = (AlphaTabsIndicator) rootView.findViewById(R.id.ll_order_null);
                    alphaTabsIndicator.setViewPager(mViewPager);
                    mViewPager.setCurrentItem(App.getInstance().currentItem);
                    App.getInstance().setIsFirstOrder(0);
                }
            }
        }
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        /**
         * The array length is the page count, five; getPageTitle reads the titles from this array.
         */
        private String[] TITLE = new String[]{"全部", "待付款", "待发货", "待收货", "待评价"};

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            if (position == 0) {
                f = new FragmentOrderSynthesis();
                Bundle b = new Bundle();
                b.putString("key", "");
                f.setArguments(b);
            } else if (position == 1) {
                f = new FragmentOrderSynthesis();
                Bundle b = new Bundle();
                b.putString("key", "1");
                f.setArguments(b);
            } else if (position == 2) {
                f = new FragmentOrderSynthesis();
                Bundle b = new Bundle();
                b.putString("key", "2");
                f.setArguments(b);
            } else if (position == 3) {
                f = new FragmentOrderSynthesis();
                Bundle b = new Bundle();
                b.putString("key", "3");
                f.setArguments(b);
            } else if (position == 4) {
                f = new FragmentPendingEvaluation();
                Bundle b = new Bundle();
                b.putString("key", "4");
                f.setArguments(b);
            }
            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index in range; for example, position 7 gives 7 % 5 = 2, the
            // third title.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                iv_all.setImageResource(R.drawable.order_status_wait_get);
                iv_pay.setImageResource(R.drawable.order_wait_deliver_goods);
                iv_send.setImageResource(R.drawable.order_wait_deliver_goods);
                iv_get.setImageResource(R.drawable.order_wait_deliver_goods);
                iv_finish.setImageResource(R.drawable.order_wait_deliver_goods);
                App.getInstance().currentItem = 0;
            } else if (position == 1) {
                iv_all.setImageResource(R.drawable.order_wait_deliver_goods);
                iv_pay.setImageResource(R.drawable.order_status_wait_get);
                iv_send.setImageResource(R.drawable.order_wait_deliver_goods);
                iv_get.setImageResource(R.drawable.order_wait_deliver_goods);
                iv_finish.setImageResource(R.drawable.order_wait_deliver_goods);
                App.getInstance().currentItem = 1;
            } else if (position == 2) {
                iv_all.setImageResource(R.drawable.order_wait_deliver_goods);
                iv_pay.setImageResource(R.drawable.order_wait_deliver_goods);
                iv_send.setImageResource(R.drawable.order_status_wait_get);
                iv_get.setImageResource(R.drawable.order_wait_deliver_goods);
                iv_finish.setImageResource(R.drawable.order_wait_deliver_goods);
                App.getInstance().currentItem = 2;
            } else if (position == 3) {
                iv_all.setImageResource(R.drawable.order_wait_deliver_goods);
                iv_pay.setImageResource(R.drawable.order_wait_deliver_goods);
                iv_send.setImageResource(R.drawable.order_wait_deliver_goods);
                iv_get.setImageResource(R.drawable.order_status_wait_get);
                iv_finish.setImageResource(R.drawable.order_wait_deliver_goods);
                App.getInstance().currentItem = 3;
            } else if (position == 4) {
                iv_all.setImageResource(R.drawable.order_wait_deliver_goods);
                iv_pay.setImageResource(R.drawable.order_wait_deliver_goods);
                iv_send.setImageResource(R.drawable.order_wait_deliver_goods);
                iv_get.setImageResource(R.drawable.order_wait_deliver_goods);
                iv_finish.setImageResource(R.drawable.order_status_wait_get);
                App.getInstance().currentItem = 4;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        switch (netNum) {
            case ORDER_NUM:
                OrderGetNumBean bean = (OrderGetNumBean) obj;
                setRedNum(alphaTabsIndicator.getTabView(0), bean.getWaitGroupNum());
                setRedNum(alphaTabsIndicator.getTabView(1), bean.getWaitPayNum());
                setRedNum(alphaTabsIndicator.getTabView(2), bean.getWaitSendNum());
                setRedNum(alphaTabsIndicator.getTabView(3), bean.getWaitTake());
                setRedNum(alphaTabsIndicator.getTabView(4), bean.getWaitEvaluteNum());
                break;
        }
    }

    /**
     * A null or non-numeric string throws NumberFormatException, which is printed and leaves num
     * at 0, so the badge is removed. Any positive count, 5 or 150 alike, goes to showNumber
     * unchanged, and a null tab is skipped.
     */
    public void setRedNum(AlphaTabView tabView, String numStr) {
        int num = 0;
        try {
            num = Integer.parseInt(numStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (tabView != null) {
            if (num <= 0) {
                tabView.removeShow();
            } else if (num > 99) {
                tabView.showNumber(num);
            } else {
                tabView.showNumber(num);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // While first is 1 on a recreated view, initView and onResume rebind and rebuild only if
        // App's isFirstOrder is 1; a new getLayoutId call sets first back to 0.
        first = 1;
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        switch (netNum) {
            case ORDER_NUM:
                super.failedHandle(obj, netNum);
                break;
        }
    }
}
