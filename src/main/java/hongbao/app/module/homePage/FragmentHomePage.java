/*
 * Builds a home screen with an auto-scrolling banner pager and two tabs: a product-type list and a
 * community grid. initData loads the user privacy record, creates both adapters and sends one
 * HOME_LIST request. successHandle swaps in the three lists from the reply, attaches the adapters
 * and builds the banner pager. onClick switches tabs, and homeAndCommunity remembers the tab so
 * onResume can apply the admin check to the draggable send button again. Auto-scroll starts in
 * onResume, or after a reply that arrives while resumed, and stops in each of the four later
 * lifecycle callbacks.
 */
package hongbao.app.module.homePage;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.base.BaseFragment;
import hongbao.app.common.base.Constants;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.data.mode.UserPrivacyModule;
import hongbao.app.common.data.mode.homePageModule.HomePageModule;
import hongbao.app.common.data.mode.intercepter.UserPrivacy;
import hongbao.app.common.utils.DipToPx;
import hongbao.app.common.utils.ImageLoaderUtils;
import hongbao.app.common.widgets.view.ExpandListView;
import hongbao.app.common.widgets.view.GridViewExtend;
import hongbao.app.common.widgets.viewpager.AutoScrollViewPager;
import hongbao.app.module.homePage.activity.LifeInformationList;
import hongbao.app.module.homePage.activity.Notice;
import hongbao.app.module.homePage.activity.SendNewLifeMessage;
import hongbao.app.module.homePage.adapter.HomePageCommunityAdapter;
import hongbao.app.module.homePage.adapter.HomePageToHomeAdapter;
import hongbao.app.module.homePage.bean.HomePageListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:首页Fragment
 */
public class FragmentHomePage extends BaseFragment implements View.OnClickListener {

    private RelativeLayout rl_root;
    private ImageView iv_button;
    private TextView tv_to_home;
    private TextView tv_to_community;
    private ImageView iv_to_home;
    private ImageView iv_to_community;
    private TextView tv_location;
    /**
     * List for the home tab; it is visible when homeAndCommunity is 1 and hidden on the community
     * tab.
     */
    private ExpandListView lv_home;
    /**
     * Grid for the community tab; it is shown only when homeAndCommunity is 2.
     */
    private GridViewExtend gv_community;
    /**
     * Floating send button; it appears only on the community tab and only when getAdAdmin()
     * returns "2".
     */
    private ImageView iv_send;

    /**
     * Request code given to ResultHandler in initData and matched in successHandle, so only this
     * reply fills the lists.
     */
    public static final int HOME_LIST = 0;
    private HomePageToHomeAdapter<Object> homePageAdapter;
    private HomePageCommunityAdapter homePageCommunityAdapter;

    /**
     * These three lists are replaced by the reply's own lists rather than refilled, so readers
     * such as the grid click listener and the banner adapter must reference the field, not a saved
     * copy.
     */
    private List<HomePageListBean.BannerListBean> bannerList = new ArrayList<HomePageListBean.BannerListBean>();
    private List<HomePageListBean.CommunityListBean> communityList = new ArrayList<HomePageListBean.CommunityListBean>();
    private List<HomePageListBean.ProductTypeListBean> productTypeList = new ArrayList<HomePageListBean.ProductTypeListBean>();
    private HomePageListBean homePageListBean;

