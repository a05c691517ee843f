/*
 * Lists the user's saved addresses for one station and lets the user pick, add or edit one. The
 * station id comes from "mid" when from is 1, and from "serstationId" otherwise. Tapping a row
 * either sends a pickup notice and closes (from 1) or hands the address back to the caller. Add
 * and edit both open AddressModify. A RESULT_OK from it refetches the list, and each network reply
 * reaches successHandle or failedHandle tagged with the constant its ResultHandler was built with.
 */
package hongbao.app.module.common.address;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.mode.commonModule.CommonModule;
import hongbao.app.common.data.mode.expressModule.ExpressModule;
import hongbao.app.module.common.address.bean.AddressListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址。from 1：快递页（mid 是服务站），选中后通知取件员；from 3：订单（serstationId），选中后把地址带回。
 */
public class AddressList extends BaseActivity {
    /**
     * These tags are given to ResultHandler so successHandle and failedHandle can tell which
     * request a reply belongs to, so the values must stay distinct.
     */
    public static final int GET_LIST = 0;// 地址列表
    public static final int EXPRESS_ADD = 1;// 通知取件员
    /**
     * Request code for both add and edit, so either one returning RESULT_OK reloads the list.
     */
    private static final int TO_MODIFY_ADDRESS = 10;

    private RecyclerView recyclerView;
    private TextView tv_empty;
    private AddressAdapter adapter;
    private List<AddressListBean> addressList = new ArrayList<>();
    private int from;
    private String stationId;
    /**
     * Set before the request and cleared in both success and failure, so extra taps on rows while
     * a notice is pending are ignored.
     */
    private boolean sending;// 通知取件员的请求进行中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list);
        initView();
        initData();
    }

    private void initView() {
        setTitleContent(R.drawable.back_button, "选择地址", "新增");
        from = getIntent().getIntExtra("from", 0);
        stationId = from == 1 ? getIntent().getStringExtra("mid") : getIntent().getStringExtra("serstationId");
        // Null becomes "", so neither the list request nor the extras passed to AddressModify ever
        // carry a null station id.
        if (stationId == null) {
            stationId = "";
        }
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddressAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        // Also called after AddressModify returns RESULT_OK, so changes are shown by refetching
        // from the server rather than by patching the local list.
        CommonModule.getInstance().addressList(new ResultHandler(GET_LIST), stationId);
    }

    @Override
    protected void rightClick() {
        // 新增地址
        Intent intent = new Intent(this, AddressModify.class);
        // modify 0 means add; the station id is forwarded so the new address is tied to the same
        // station.
        intent.putExtra("modify", 0);
        intent.putExtra("serstationId", stationId);
        startActivityForResult(intent, TO_MODIFY_ADDRESS);
    }

    /** 编辑地址 */
    private void edit(AddressListBean bean) {
        Intent intent = new Intent(this, AddressModify.class);
        intent.putExtra("modify", 1);
        intent.putExtra("serstationId", stationId);
        // The bean travels as a Serializable extra; AddressModify falls back to add mode if it is
        // missing.
        intent.putExtra("address", bean);
        startActivityForResult(intent, TO_MODIFY_ADDRESS);
    }

    /** 选中地址 */
    protected void select(AddressListBean bean) {
        if (from == 1) {
            // A row with no id cannot be sent, so the tap is dropped, just as it is while a notice
            // is already in flight.
            if (sending || bean.getId() == null) {
                return;
            }
            sending = true;
            ExpressModule.getInstance().expressEventAdd(new ResultHandler(EXPRESS_ADD), bean.getId());
        } else {
            // The caller gets status 1 plus the chosen bean under "address".
            setResult(RESULT_OK, new Intent().putExtra("status", 1).putExtra("address", bean));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TO_MODIFY_ADDRESS && resultCode == RESULT_OK) {
            initData();
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_LIST:
                // A null reply counts as an empty list. The field is replaced and the adapter
                // reads it at bind time, so notifyDataSetChanged shows the new rows without
                // building a new adapter.
                addressList = obj == null ? new ArrayList<AddressListBean>() : (List<AddressListBean>) obj;
                adapter.notifyDataSetChanged();
                tv_empty.setVisibility(addressList.isEmpty() ? View.VISIBLE : View.GONE);
                break;
            case EXPRESS_ADD:
                // Cleared before finishing so the guard reflects the finished request.
                sending = false;
                showText("已通知取件员，请等待上门");
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Only a failed notice resets the guard; a failed list fetch keeps whatever list is
        // already shown.
        if (netNum == EXPRESS_ADD) {
            sending = false;
        }
        super.failedHandle(obj, netNum);
    }

    private class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_list_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // bean is final so both listeners capture this row's address; rebinding a recycled
            // holder replaces them.
            final AddressListBean bean = addressList.get(position);
            holder.tv_name.setText(bean.getName());
            holder.tv_mobile.setText(bean.getMobile());
            // The empty separator joins the parts directly: station address "A" and door "12" give
            // "A12".
            holder.tv_address.setText(bean.fullAddress(""));
            holder.tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edit(bean);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(bean);
                }
            });
        }

        @Override
        public int getItemCount() {
            return addressList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_name, tv_mobile, tv_address, tv_edit;

            ViewHolder(View view) {
                super(view);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);
                tv_address = (TextView) view.findViewById(R.id.tv_address);
                tv_edit = (TextView) view.findViewById(R.id.tv_edit);
            }
        }
    }
}
