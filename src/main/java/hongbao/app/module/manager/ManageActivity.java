/*
 * Shows the personal center screen and refreshes it from the network each time it resumes.
 * onResume sends the order-count and user-info requests, each wrapped in a ResultHandler tagged
 * with a request id. successHandle and failedHandle then route each reply by that id: user info
 * fills the header, caches ifFarmer and persists the profile through module, while order counts
 * become badges via setRedNum. Clicks open order lists filtered by an orderStatus extra, other
 * screens, or the cache-clearing dialog. The iv_into entry disables itself on tap and is
 * re-enabled by a denial, by a failed reply, or by the next onResume; it only proceeds once a
 * USER_INFO reply has set ifFarmer to "1".
 */
package hongbao.app.module.manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.base.Constants;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.data.mode.UserPrivacyModule;
import hongbao.app.common.data.mode.commonModule.CommonModule;
import hongbao.app.common.data.mode.orderModule.OrderModule;
import hongbao.app.common.data.mode.userModule.UserModule;
import hongbao.app.common.utils.ImageLoaderUtils;
import hongbao.app.common.widgets.autofitTextView.AutoFitTextView;
import hongbao.app.common.widgets.dialog.DialogCommon;
import hongbao.app.common.widgets.view.CircleImageView;
import hongbao.app.module.login.Login;
import hongbao.app.module.login.LoginAndRegister;
import hongbao.app.module.login.Register;
import hongbao.app.module.manager.activity.AboutUs;
import hongbao.app.module.manager.activity.CommunityMerchants;
import hongbao.app.module.manager.activity.Order;
import hongbao.app.module.manager.activity.PendingEvaluation;
import hongbao.app.module.manager.activity.Shares;
import hongbao.app.module.manager.activity.UserInfoSetting;
import hongbao.app.module.manager.bean.UserInfoBean;
import hongbao.app.module.order.bean.OrderGetNumBean;
import hongbao.app.module.theAgriculturalUnion.TheAgriculturalUnion;

import java.io.File;

/**
 * 个人中心页面
 */
