/*
 * Shows an Android home page made of a full-width auto-scrolling banner and two lists, with only
 * one list visible at a time. The first list holds product categories, and each category row
 * carries its own three-column grid of subtypes. The second list is a two-column grid of community
 * entries. initView finds the views, and initData asks HomePageModule for the home data only while
 * `first` is 0. successHandle then fills the three lists from the returned bean, builds the
 * adapters and click handlers, and finally builds the banner. onClick switches which list is
 * shown, and the lifecycle callbacks start and stop the banner scrolling.
 */
package hongbao.app.module.homePage;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.HeaderAndFooterRecyclerViewAdapter;
import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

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
import hongbao.app.common.widgets.SpacesItemDecoration;
import hongbao.app.common.widgets.viewpager.AutoScrollViewPager;
import hongbao.app.common.widgets.wzRecycleView.ScrollGridLayoutManager;
import hongbao.app.module.common.webView.WebView;
import hongbao.app.module.homePage.activity.HomePageToHomeGoodsList;
import hongbao.app.module.homePage.activity.HomepageToHomeGoodsDetail;
import hongbao.app.module.homePage.activity.LifeInformationList;
import hongbao.app.module.homePage.activity.Notice;
import hongbao.app.module.homePage.adapter.HomePageRWAdapter;
import hongbao.app.module.homePage.bean.HomePageListBean;
import hongbao.app.module.homePage.view.HomeLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Views found in initView are used later by successHandle, onClick and the lifecycle methods, so
 * initView has to run before any of them.
 */
public class FragmentHomePageRW extends BaseFragment implements View.OnClickListener {

    //自动滑动图片
    private AutoScrollViewPager myPager;
    /**
     * Layout params of the banner pager, kept after initView resized them to the full display
     * width.
     */
    private ViewGroup.LayoutParams para;

    /**
     * Request code given to ResultHandler when the home list is requested; successHandle matches
     * the same value to know which response arrived.
     */
    public static final int HOME_LIST = 0;
    /**
     * Reassigned twice in successHandle: first to the community adapter, then to the category
     * adapter, which is the one it holds afterwards.
     */
    private HomePageRWAdapter mCommonAdapter;
    /**
     * Category list; onClick shows it and hides mRvListTwo for the recommend tab.
     */
    private RecyclerViewFinal mRvList;
    /**
     * Two-column community grid; onClick shows it and hides mRvList for the community tab.
     */
    private RecyclerViewFinal mRvListTwo;
    private TextView tv_location;
    private ImageView iv_button;
    private Button button;

    private long mUpTime;
    private long mDownTime;
    private HomePageListBean homePageListBean;
    //隐私
    private UserPrivacy userPrivacy;
    //轮播条
    private List<HomePageListBean.BannerListBean> bannerList = new ArrayList<>();
    //同城
    private List<HomePageListBean.CommunityListBean> communityList = new ArrayList<>();
    //类目列表
    private List<HomePageListBean.ProductTypeListBean> productTypeList = new ArrayList<>();
    //同城和标签page
    private int homeAndCommunity = 1;//1推荐   2同城
    private ImageView iv_to_community;
    private TextView tv_to_community;
    private ImageView iv_to_home;
    private TextView tv_to_home;
    //宽高屏
    private int screenHeight;
    private int screenWidth;
    //缓存
    public int first = 0;


    @Override
    public int getLayoutId() {
        // Resets the flag that initData checks, so a call here before initData lets the home
        // request run again.
        first = 0;
        return R.layout.home_page_to_home_second_item_rw;
    }