    private AutoScrollViewPager myPager;
    private ViewGroup.LayoutParams para;
    private int homeAndCommunity = 1; //1==homePage 2==Community
    private Button button;

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        // Only netNum HOME_LIST is handled here; any other code passes through with nothing done.
        super.successHandle(obj, netNum);
        switch (netNum) {
            case HOME_LIST:
                homePageListBean = (HomePageListBean) obj;
                bannerList.clear();
                productTypeList.clear();
                communityList.clear();

                // After these assignments the fields point at the bean's lists, so the grid click
                // index and the banner modulo both use the latest reply.
                bannerList = homePageListBean.getBannerList();
                productTypeList = homePageListBean.getProductTypeList();
                communityList = homePageListBean.getCommunityList();
                // The adapter is attached to the list before setList, while the grid gets setList
                // before its adapter; both adapters are created in initData, so that must run
                // first.
                lv_home.setAdapter(homePageAdapter);
                homePageAdapter.setList(productTypeList);
                homePageCommunityAdapter.setList(communityList);
                gv_community.setAdapter(homePageCommunityAdapter);
                // Each reply builds a fresh banner adapter over the new bannerList.
                initViewPager();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two tab views are registered with this listener in initView; the ids differ
        // from the field names, so match cases by id.
        switch (v.getId()) {
            case R.id.rl_distance:
                // Home tab: value 1 tells onResume to leave the send button alone, and this branch
                // hides it.
                homeAndCommunity = 1;
                rl_root.setBackgroundResource(R.color.vpi__bright_foreground_inverse_holo_dark);
                tv_to_home.setTextColor(getResources().getColor(R.color.project_vice_color));
                iv_to_home.setImageResource(R.drawable.home_button_background);
                tv_to_community.setTextColor(getResources().getColor(R.color.black));
                iv_to_community.setImageResource(R.drawable.home_item_top);
                lv_home.setVisibility(View.VISIBLE);
                gv_community.setVisibility(View.GONE);
                iv_send.setVisibility(View.GONE);
                break;
            case R.id.tv_distance:
                // Community tab: value 2 makes onResume re-run the admin check below.
                homeAndCommunity = 2;
                rl_root.setBackgroundResource(R.color.project_supply_main_color);
                tv_to_community.setTextColor(getResources().getColor(R.color.project_vice_color));
                iv_to_community.setImageResource(R.drawable.home_button_background);
                tv_to_home.setTextColor(getResources().getColor(R.color.black));
                iv_to_home.setImageResource(R.drawable.home_item_top);
                lv_home.setVisibility(View.GONE);
                gv_community.setVisibility(View.VISIBLE);
                // userPrivacy comes from initData, so this check relies on initData having run.
                if ("2".equals(userPrivacy.getAdAdmin())) {
                    iv_send.setVisibility(View.VISIBLE);
                }else{
                    iv_send.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Guards initData: getLayoutId sets it to 0 and onDestroyView sets it to 1, and initData loads
     * only while it is 0.
     */
    public int first = 0;

    /**
     * Privacy record loaded once in initData; its getAdAdmin() value decides whether the send
     * button is shown.
     */
    private UserPrivacy userPrivacy;

    @Override
    public int getLayoutId() {
        // Resetting first here lets initData run the load again the next time this is called.
        first = 0;
        return R.layout.home_page_to_home_second_item;
    }

    @Override
    protected void initView(View rootView) {
        // The ids below do not match the field names; each view is found by the id in the call.
        rl_root = (RelativeLayout) rootView.findViewById(R.id.tv_service_first);

        tv_location = (TextView) rootView.findViewById(R.id.iv_move);
        // The location label shows Constants.COUNTY and is not updated anywhere else here.
        tv_location.setText(Constants.COUNTY);

        iv_button = (ImageView) rootView.findViewById(R.id.header);
        iv_button.setOnClickListener(v -> startActivity(new Intent(getActivity(), SmartCommunity.class)));// 智慧社区

        button = (Button) rootView.findViewById(R.id.tv_service_address);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Notice.class));
            }
        });

        tv_to_home = (TextView) rootView.findViewById(R.id.rl_distance);
        tv_to_community = (TextView) rootView.findViewById(R.id.tv_distance);

        iv_to_home = (ImageView) rootView.findViewById(R.id.iv_button);
        iv_to_community = (ImageView) rootView.findViewById(R.id.ll_view);

        lv_home = (ExpandListView) rootView.findViewById(R.id.button);
        gv_community = (GridViewExtend) rootView.findViewById(R.id.tv_to_home);

        myPager = (AutoScrollViewPager) rootView.findViewById(R.id.tv_total_price_fourteen);
        // The pager spans the full display width.
        para = myPager.getLayoutParams();
        para.width = App.getInstance().getDisplayWidth();
        // The multiply runs before the integer division, so the height keeps the 75:28 ratio.
        // For example, a width of 1080 gives 1080 * 28 / 75 = 403.
        para.height = App.getInstance().getDisplayWidth() * 28 / 75;
        myPager.setLayoutParams(para);

        tv_to_home.setOnClickListener(this);
        tv_to_community.setOnClickListener(this);

        // Position indexes communityList directly, which is the list handed to the grid adapter in
        // successHandle.
        gv_community.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same community id goes under both "id" and "communityId", together with its
                // name.
                startActivity(new Intent(getActivity(), LifeInformationList.class)
                        .putExtra("id", communityList.get(position).getId())
                        .putExtra("communityId", communityList.get(position).getId())
                        .putExtra("name", communityList.get(position).getName()));
            }
        });

        iv_send = (ImageView) rootView.findViewById(R.id.iv_forwarded);
        iv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SendNewLifeMessage.class));
            }
        });

		/*浮动按钮的拖拽事件*/
        iv_send.setOnTouchListener(new View.OnTouchListener() {

            // Touch state carried across events: lastX and lastY hold the raw pointer position
            // from the previous event.
            int lastX, lastY;
            private int screenWidth;
            private int screenHeight;
            private int btnHeight;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The press time is stored so ACTION_UP can tell a drag from a tap.
                        mDownTime = System.currentTimeMillis();

                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();

                        // 获取屏幕的高和宽
                        screenWidth = App.getInstance().getDisplayWidth();
                        // The lower bound is the display height less 70 dp, so the button cannot
                        // be dragged into the bottom 70 dp.
                        screenHeight = App.getInstance().getDisplayHeight() - DipToPx.dip2px(getActivity(), 70);

                        // 获取自身高宽
                        btnHeight = iv_send.getHeight();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        //获取到移动的坐标，计算偏移度
                        int dx = (int) event.getRawX() - lastX;
                        // Raw coordinates are screen-based, so the offset stays correct while the
                        // view itself moves.
                        int dy = (int) event.getRawY() - lastY;

                        // The button moves by the pointer offset. Each edge is then clamped and
                        // the opposite edge set to keep the size; for example a width of 100 and a
                        // computed left of -15 become left 0 and right 100.
                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;

                        /*防止移动超出边界*/
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }

                        if (right > screenWidth) {
                            right = screenWidth;
                            left = right - v.getWidth();
                        }

                        if (top < 0) {
                            top = 0;
                            bottom = top + v.getHeight();
                        }

                        if (bottom > screenHeight) {
                            bottom = screenHeight;
                            top = bottom - v.getHeight();
                        }


                        // Places the view directly at the clamped bounds.
                        v.layout(left, top, right, bottom);


                        // Resetting the reference point makes the next MOVE apply only the new
                        // distance.
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;

                    case MotionEvent.ACTION_UP:
                        int dx1 = (int) event.getRawX() - lastX;
                        int dy1 = (int) event.getRawY() - lastY;


                        // A press held longer than 200 ms returns true, and a shorter one returns
                        // false so the click listener above still opens SendNewLifeMessage.
                        mUpTime = System.currentTimeMillis();
                        // 按下超过200毫秒视为拖拽，消费事件以免触发点击
                        if (mUpTime - mDownTime > 200) {
                            return true;
                        } else {
                            return false;
                        }
                }
                // ACTION_DOWN and ACTION_MOVE also return false here, leaving the view's own
                // handling of the press in place.
                return false;
            }
        });
    }

    /**
     * Press and release times for the send button, in milliseconds, shared by the touch listener
     * above.
     */
    private long mDownTime;
    private long mUpTime;


	/**
	 * 初始化数据
	 */
    @Override
    protected void initData() {
        // With first at 0 this creates both adapters and sends the request; otherwise the adapters
        // and lists already held are kept.
        if (first == 0) {
            UserPrivacyModule module = new UserPrivacyModule(new Handler());
            userPrivacy = module.Load();
            homePageAdapter = new HomePageToHomeAdapter<Object>(getActivity());
            homePageCommunityAdapter = new HomePageCommunityAdapter(getActivity());
            // The reply comes back through ResultHandler to successHandle with netNum HOME_LIST.
            HomePageModule.getInstance().homeList(new ResultHandler(HOME_LIST));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // myPager is null until initView runs, hence the null checks in this and the later
        // callbacks.
        if (myPager != null) {
            myPager.startAutoScroll();
        }
        // On the community tab the send button's visibility is decided again from the same admin
        // value that onClick uses.
        if(homeAndCommunity==2){
            if ("2".equals(userPrivacy.getAdAdmin())) {
                iv_send.setVisibility(View.VISIBLE);
            }else{
                iv_send.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        // Auto-scroll is stopped before the superclass pause; onStop, onDestroyView and onDestroy
        // stop it again.
        if (myPager != null) {
            myPager.stopAutoScroll();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (myPager != null) {
            myPager.stopAutoScroll();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (myPager != null) {
            myPager.stopAutoScroll();
        }
        // Setting first to 1 makes initData skip the load unless getLayoutId resets it first.
        first = 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myPager != null) {
            myPager.stopAutoScroll();
        }
    }

    private void initViewPager() {
        // A new adapter each time, reading bannerList at page creation.
        ImageBunnerAdapter imageAdapter = new ImageBunnerAdapter(LayoutInflater.from(getActivity()), getActivity());
        myPager.setAdapter(imageAdapter);
        // Starts at page 0, which maps to the first banner through the modulo in instantiateItem.
        myPager.setCurrentItem(0);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Pages advance every 2500 ms in direction 1, wrap around with cycle on, animate
                // at 3 times the scroll duration and pause while touched.
                myPager.setInterval(2500);
                myPager.setDirection(1);
                myPager.setCycle(true);
                myPager.setAutoScrollDurationFactor(3);
                myPager.setStopScrollWhenTouch(true);
                myPager.setBorderAnimation(true);
                // Only while resumed: a reply that arrives while paused leaves it to onResume.
                if (isResumed()) {
                    myPager.startAutoScroll();
                }
            }
        }).start();
    }

    /**
     * Pager adapter that shows bannerList endlessly by mapping each page position back onto a
     * banner.
     */
    class ImageBunnerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        private Context context;

        public ImageBunnerAdapter(LayoutInflater inflater, Context context) {
            this.inflater = inflater;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A near-endless count lets the pager keep scrolling forward; positions wrap onto the
            // banners with a modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            View imageLayout = inflater.inflate(R.layout.read_newspaper_share, container, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            // These layout params belong to the image, separate from the pager's para field.
            ViewGroup.LayoutParams para = imageView.getLayoutParams();
            para.width = App.getInstance().getDisplayWidth();
            // This is the same 75:28 sizing as the pager itself, so each page image matches the
            // pager height.
            para.height = App.getInstance().getDisplayWidth() * 28 / 75;
            imageView.setLayoutParams(para);
            try {
                // The index is position modulo the banner count; with 3 banners, position 7 gives
                // 7 % 3 = 1. If bannerList is empty, the modulo throws ArithmeticException, the
                // catch logs it and the page is returned without being added.
                imageView.setOnClickListener(new MyItemListener(position % bannerList.size()));

                // A pic value that starts with "http" is loaded as given; any other value is
                // treated as a path on NetworkConstants.IMG_SERVE.
                if (bannerList.get(position % bannerList.size()).getPic().startsWith("http")) {
                    ImageLoader.getInstance().displayImage(bannerList.get(position % bannerList.size()).getPic(), imageView, ImageLoaderUtils.createOptions(R.drawable.detail_phone));
                } else {
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bannerList.get(position % bannerList.size()).getPic(), imageView, ImageLoaderUtils.createOptions(R.drawable.detail_phone));
                }

                // A view that already has a parent is not added again.
                if (imageLayout.getParent() == null) {
                    container.addView(imageLayout);
                }
            } catch (Exception e) {
                // Any failure while binding the page is only printed, and the layout is still
                // returned.
                e.printStackTrace();
            }
            return imageLayout;
        }

        /**
         * Removes the view that instantiateItem returned as this page's key.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }


    /**
     * Click listener for a banner image, given the banner index that instantiateItem computed.
     */
    private class MyItemListener implements View.OnClickListener {
        private int position;

        public MyItemListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
        }
    }

}