public class ManageActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_left;
    private LinearLayout loginAfter;//<!--登录后-->
    private ScrollView notLogged;//<!--未登录-->

    //头像布局
    private RelativeLayout fragment_my_info;
    private  CircleImageView personalAvatar;//头像
    private TextView personalNickname;//昵称
    private  TextView location;//所在县
    private  Button buttonRegister;//注册
    private  Button buttonLogin;//登录

    private RelativeLayout myOrder;//我的订单
    private RadioButton waitEvaluate;//待评价
    private RadioButton pendingPayment;//待付款
    private RadioButton deliverGoods;//待发货
    private RadioButton getGoods;//待收货
    private RadioButton rb_into_group;//拼团中
    private AutoFitTextView shoppingCartNum,paymentNum,deliverNum,getNum,evaluateNum;//订单数量角标


    private RelativeLayout invitation;
    private RelativeLayout clearCache;
    private RelativeLayout aboutUs;
    private ImageView iv_into;

    /**
     * Request ids that route each network response in successHandle and failedHandle.
     * IF_LOGIN tags the ifLogin check, whose success opens TheAgriculturalUnion.
     */
    private static final int USER_INFO = 0, ORDER_NUM = 1, IF_LOGIN = 3;

    /**
     * Set to the newest instance in onCreate and not cleared anywhere here, so it keeps pointing
     * at this activity after it finishes.
     */
    public static ManageActivity instance;
    private UserPrivacyModule module;
    private UserInfoBean userInfoBean;

    /**
     * Stays null until the first USER_INFO reply arrives; until then a tap on iv_into is treated
     * as having no permission.
     */
    private String ifFarmer;//是否为靠谱农户 0否 1是

    private TextView tv_my_money;//我的余额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.fragment_manage);
        // initView must run before onResume, which touches iv_into. initData creates module before
        // any USER_INFO reply can call module.save.
        initView();
        initData();
    }

    private void initView() {
        tv_left =  findViewById(R.id.tv_left);
        tv_left .setOnClickListener(this);

        loginAfter = findViewById(R.id.ll_after_login);
        notLogged = findViewById(R.id.ll_not_logged_in);



        fragment_my_info = findViewById(R.id.fragment_my_info);
        personalAvatar = findViewById(R.id.iv_avatar);
        personalAvatar.setIsCircle(true);
        personalAvatar.setRoundRect(5.0f);
        personalNickname = findViewById(R.id.tv_nickname);
        location = findViewById(R.id.tv_location);
        // The county label is filled once from Constants.COUNTY at setup, and the user-info reply
        // does not change it.
        location.setText(Constants.COUNTY);
        buttonRegister = findViewById(R.id.button_register);
        buttonLogin = findViewById(R.id.button_login);
        buttonRegister.setOnClickListener(this);
        buttonLogin.setOnClickListener(this);
        personalAvatar.setOnClickListener(this);
        fragment_my_info.setOnClickListener(this);

        //订单
        myOrder = findViewById(R.id.rl_order);
        rb_into_group = findViewById(R.id.rb_into_group);
        pendingPayment = findViewById(R.id.rb_wait_payment);
        deliverGoods = findViewById(R.id.rb_wait_deliver_goods);
        getGoods = findViewById(R.id.rb_waite_get_goods);
        waitEvaluate = findViewById(R.id.rb_wait_evaluate);
        myOrder.setOnClickListener(this);
        pendingPayment.setOnClickListener(this);
        deliverGoods.setOnClickListener(this);
        getGoods.setOnClickListener(this);
        waitEvaluate.setOnClickListener(this);
        rb_into_group.setOnClickListener(this);
        shoppingCartNum =  findViewById(R.id.af_shopping_cart_num);
        paymentNum = findViewById(R.id.af_payment_num);
        deliverNum = findViewById(R.id.aftv_deliver_num);
        getNum = findViewById(R.id.aftv_get_num);
        evaluateNum = findViewById(R.id.aftv_evaluate_num);

        invitation = findViewById(R.id.rl_invitation);
        clearCache = findViewById(R.id.rl_clear_cache);
        aboutUs = findViewById(R.id.rl_about_us);
        invitation.setOnClickListener(this);
        clearCache.setOnClickListener(this);
        aboutUs.setOnClickListener(this);
        findViewById(R.id.rl_community_merchants).setOnClickListener(this);

        tv_my_money=findViewById(R.id.tv_my_money);

        iv_into=findViewById(R.id.iv_into);
        iv_into.setOnClickListener(this);
    }

    private void initData() {
         // The Handler is created on the main thread in onCreate, so module exists before the
         // first reply that successHandle passes to module.save.
         module = new UserPrivacyModule(new Handler());
    }


    @Override
    protected void nullClick() {
        super.nullClick();

    }
    @Override
    public void onResume(){
        super.onResume();
        // A successful IF_LOGIN opens another screen without re-enabling iv_into, so returning
        // here is what makes it tappable again.
        iv_into.setClickable(true);
        iv_into.setFocusable(true);

        //【订单，审核中，...】
        OrderModule.getInstance().orderGetNum(new ResultHandler( ORDER_NUM));
        //用户信息
        if (App.getInstance().getIsFirstManage() == 1) {
            UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));

            loginAfter.setVisibility(View.VISIBLE);
            notLogged.setVisibility(View.GONE);
            App.getInstance().setIsFirstManage(0);
        }else{
            UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));

            loginAfter.setVisibility(View.VISIBLE);
            notLogged.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //返回
            case  R.id.tv_left:
                finish();
                break;
            //注册
            case  R.id.button_register:
                startActivity(new Intent(this,Register.class));
                break;
            //登录
            case  R.id.button_login:
                startActivity(new Intent(this,Login.class));
                break;

            //全部订单
            case  R.id.rl_order:
                // An empty status lists all orders. The buttons below pass "8", "1", "2" and "3"
                // for the same states whose counts fill the matching badges; pending evaluation
                // opens its own screen instead.
                startActivity(new Intent(this, Order.class).putExtra("orderStatus", ""));
                break;
            //拼团中
            case  R.id.rb_into_group:
                startActivity(new Intent(this, Order.class).putExtra("orderStatus", "8"));
                break;
            //待付款
            case  R.id.rb_wait_payment:
                startActivity(new Intent(this, Order.class).putExtra("orderStatus", "1"));
                break;
            //待发货
            case  R.id.rb_wait_deliver_goods:
                startActivity(new Intent(this, Order.class).putExtra("orderStatus", "2"));
                break;
            //待收货
            case  R.id.rb_waite_get_goods:
                startActivity(new Intent(this, Order.class).putExtra("orderStatus", "3"));
                break;
            //待评价
            case  R.id.rb_wait_evaluate:
                startActivity(new Intent(this, PendingEvaluation.class));
                break;
            //邀请分享
            case  R.id.rl_invitation:
                startActivity(new Intent(this, Shares.class));
                break;
            //清除缓存
            case  R.id.rl_clear_cache:
               clearCacheDialog();
                break;
            //关于我们
            case  R.id.rl_about_us:
                startActivity(new Intent(this,AboutUs.class));
                break;
            //社区商家（广告管理员）
            case  R.id.rl_community_merchants:
                startActivity(new Intent(this, CommunityMerchants.class).putExtra("title", "社区商家").putExtra("type", "0"));
                break;
            //个人信息
            case  R.id.fragment_my_info:
            case  R.id.iv_avatar:
                // A null or empty token counts as logged out and leads to the login/register
                // screen. Any non-empty token opens the profile settings.
                if (App.getInstance().getToken()!=null&&App.getInstance().getToken().length()>0){
                    startActivity(new Intent(this, UserInfoSetting.class));
                }else {
                    startActivity(new Intent(this, LoginAndRegister.class));
                }
                break;
            case  R.id.iv_into:
                // Disabled first so repeated taps cannot queue several ifLogin requests while one
                // is pending.
                iv_into.setClickable(false);
                iv_into.setFocusable(false);
                // The constant-first equals also handles a null ifFarmer, which happens when no
                // USER_INFO reply has arrived yet.
                if ("1".equals(ifFarmer)) {
                    CommonModule.getInstance().ifLogin(new ResultHandler(IF_LOGIN));

                } else
                    {
                        showText("暂无权限");
                        // Without this re-enable, the denied button would stay dead until the next
                        // onResume.
                        iv_into.setClickable(true);
                        iv_into.setFocusable(true);
                    }
                break;

            default:
                break;
        }
    }

    private void clearCacheDialog() {
        DialogCommon dialog = new DialogCommon(this);
        dialog.setMessage("确定清除本地缓存？");
        dialog.setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommon) {
                // The cutoff is the current time in milliseconds, so every cache entry last
                // modified before this moment is deleted.
                clearCacheFolder(getCacheDir(), System.currentTimeMillis());
                // The count returned by clearCacheFolder is ignored, so this message appears even
                // when nothing was removed.
                showText("清除完成");
                dialogCommon.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialogCommon) {
                dialogCommon.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Recursively deletes entries under dir whose lastModified is older than cutoffTime
     * and returns how many deletions succeeded. A null or non-directory dir returns 0.
     */
    private int clearCacheFolder(File dir, long cutoffTime) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                // If listFiles returns null, the resulting exception is caught below, and the
                // method returns the deletions counted so far.
                for (File child : dir.listFiles()) {
                    // Descends first because File.delete only removes an empty directory, so a
                    // directory's contents must be handled before its own delete is tried.
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, cutoffTime);
                    }
                    if (child.lastModified() < cutoffTime && child.delete()) {
                        deletedFiles++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    @Override
    protected void successHandle(Object obj, final int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {

            case USER_INFO:
                // The cast relies on USER_INFO replies always carrying a UserInfoBean. ifFarmer is
                // cached here for the later iv_into check.
                userInfoBean = (UserInfoBean) obj;
                ifFarmer =  userInfoBean.getIfFarmer();

                // An empty or null pic shows the default image. A value without "http" is treated
                // as a server-relative path, so "a/1.jpg" loads from IMG_SERVE + "a/1.jpg", while
                // any value containing "http" is loaded as given.
                if (userInfoBean.getPic() == null || userInfoBean.getPic().length() == 0) {
                    personalAvatar.setImageResource(R.drawable.default_img);
                } else if(userInfoBean.getPic() != null && userInfoBean.getPic().length() > 0) {
                    if (!userInfoBean.getPic().contains("http")) {
                        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + userInfoBean.getPic(), personalAvatar, ImageLoaderUtils.createOptions(R.drawable.default_img));
                    }else {
                        ImageLoader.getInstance().displayImage(userInfoBean.getPic(), personalAvatar, ImageLoaderUtils.createOptions(R.drawable.default_img));
                    }
                }

                personalNickname.setText(userInfoBean.getNickname());
                // The community merchants row is visible only when adAdmin is exactly "2"; any
                // other value, including null, hides it.
                findViewById(R.id.rl_community_merchants).setVisibility("2".equals(userInfoBean.getAdAdmin()) ? View.VISIBLE : View.GONE);
                // The arguments are positional. Mobile is passed in two slots, and the empty
                // strings and the 0 fill the remaining slots (the password is not kept on the
                // device).
                module.save(userInfoBean.getId(), userInfoBean.getMobile(), "", userInfoBean.getMobile(), "", ""
                        , userInfoBean.getNickname(), userInfoBean.getPic(), "", "", 0
                        , userInfoBean.getToken(),"","","","",userInfoBean.getSex(),userInfoBean.getAdTypeId(),userInfoBean.getAdAdmin());
                break;
            case ORDER_NUM:
                // Each badge is driven by a count string from the reply. setRedNum hides a badge
                // whose count is zero, negative or unparsable.
                OrderGetNumBean bean = (OrderGetNumBean) obj;
                //评价
                setRedNum(evaluateNum,bean.getWaitEvaluteNum());
                //待付款
                setRedNum(paymentNum,bean.getWaitPayNum());
                //待发货
                setRedNum(deliverNum,bean.getWaitSendNum());
                //待收货
                setRedNum(getNum,bean.getWaitTake());
                //拼团中
                setRedNum(shoppingCartNum,bean.getWaitGroupNum());
                break;
            case IF_LOGIN:
                // The iv_into button stays disabled here and is re-enabled by onResume when the
                // user comes back.
                startActivity(new Intent(ManageActivity.this, TheAgriculturalUnion.class));
                break;

        }
    }

    /**
     * Parses numStr into num, falling back to 0 on a NumberFormatException, which Integer.parseInt
     * also throws for null. For example, "5" shows "5", "120" shows "···", and "0" or "abc" hides
     * the badge. A null textView is ignored.
     */
    public void setRedNum(AutoFitTextView textView, String numStr) {
        int num = 0;
        try {
            num=Integer.parseInt(numStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (textView != null) {
            if (num <= 0) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);

                if (num > 99) {
                    textView.setText("···");
                } else {
                    textView.setText(num + "");
                }
            }
        }
    }
    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Only ORDER_NUM and IF_LOGIN failures reach super.failedHandle and re-enable iv_into. A
        // failed USER_INFO request falls through without either, and ifFarmer keeps its previous
        // value.
        switch (netNum) {
            case ORDER_NUM:
            case IF_LOGIN:
                iv_into.setClickable(true);
                iv_into.setFocusable(true);
                super.failedHandle(obj, netNum);
                break;
        }
    }
}
