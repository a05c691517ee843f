/*
 * Feeds a RecyclerView list of service stations, with every row inflated from the same card
 * layout. Only the row at position 0 shows the top section, which holds an auto-scrolling banner
 * pager whose pages cycle through bannerList, plus a strip of dots with a red marker. Binding that
 * row rebuilds the dots and measures the gap between them after layout into diatance. The
 * page-change listener then moves the detailRedPoint field by that gap as the pager scrolls, so
 * binding, layout and scrolling share those two fields. Row clicks reach the adapter's own
 * onClick, which passes on the position tag each bind sets.
 */
package hongbao.app.module.homePage.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.base.Constants;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.utils.DipToPx;
import hongbao.app.common.utils.ImageLoaderUtils;
import hongbao.app.common.widgets.viewpager.AutoScrollViewPager;
import hongbao.app.module.homePage.bean.HomeListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One adapter instance acts as the click listener for every row view, so the row is identified
 * only by the view's tag.
 */
public class HomePagerAdapter extends RecyclerView.Adapter<HomePagerAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private Context context;
    private OnItemClickListener mOnItemClickListener = null;
    private List<HomeListBean.ServerListBean> list;
    private DisplayImageOptions options;
    private List<HomeListBean.BannerListBean> bannerList = new ArrayList<>();
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Written by each holder as it is built, so it holds the params of the most recently created
     * pager.
     */
    private ViewGroup.LayoutParams para;//viewpager的属性参数
    private ViewGroup.LayoutParams iv_moveLayoutParams;//动画图片的布局属性
    private AnimationDrawable animationDrawable;
    private int height;
    /**
     * Set to the selected page index by the page-change listener.
     */
    private int currentItem = 0;
    /**
     * Pixel gap between the left edges of the first two dots. It stays 0 until the first layout of
     * row 0 has been measured, and until then the red marker does not move.
     */
    private int diatance;
    private View detailRedPoint;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * Both lists are kept by reference, and bannerList may be null, which the banner code checks
     * for before use.
     */
    public HomePagerAdapter(List<HomeListBean.ServerListBean> list, Context context, List<HomeListBean.BannerListBean> bannerList) {
        this.list = list;
        this.context = context;
        this.bannerList = bannerList;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_loading_img)
                .showImageOnFail(R.drawable.default_loading_img).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    public void setData(List<HomeListBean.ServerListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list, so the constructor or setData must have supplied a non-null
     * one.
     */
    public void addData(List<HomeListBean.ServerListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // Unboxes the Integer tag each bind puts on itemView. Because removals call
            // notifyDataSetChanged, rows are rebound and their tags match the list again.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_second, parent, false);
        // true makes the holder look up and size every child view.
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        final HomeListBean.ServerListBean bean = getItem(position);
        // The top section with banner, dots and header texts is shown only on the first row.
        if (position == 0) {
            holder.ll_top.setVisibility(View.VISIBLE);
        } else {
            holder.ll_top.setVisibility(View.GONE);
        }
        // Relative picture paths get NetworkConstants.IMG_SERVE in front, and "http" and "https"
        // links are used unchanged.
        if (!bean.getPic().startsWith("http")) {//如果不是http开头
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), holder.ivImg, ImageLoaderUtils.createOptions(R.drawable.main_icon_transparent));
        } else {
            ImageLoader.getInstance().displayImage(bean.getPic(), holder.ivImg, ImageLoaderUtils.createOptions(R.drawable.main_icon_transparent));
        }
        // The station name is shown with the character 店 appended.
        holder.tv_service_station.setText(bean.getName() + "店");
        // A null or empty address hides the address line instead of leaving it blank.
        if (bean.getAddress() != null && bean.getAddress().length() > 0) {
            holder.tv_service_address.setVisibility(View.VISIBLE);
            holder.tv_service_address.setText(bean.getAddress());
        } else {
            holder.tv_service_address.setVisibility(View.GONE);
        }
        // The distance block is hidden when the distance string is null or empty.
        if (bean.getDistance() != null && bean.getDistance().length() > 0) {
            holder.rl_distance.setVisibility(View.VISIBLE);
            holder.tv_distance.setText(bean.getDistance());
        } else {
            holder.rl_distance.setVisibility(View.GONE);
        }
        // Every bind installs a new banner adapter and listener on the row's pager. All of them
        // draw from the same bannerList and move the same detailRedPoint field.
        ImageBunnerAdapter imageAdapter = new ImageBunnerAdapter(LayoutInflater.from(context), context);
        holder.myPager.setAdapter(imageAdapter);
        holder.myPager.setOnPageChangeListener(new MyPageChangeListener());
        holder.myPager.setCurrentItem(0);
        //开启线程，自动滚动
        new Thread(new Runnable() {
            @Override
            public void run() {
                holder.myPager.setInterval(1500 + 1000);

                // 滚动
                holder.myPager.setDirection(1);
                // 循环
                holder.myPager.setCycle(true);
                holder.myPager.setAutoScrollDurationFactor(3);
                holder.myPager.setStopScrollWhenTouch(true);
                holder.myPager.setBorderAnimation(true);
                // 开始滚动
                holder.myPager.startAutoScroll();
            }
        }).start();

        //状态 (the dots of row 0 only, the row that shows them)
        if (position == 0 && bannerList != null && bannerList.size() != 0) {
            if (bannerList.size() > 0) {
                holder.detailRedPoint.setVisibility(View.VISIBLE);
            }
            //移除所有的点
            holder.detailPoints.removeAllViews();
            //重新初始化点
            for (int i = 0; i < bannerList.size(); i++) {
                // One dot per banner, each a square of dip2px(5) pixels with the same left margin
                // on all but the first. If dip2px(5) is 15, three dots sit at lefts 0, 30 and 60.
                View view = new View(context);
                view.setBackgroundResource(R.drawable.detail_uncheck_point);
                int dp2px = DipToPx.dip2px(context, 5);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp2px, dp2px);
                if (i != 0) {
                    params.leftMargin = dp2px;
                }
                view.setLayoutParams(params);
                holder.detailPoints.addView(view);
            }
            //获取点与点之间的距离
            holder.detailRedPoint.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // With only one banner, getChildAt(1) is null, so the exception is caught
                        // and diatance keeps its earlier value.
                        diatance = holder.detailPoints.getChildAt(1).getLeft() - holder.detailPoints.getChildAt(0).getLeft();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Read once, after the layout pass that follows this bind.
                    holder.detailRedPoint.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        // The page listener moves this field, so it follows the holder most recently bound at row 0,
        // the row that shows the banner.
        if (position == 0) this.detailRedPoint = holder.detailRedPoint;
        // The position is stored here for onClick to read back.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Assumes the list is non-null.
        return list.size();
    }

    public HomeListBean.ServerListBean getItem(int position) {
        // Returns null for a position past the end instead of throwing.
        return position < list.size() ? list.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Removes by index and redraws every row. An index outside the list makes ArrayList throw,
     * which is not caught here.
     */
    public void freshList(int position) {
        list.remove(position);
        this.notifyDataSetChanged();
    }

    /**
     * Created with iscard false, the holder leaves every child field null.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivImg;
        private TextView tv_service_station, tv_service_address, tv_distance;
        private TextView tv_shop_num;
        private TextView tv_service_first;
        private TextView tv_contact;
        private LinearLayout rl_distance;
        private AutoScrollViewPager myPager;//轮播
        private LinearLayout detailPoints;//点
        private View detailRedPoint;//中间的红点
        private LinearLayout ll_top;
        public ImageView iv_move;
        private LinearLayout ll_no_open;


        public SimpleAdapterViewHolder(View view,boolean iscard) {
            super(view);
            if (iscard) {
                ivImg = (ImageView) view.findViewById(R.id.iv_img);
                tv_service_station = (TextView) view.findViewById(R.id.tv_service_station);
                tv_service_address = (TextView) view.findViewById(R.id.tv_service_address);
                tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                rl_distance = (LinearLayout) view.findViewById(R.id.rl_distance);
                ViewGroup.LayoutParams intoPare = ivImg.getLayoutParams();
                intoPare.width = App.getInstance().getDisplayWidth();
                // Integer division comes first: a width of 1080 gives 1080 / 15 * 7 = 504.
                intoPare.height = App.getInstance().getDisplayWidth() / 15 * 7;
                ivImg.setLayoutParams(intoPare);
                //viewPager
                ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
                myPager = (AutoScrollViewPager) view.findViewById(R.id.myPager);
                para = myPager.getLayoutParams();
                para.width = App.getInstance().getDisplayWidth();
                // Two thirds of the display width by integer division, for example 1080 / 3 * 2 =
                // 720.
                para.height = App.getInstance().getDisplayWidth() / 3 * 2;

                myPager.setLayoutParams(para);
                detailPoints = (LinearLayout) view.findViewById(R.id.ll_detail_points);
                detailRedPoint = view.findViewById(R.id.detail_redPoint);

                ll_no_open = (LinearLayout) view.findViewById(R.id.ll_no_open);
                layoutParams = ll_no_open.getLayoutParams();
                // The no-open block is as tall as the display less the pixel value for 120.
                layoutParams.height = App.getInstance().getDisplayHeight() - DipToPx.dip2px(HomePagerAdapter.this.context, 120);
                ll_no_open.setLayoutParams(layoutParams);

                iv_move = (ImageView) view.findViewById(R.id.iv_move);
                // The image's drawable must be an AnimationDrawable, or this cast throws
                // ClassCastException.
                animationDrawable = (AnimationDrawable) iv_move.getDrawable();

                // Measuring with UNSPECIFIED in both directions gives the image's natural height.
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                iv_move.measure(w, h);
                height = iv_move.getMeasuredHeight();
                // A natural height below the display width less 40 sets the width to height * 69 /
                // 44 less 40, and the height then follows from width * 44 / 69. Take a 1080
                // display, a 40 of 120 pixels and a natural height of 300: width 470 - 120 = 350,
                // height 223. A taller natural height instead gives width 960 and height 612.
                if (height < App.getInstance().getDisplayWidth() - DipToPx.dip2px(HomePagerAdapter.this.context, 40)) {
                    iv_moveLayoutParams = iv_move.getLayoutParams();
                    iv_moveLayoutParams.width = height * 69 / 44 - DipToPx.dip2px(HomePagerAdapter.this.context, 40);
                    iv_moveLayoutParams.height = iv_moveLayoutParams.width * 44 / 69;
                    iv_move.setLayoutParams(iv_moveLayoutParams);
                } else {
                    iv_moveLayoutParams = iv_move.getLayoutParams();
                    iv_moveLayoutParams.width = App.getInstance().getDisplayWidth() - DipToPx.dip2px(HomePagerAdapter.this.context, 40);
                    iv_moveLayoutParams.height = iv_moveLayoutParams.width * 44 / 69;
                    iv_move.setLayoutParams(iv_moveLayoutParams);
                }

                tv_shop_num = (TextView) view.findViewById(R.id.tv_shop_num);
                tv_service_first = (TextView) view.findViewById(R.id.tv_service_first);
                // The header text comes from Constants.MANAGER_NAME.
                tv_service_first.setText(Constants.MANAGER_NAME);
                tv_contact = (TextView) view.findViewById(R.id.tv_contact);
            }

        }
    }

    private class MyItemListener implements View.OnClickListener {
        private int position;

        public MyItemListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * 轮播的 数据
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
            // Integer.MAX_VALUE pages let the pager keep advancing, and each page index wraps onto
            // bannerList by modulo. Since paging starts at 0, there is nothing to swipe back to
            // before the first page.
            return Integer.MAX_VALUE;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageLayout = inflater.inflate(R.layout.presell_banner_item, container, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            ViewGroup.LayoutParams para = imageView.getLayoutParams();//viewpager的属性参数
            para.width = App.getInstance().getDisplayWidth();
            para.height = App.getInstance().getDisplayWidth() / 3 * 2;
            imageView.setLayoutParams(para);
            try {
                // With no banners the page is neither filled nor added to the container, though
                // its view is still returned.
                if (bannerList.size() > 0) {
                    // The page index wraps by modulo: with three banners, page 7 shows banner 1.
                    if (!bannerList.get(position % bannerList.size()).getPic().startsWith("http")) {//如果不是http开头
                        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bannerList.get(position % bannerList.size()).getPic(), imageView, ImageLoaderUtils.createOptions(R.drawable.default_loading_img));
                    } else {
                        ImageLoader.getInstance().displayImage(bannerList.get(position % bannerList.size()).getPic(), imageView, ImageLoaderUtils.createOptions(R.drawable.default_loading_img));
                    }
                    // The view is added only if it has no parent, which guards against adding it
                    // twice.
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
            container.removeView((View) object);
        }
    }

    //针对viewpage的滚动事件的监听器
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // Without banners there is no dot to move.
            if (bannerList == null || bannerList.size() == 0) return;
            int i = position % bannerList.size();
            // The marker's offset is the dot gap times the fractional page. With a gap of 30,
            // position 4, three banners and offset 0.5, i is 1 and the margin is 45. Going from
            // the last banner back to the first, the margin drops back to 0.
            float leftMargin = diatance * (i + positionOffset);
            // The red marker's parent must be a RelativeLayout for this cast to succeed.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) detailRedPoint.getLayoutParams();
            params.leftMargin = Math.round(leftMargin);
            detailRedPoint.setLayoutParams(params);
        }

        @Override
        public void onPageSelected(int position) {
            currentItem = position;
        }
    }

    /**
     * split reads dot as a regular expression, so "." or "|" must be escaped to split literally,
     * and trailing empty strings are dropped.
     */
    public static String[] convertStrToArray(String str,String dot) {
        return str.split(dot);
    }
    /**
     * Unlike freshList, a bad index here is caught and printed, and the list is left unchanged.
     */
    public void removeItem(int position) {
        try {
            list.remove(position);
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
