/*
 * Binds find products to the rows of a ListView-style adapter, recycling each row's views through
 * a ViewHolder kept in the view tag. The shown list is replaced by setList, which notifies, or
 * extended by addList, which does not, so the caller must notify after appending. groupText is
 * shared with FindDetail and FindRWAdapter so all three show the same group label.
 */
package hongbao.app.module.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.utils.ImageLoaderUtils;
import hongbao.app.module.find.bean.FindBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 发现列表（FragmentFind）的行：商品首图、标题、介绍、价格，拼团商品标出几人成团。
 */
public class FindAdapter<T extends FindBean> extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty so getCount returns 0 before the first setList.
     */
    private List<T> list = new ArrayList<>();

    public FindAdapter(Context context) {
        this.context = context;
    }

    /** 换成这一页：用传入的表本身，addList 再往里加 */
    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /** 接在后面；调用者随后 notifyDataSetChanged */
    public void addList(List<T> more) {
        list.addAll(more);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A null convertView means no row to recycle, so one is inflated and its holder stored in
        // the tag; otherwise the stored holder is reused and every field below is overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.find_list_item, parent, false);
            vh = new ViewHolder();
            vh.pic = (ImageView) convertView.findViewById(R.id.iv_find_pic);
            vh.title = (TextView) convertView.findViewById(R.id.tv_find_title);
            vh.content = (TextView) convertView.findViewById(R.id.tv_find_content);
            vh.price = (TextView) convertView.findViewById(R.id.tv_find_price);
            vh.group = (TextView) convertView.findViewById(R.id.tv_find_group);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        T bean = list.get(position);
        // A null or empty picture list gives an empty name, so the request uses the bare server
        // prefix; otherwise only the first picture is shown.
        String pic = bean.getPicList() == null || bean.getPicList().isEmpty() ? "" : bean.getPicList().get(0).getPic();
        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + pic, vh.pic,
                ImageLoaderUtils.createOptions(R.drawable.detail_check_point));
        vh.title.setText(bean.getTitle());
        vh.content.setText(bean.getContent());
        vh.price.setText("¥" + new DecimalFormat("0.00").format(bean.getPrice()));
        // The label text is always set and only its visibility varies, so a recycled row from a
        // group product cannot leave a visible label on a plain product.
        vh.group.setText(groupText(bean));
        vh.group.setVisibility("1".equals(bean.getType()) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /** 拼团商品的标签，如 "3人团" */
    public static String groupText(FindBean bean) {
        // Reads only groupNum, not type, so callers decide whether the label is shown.
        return bean.getGroupNum() + "人团";
    }

    private static class ViewHolder {
        ImageView pic;
        TextView title, content, price, group;
    }
}
