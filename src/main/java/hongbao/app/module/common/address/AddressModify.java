/*
 * Form that adds an address (modify 0) or edits the one passed as "address" (modify 1). save trims
 * and checks the three fields, disables the button, then sends either an update with the bean's id
 * or an add with the "serstationId" extra. On success the saved bean goes back to the caller under
 * "address" and the screen closes; on failure the button is enabled again for a retry.
 */
package hongbao.app.module.common.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.mode.commonModule.CommonModule;
import hongbao.app.module.common.address.bean.AddressListBean;

/**
 * 新增（modify 0）或编辑（modify 1，extra "address"）收货地址，保存后把地址带回。
 */
public class AddressModify extends BaseActivity implements View.OnClickListener {
    /**
     * Reply tags for ResultHandler; successHandle treats both the same.
     */
    public static final int ADD_ADDRESS = 0;// 新增
    public static final int UPDATE_ADDRESS = 1;// 编辑

    private EditText et_name, et_mobile, et_address;
    private TextView tv_save;
    private int modify;
    private AddressListBean bean;// 编辑的地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_modify);
        initView();
        initData();
    }

    private void initView() {
        modify = getIntent().getIntExtra("modify", 0);
        bean = (AddressListBean) getIntent().getSerializableExtra("address");
        // Without a bean, edit mode falls back to add, so the edit branches in initData and save
        // never touch a null bean.
        if (bean == null) {
            modify = 0;
        }
        setTitleContent(R.drawable.back_button, modify == 1 ? "编辑地址" : "新增地址", "");
        et_name = (EditText) findViewById(R.id.et_name);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_address = (EditText) findViewById(R.id.et_address);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
    }

    private void initData() {
        // 编辑时填入原来的内容
        if (modify == 1) {
            et_name.setText(bean.getName());
            et_mobile.setText(bean.getMobile());
            et_address.setText(bean.getAddress());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                save();
                break;
        }
    }

    /** 保存：内容不全时只提示 */
    private void save() {
        String name = et_name.getText().toString().trim();
        String mobile = et_mobile.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        // Trimming comes first, so a field of only spaces counts as empty: a name of "  " becomes
        // "", the prompt is shown and no request goes out.
        if (name.length() == 0 || mobile.length() == 0 || address.length() == 0) {
            showText("请填写完整的收货信息");
            return;
        }
        // Blocks repeat taps while the request is pending; failedHandle re-enables it, and on
        // success the screen finishes instead.
        tv_save.setClickable(false);
        if (modify == 1) {
            CommonModule.getInstance().updateAddress(new ResultHandler(UPDATE_ADDRESS),
                    bean.getId() == null ? "" : bean.getId(), name, mobile, address);
        } else {
            // The station id is read from the intent at save time, and null is sent as "".
            String stationId = getIntent().getStringExtra("serstationId");
            CommonModule.getInstance().addAddress(new ResultHandler(ADD_ADDRESS), name, mobile, address,
                    stationId == null ? "" : stationId);
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case ADD_ADDRESS:
            case UPDATE_ADDRESS:
                // The reply is cast to AddressListBean for both add and update and returned to the
                // caller under "address".
                setResult(RESULT_OK, new Intent().putExtra("address", (AddressListBean) obj));
                finish();
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Re-enabled before the base handling so the user can retry after any failed save.
        tv_save.setClickable(true);
        super.failedHandle(obj, netNum);
    }
}