    @Override
    protected void initView(View rootView) {
        mRvList = (RecyclerViewFinal) rootView.findViewById(R.id.tv_to_community);
        mRvListTwo = (RecyclerViewFinal) rootView.findViewById(R.id.iv_to_home);
        tv_location = (TextView) rootView.findViewById(R.id.iv_move);
        // The location label is filled once from Constants.COUNTY when the view is built; nothing
        // in this class updates it later.
        tv_location.setText(Constants.COUNTY);

        //头部按钮
        iv_button = (ImageView) rootView.findViewById(R.id.header);
        // The header image opens the in-app WebView and passes a title plus the integer extras
        // "webUrl" and "type", both 2.
        iv_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Intent intent = new Intent(getActivity(), WebView.class);
            intent.putExtra("title","玩转甩啦攻略");
            intent.putExtra("webUrl",2);
            intent.putExtra("type",2);
            startActivity(intent);
            }
        });
        // The button opens the Notice screen without any extras.
        button = (Button) rootView.findViewById(R.id.tv_service_address);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Notice.class));
            }
        });
        //同城和推荐部分
        tv_to_home = (TextView) rootView.findViewById(R.id.rl_distance);
        tv_to_community = (TextView) rootView.findViewById(R.id.tv_distance);
        iv_to_home = (ImageView) rootView.findViewById(R.id.iv_button);
        iv_to_community = (ImageView) rootView.findViewById(R.id.ll_view);
        myPager = (AutoScrollViewPager) rootView.findViewById(R.id.tv_total_price_fourteen);
        // The pager's own params are edited and set back, so the banner area keeps the 75:28 size
        // that each page also uses in instantiateItem.
        para = myPager.getLayoutParams();
        para.width = App.getInstance().getDisplayWidth();
        // The banner is full width with a 75:28 aspect ratio. The multiply runs before the
        // integer division, so 1080 gives 1080 * 28 / 75 = 403 px.
        para.height = App.getInstance().getDisplayWidth() * 28 / 75;
        myPager.setLayoutParams(para);
        // Only the two text labels are registered, so taps on the tab icons do not switch tabs.
        tv_to_home.setOnClickListener(this);
        tv_to_community.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        // The privacy settings are loaded on every initData call, whatever the value of `first`;
        // the module gets a Handler created on the calling thread.
        UserPrivacyModule userPrivacyModule = new UserPrivacyModule(new Handler());
        userPrivacy = userPrivacyModule.Load();
        // The network request runs only while `first` is 0; its result comes back through
        // ResultHandler to successHandle with netNum HOME_LIST.
        if (first == 0 ) {
            HomePageModule.getInstance().homeList(new ResultHandler(HOME_LIST));

        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case HOME_LIST:
                // For HOME_LIST the response object is expected to be a HomePageListBean; any
                // other type makes the cast throw.
                homePageListBean = (HomePageListBean) obj;
                // The old lists are cleared and then replaced by the bean's own lists, so the
                // adapters below bind directly to the lists the bean returned.
                bannerList.clear();
                productTypeList.clear();
                communityList.clear();
                bannerList = homePageListBean.getBannerList();
                communityList = homePageListBean.getCommunityList();
                productTypeList = homePageListBean.getProductTypeList();
                //同城
                ScrollGridLayoutManager mgr = new ScrollGridLayoutManager(getActivity(), 2);
                mRvListTwo.setLayoutManager(mgr);
                mRvListTwo.addItemDecoration(new SpacesItemDecoration(10));
                // The adapter binds each CommunityListBean from communityList to one
                // R.layout.home_pager cell.
                mCommonAdapter = new HomePageRWAdapter<HomePageListBean.CommunityListBean>(getContext(), R.layout.home_pager, communityList) {
                    @Override
                    protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, HomePageListBean.CommunityListBean communityListBean, int position) {
                        ImageView iv_img = (ImageView) holder.getView(R.id.iv_shop_img);
                        TextView view = (TextView) holder.getView(R.id.ll_shop_cart_num);
                        TextView tv_follow = (TextView) holder.getView(R.id.rv_list_two);
                        TextView tv_name = (TextView) holder.getView(R.id.scroll_view);
                        ViewGroup.LayoutParams params = iv_img.getLayoutParams();
                        // Each cell image is half the display width, and its height is that width
                        // less 5 dp converted to pixels. For example, a 1080 px display gives a
                        // width of 540 px, so the image is slightly shorter than it is wide.
                        params.width = App.getInstance().getDisplayWidth() / 2;
                        params.height = params.width - DipToPx.dip2px(getActivity(), 5);
                        iv_img.setLayoutParams(params);
                        // Picture paths that do not start with "http" are treated as relative and
                        // prefixed with NetworkConstants.IMG_SERVE; full http or https URLs are
                        // used unchanged.
                        if (communityListBean.getPic().startsWith("http") == false) {
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + communityListBean.getPic(), iv_img, ImageLoaderUtils.createOptions(R.drawable.manage_clear_cache));
                        } else {
                            ImageLoader.getInstance().displayImage(communityListBean.getPic(), iv_img, ImageLoaderUtils.createOptions(R.drawable.manage_clear_cache));
                        }
                        tv_name.setText(communityListBean.getName());
                        // The id is shown as the text of the second label.
                        tv_follow.setText(communityListBean.getId());
                    }

                };
                mRvListTwo.setAdapter(mCommonAdapter);
                //add the OnItemClickListener
                mRvListTwo.setOnItemClickListener(new HeaderAndFooterRecyclerViewAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                        // The clicked position indexes communityList, which is the list this
                        // adapter was built from. The id is sent twice, as "id" and as
                        // "communityId", along with the entry's name.
                        startActivity(new Intent(getActivity(), LifeInformationList.class).putExtra("id", communityList.get(position).getId()).putExtra("communityId", communityList.get(position).getId()).putExtra("name", communityList.get(position).getName()));
                    }
                });
                //推荐
                mRvList.setLayoutManager(new HomeLinearLayoutManager(getContext()));
                // Category rows are laid out by HomeLinearLayoutManager, and each row binds one
                // ProductTypeListBean.
                mCommonAdapter = new HomePageRWAdapter<HomePageListBean.ProductTypeListBean>(getContext(), R.layout.home_type_list_item, productTypeList) {
                    @Override
                    protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final HomePageListBean.ProductTypeListBean productTypeListBean, final int position) {
                        ImageView ivAllHeader = (ImageView) holder.getView(R.id.tv_shop_cart_price);
                        // The row at position 0 hides its header image and loads no picture; every
                        // later row shows its typePic, resolved in the same way as the community
                        // pictures.
                        if (position == 0) {
                            ivAllHeader.setVisibility(View.GONE);
                        } else {
                            ivAllHeader.setVisibility(View.VISIBLE);
                            if (productTypeListBean.getTypePic().startsWith("http") == false) {
                                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + productTypeListBean.getTypePic(), ivAllHeader, ImageLoaderUtils.createOptions(R.drawable.manage_clear_cache));
                            } else {
                                ImageLoader.getInstance().displayImage(productTypeListBean.getTypePic(), ivAllHeader, ImageLoaderUtils.createOptions(R.drawable.manage_clear_cache));
                            }
                        }

                        // A new GridLayoutManager and a new subtype adapter are created each time
                        // a row is bound, so a recycled row gets a fresh nested grid for its new
                        // category.
                        final RecyclerViewFinal rvList = (RecyclerViewFinal) holder.getView(R.id.tv_to_community);
                        GridLayoutManager mgr = new GridLayoutManager(getActivity(), 3);
                        rvList.setLayoutManager(mgr);
                        // The subtypes are read from productTypeList at the same position, so they
                        // belong to the category this row is showing.
                        final List<HomePageListBean.ProductTypeListBean.TowTypelistBean> subTypes = productTypeList.get(position).getTowTypelist();
                        com.zhy.adapter.recyclerview.CommonAdapter subTypeAdapter = new com.zhy.adapter.recyclerview.CommonAdapter<HomePageListBean.ProductTypeListBean.TowTypelistBean>(getContext(), R.layout.layout_twitter_header, subTypes) {
                            @Override
                            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, HomePageListBean.ProductTypeListBean.TowTypelistBean subType, final int position) {
                                ImageView ivImg = (ImageView) holder.getView(R.id.iv_shop_img);
                                if (subType.getTypePic().startsWith("http") == false) {
                                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + subType.getTypePic(), ivImg, ImageLoaderUtils.createOptions(R.drawable.manage_clear_cache));
                                } else {
                                    ImageLoader.getInstance().displayImage(subType.getTypePic(), ivImg, ImageLoaderUtils.createOptions(R.drawable.manage_clear_cache));
                                }
                            }
                        };
                        rvList.setAdapter(subTypeAdapter);

                        rvList.setOnItemClickListener(new HeaderAndFooterRecyclerViewAdapter.OnItemClickListener() {

                            @Override
                            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                                // The subtype's num decides the action: 0 shows a "not yet open"
                                // message, 1 opens the goods detail screen with productId, and any
                                // other value opens the goods list with the subtype id. For
                                // example, num 3 goes to the list screen.
                                if (subTypes.get(position).getNum() == 0) {
                                    showText("暂未开通");
                                } else if (subTypes.get(position).getNum() == 1) {
                                    Intent intent = new Intent(getActivity(), HomepageToHomeGoodsDetail.class);
                                    intent.putExtra("id", subTypes.get(position).getProductId());
                                    getActivity().startActivity(intent);
                                } else {
                                    getActivity().startActivity(new Intent(getActivity(), HomePageToHomeGoodsList.class).putExtra("id", subTypes.get(position).getId()));
                                }
                            }
                        });
                    }
                };
                mRvList.setAdapter(mCommonAdapter);
                //add the OnItemClickListener
                mRvList.setOnItemClickListener(new HeaderAndFooterRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                    }
                });
                // The banner is built only after the data arrives, because its adapter reads
                // bannerList when it creates each page.
                initViewPager();

                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Recommend tab: highlights its label and icon, resets the community label and icon,
            // and shows the category list.
            case R.id.rl_distance:
                homeAndCommunity = 1;
                tv_to_home.setTextColor(getResources().getColor(R.color.project_vice_color));
                iv_to_home.setImageResource(R.drawable.home_button_background);
                tv_to_community.setTextColor(getResources().getColor(R.color.black));
                iv_to_community.setImageResource(R.drawable.home_item_top);
                mRvListTwo.setVisibility(View.GONE);
                mRvList.setVisibility(View.VISIBLE);
                break;
            // Community tab: the mirror of the recommend case, showing the community grid instead.
            case R.id.tv_distance:
                homeAndCommunity = 2;
                tv_to_community.setTextColor(getResources().getColor(R.color.project_vice_color));
                iv_to_community.setImageResource(R.drawable.home_button_background);
                tv_to_home.setTextColor(getResources().getColor(R.color.black));
                iv_to_home.setImageResource(R.drawable.home_item_top);
                mRvList.setVisibility(View.GONE);
                mRvListTwo.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts scrolling when the fragment returns; the null check covers a call made before
        // initView has set myPager.
        if (myPager != null)
            myPager.startAutoScroll();
    }

    @Override
    public void onPause() {
        // Scrolling is stopped before the superclass pause runs.
        if (myPager != null)
            myPager.stopAutoScroll();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (myPager != null)
            myPager.stopAutoScroll();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (myPager != null)
            myPager.stopAutoScroll();
        // Marks that the view was destroyed; initData skips the home request while this is 1,
        // until getLayoutId sets it back to 0.
        first = 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myPager != null)
            myPager.stopAutoScroll();
    }


    //广告栏
    private void initViewPager() {

        // The adapter is attached before the data-dependent settings, so item 0 can be selected
        // right away.
        ImageBunnerAdapter imageAdapter = new ImageBunnerAdapter(LayoutInflater.from(getActivity()), getActivity());
        myPager.setAdapter(imageAdapter);
        myPager.setCurrentItem(0);
        // The pager settings are applied on a separate thread, so they may take effect after
        // initViewPager has already returned.
        new Thread(new Runnable() {

            @Override
            public void run() {

                myPager.setInterval(2500);
                myPager.setDirection(1);
                // 循环播放
                myPager.setCycle(true);
                myPager.setAutoScrollDurationFactor(3.0);
                myPager.setStopScrollWhenTouch(true);// 当手指触摸时，停止滚动
                myPager.setBorderAnimation(true);// 设置轮播边界动画
                // Only while resumed: if the fragment paused first, onResume starts it.
                if (isResumed())
                    myPager.startAutoScroll();

            }
        }).start();
    }

    /**
     * Holds the banner index it was built with, which is the pager position modulo the banner
     * count.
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
    //广告条
    class ImageBunnerAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        private Context context;

        public ImageBunnerAdapter(LayoutInflater inflater, Context context) {
            this.inflater = inflater;
            this.context = context;
        }

        /**
         * An effectively endless count lets the pager keep moving forward; instantiateItem maps
         * each position back onto a real banner with the modulo.
         */
        @Override
        public int getCount() {
            // 设置成最大，使用户看不到边界
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the view itself, which is the object instantiateItem returns.
            return view == object;
        }

        /**
         * 载入图片进去，用当前的position 除以 图片数组长度取余数是关键
         */
        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            // Every page inflates a fresh layout and sizes its image to the same full-width 75:28
            // box as the pager.
            View imageLayout = inflater.inflate(R.layout.read_newspaper_share, container, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            ViewGroup.LayoutParams para = imageView.getLayoutParams();
            para.width = App.getInstance().getDisplayWidth();
            para.height = App.getInstance().getDisplayWidth() * 28 / 75;
            imageView.setLayoutParams(para);
            // If bannerList is empty, position % 0 throws an ArithmeticException. It is caught and
            // printed here, and the page is returned without being added to the container.
            try {
                imageView.setOnClickListener(new FragmentHomePageRW.MyItemListener(position % bannerList.size()));
                // With 3 banners, position 7 maps to 7 % 3 = 1, so the page shows the second
                // banner; the picture path is resolved as in the lists.
                if (bannerList.get(position % bannerList.size()).getPic().startsWith("http")) {
                    ImageLoader.getInstance().displayImage(bannerList.get(position % bannerList.size()).getPic(), imageView, ImageLoaderUtils.createOptions(R.drawable.detail_phone));
                } else {
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bannerList.get(position % bannerList.size()).getPic(), imageView,
                            ImageLoaderUtils.createOptions(R.drawable.detail_phone));
                }
                // The page is added only when it has no parent, since adding a view that already
                // has a parent would throw.
                if (imageLayout.getParent() == null)
                    container.addView(imageLayout);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The returned view becomes the page key that isViewFromObject compares against.
            return imageLayout;
        }

        /**
         * Removes the page view that instantiateItem returned for this position.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }



}
