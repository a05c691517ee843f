/*
 * Shows a list of EvaluateListBean evaluations, each with an avatar loaded by Glide, the content
 * text, an optional merchant reply, the time, a nickname or anonymous label, and a nested
 * four-column grid of the evaluation's pictures. onBindViewHolder splits the comma-separated
 * picture string and builds a new EvaluatePicsAdapter for that row. A tap on one of its pictures
 * opens EvaluateListPicView with the whole bean and a 1-based picture index. Taps on a row itself
 * go through the position tag to the OnItemClickListener.
 */
package hongbao.app.module.homePage.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import hongbao.app.R;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.widgets.view.CircleImageView;
import hongbao.app.common.widgets.view.GridViewExtend;
import hongbao.app.module.common.previewPictures.EvaluateListPicView;
import hongbao.app.module.homePage.bean.EvaluateListBean;

import java.util.Arrays;
import java.util.List;

public class EvaluateItemAdapter extends RecyclerView.Adapter<EvaluateItemAdapter.SimpleAdapterViewHolder>
        implements View.OnClickListener{
    private List<EvaluateListBean> list;
    private Context context;
    private DisplayImageOptions options;

    public EvaluateItemAdapter(List<EvaluateListBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<EvaluateListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list given to the constructor or setData, so that list must support addAll;
     * one built by Arrays.asList would throw UnsupportedOperationException.
     */
    public void addData(List<EvaluateListBean> lists) {
        this.list.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        TextView desc;
        CircleImageView imageView;
        LinearLayout bottom;
        TextView tv_ime;
        TextView tv_nickname;
        TextView tv_reply_comment;
        LinearLayout ll_reply;
        RecyclerView rv_grid;


        /**
         * isItem is true for every holder made in onCreateViewHolder, so all views are looked up;
         * the avatar is switched to its circular mode once here rather than on every bind.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);

            if (isItem) {
                desc = (TextView) view.findViewById(R.id.tv_description);
                imageView = (CircleImageView) view.findViewById(R.id.image);
                imageView.setIsCircle(true);
                bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
                tv_ime = (TextView) view.findViewById(R.id.tv_time);
                tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
                tv_reply_comment = (TextView) view.findViewById(R.id.tv_reply_comment);
                ll_reply = (LinearLayout) view.findViewById(R.id.ll_reply);
                rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
            }
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.evaluate_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        v.setOnClickListener(this);
        return vh;
    }

    class ViewHolder {
        TextView desc;
        CircleImageView imageView;
        LinearLayout bottom;
        /**
         * 提交时间
         */
        TextView tv_ime;
        /**
         * 用户名
         */
        TextView tv_nickname;
        /**
         * 商家回复内容
         */
        TextView tv_reply_comment;
        /**
         * 商家回复内容
         */
        LinearLayout ll_reply;
        private GridViewExtend my_gridview;
    }

    /**
     * These fields are shared by all rows and overwritten on each bind, so they hold only the
     * values of the row bound last; each row's grid keeps its own adapter through setAdapter.
     */
    private String[] contextPics;
    private EvaluatePicsAdapter imageAdapter;
    private List<String> listPic;

    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder holder, final int position) {
        final EvaluateListBean bean = getItem(position);

        // A null or empty avatar path falls back to default_img; a path without an "http" prefix
        // is resolved against IMG_SERVE.
        if (bean.getPic() != null && bean.getPic().length() > 0) {
            if ((!bean.getPic().startsWith("http"))) {

                // DiskCacheStrategy.SOURCE keeps the downloaded original in Glide's disk cache
                // rather than the resized result.
                Glide.with(context).load(NetworkConstants.IMG_SERVE + bean.getPic())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.imageView);
            } else {
                Glide.with(context).load(bean.getPic())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.imageView);
            }
        } else {
            holder.imageView.setImageResource(R.drawable.default_img);
        }

        // Empty content is shown as a fixed praise text so the row is never blank; otherwise the
        // text is trimmed first.
        if (bean.getContent().length() > 0) {
            holder.desc.setText(bean.getContent().toString().trim());
        } else {
            holder.desc.setText("好评");
        }

        // Both branches set visibility because holders are recycled: a row without a reply must
        // hide a reply row left visible by a previous bean. A reply of only spaces counts as no
        // reply.
        if (bean.getReply() == null || bean.getReply().toString().trim().length() == 0) {
            holder.ll_reply.setVisibility(View.GONE);
        } else {
            holder.ll_reply.setVisibility(View.VISIBLE);
            holder.tv_reply_comment.setText("商家回复:" + bean.getReply().toString().trim());

        }
        holder.tv_ime.setText(bean.getCreateTime());

        // Only the value "0" shows the nickname; "1", any other value and null all show the
        // anonymous label, since equals is called on the literal.
        if ("0".equals(bean.getIsAnonymous())) {
            holder.tv_nickname.setText(bean.getNickname());
        } else if ("1".equals(bean.getIsAnonymous())) {
            holder.tv_nickname.setText("匿名");
        } else {
            holder.tv_nickname.setText("匿名");
        }

        // For evaPic "a.jpg,b.jpg" the split gives two cells in the four-column grid; a fifth
        // picture would start a second row.
        if (bean.getEvaPic() != null && bean.getEvaPic().length() > 0) {
            holder.rv_grid.setVisibility(View.VISIBLE);
            //数据字符串string的数据用split()函数分割成字符串数组string。
            contextPics = convertStrToArray(bean.getEvaPic());
            listPic = Arrays.asList(contextPics);
            imageAdapter = new EvaluatePicsAdapter(listPic, context);
            holder.rv_grid.setLayoutManager(new GridLayoutManager(context,4));
            holder.rv_grid.setAdapter(imageAdapter);
        } else {

            imageAdapter = new EvaluatePicsAdapter(listPic, context);
            holder.rv_grid.setVisibility(View.GONE);
        }
        if(imageAdapter != null) {
            imageAdapter.setOnItemClickListener(new EvaluatePicsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int itemPosition) {
                    // position is the row captured at bind time and itemPosition the tapped
                    // picture in that row's grid; adding 1 makes the first picture number 1, and
                    // type 1 is passed along with them.
                    Intent intent = new Intent(context, EvaluateListPicView.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", list.get(position));
                    intent.putExtras(bundle);
                    intent.putExtra("position", itemPosition + 1);//当前选中的图片是第几张
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                }
            });
        }
        holder.itemView.setTag(position);

    }

    /**
     * Splits on each comma with String.split, which drops trailing empty strings: "a,b," gives two
     * entries, while "a,,b" keeps an empty middle one.
     */
    public static String[] convertStrToArray(String str) {
        String[] strArray = str.split(","); // 拆分字符为"," ,然后把结果交给数组strArray
        return strArray;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public EvaluateListBean getItem(int position) {
        // Returns null for a position at or past the end instead of throwing; a negative position
        // still throws from list.get.
        return position < list.size() ? list.get(position) : null;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    private OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
