/*
 * Runs the home screen: it loads the home list through HomePageModule and shows either a looping
 * banner carousel above a service list, or the ll_top layout when the list has no services.
 * initData sends the first HOME_LIST request, and successHandle then fills bannerList and
 * serverList, builds a new HomePagerAdapter and calls initViewPager to set up the carousel and its
 * dot indicator. Each onResume fetches the user info, which sets the avatar, and it reloads the
 * list when ifResume is 1. bannerList is shared by the banner adapter, which picks images from it,
 * and by the page listener, which moves the dot across it. Lifecycle callbacks start and stop
 * auto-scroll, and they clear the swipe layout's refresh and load-more indicators.
 */
package hongbao.app.module.homePage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.base.BaseFragment;
import hongbao.app.common.base.Constants;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.data.mode.homePageModule.HomePageModule;
import hongbao.app.common.data.mode.userModule.UserModule;
import hongbao.app.common.utils.DipToPx;
import hongbao.app.common.utils.ImageLoaderUtils;
import hongbao.app.common.utils.ProgressDialogUtil;
import hongbao.app.common.widgets.dialog.DialogCommon;
import hongbao.app.common.widgets.view.CircleImageView;
import hongbao.app.common.widgets.viewpager.AutoScrollViewPager;
import hongbao.app.common.widgets.wzRecycleView.OnLoadMoreListener;
import hongbao.app.common.widgets.wzRecycleView.OnRefreshListener;
import hongbao.app.common.widgets.wzRecycleView.SwipeToLoadLayout;
import hongbao.app.module.homePage.activity.HomePageRW;
import hongbao.app.module.homePage.adapter.HomePagerAdapter;
import hongbao.app.module.homePage.bean.HomeListBean;
import hongbao.app.module.login.Login;
import hongbao.app.module.manager.ManageActivity;
import hongbao.app.module.manager.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

public class FragmentHomePager extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {


    /**
     * This static field holds the most recent instance; getLayoutId sets it and onDestroy clears it.
     */
    public static FragmentHomePager instance;
    /**
     * Shown only when a HOME_LIST result has no services; successHandle hides it and shows the
     * swipe layout otherwise.
     */
    private LinearLayout ll_top;

    /**
     * Most recent successful HOME_LIST result.
     */
    private HomeListBean homeListBean;
    /**
     * Raw pager position from onPageSelected, not wrapped to a banner index.
     */
    private int currentItem = 0;
    /**
     * Replaced by every HOME_LIST result and never left null; the banner adapter and
     * MyPageChangeListener wrap positions modulo its size.
     */
    private List<HomeListBean.BannerListBean> bannerList = new ArrayList<>();

    // 指示点之间的间距
    private int diatance;

    /**
     * Its refreshing and loading-more flags are cleared on success, on failure and in onPause.
     */
    private SwipeToLoadLayout swipeToLoadLayout;

    private RecyclerView recyclerView;
    private HomePagerAdapter mCommonAdapter;
    /**
     * Services shown by the list adapter; the click listener indexes into this field when a row is
     * tapped.
     */
    private List<HomeListBean.ServerListBean> serverList = new ArrayList<>();

    /**
     * Holds one grey dot per banner, rebuilt by initImgData on every load.
     */
    private LinearLayout detailPoints;
    /**
     * The moving dot; onPageScrolled casts its layout params to RelativeLayout.LayoutParams, so
     * its parent must be a RelativeLayout.
     */
    private View detailRedPoint;
    private ViewGroup.LayoutParams para;
    /**
     * Kept so the next load can remove this listener before adding its own.
     */
    private ViewTreeObserver.OnGlobalLayoutListener pointsListener;
    private AutoScrollViewPager myPager;

    /**
     * Request code that routes user-info responses in successHandle and failedHandle.
     */
    private static final int USER_INFO = 2;
    private CircleImageView civ_img;

    private ImageView iv_move;
    /**
     * Taken from iv_move's drawable by a cast, so the layout must give iv_move an
     * AnimationDrawable.
     */
    private AnimationDrawable animationDrawable;
    private TextView tv_shop_num;
    private TextView tv_contact;
    private TextView tv_service_first;
    private TextView tv_location;
    private LinearLayout ll_no_open;

