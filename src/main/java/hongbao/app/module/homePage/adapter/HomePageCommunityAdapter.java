/*
 * Backs a list of community entries. setList swaps in a new backing list and addList appends a
 * further page to it, and each then asks the attached view to redraw. For each row, getView sizes
 * the picture from the display width, loads it through the shared ImageLoader and fills in the
 * name and follow count. Recycled row views keep their looked-up children in a holder stored as
 * the view's tag, so each view is inflated and searched only once.
 */
package hongbao.app.module.homePage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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

public class HomePageCommunityAdapter extends BaseAdapter {
    private Context context;
    private DisplayImageOptions options;
    private DecimalFormat df;
    private ViewGroup.LayoutParams params;
    private List<HomePageListBean.CommunityListBean> listbean;

    //整条字条的宽
    private int width = 0;

    public HomePageCommunityAdapter(Context context) {
        this.context = context;
        this.df = new DecimalFormat("0.00");
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
        // The display width less the pixel value DipToPx gives for 30; for example, a 1080-pixel
        // display and a helper result of 90 give 990.
        width = App.getInstance().getDisplayWidth() - DipToPx.dip2px(App.getInstance().getApplicationContext(), 30);
    }

    /**
     * Only the reference is kept, so a later addList appends into the caller's own list object.
     */
    public void setList(List<HomePageListBean.CommunityListBean> list){
        this.listbean =list;
        notifyDataSetChanged();
    }

    /*加载更多*/
    public void addList(List<HomePageListBean.CommunityListBean> list){
        // setList must have been given a non-null list first, since a null list here throws a
        // NullPointerException.
        this.listbean.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view can be attached before the first setList.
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
        // A fresh view gets a new holder stored as its tag, and a recycled view hands back the
        // holder it already carries.
        if (view == null) {
            holder = new HometownHolder();
            // Inflated with no parent, so the root's layout attributes from XML are dropped and
            // the containing list supplies the row's layout params.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_page_to_community_item, null);
            holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
            holder.tv_into = (TextView) view.findViewById(R.id.tv_into);
            holder.tv_follow = (TextView) view.findViewById(R.id.tv_follow);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (HometownHolder) view.getTag();
        }
        // The picture is resized on every bind to half the display width, and its height is that
        // width less the pixel value for 5; on a 1080-pixel display it is 540 wide.
        params = holder.iv_img.getLayoutParams();
        params.width = App.getInstance().getDisplayWidth()/2;
        params.height = params.width- DipToPx.dip2px(context,5);
        holder.iv_img.setLayoutParams(params);

        HomePageListBean.CommunityListBean bean =listbean.get(position);

        // A picture path not starting with "http" is treated as relative and gets
        // NetworkConstants.IMG_SERVE put in front. "https" links also match the prefix and are
        // used as they are. getPic must not be null.
        if (!bean.getPic().startsWith("http")) {//如果不是http开头
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+bean.getPic(), holder.iv_img, ImageLoaderUtils.createOptions(R.drawable.main_icon_transparent));
        } else {
            ImageLoader.getInstance().displayImage(bean.getPic(), holder.iv_img, ImageLoaderUtils.createOptions(R.drawable.main_icon_transparent));
        }
        holder.tv_name.setText(bean.getName());
        holder.tv_follow.setText(bean.getAttentionNum());
        return view;
    }

    private class HometownHolder {
        ImageView iv_img;
        TextView tv_into;
        TextView tv_follow;
        TextView tv_name;

    }

}
