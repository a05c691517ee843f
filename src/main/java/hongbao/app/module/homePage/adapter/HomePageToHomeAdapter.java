/*
 * Binds product categories to ListView rows: each row shows the category's name and image and a
 * strip of its second-level types. The strip is rebuilt on every bind from freshly inflated cells,
 * and show loads every image with a transparent placeholder.
 */
package hongbao.app.module.homePage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.common.utils.ImageLoaderUtils;
import hongbao.app.module.homePage.bean.HomePageListBean;

import java.util.List;

/**
 * 社区页"到家"列表：每个商品大类一行，名称、图片和它的二级分类（图片、名称）。
 */
public class HomePageToHomeAdapter<T> extends BaseAdapter {
    private Context context;
    /**
     * Stays null until setList, and getCount treats null as an empty list.
     */
    private List<HomePageListBean.ProductTypeListBean> list;

    public HomePageToHomeAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<HomePageListBean.ProductTypeListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows are reused without a holder, so views are looked up again on each bind.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.home_page_to_home_item, parent, false);
        }
        HomePageListBean.ProductTypeListBean bean = list.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(bean.getName());
        show(bean.getTypePic(), (ImageView) view.findViewById(R.id.iv_img));
        LinearLayout second = (LinearLayout) view.findViewById(R.id.ll_second);
        // Without this, a recycled row would keep the previous category's cells and then receive
        // the new ones as well.
        second.removeAllViews();
        // A category with no second-level list leaves the strip empty.
        if (bean.getTowTypelist() != null) {
            for (HomePageListBean.ProductTypeListBean.TowTypelistBean type : bean.getTowTypelist()) {
                // Inflating against the strip gives the cell LinearLayout params; it is then added
                // explicitly.
                View cell = LayoutInflater.from(context).inflate(R.layout.home_page_to_home_second_cell, second, false);
                ((TextView) cell.findViewById(R.id.tv_name)).setText(type.getName());
                show(type.getTypePic(), (ImageView) cell.findViewById(R.id.iv_img));
                second.addView(cell);
            }
        }
        return view;
    }

    /**
     * The picture value goes to imageUrl unchanged, so unlike AdLifeListAdapter a null is not
     * replaced with an empty string.
     */
    private void show(String pic, ImageView iv) {
        ImageLoader.getInstance().displayImage(ImageLoaderUtils.imageUrl(pic), iv,
                ImageLoaderUtils.createOptions(R.drawable.main_icon_transparent));
    }
}
