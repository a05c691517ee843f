/*
 * Shows the items of one shop's cart group as rows in a RecyclerView, each with an image, title,
 * price formatted to two decimals, category, quantity and a selection mark. The plus and minus
 * buttons change the quantity stored in the item bean and copy it into selectMap when that
 * position is selected. They then redraw the list and send the new count to
 * FragmentShoppingTrolley.instance.updateShopCartNum. Tapping the selection area flips the bean's
 * ifSelect and asks the fragment to refresh its bottom data, while chooseAll, getSelectIds and
 * delSelect work on selectMap, which is keyed by list position.
 */
package hongbao.app.module.shopCart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import hongbao.app.R;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.utils.ImageLoaderUtils;
import hongbao.app.common.widgets.view.CircleImageView;
import hongbao.app.module.homePage.bean.ShopCartListBean;
import hongbao.app.module.shopCart.FragmentShoppingTrolley;
import hongbao.app.module.shopCart.bean.ShopCartAllListBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChildrenAdapter extends RecyclerView.Adapter<ChildrenAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    /**
     * Receives taps on a whole row through onClick; while it is null, row taps do nothing.
     */
    private OnItemClickListener mOnItemClickListener = null;
    public List<ShopCartAllListBean.CartListBean> dataList = new ArrayList<>();
    private Context context;
    private boolean isEdit;
    private DisplayImageOptions options;
    /**
     * Index of the row that freshList removes; callers must set it to a valid index first, because
     * List.remove throws for an index out of range.
     */
    public int delposition;
    /**
     * Group-level selection flag passed in by the parent; when it is 1, every row is drawn checked
     * whatever its own bean says.
     */
    private int ifSelect;
    /**
     * Selected items keyed by their index in dataList at the moment they were put in; the quantity
     * listeners look up the same index to keep the selected copy in step.
     */
    public HashMap<Integer, ShopCartAllListBean.CartListBean> selectMap = new HashMap<Integer, ShopCartAllListBean.CartListBean>();
    /**
     * Optional quantity text per position; when an entry exists, onBindViewHolder shows it in
     * place of the bean's num.
     */
    public HashMap<Integer, String> hashMap = new HashMap<>();

    /**
     * Keeps a reference to the given list rather than a copy, so addData, freshList and delSelect
     * change the caller's list too.
     */
    public ChildrenAdapter(List<ShopCartAllListBean.CartListBean> list, Context context, int ifSelect) {
        this.dataList = list;
        this.context = context;
        this.ifSelect = ifSelect;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Swaps in the new list reference and redraws every row.
     */
    public void setData(List<ShopCartAllListBean.CartListBean> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }

    public void addData(List<ShopCartAllListBean.CartListBean> list) {
        this.dataList.addAll(list);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Reads the position that onBindViewHolder stored as the item view's tag and passes it on; the
     * tag must be an Integer or the cast throws.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder
    {
        public CircleImageView iv_img;
        public TextView name;
        public TextView price;
        public TextView tv_count;
        public ImageButton btn_add;
        public ImageButton btn_submit;
        public TextView old_price;
        public ImageView select;
        public LinearLayout ll_select_area;
        /**
         * Views are looked up only when isItem is true, and onCreateViewHolder always passes true.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem)
        {
            super(view);
            if(isItem)
            {
                iv_img = (CircleImageView)view.findViewById(R.id.img_icon);
                // Draws the product image as a rectangle with corner radius 5 rather than a
                // circle.
                iv_img.setIsCircle(false);
                iv_img.setRoundRect(5);
                name = (TextView)view.findViewById(R.id.tv_title);
                price = (TextView)view.findViewById(R.id.tv_price);
                btn_add = (ImageButton)view.findViewById(R.id.button_in);
                btn_submit = (ImageButton)view.findViewById(R.id.button_out);
                old_price = (TextView)view.findViewById(R.id.tv_old_price);
                tv_count = (TextView)view.findViewById(R.id.tv_count);
                ll_select_area = (LinearLayout)view.findViewById(R.id.ll_select_area);
                select = (ImageView)view.findViewById(R.id.iv_select);
            }
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Registering this adapter as the row's click handler routes taps on the row itself to
        // onClick.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_cart_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        v.setOnClickListener(this);
        return vh;
    }

    /**
     * Last text seen by any row's quantity watcher; all rows share it, so it holds whatever
     * quantity view changed most recently.
     */
    private String edittable; // 输入框属性

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position)
    {
        // getItem returns null past the end of the list; the NullPointerException that follows is
        // caught by the catch below.
        final ShopCartAllListBean.CartListBean bean = getItem(position);
        try {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getProduct().getPic(),holder.iv_img, ImageLoaderUtils.createRGBOptions(R.drawable.default_loading_img));
            holder.name.setText(bean.getProduct().getTitle());
            DecimalFormat df = new DecimalFormat("0.00");
            // The price string is parsed and then formatted, so "12.5" shows as ¥12.50; a
            // non-numeric price throws NumberFormatException, which is caught below, and the rest
            // of the row stays unbound.
            String priceFormat = df.format(Double.parseDouble(bean.getProduct().getPrice()));
            holder.price.setText("¥" + priceFormat);// 价格

            //类型
            holder.old_price.setText("种类:" + bean.getCate());// 种类
            holder.tv_count.setText(bean.getNum());// 数量
            // Each bind adds another watcher to this view, and each watcher copies the final text
            // into the shared edittable field.
            holder.tv_count.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    edittable = "";
                    edittable = s.toString();
                }
            });

            // A stored override for this position wins over the bean's quantity set just above.
            if(hashMap.get(position) != null){
                holder.tv_count.setText(hashMap.get(position));
            }
            // Each button gets a listener that holds the bean and position captured at bind time.
            holder.btn_add.setOnClickListener(new UpdateShopCartAddListener(bean, position));// 点击添加按钮触发事件

            holder.btn_submit.setOnClickListener(new UpdateShopCartListener(bean, position));// 点击减少按钮触发事件

            System.out.println("0321------->>>>>>>>>>>ifSelect::::" + ifSelect);
            System.out.println("0321------->>>>>>>>>>>bean.getIfSelect()::::" + bean.getIfSelect());
            // The group flag takes priority: for example, ifSelect 1 with bean.getIfSelect() 0
            // still shows project_pay_check.
            if(ifSelect == 1){
                holder.select.setBackgroundResource(R.drawable.project_pay_check);
            }else{
                if (bean.getIfSelect() == 1) {
                    holder.select.setBackgroundResource(R.drawable.project_pay_check);
                } else {
                    holder.select.setBackgroundResource(R.drawable.project_pay_uncheck);
                }
            }

            // Flips only the bean's flag without redrawing this row, then calls
            // freshBottomData(1); the parent's select-all toggle passes -1 instead.
            holder.ll_select_area.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getIfSelect() == 1) {
                        bean.setIfSelect(0);
                        FragmentShoppingTrolley.instance.freshBottomData(1);
                    } else {
                        bean.setIfSelect(1);
                        FragmentShoppingTrolley.instance.freshBottomData(1);
                    }
                }
            });
        } catch (Exception e) {
            // An exception during binding is printed and swallowed, so a bad bean leaves a partly
            // filled row instead of crashing.
            e.printStackTrace();
        }
        // Set outside the try so onClick can still read the position when binding failed partway.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount()
    {
        return dataList.size();
    }

    public ShopCartAllListBean.CartListBean getItem(int position)
    {
        // Returns null instead of throwing for a position past the end; a negative position still
        // throws from List.get.
        return position < dataList.size() ? dataList.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        mOnItemClickListener = listener;
    }



    public boolean isEdit() {
        return isEdit;
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    /**
     * Removes the row at delposition and redraws the whole list.
     */
    public void freshList(){
        dataList.remove(delposition);
        notifyDataSetChanged();
    }

    /**
     * Increments a row's quantity: "3" becomes "4" and is written to dataList at the captured
     * position and, if selected, to the selectMap entry, after which the list is redrawn and the
     * fragment is told.
     */
    private class UpdateShopCartAddListener implements View.OnClickListener {

        private ShopCartAllListBean.CartListBean bean;
        private int position;
        private String num;

        public UpdateShopCartAddListener(ShopCartAllListBean.CartListBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A non-numeric num throws NumberFormatException here, and nothing in this method
            // catches it.
            int count_num = Integer.parseInt(bean.getNum());
            ShopCartAllListBean.CartListBean item = dataList.get(position);
            count_num++;
            item.setNum("" + count_num);
            num = dataList.get(position).getNum();
            if (selectMap.containsKey(position)) {
                selectMap.get(position).setNum("" + count_num);
                num = selectMap.get(position).getNum();
            }
            notifyDataSetChanged();
            System.out.println("0321------->>>>>" + num);
            // Sends bean.getNum(), which holds the new value when dataList at this position is the
            // same bean object.
            FragmentShoppingTrolley.instance.updateShopCartNum(bean.getId(), bean.getNum(), bean.getCate());
        }
    }

    /**
     * Decrements a row's quantity but never goes below 1: a count of 1 shows a toast and changes
     * nothing, while 2 becomes 1 and is sent to the fragment.
     */
    private class UpdateShopCartListener implements View.OnClickListener {

        private ShopCartAllListBean.CartListBean bean;
        private int position;
        private String num;

        public UpdateShopCartListener(ShopCartAllListBean.CartListBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            int count_num = Integer.parseInt(bean.getNum());
            if (count_num == 1) {
                Toast.makeText(context, "数量不能小于1", Toast.LENGTH_SHORT).show();
            } else {
                ShopCartAllListBean.CartListBean item = dataList.get(position);
                count_num--;
                item.setNum("" + count_num);
                num = dataList.get(position).getNum();
                if (selectMap.containsKey(position)) {
                    selectMap.get(position).setNum("" + count_num);
                    num = selectMap.get(position).getNum();
                }
                notifyDataSetChanged();
                // Sends the local num, which comes from the selectMap entry when the position is
                // selected and from dataList otherwise.
                FragmentShoppingTrolley.instance.updateShopCartNum(bean.getId(), num, bean.getCate());
            }
        }
    }

    /**
     * Commits a typed quantity when Enter is pressed in the given EditText, using the text last
     * captured in edittable.
     */
    private class UpdateShopCartNumListener implements View.OnClickListener {

        private EditText editText;
        private ShopCartAllListBean.CartListBean bean;
        private int position;
        private String num;

        public UpdateShopCartNumListener(EditText editText,ShopCartAllListBean.CartListBean bean, int position) {
            this.bean = bean;
            this.position = position;
            this.editText = editText;
        }

        @Override
        public void onClick(View v) {
            // The key listener is attached only when this listener's view is clicked, so Enter
            // does nothing before that first click.
            editText.setOnKeyListener(new View.OnKeyListener()
            {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
                    {
                        // Hides the soft keyboard before the entered value is checked.
                        InputMethodManager inputMethodManager=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

                        if (inputMethodManager.isActive())
                        {
                            inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        // Non-numeric edittable text throws NumberFormatException; otherwise the
                        // value is stored as typed in both dataList and, if selected, selectMap.
                        if(Integer.parseInt(edittable) <= 1) {
                            Toast.makeText(context, "数量不能小于1", Toast.LENGTH_SHORT).show();
                        }else {
                            dataList.get(position).setNum(edittable);
                             num = dataList.get(position).getNum();
                            if (selectMap.containsKey(position)) {
                                selectMap.get(position).setNum(edittable);
                                 num = selectMap.get(position).getNum();
                            }
                            notifyDataSetChanged();
                            FragmentShoppingTrolley.instance.updateShopCartNum(bean.getId(), bean.getNum(), bean.getCate());
                        }
                        // Returning true consumes the Enter key-down; other keys return false and
                        // keep their default handling.
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Empties the selection and, when isAll is true, adds every item under its current index, so
     * three items give keys 0, 1 and 2.
     */
    public void chooseAll(boolean isAll) {
        selectMap.clear();
        if (isAll) {
            for (int i = 0; i < dataList.size(); i++) {
                selectMap.put(i, dataList.get(i));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Joins the selected ids with commas in HashMap iteration order, which need not match list
     * order: ids 7 and 9 can give "7,9" or "9,7", and an empty selection gives "".
     */
    public String getSelectIds() {
        String ids = "";
        Iterator<Map.Entry<Integer, ShopCartAllListBean.CartListBean>> iter = selectMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, ShopCartAllListBean.CartListBean> e = iter.next();
            ShopCartAllListBean.CartListBean bean = e.getValue();
            ids += bean.getId() + ",";
        }
        // Drops the trailing comma added after the last id.
        return ids.isEmpty() ? ids : ids.substring(0, ids.length() - 1);
    }

    public void clearSelect() {
        selectMap.clear();
    }

    /**
     * Removes each selected bean from dataList by equals rather than by its position key, then
     * empties the selection and redraws.
     */
    public void delSelect() {
        Iterator<Map.Entry<Integer, ShopCartAllListBean.CartListBean>> iter = selectMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, ShopCartAllListBean.CartListBean> e = iter.next();
            ShopCartAllListBean.CartListBean bean = e.getValue();
            dataList.remove(bean);
        }
        clearSelect();
        notifyDataSetChanged();
    }
}
