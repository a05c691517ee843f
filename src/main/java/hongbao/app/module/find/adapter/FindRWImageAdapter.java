/*
 * Shows a product's pictures as square views, each a quarter of the screen width, loading each
 * from the picture server prefix plus the picture name. The listener from setOnClickListener is
 * attached on every bind, so a listener set later only reaches pictures bound afterwards;
 * FindRWAdapter sets it before setAdapter.
 */
package hongbao.app.module.find.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.module.find.bean.FindBean;

import java.util.List;

/**
 * The pictures of a product in a row, each from the picture server. A tap on a picture goes to
 * the listener given (the row's own tap, see FindRWAdapter).
 */
public class FindRWImageAdapter extends RecyclerView.Adapter<FindRWImageAdapter.ImageHolder> {
    private final List<FindBean.PicListBean> pics;
    private View.OnClickListener onClick;

    public FindRWImageAdapter(List<FindBean.PicListBean> pics) {
        this.pics = pics;
    }

    public void setOnClickListener(View.OnClickListener onClick) {
        this.onClick = onClick;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        // Example: on a screen 1080 pixels wide each picture is 270 by 270.
        int size = parent.getResources().getDisplayMetrics().widthPixels / 4;
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // Center crop fills the square and cuts off the longer side.
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + pics.get(position).getPic(), (ImageView) holder.itemView);
        // A null listener also clears tap handling on a recycled view.
        holder.itemView.setOnClickListener(onClick);
    }

    @Override
    public int getItemCount() {
        // The list is used as given and never copied.
        return pics.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageHolder(ImageView view) {
            super(view);
        }
    }
}
