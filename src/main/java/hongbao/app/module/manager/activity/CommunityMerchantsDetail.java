/*
 * Shows one community merchant, passed in as the serializable extra "bean", and lets the user
 * phone it. onCreate reads the bean before initView binds the widgets and initData fills them, so
 * both steps depend on that extra. Tapping the phone row chooses a number by the "type" extra, and
 * callPhone asks for confirmation before starting a direct call.
 */
package hongbao.app.module.manager.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.utils.ImageLoaderUtils;
import hongbao.app.common.widgets.dialog.DialogCommon;
import hongbao.app.common.widgets.view.CircleImageView;
import hongbao.app.module.manager.bean.CommunityMerchantsBean;

/**
 * 社区商家详情
 */
public class CommunityMerchantsDetail extends BaseActivity {
    private TextView tv_title;
    private CircleImageView iv_LOGO;
    private TextView tv_sl_account;
    private TextView tv_name;
    private TextView tv_name_show;
    private TextView tv_phone_classify;
    private TextView tv_phone_classify_show;
    private TextView tv_sl_money_phone;
    private TextView tv_sl_money_phone_show;
    private TextView tv_time;
    private TextView tv_address;
    private RelativeLayout rl_time;
    private LinearLayout ll_phone;
    private CommunityMerchantsBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_settled_businesses_item);
        setTitleImg(R.drawable.button_text_color, "详情", 0);
        findViewById(R.id.iv_edit).setBackgroundResource(R.color.vpi__bright_foreground_inverse_holo_dark);
        tv_title = (TextView) findViewById(R.id.header_bar_photo_browse);
        tv_title.setTextColor(getResources().getColor(R.color.black));
        bean = (CommunityMerchantsBean) getIntent().getSerializableExtra("bean");
        initView();
        initData();
    }

    private void initData() {
        // The time row is always shown on this screen.
        rl_time.setVisibility(View.VISIBLE);
        tv_sl_account.setText(bean.getMobile());
        // The label texts are set here in code. The values come from the bean, so the account line
        // shows the merchant's mobile number and the 客服电话 line shows adPhone.
        tv_name.setText("商家名称");
        tv_name_show.setText(bean.getAdTitle());
        tv_phone_classify.setText("智慧社区");
        tv_phone_classify_show.setText(bean.getAdTypeName());
        tv_sl_money_phone.setText("客服电话");
        tv_sl_money_phone_show.setText(bean.getAdPhone());
        tv_time.setText(bean.getAdTime());
        tv_address.setText(bean.getAdAddress());

        // 相对路径的图片需拼接图片服务器地址
        if (!bean.getAdPic().contains("http")) {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getAdPic(), iv_LOGO,
                    ImageLoaderUtils.createOptions(R.drawable.detail_check_point));
        } else {
            ImageLoader.getInstance().displayImage(bean.getAdPic(), iv_LOGO,
                    ImageLoaderUtils.createOptions(R.drawable.detail_check_point));
        }
    }

    private void initView() {
        iv_LOGO = (CircleImageView) findViewById(R.id.et_search);
        iv_LOGO.setIsCircle(false);
        iv_LOGO.setRoundRect(5.0F);
        tv_sl_account = (TextView) findViewById(R.id.tv_search);
        tv_name = (TextView) findViewById(R.id.scroll_view);
        tv_name_show = (TextView) findViewById(R.id.tv_current_address);
        tv_phone_classify = (TextView) findViewById(R.id.iv_againg_img);
        tv_phone_classify_show = (TextView) findViewById(R.id.tv_again_location);
        tv_sl_money_phone = (TextView) findViewById(R.id.list_view);
        tv_sl_money_phone_show = (TextView) findViewById(R.id.tv_one_address);
        tv_time = (TextView) findViewById(R.id.albumviewpager);
        rl_time = (RelativeLayout) findViewById(R.id.tv_two_address);
        ll_phone = (LinearLayout) findViewById(R.id.tv_more_address);
        tv_address = (TextView) findViewById(R.id.header_bar_photo_back);
        ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0".equals also copes with a missing extra: type "0" calls adPhone, the number
                // shown as 客服电话, and any other value, absent included, calls imPhone.
                if ("0".equals(getIntent().getStringExtra("type"))) {
                    callPhone(bean.getAdPhone());
                } else {
                    callPhone(bean.getImPhone());
                }
            }
        });
    }

    private void callPhone(final String tel) {
        // A null or empty number returns at once, and no dialog is shown.
        if (tel == null || TextUtils.isEmpty(tel)) {
            return;
        }
        new DialogCommon(CommunityMerchantsDetail.this).setMessage(tel).setTitle("拨打电话").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommon) {
                if (tel != null) {
                    // ACTION_CALL places the call directly instead of opening the dialer, so the
                    // CALL_PHONE permission is checked first.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri
                            .parse("tel:" + tel));
                    // Without the permission the handler returns before dismiss, so no call starts
                    // and the dialog stays open.
                    if (ActivityCompat.checkSelfPermission(CommunityMerchantsDetail.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                }
                // Reached only after the call has been started.
                dialogCommon.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialogCommon) {
                dialogCommon.dismiss();
            }
        }).show();
    }
}
