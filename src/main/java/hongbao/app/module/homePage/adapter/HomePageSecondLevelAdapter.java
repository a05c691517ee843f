/*
 * Binds second-level product type entries to image-only rows, loading each entry's type picture
 * through the shared ImageLoader. setList replaces the backing list and addList appends to it, and
 * each then redraws the attached view. getView reuses recycled rows through a holder kept in the
 * view's tag, so the layout is inflated once per view.
 */
package hongbao.app.module.homePage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.utils.DipToPx;
import hongbao.app.common.utils.ImageLoaderUtils;
import hongbao.app.module.homePage.bean.HomePageListBean;

import java.text.DecimalFormat;
import java.util.List;

public class HomePageSecondLevelAdapter extends BaseAdapter {
    private Context context;
    private DisplayImageOptions options;
    private DecimalFormat df;
    private List<HomePageListBean.ProductTypeListBean.TowTypelistBean> listbean;

    //整条字条的宽
    private int width = 0;
    private int from;

    /**
     * intoFrom is kept in the from field, and getView does not read it.
     */
    public HomePageSecondLevelAdapter(Context context ,int intoFrom) {
        this.context = context;
        this.from = intoFrom;
        this.df = new DecimalFormat("0.00");
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();

        // The display width less DipToPx's pixel value for 30, stored in width.
        width = App.getInstance().getDisplayWidth() - DipToPx.dip2px(App.getInstance().getApplicationContext(), 30);
    }

    /**
     * Keeps the caller's list by reference, so addList later grows that same list.
     */
    public void setList(List<HomePageListBean.ProductTypeListBean.TowTypelistBean> list){
        this.listbean =list;
        notifyDataSetChanged();

    }

    /*加载更多*/
    public void addList(List<HomePageListBean.ProductTypeListBean.TowTypelistBean> list){
        // Requires an earlier setList with a non-null list, because appending to a null field
        // throws.
        this.listbean.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports zero rows until a list has been set.
        return listbean == null ? 0 : listbean.size();
    }

    @Override
    public Object getItem(int i) {
        return listbean.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, final ViewGroup viewGroup) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final HometownHolder holder;
        // Only a newly inflated view is searched for its image view, and recycled views reuse the
        // holder in their tag.
        if (view == null) {
            holder = new HometownHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_page_to_home_second_item, null);
            holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
            view.setTag(holder);
        } else {
            holder = (HometownHolder) view.getTag();
        }

        HomePageListBean.ProductTypeListBean.TowTypelistBean bean =listbean.get(position);

        // Relative picture paths are prefixed with NetworkConstants.IMG_SERVE, and paths starting
        // with "http" (including "https") are loaded unchanged. getTypePic must not be null.
        if (!bean.getTypePic().startsWith("http")) {//如果不是http开头
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+bean.getTypePic(), holder.iv_img, ImageLoaderUtils.createOptions(R.drawable.main_icon_transparent));
        } else {
            ImageLoader.getInstance().displayImage(bean.getTypePic(), holder.iv_img, ImageLoaderUtils.createOptions(R.drawable.main_icon_transparent));
        }

        return view;
    }

    private class HometownHolder {
        ImageView iv_img;
    }

}
