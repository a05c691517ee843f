/*
 * Backs a list of merchant ad rows, each showing a picture, title, expiry time and a status icon,
 * with two tap areas per row. One tap area calls cancelMerchant on the hosting activity with the
 * bean id and row position, so that activity must be a CommunityMerchants. The other opens
 * PayIntegral with the bean id as the "id" extra. setList replaces the data, addList appends and
 * removeItem drops one row, and each of them calls notifyDataSetChanged so the list redraws.
 */
package hongbao.app.module.manager.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.widgets.view.CircleImageView;
import hongbao.app.module.manager.activity.CommunityMerchants;
import hongbao.app.module.manager.activity.PayIntegral;
import hongbao.app.module.manager.bean.CommunityMerchantsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 商家管理列表展示数据
 */
public class CommunityMerchantsAdapter<T> extends BaseAdapter {


    /**
     * Starts empty; setList stores the caller's list object itself, and getCount reports a null
     * list as zero rows.
     */
    public List<CommunityMerchantsBean> list = new ArrayList<>();
    private Context context;
    /**
     * Shows detail_phone while a picture loads and when loading fails, and caches loaded pictures
     * in memory and on disk.
     */
    private final DisplayImageOptions options;
    public static final int REQUEST_CODE = 0;
    /**
     * Screen width, read once from App when the adapter is built.
     */
    private final int width;

    public CommunityMerchantsAdapter(Context context) {
    width = App.getInstance().getDisplayWidth();

    options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.detail_phone)
                .showImageOnFail(R.drawable.detail_phone)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
        this.context = context;
    }

    public void setList(List<CommunityMerchantsBean> list) {

        this.list = list;

        notifyDataSetChanged();
    }

    /**
     * Appends into whichever list object setList last stored, so the caller's list grows too.
     */
    public void addList(List<CommunityMerchantsBean> addList) {
        list.addAll(addList);
        notifyDataSetChanged();
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public CommunityMerchantsBean getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled convertView reuses the ViewHolder kept in its tag, so view lookups and image
     * styling run only when a row is first inflated.
     */
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;
        final CommunityMerchantsBean bean = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.design_bottom_sheet_dialog, null);

            holder = new ViewHolder();

            holder.image = (CircleImageView) convertView
                    .findViewById(R.id.pagerview);
            // The image gets corners rounded by 5 instead of a circle; this is set once per
            // inflated row because recycled rows keep the setting.
            holder.image.setIsCircle(false);
            holder.image.setRoundRect(5f);

            holder.title = (TextView) convertView
                    .findViewById(R.id.header_bar_photo_browse);
            holder.address = (TextView) convertView.findViewById(R.id.header_bar_photo_back);

            holder.tv_ad_time = (TextView) convertView
                    .findViewById(R.id.iv_accreditation);

            holder.rl_edit = (RelativeLayout) convertView.findViewById(R.id.largeLabel);
            holder.rl_pay = (RelativeLayout) convertView.findViewById(R.id.touch_outside);
            holder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.smallLabel);
            holder.tv_pay = (TextView) convertView.findViewById(R.id.design_bottom_sheet);
            holder.iv_status = (ImageView) convertView.findViewById(R.id.tv_phone);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The image is tagged with this row's bean and reset to the placeholder first, so a
        // recycled row does not keep showing the previous row's picture while the new one loads.
        holder.image.setTag(list.get(position));
        holder.image.setImageResource(R.drawable.detail_phone);
        // INVISIBLE hides the address but keeps its space in the layout.
        holder.address.setVisibility(View.INVISIBLE);
        holder.title.setText(bean.getAdTitle());
        holder.tv_ad_time.setText("到期时间：" + bean.getAdTime());

        holder.tv_pay.setText("增加时限");
        // The tag was set to this same bean just above, so the load starts when the tag still
        // holds it.
        if (holder.image.getTag() != null && holder.image.getTag().equals(list.get(position))) {
            // Paths without an http prefix are treated as relative and joined to IMG_SERVE; the
            // "http" check also matches https URLs, which load as given.
            if (!bean.getAdPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(
                        NetworkConstants.IMG_SERVE + bean.getAdPic(),
                        holder.image, options);

            } else {
                ImageLoader.getInstance().displayImage(
                        bean.getAdPic(), holder.image,
                        options);
            }
        }

        // Only an adAdmin of exactly "2" picks default_loading_img; any other value, null
        // included, shows corners_bg.
        if ("2".equals(bean.getAdAdmin())) {
            holder.iv_status.setImageResource(R.drawable.default_loading_img);
        } else {
            holder.iv_status.setImageResource(R.drawable.corners_bg);
        }

        // A new listener is bound on every call, so a reused row carries its current bean and
        // position rather than those of its earlier row.
        holder.rl_edit.setOnClickListener(new DeleteMerchantListener(bean, position));

        holder.rl_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, PayIntegral.class).putExtra("id", bean.getId()));
            }
        });


        return convertView;
    }

    private class ViewHolder {
        public CircleImageView image;
        public TextView address;
        public TextView tv_ad_time;
        public TextView title;
        RelativeLayout rl_edit, rl_pay;
        LinearLayout ll_bottom;
        TextView tv_pay;
        ImageView iv_status;
    }

    /**
     * An out-of-range position throws inside the try and is printed and skipped, so the list stays
     * unchanged and no redraw happens.
     */
    public void removeItem(int position) {
        try {
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the bean id and the bound position to CommunityMerchants.cancelMerchant; a click
     * throws ClassCastException if the adapter was built with any other Context.
     */
    private class DeleteMerchantListener implements View.OnClickListener {
        private CommunityMerchantsBean bean;
        private int position;

        public DeleteMerchantListener(CommunityMerchantsBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            ((CommunityMerchants) context).cancelMerchant(bean.getId(), position);
        }
    }

}
