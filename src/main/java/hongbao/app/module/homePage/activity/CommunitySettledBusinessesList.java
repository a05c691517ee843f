/*
 * Lists the settled businesses of one community, loading them once in onCreate through
 * HomePageModule with the community "id" extra and titling the page with the "name" extra. The
 * inner adapter holds no data of its own: it reads the activity's list field, which successHandle
 * replaces with the reply before notifying, so the adapter shows whatever list was last received.
 * An empty view appears when the reply holds no businesses.
 */
package hongbao.app.module.homePage.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.mode.homePageModule.HomePageModule;
import hongbao.app.common.utils.ImageLoaderUtils;
import hongbao.app.module.homePage.bean.SettledBusinessBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区入驻商家列表（社区 "id"、"name"，从智慧社区进来）。
 */
public class CommunitySettledBusinessesList extends BaseActivity {
    /**
     * Request code for the list call, checked in successHandle.
     */
    public static final int GET_LIST = 0;
    private RecyclerView recyclerView;
    private TextView tv_empty;
    /**
     * Starts empty so the adapter counts 0 until the reply arrives; successHandle replaces it
     * rather than filling it.
     */
    private List<SettledBusinessBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_settled_businesses_list);
        setTitleContent(R.drawable.back_button, getIntent().getStringExtra("name") + " · 入驻商家", "");
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new BusinessAdapter());
        HomePageModule.getInstance().businessList(new ResultHandler(GET_LIST), getIntent().getStringExtra("id"));
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        // The base handler runs first; the list is then handled only for GET_LIST.
        super.successHandle(obj, netNum);
        if (netNum == GET_LIST) {
            // Assigning the new list is enough because BusinessAdapter reads this field on each
            // call.
            list = (List<SettledBusinessBean>) obj;
            recyclerView.getAdapter().notifyDataSetChanged();
            // Shown only when the reply holds no businesses, and hidden again otherwise.
            tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Inner, not static, so it reads the current list field of the activity.
     */
    private class BusinessAdapter extends RecyclerView.Adapter<BusinessAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.settled_business_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            SettledBusinessBean bean = list.get(position);
            // A null picture becomes an empty name before the URL is built.
            String pic = bean.getAdPic() == null ? "" : bean.getAdPic();
            ImageLoader.getInstance().displayImage(ImageLoaderUtils.imageUrl(pic),
                    holder.iv_pic, ImageLoaderUtils.createOptions(R.drawable.default_loading_img));
            holder.tv_name.setText(bean.getAdTitle());
            // The phone is shown after a fixed customer-service label.
            holder.tv_phone.setText("客服电话：" + bean.getAdPhone());
            holder.tv_address.setText(bean.getAdAddress());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_pic;
            TextView tv_name, tv_phone, tv_address;

            ViewHolder(View view) {
                super(view);
                iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_phone = (TextView) view.findViewById(R.id.tv_phone);
                tv_address = (TextView) view.findViewById(R.id.tv_address);
            }
        }
    }
}
