/*
 * Shows the cart grouped by shop, each row holding the shop name, a select-all mark, a total
 * price, a pay or delete button, an edit toggle and a nested RecyclerView driven by a new
 * ChildrenAdapter. After freshList(1), binding a row first recomputes the group's select-all flag
 * from its items. It then sums price times quantity over the selected items into the bean's
 * totalPrice and into num_sum for the pay label. The select-all mark flips the group flag and
 * calls freshBottomData(-1) on FragmentShoppingTrolley.instance, and the pay button hands the
 * group and its position to the fragment's pay.
 */
package hongbao.app.module.shopCart.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import hongbao.app.R;
import hongbao.app.module.shopCart.FragmentShoppingTrolley;
import hongbao.app.module.shopCart.bean.ShopCartAllListBean;

import java.text.DecimalFormat;
import java.util.List;

public class ParentAdapter extends RecyclerView.Adapter<ParentAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private OnItemClickListener mOnItemClickListener = null;
    private List<ShopCartAllListBean> list;
    private Context context;
    private DisplayImageOptions options;
    /**
     * Holds only the ChildrenAdapter created by the most recent bind; freshList notifies just that
     * one, so at least one row must have been bound first.
     */
    private ChildrenAdapter childAdapter;
    /**
     * Stays -1 until freshList sets it; when it is 1, binding derives each group's flag from its
     * items, and otherwise a group whose flag is not 1 clears all its items' flags.
     */
    private int ifCheck = -1;
    /**
     * Quantity total for the row currently being bound; it is reset on every bind and shown in the
     * pay label.
     */
    private int num_sum = 0;

    public ParentAdapter(List<ShopCartAllListBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_loading_img)
                .showImageOnFail(R.drawable.default_loading_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<ShopCartAllListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<ShopCartAllListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rv_grid;
        public TextView tv_shop_name;
        public ImageView iv_isChoosedAll;
        public TextView tv_total_price;
        public TextView bt_pay;
        public TextView tv_edit;
        public SimpleAdapterViewHolder(View view, boolean isItem)
        {
            super(view);
            if(isItem)
            {
                rv_grid = (RecyclerView)view.findViewById(R.id.rv_list);
                tv_shop_name = (TextView)view.findViewById(R.id.tv_shop_name);
                iv_isChoosedAll = (ImageView)view.findViewById(R.id.is_chooseAll);
                tv_total_price = (TextView)view.findViewById(R.id.tv_total_price);
                bt_pay = (TextView)view.findViewById(R.id.bt_pay);
                tv_edit = (TextView)view.findViewById(R.id.tv_edit);
            }
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder holder, int position)
    {
        final ShopCartAllListBean bean = getItem(position);
        // Counts the selected items into selectList: 2 of 3 selected gives 2, which is not equal
        // to 3, so the group flag becomes 0.
        if (ifCheck == 1) {
            bean.setSelectList(0);
            for (int i = 0; i < bean.getCartList().size(); i++) {
                if (bean.getCartList().get(i).getIfSelect() == 1) {
                    bean.setSelectList(bean.getSelectList() + 1);
                }
            }
            if (bean.getSelectList() == bean.getCartList().size()) { //判断是否全选
                bean.setIfSelect(1);
            } else {
                bean.setIfSelect(0);
            }
        } else {
            // Without the recount mode, an unchecked group clears every item's flag, so item
            // checks last through a rebind only after freshList(1) has set ifCheck.
            if (bean.getIfSelect() != 1) {
                for (int i = 0; i < bean.getCartList().size(); i++) {
                    bean.getCartList().get(i).setIfSelect(0);
                }
            }
        }
        if (bean.getIfSelect() == 1) {
            holder.iv_isChoosedAll.setBackgroundResource(R.drawable.project_pay_check);
        } else {
            holder.iv_isChoosedAll.setBackgroundResource(R.drawable.project_pay_uncheck);
        }
        // Flips the group flag only, then asks the fragment to refresh with -1, the code the
        // parent uses in place of the child's 1.
        holder.iv_isChoosedAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getIfSelect() == 1) {
                    bean.setIfSelect(0);
                    FragmentShoppingTrolley.instance.freshBottomData(-1);
                } else {
                    bean.setIfSelect(1);
                    FragmentShoppingTrolley.instance.freshBottomData(-1);
                }
            }
        });

        // Totals are rebuilt from zero on each bind. A selected group marks all its items selected
        // and sums every one, so items at 2.50×2 and 10×1 give totalPrice 15.0, shown as 15.00,
        // and num_sum 3.
        bean.setTotalPrice(0);
        num_sum = 0;
        if (bean.getIfSelect() == 1) {
            for (int i = 0; i < bean.getCartList().size(); i++) {
                bean.getCartList().get(i).setIfSelect(1);
                // This parsing is outside any try, so a non-numeric price or num throws out of
                // onBindViewHolder.
                bean.setTotalPrice(bean.getTotalPrice() + Double.parseDouble(bean.getCartList().get(i).getProduct().getPrice()) * Integer.parseInt(bean.getCartList().get(i).getNum()));
                num_sum = num_sum + Integer.parseInt(bean.getCartList().get(i).getNum());
            }
        } else {
            for (int i = 0; i < bean.getCartList().size(); i++) {
                if (bean.getCartList().get(i).getIfSelect() == 1) {
                    bean.setTotalPrice(bean.getTotalPrice() + Double.parseDouble(bean.getCartList().get(i).getProduct().getPrice()) * Integer.parseInt(bean.getCartList().get(i).getNum()));
                    num_sum = num_sum + Integer.parseInt(bean.getCartList().get(i).getNum());
                }
            }
        }

        // Each bind creates a new child adapter and passes it the group flag, so a selected group
        // draws all its rows checked.
        childAdapter = new ChildrenAdapter(bean.getCartList(), context, bean.getIfSelect());
        RecyclerView.LayoutManager manager = new LinearLayoutManager(context);
        holder.rv_grid.setLayoutManager(manager);
        holder.rv_grid.setAdapter(childAdapter);
        childAdapter.setIsEdit(true);
        holder.tv_shop_name.setText(bean.getName() + "服务站");

        // In edit mode the pay button becomes a red "删除" button; otherwise it shows the selected
        // quantity count.
        if (!bean.isEdit()) {
            holder.tv_edit.setText("编辑");
            holder.bt_pay.setText("结算(" + num_sum + ")");
            holder.bt_pay.setBackgroundResource(R.drawable.count_main_color);
        } else {
            holder.tv_edit.setText("完成");
            holder.bt_pay.setText("删除");
            holder.bt_pay.setBackgroundResource(R.drawable.count_red_color);
        }

        holder.tv_total_price.setText(new DecimalFormat("0.00").format(bean.getTotalPrice()));

        holder.bt_pay.setOnClickListener(new PayListener(bean, position));
        // Toggles the group's edit mode and redraws every row so the labels above update.
        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.isEdit()) {
                    bean.setIsEdit(false);
                } else {
                    bean.setIsEdit(true);
                }
                notifyDataSetChanged();
            }
        });
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    public ShopCartAllListBean getItem(int position)
    {
        return position < list.size() ? list.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        mOnItemClickListener = listener;
    }

    /**
     * Stores the recount mode for later binds, then redraws the groups and the last-created child
     * adapter.
     */
    public void freshList(int ifSelect){
        this.ifCheck = ifSelect;
        notifyDataSetChanged();
        childAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the group and the position captured at bind time and passes both to the fragment's pay
     * on click.
     */
    private class PayListener implements View.OnClickListener {

        private ShopCartAllListBean bean;
        private int delposition;

        public PayListener(ShopCartAllListBean bean, int position) {
            this.bean = bean;
            delposition = position;
        }

        @Override
        public void onClick(View v) {
            FragmentShoppingTrolley.instance.pay(bean, delposition);
        }
    }
}
