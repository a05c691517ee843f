/*
 * Shows each goods line of a confirmed order: an image loaded through Universal Image Loader with
 * a loading placeholder, the title, the category, a price formatted to two decimals after a yuan
 * sign, and an "x" count. setDataList replaces the list and redraws; until it is called the list
 * is empty. Views are reused, but every bind looks up the child views by id without a holder.
 */
package hongbao.app.module.homePage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.common.utils.ImageLoaderUtils;
import hongbao.app.module.homePage.bean.DoConfirmBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车确认订单里免运费的商品：图片、名称、种类、单价、数量。
 */
public class ShopCartPayOrderGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<DoConfirmBean.GoodsBean> list = new ArrayList<>();

    public ShopCartPayOrderGoodsAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<DoConfirmBean.GoodsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates only when there is no view to reuse.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.shop_cart_pay_order_goods_item, parent, false);
        }
        // The price arrives as a string and is parsed to a double, then formatted with "0.00"; for
        // example, "12.5" shows as ¥12.50. A non-numeric price throws NumberFormatException.
        DoConfirmBean.GoodsBean bean = list.get(position);
        // A null picture path becomes an empty string before it is turned into a URL.
        String pic = bean.getPic() == null ? "" : bean.getPic();
        ImageLoader.getInstance().displayImage(ImageLoaderUtils.imageUrl(pic),
                (ImageView) view.findViewById(R.id.img_icon), ImageLoaderUtils.createOptions(R.drawable.default_loading_img));
        ((TextView) view.findViewById(R.id.tv_goods_title)).setText(bean.getTitle());
        ((TextView) view.findViewById(R.id.tv_cate)).setText(bean.getCategory());
        ((TextView) view.findViewById(R.id.tv_price)).setText("¥" + new DecimalFormat("0.00").format(Double.parseDouble(bean.getPrice())));
        ((TextView) view.findViewById(R.id.tv_count)).setText("x" + bean.getNum());
        return view;
    }
}
