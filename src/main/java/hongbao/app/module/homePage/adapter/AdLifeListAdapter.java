/*
 * Binds community posts to ListView rows, reusing recycled rows through a tag-held Holder. Each
 * bind loads the publisher's avatar through ImageLoader and sets the name, content and time text.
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
import hongbao.app.module.homePage.bean.AdLifeListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区生活信息列表：发布者头像、名称、内容、时间。持有调用者的列表，调用者追加后 notifyDataSetChanged。
 */
public class AdLifeListAdapter<T extends AdLifeListBean> extends BaseAdapter {
    private Context context;
    /**
     * Starts empty so getCount returns 0 before setList is called.
     */
    private List<T> list = new ArrayList<>();

    public AdLifeListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list object without copying it.
     */
    public void setList(List<T> list) {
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
        // The id is the position, so ids shift when items are inserted earlier in the list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        if (view == null) {
            // The parent is passed only for layout params; the ListView attaches the row itself.
            view = LayoutInflater.from(context).inflate(R.layout.adlife_list_item, parent, false);
            holder = new Holder();
            holder.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            // The Holder stored in the tag spares findViewById calls when a row is recycled.
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        T bean = list.get(position);
        // A null picture becomes an empty string before imageUrl.
        String pic = bean.getPic() == null ? "" : bean.getPic();
        ImageLoader.getInstance().displayImage(ImageLoaderUtils.imageUrl(pic),
                holder.iv_pic, ImageLoaderUtils.createOptions(R.drawable.default_loading_img));
        // All three texts are set on every bind, so a recycled row never keeps an earlier post's
        // text.
        holder.tv_name.setText(bean.getTitle());
        holder.tv_content.setText(bean.getContent());
        holder.tv_time.setText(bean.getCreateTime());
        return view;
    }

    private static class Holder {
        ImageView iv_pic;
        TextView tv_name, tv_content, tv_time;
    }
}