    private ViewGroup.LayoutParams layoutParams;
    /**
     * Measured height of iv_move with no size limits, used to size it in initView.
     */
    private int height;

    private ViewGroup.LayoutParams iv_moveLayoutParams;
    /**
     * Request code for the home list response.
     */
    public static final int HOME_LIST = 0;

    /**
     * initData sends its request only while this is 0; getLayoutId sets it to 0 and onDestroyView
     * sets it to 1.
     */
    public int first = 0;
    /**
     * Request code passed when asking for the CALL_PHONE permission.
     */
    public static final int REQUEST_CODE = 1;
    /**
     * When 1, the next onResume reloads the home list and sets this back to 0.
     */
    public int ifResume = 0;
    @Override
    public int getLayoutId() {
        // Registers this fragment as the static instance and re-enables the first load before the
        // layout id is returned.
        instance = this;
        first = 0;
        return R.layout.home_pager;
    }

    @Override
    protected void initView(View rootView) {
        civ_img = (CircleImageView) rootView.findViewById(R.id.civ_img);
        civ_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty token opens the manager screen; a null or empty token opens login.
                if(App.getInstance().getToken() != null && App.getInstance().getToken().length()>0){
                    startActivity(new Intent(getActivity(), ManageActivity.class));
                }else{
                    startActivity(new Intent(getActivity(), Login.class));
                }

            }
        });
        swipeToLoadLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        // Items are not expected to change the list's own size.
        recyclerView.setHasFixedSize(true);

        ll_top = (LinearLayout) rootView.findViewById(R.id.ll_top);
        tv_location = (TextView) rootView.findViewById(R.id.tv_location);


        myPager = (AutoScrollViewPager) rootView.findViewById(R.id.myPager);

        // Banner height is two thirds of the display width, using integer division first: a 1000
        // px width gives 1000 / 3 * 2 = 666 px.
        para = myPager.getLayoutParams();
        para.width = App.getInstance().getDisplayWidth();
        para.height = App.getInstance().getDisplayWidth() / 3 * 2;
        myPager.setLayoutParams(para);

        detailPoints = (LinearLayout) rootView.findViewById(R.id.ll_detail_points);
        detailRedPoint = rootView.findViewById(R.id.detail_redPoint);


        ll_no_open = (LinearLayout) rootView.findViewById(R.id.ll_no_open);
        layoutParams = ll_no_open.getLayoutParams();
        // Fills the display height minus 120 dp.
        layoutParams.height = App.getInstance().getDisplayHeight() - DipToPx.dip2px(getActivity(), 120f);
        ll_no_open.setLayoutParams(layoutParams);

        iv_move = (ImageView) rootView.findViewById(R.id.iv_move);
        animationDrawable = (AnimationDrawable) iv_move.getDrawable();
        // Measuring with UNSPECIFIED specs yields the drawable's natural height before any layout
        // has run.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        iv_move.measure(w, h);
        height = iv_move.getMeasuredHeight();

        // Keeps a 69:44 width-to-height ratio. At density 3, 40 dp is 120 px; a natural height of
        // 440 on a 1080 px display is below 960, so width = 440 * 69 / 44 - 120 = 570 and height =
        // 570 * 44 / 69 = 363. Otherwise the width is the display width minus 40 dp.
        if (height < App.getInstance().getDisplayWidth() - DipToPx.dip2px(getActivity(), 40f)) {
            iv_moveLayoutParams = iv_move.getLayoutParams();
            iv_moveLayoutParams.width = height * 69 / 44 - DipToPx.dip2px(getActivity(), 40f);
            iv_moveLayoutParams.height = iv_moveLayoutParams.width * 44 / 69;
            iv_move.setLayoutParams(iv_moveLayoutParams);
        } else {
            iv_moveLayoutParams = iv_move.getLayoutParams();
            iv_moveLayoutParams.width = App.getInstance().getDisplayWidth() - DipToPx.dip2px(getActivity(), 40f);
            iv_moveLayoutParams.height = iv_moveLayoutParams.width * 44 / 69;
            iv_move.setLayoutParams(iv_moveLayoutParams);
        }

        tv_shop_num = (TextView) rootView.findViewById(R.id.tv_shop_num);
        tv_service_first = (TextView) rootView.findViewById(R.id.tv_service_first);
        tv_shop_num.setText(Constants.SHOP_NUM);
        tv_service_first.setText(Constants.MANAGER_NAME);
        tv_contact = (TextView) rootView.findViewById(R.id.tv_contact);
        tv_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation in a dialog before dialling the number from Constants.
                callPhone(Constants.MOBILE);
            }
        });
    }

    @Override
    protected void initData() {
        // Shows the loading dialog only when a request is actually sent; successHandle and
        // failedHandle dismiss it.
        if(first == 0){
            ProgressDialogUtil.showLoading(getActivity());
            HomePageModule.getInstance().homeList(new ResultHandler(HOME_LIST));
        }
    }

    /**
     * Runs after every load that has services, so the layout manager, adapter and listeners are
     * set again each time.
     */
    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mCommonAdapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When the list is idle and can no longer scroll down, the load-more indicator is
                // turned on. onLoadMore clears it again at once,
                // because there is no further page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }                                    //1向下滚动    -1向上滚动
        });
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case HOME_LIST:
                // The pull-to-refresh spinner and the loading dialog are closed before the result
                // is read.
                swipeToLoadLayout.setRefreshing(false);
                ProgressDialogUtil.dismiss(getActivity());
                homeListBean = (HomeListBean) obj;
                // Clearing empties the lists still held by the previous adapter before the fields
                // are pointed at the new result's lists.
                bannerList.clear();
                serverList.clear();
                // A missing banner list becomes an empty list, so the size checks later on stay
                // valid.
                bannerList = homeListBean.getBannerList() != null ? homeListBean.getBannerList() : new ArrayList<HomeListBean.BannerListBean>();
                serverList = homeListBean.getServerList();
                // The number of services decides the layout: the list with banners if there are
                // any, ll_top if there are none.
                if (serverList.size() > 0) {
                    ll_top.setVisibility(View.GONE);
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    mCommonAdapter = new HomePagerAdapter(serverList, getActivity(),bannerList);
                    refreshViewSetting();
                    mCommonAdapter.setOnItemClickListener(new HomePagerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Only a service whose open flag is 1 opens its detail screen, with id
                            // and title as extras; any other value just shows a notice.
                            if(serverList.get(position).getIfFwOpen() == 1){
                                Intent intent = new Intent(getActivity(), HomePageRW.class);
                                intent.putExtra("id",serverList.get(position).getId());
                                intent.putExtra("title",serverList.get(position).getName());
                                getActivity().startActivity(intent);
                            }else{
                                showText("暂未开通");
                            }

                        }
                    });

                    // The carousel is rebuilt only on this branch, so a result with no services
                    // leaves the old pager adapter in place.
                    initViewPager();
                } else {
                    swipeToLoadLayout.setVisibility(View.GONE);
                    ll_top.setVisibility(View.VISIBLE);
                }

                // The delivery line uses the address held by App when the response arrives.
                tv_location.setText("送至:" + App.getInstance().getLocationAddress());
                break;
            case USER_INFO:
                UserInfoBean userInfoBean = (UserInfoBean) obj;
                // An empty or null picture shows the default image; a path without "http" gets the
                // image server prefix, and any other path is loaded as it is.
                if (userInfoBean.getPic() == null || userInfoBean.getPic().length() == 0) {
                    civ_img.setImageResource(R.drawable.default_img);
                } else if (userInfoBean.getPic() != null && userInfoBean.getPic().length() > 0) {
                    if (!userInfoBean.getPic().contains("http")) {
                        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + userInfoBean.getPic(), civ_img, ImageLoaderUtils.createOptions(R.drawable.default_img));
                    } else {
                        ImageLoader.getInstance().displayImage(userInfoBean.getPic(), civ_img, ImageLoaderUtils.createOptions(R.drawable.default_img));
                    }

                }
                break;

        }
    }




    @Override
    public void onResume() {
        super.onResume();
        // User info is requested on every resume, so the avatar is refreshed each time the
        // fragment comes back.
        UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
        if (ifResume == 1) {
            HomePageModule.getInstance().homeList(new ResultHandler(HOME_LIST));
            ifResume = 0;
        }
        //开始滚动
        if (myPager != null) {
            myPager.startAutoScroll();
        }
        // The not-open panel is hidden on every resume.
        ll_no_open.setVisibility(View.GONE);
    }

    ;

    @Override
    public void onPause() {
        // 停止滚动
        if (myPager != null) {
            myPager.stopAutoScroll();
        }
        super.onPause();
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops auto-scroll again, in case it was started after onPause.
        if (myPager != null) {
            myPager.stopAutoScroll();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the view is destroyed, initData sends no request until getLayoutId resets this
        // flag.
        first = 1;
        if (myPager != null) {
            myPager.stopAutoScroll();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myPager != null) {
            myPager.stopAutoScroll();
        }
        // The static reference is cleared only if it still points here, so a newer instance stays
        // registered.
        if (instance == this) {
            instance = null;
        }


    }


    private void initViewPager() {
        // A new adapter is attached on every load, and the pager starts at position 0.
        ImageBunnerAdapter imageAdapter = new ImageBunnerAdapter(LayoutInflater.from(getActivity()), getActivity());

        myPager.setAdapter(imageAdapter);
        myPager.setOnPageChangeListener(new MyPageChangeListener());
        myPager.setCurrentItem(0);
        // Auto-scroll settings are applied from a new thread, which finishes after they are set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Auto-scroll settings: a 2500 ms interval, direction 1, cycling through the
                // pages, and page changes slowed to 3 times the normal duration. Scrolling stops
                // while the user is touching the pager. It starts only while the fragment is
                // resumed; otherwise onResume starts it.
                myPager.setInterval(2500);
                myPager.setDirection(1);
                myPager.setCycle(true);
                myPager.setAutoScrollDurationFactor(3.0);
                myPager.setStopScrollWhenTouch(true);
                myPager.setBorderAnimation(true);
                if (isResumed()) {
                    myPager.startAutoScroll();
                }
            }
        }).start();

        // Dots are built and the red dot shown only when at least one banner exists.
        if (bannerList != null && bannerList.size() != 0) {
            if (bannerList.size() > 0) {
                detailRedPoint.setVisibility(View.VISIBLE);
            }
            initImgData(bannerList);
        }
    }

    private void initImgData(List<HomeListBean.BannerListBean> list) {

        // Old dots are removed first, so repeated loads never stack them.
        detailPoints.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View view = new View(getActivity());
            view.setBackgroundResource(R.drawable.detail_uncheck_point);

            // Each dot is 5 dp square with a 5 dp gap before every dot except the first; at
            // density 3 that is 15 px dots whose left edges are 30 px apart.
            int dp2px = DipToPx.dip2px(getActivity(), 5f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp2px, dp2px);
            if (i != 0) {
                params.leftMargin = dp2px;
            }
            view.setLayoutParams(params);
            detailPoints.addView(view);
        }
        // The previous load's listener is replaced, not kept beside this one.
        detailRedPoint.getViewTreeObserver().removeOnGlobalLayoutListener(pointsListener);
        detailRedPoint.getViewTreeObserver().addOnGlobalLayoutListener(pointsListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // The spacing is measured only after layout, when the positions are known.
                    // With a single banner there is no second child, so the exception is caught
                    // and the spacing keeps its previous value, 0 at first.
                    diatance = detailPoints.getChildAt(1).getLeft() - detailPoints.getChildAt(0).getLeft();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The dot follows the swipe: the page number is wrapped to a banner index, and the
            // scroll fraction slides the dot part way to the next dot. With a spacing of 20 px,
            // location 1 and an offset of 0.5, the left margin becomes round(1.5 * 20) = 30 px.
            // Without banners there is no dot to move.
            if (bannerList.size() == 0) return;
            int location = position % bannerList.size();
            float leftMargin = (location + positionOffset) * diatance;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) detailRedPoint.getLayoutParams();
            params.leftMargin = Math.round(leftMargin);
            detailRedPoint.setLayoutParams(params);
        }

        @Override
        public void onPageSelected(int position) {
            // Records the raw position only; the dot position is driven by onPageScrolled.
            currentItem = position;

        }

    }

    //轮播图适配器
    class ImageBunnerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        private Context context;

        public ImageBunnerAdapter(LayoutInflater inflater, Context context) {
            this.inflater = inflater;
            this.context = context;
        }

        @Override
        public int getCount() {
            // The huge count makes the carousel look endless; every position is mapped to a banner
            // by position modulo the banner count.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the inflated layout itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position){

            // A fresh banner layout is inflated for each position and sized to the same 3:2 frame
            // as the pager.
            View imageLayout = inflater.inflate(R.layout.presell_banner_item, container, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            ViewGroup.LayoutParams para;
            para = imageView.getLayoutParams();
            para.width = App.getInstance().getDisplayWidth();
            para.height = App.getInstance().getDisplayWidth() / 3 * 2;
            imageView.setLayoutParams(para);
            try {
                if (bannerList.size() > 0) {
                    // A picture starting with "http" is loaded as it is; otherwise the image
                    // server prefix is added.
                    if (bannerList.get(position % bannerList.size()).getPic().startsWith("http")) {
                        ImageLoader.getInstance().displayImage(bannerList.get(position % bannerList.size()).getPic(), imageView, ImageLoaderUtils.createOptions(R.drawable.default_loading_img));
                    } else {
                        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bannerList.get(position % bannerList.size()).getPic(), imageView, ImageLoaderUtils.createOptions(R.drawable.default_loading_img));
                    }

                    // The view is added only if it has no parent, and only when banners exist;
                    // with no banners it is returned without being added.
                    if (imageLayout.getParent() == null) {
                        container.addView(imageLayout);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem returned.
            container.removeView((View) object);
        }

    }



    //Item点击事件
    private class MyItemListener implements View.OnClickListener {
        private int position;
        public MyItemListener(int pos) {
            this.position= pos;
        }@Override
        public void onClick(View v) {

        }
    }


    @Override
    public void onLoadMore() {
        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void onRefresh() {
        onFresh();
    }
    public void onFresh() {
        // Shows the loading dialog and sends a new HOME_LIST request; the result goes through
        // successHandle as on the first load.
        ProgressDialogUtil.showLoading(getActivity());
        HomePageModule.getInstance().homeList(new ResultHandler(HOME_LIST));
    }
    private void onLoad() {
        // Sends the same request as onFresh.
        ProgressDialogUtil.showLoading(getActivity());
        HomePageModule.getInstance().homeList(new ResultHandler(HOME_LIST));

    }
    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        ProgressDialogUtil.dismiss(getActivity());
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        switch (netNum) {

            case USER_INFO:
                // A failed user-info request leaves the default avatar.
                civ_img.setImageResource(R.drawable.default_img);
                break;
        }
    }


    /**
     * Does nothing for a null or empty number; otherwise shows a confirmation dialog with the
     * number. Confirming starts a direct call only if CALL_PHONE is already granted. If it is not,
     * the permission is requested with REQUEST_CODE and the method returns before dismissing, so
     * the dialog stays open and the user must confirm again after granting.
     */
    private void callPhone(final String tel) {
        if (tel == null || TextUtils.isEmpty(tel))
            return;
        new DialogCommon(getActivity()).setMessage(tel)
                .setTitle("客服电话")
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog) {
                        if (tel != null) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                // Both branches send the same permission request; the rationale
                                // check only decides which return is taken.
                                if (ActivityCompat.shouldShowRequestPermissionRationale(
                                        getActivity(), Manifest.permission.CALL_PHONE)) {
                                    ActivityCompat.requestPermissions(
                                            getActivity(), new String[]{Manifest.permission.CALL_PHONE},
                                            REQUEST_CODE);
                                    return;
                                }
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(
                                        getActivity(), new String[]{Manifest.permission.CALL_PHONE},
                                        REQUEST_CODE);
                                return;
                            } else {
                                startActivity(intent);
                            }
                        }
                        // Reached only after the call has started, or when the number is null.
                        dialog.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialog) {
                        dialog.dismiss();
                    }
                })
                .show();

    }

}
