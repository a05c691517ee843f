/*
 * Shows the pickup screen's two buttons and keeps their text and clickability in step with the
 * latest express record. onResume and nullClick both request that record, tagged with
 * EXPRESS_INFO; successHandle stores it in defaultExpress and relabels the buttons. onClick then
 * reads the same defaultExpress to choose between opening AddressList and offering a phone call. A
 * call first shows a confirm dialog, then may ask for CALL_PHONE; onRequestPermissionsResult
 * re-enters callPhone once the permission is granted.
 */
package hongbao.app.module.expressService;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.base.BaseFragment;
import hongbao.app.common.data.mode.expressModule.ExpressModule;
import hongbao.app.common.widgets.dialog.DialogCommon;
import hongbao.app.module.common.address.AddressList;
import hongbao.app.module.expressService.bean.ExpressReceiveInfo;
import hongbao.app.module.login.Login;
import hongbao.app.module.login.LoginAndRegister;

public class FragmentExpressService extends BaseFragment implements View.OnClickListener {

    /**
     * Tag passed to ResultHandler and matched against netNum in successHandle, so the express-info
     * reply can be told apart from other requests.
     */
    public static final int EXPRESS_INFO = 0;

    /**
     * Request code for the CALL_PHONE permission, checked again in onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE = 1;

    /**
     * Request code for opening AddressList; no result handler for it appears in this class.
     */
    private static final int TO_SELECT_ADDRESS = 2;

    public static FragmentExpressService instance;

    private TextView getButton;//按钮
    private TextView button_select;//快件查询按钮

    /**
     * Last record received for EXPRESS_INFO; it stays null until the first successful reply and
     * drives both the labels and the click handling.
     */
    private ExpressReceiveInfo defaultExpress;

    @Override
    public int getLayoutId() {
        return R.layout.find_detail_item;
    }

    @Override
    protected void initView(View contentView) {
        getButton = (TextView) findViewById(R.id.rl_address);
        getButton.setOnClickListener(this);
        button_select = (TextView) findViewById(R.id.tv_name_mobile);
        button_select.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every return to the screen, so the labels are refreshed after AddressList or a
        // login finishes.
        ExpressModule.getInstance().getExpressInfo(new ResultHandler(EXPRESS_INFO));
    }

    @Override
    protected void nullClick() {
        super.nullClick();
        ExpressModule.getInstance().getExpressInfo(new ResultHandler(EXPRESS_INFO));
    }

    @Override
    protected void successHandle(Object data, int netNum) throws Exception {
        super.successHandle(data, netNum);
        switch (netNum) {
            case EXPRESS_INFO:
                // getButton is made clickable again on both success and failure, so it never stays
                // disabled after a reply.
                getButton.setClickable(true);
                getButton.setFocusable(true);
                defaultExpress = (ExpressReceiveInfo) data;//转换
                // An id of 0 gets the same labels as status 1, so both open AddressList when
                // clicked; with a nonzero id and a status other than 0 or 1, the labels are left
                // as they were.
                if (defaultExpress.getId() == 0){//判断取件码是否为0
                    getButton.setText("联系取件员");
                    button_select.setText("快件查询");
                    button_select.setClickable(true);
                    button_select.setFocusable(true);
                } else {//判断是否是等待或激活
                    if (defaultExpress.getStatus() == 0){//等待
                        getButton.setText("客服电话");
                        // Example: id 1234 with status 0 shows "取件码 1234", and query clicks are
                        // turned off while the code is shown.
                        button_select.setText("取件码 " + defaultExpress.getId());
                        button_select.setClickable(false);
                        button_select.setFocusable(false);
                    } else if (defaultExpress.getStatus() == 1){//激活
                        getButton.setText("联系取件员");
                        button_select.setText("快件查询");
                        button_select.setClickable(true);
                        button_select.setFocusable(true);
                    }
                }
                break;
        }
    }

    @Override
    protected void failedHandle(Object data, int netNum) {
        super.failedHandle(data, netNum);
        getButton.setClickable(true);
        getButton.setFocusable(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE://授权
                // An empty grantResults array means the request was cancelled, so the call is not
                // retried.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//判断权限
                    // Shows the confirm dialog again; the first one stayed open because okClick
                    // returned before dismissing it.
                    callPhone(defaultExpress.getWangwang());
                }
                break;
        }
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.rl_address:
                // A non-empty token counts as logged in; otherwise the user is sent to Login
                // instead.
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0){
                    // Any exception in these branches is printed and swallowed, so the click then
                    // does nothing; for example, this happens when no reply has yet set
                    // defaultExpress.
                    try {
                        if (defaultExpress.getId() == 0){
                            //联系取件员
                            Intent i = new Intent(getActivity(), AddressList.class);
                            // These extras, along with the record's mid, are passed unchanged to
                            // AddressList.
                            i.putExtra("from", 1);
                            i.putExtra("ifAddress", 0);
                            i.putExtra("mid", defaultExpress.getMid());
                            startActivityForResult(i, TO_SELECT_ADDRESS);
                        } else {
                            if (defaultExpress.getStatus() == 0){//等待
                                //客服电话
                                callPhone(defaultExpress.getWangwang());
                            } else if (defaultExpress.getStatus() == 1){//激活
                                //联系取件员
                                Intent i = new Intent(getActivity(), AddressList.class);
                                i.putExtra("from", 1);
                                i.putExtra("ifAddress", 0);
                                i.putExtra("mid", defaultExpress.getMid());
                                startActivityForResult(i, TO_SELECT_ADDRESS);
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    startActivity(new Intent(getActivity(), Login.class));
                }
                break;
            case R.id.tv_name_mobile:
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0){
                    startActivity(new Intent(getActivity(), ExpressDeliveryList.class));
                } else {
                    // A logged-out query goes to LoginAndRegister, whereas the other button goes
                    // to Login.
                    startActivity(new Intent(getActivity(), LoginAndRegister.class));
                }
                break;
        }
    }

    private void callPhone(final String tel) {
        // A null or empty number shows no dialog, so the click does nothing.
        if (tel != null && !TextUtils.isEmpty(tel)) {
            new DialogCommon(getActivity()).setMessage(tel).setTitle("客服电话").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                @Override
                public void okClick(DialogCommon dialogCommon) {
                    if (tel != null){
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                        // Without permission, the code requests it and returns before dismiss,
                        // leaving the dialog open. The call then goes through the permission
                        // callback.
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // Both branches make the same request, so showing a rationale does not
                            // change the flow.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),  Manifest.permission.CALL_PHONE)) {//请求权限
                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE},REQUEST_CODE);
                            } else {
                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE},REQUEST_CODE);
                            }
                            return;
                        }
                        startActivity(intent);
                    }
                    dialogCommon.dismiss();
                }

                @Override
                public void cancelClick(DialogCommon dialog) {
                    dialog.dismiss();
                }
            }).show();
        }
    }
}
