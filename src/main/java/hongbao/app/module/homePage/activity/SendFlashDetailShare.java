/*
 * Shares one detail item to WeChat chat or WeChat Moments through the Umeng social SDK. The intent
 * extra "ifzy" picks which bean the activity holds: a FindBean when it is 1, a SendFlashDetailBean
 * otherwise. onCreate reads that bean, then initView wires the buttons and initShares registers
 * the WeChat handlers and derives the title and link from the bean. A click calls shareToWX or
 * share, which pick an image, fill the share content and post it through the single mController.
 * The activity finishes when posting starts and again when it completes.
 */
package hongbao.app.module.homePage.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.base.Constants;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.module.find.bean.FindBean;
import hongbao.app.module.homePage.bean.SendFlashDetailBean;
import hongbao.app.module.homePage.bean.SendFlashDetailTopPicBean;

public class SendFlashDetailShare extends BaseActivity implements View.OnClickListener {


    /**
     * Both share methods post through this one service, so each share replaces the media set by
     * the previous one.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    private RelativeLayout wxCircleButton, wxButton, qqButton, roomButton;
    private LinearLayout backView;
    private LinearLayout mainBgLayout;
    private LinearLayout wxShareLayout;

    private SendFlashDetailBean bean;
    private FindBean beanZy;
    /**
     * These start empty, so a missing bean leaves the title and link as empty strings rather than
     * null.
     */
    private String mlink = "";
    private String mContent = "";
    private String mTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_order);
        App.getInstance().pushOneActivity(this);
        // The missing-extra default of -1, or any value other than 1, selects SendFlashDetailBean.
        // The same test is repeated in initShares and both share methods, and they agree because
        // the intent is not replaced here.
        if (getIntent().getIntExtra("ifzy", -1) == 1) {
            beanZy = (FindBean) getIntent().getSerializableExtra("bean");
        } else {
            bean = (SendFlashDetailBean) getIntent().getSerializableExtra("bean");
        }

        // initShares reads bean and beanZy, so it has to run after they are assigned above.
        initView();
        initShares();
    }

    public void initView() {
        backView = (LinearLayout) findViewById(R.id.ll_hot);
        wxButton = (RelativeLayout) findViewById(R.id.loading_view);
        wxCircleButton = (RelativeLayout) findViewById(R.id.current_procress);
        qqButton = (RelativeLayout) findViewById(R.id.imageView);
        roomButton = (RelativeLayout) findViewById(R.id.textview);

        backView.setOnClickListener(this);
        wxButton.setOnClickListener(this);
        wxCircleButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        roomButton.setOnClickListener(this);
        wxShareLayout = (LinearLayout) findViewById(R.id.fresco_image);
        mainBgLayout = (LinearLayout) findViewById(R.id.gridView_extend);
        // The WeChat row is shown only when an app id is configured. The QQ button's margins are
        // then zeroed. The cast requires its parent to give it margin-capable layout params, or it
        // throws ClassCastException.
        if (Constants.SHARE_WX_APP_ID.length() > 0) {
            wxShareLayout.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams    layoutParams = (ViewGroup.MarginLayoutParams) qqButton.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            qqButton.setLayoutParams(layoutParams);
        }
    }


    @Override
    public void onClick(View v) {
        // The back row closes the screen. loading_view posts to WeChat chat with
        // WeiXinShareContent, and current_procress posts to Moments with CircleShareContent.
        switch (v.getId()) {
            case R.id.ll_hot:
                finish();
                break;
            case R.id.loading_view:
                shareToWX(new WeiXinShareContent(), SHARE_MEDIA.WEIXIN);
                break;
            case R.id.current_procress:
                share(new CircleShareContent(), SHARE_MEDIA.WEIXIN_CIRCLE);

                break;


        }
    }

    private void initShares() {
        // Both handlers use the same id and secret and are registered only when an id exists. The
        // second is switched to circle mode so Moments has its own handler.
        if (Constants.SHARE_WX_APP_ID.length() > 0) {
            //微信
            UMWXHandler wxHandler = new UMWXHandler(this, Constants.SHARE_WX_APP_ID, Constants.SHARE_WX_APP_SECRET);
            wxHandler.addToSocialSDK();

            //微信朋友圈
            UMWXHandler wxCircleHandler = new UMWXHandler(this, Constants.SHARE_WX_APP_ID, Constants.SHARE_WX_APP_SECRET);
            wxCircleHandler.setToCircle(true);
            wxCircleHandler.addToSocialSDK();
        }


        // For a FindBean, the content text serves as both title and content, and the link is
        // PRODUCT_SHARE_ZY followed by the id. For example, id 42 gives PRODUCT_SHARE_ZY + "42".
        // The other branch uses the title and PRODUCT_SHARE.
        if (getIntent().getIntExtra("ifzy", -1) == 1) {
            if (beanZy != null) {
                mContent = beanZy.getContent();
                mlink = Constants.PRODUCT_SHARE_ZY + beanZy.getId();
                mTitle = beanZy.getContent();
            }
        } else {
            if (bean != null) {
                mContent = bean.getTitle();
                mlink = Constants.PRODUCT_SHARE + bean.getId();
                mTitle = bean.getTitle();
            }
        }

    }


    /**
     * 微信分享
     */
    private void shareToWX(BaseShareContent shareContent, SHARE_MEDIA media) {
        if (getIntent().getIntExtra("ifzy", -1) == 1) {
            // The bean must be non-null. Only the first picture is read; an empty list or an
            // empty path falls back to the bundled icon. A path not starting with "http" (which
            // also covers "https") is relative and gets IMG_SERVE prefixed. Any other path is used
            // as is.
            if (beanZy.getPicList().isEmpty() || beanZy.getPicList().get(0).getPic().length() == 0) {
                shareContent.setShareImage(new UMImage(this, R.mipmap.project_icon));
            } else if (!beanZy.getPicList().get(0).getPic().startsWith("http")) {
                shareContent.setShareImage(new UMImage(this, NetworkConstants.IMG_SERVE + beanZy.getPicList().get(0).getPic()));
            } else {
                shareContent.setShareImage(new UMImage(this, beanZy.getPicList().get(0).getPic()));
            }
        } else {
            if (bean.getPicMainList().isEmpty() || bean.getPicMainList().get(0).getPic().length() == 0) {
                shareContent.setShareImage(new UMImage(this, R.mipmap.project_icon));
            } else if (!bean.getPicMainList().get(0).getPic().startsWith("http")) {
                shareContent.setShareImage(new UMImage(this, NetworkConstants.IMG_SERVE + bean.getPicMainList().get(0).getPic()));
            } else {
                shareContent.setShareImage(new UMImage(this, bean.getPicMainList().get(0).getPic()));
            }
        }
        // The body text is fixed. Only the title and target link vary, taken from the fields set
        // in initShares.
        shareContent.setShareContent("吃喝玩乐找甩啦");
        shareContent.setTitle(mTitle);
        shareContent.setTargetUrl(mlink);
        // setShareMedia must come before postShare, because the service posts whatever media it
        // currently holds.
        mController.setShareMedia(shareContent);
        mController.postShare(this, media, new com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                // The activity is finished as soon as posting begins, so this screen closes before
                // the share result arrives.
                finish();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // The toast appears only for code 200. Any other code finishes silently.
                if (eCode == 200) {
                    Toast.makeText(SendFlashDetailShare.this, "分享成功", Toast.LENGTH_SHORT).show();
                }
                finish();
            }

        });

    }

    /**
     * This is used for Moments with CircleShareContent. The image choice matches shareToWX: a
     * bundled icon for an empty list or path, an IMG_SERVE prefix for a path without "http", and
     * otherwise the path itself. The selected bean must be non-null.
     */
    private void share(BaseShareContent shareContent, SHARE_MEDIA media) {
        if (getIntent().getIntExtra("ifzy", -1) == 1) {
            if (beanZy.getPicList().isEmpty() || beanZy.getPicList().get(0).getPic().length() == 0) {
                shareContent.setShareImage(new UMImage(this, R.mipmap.project_icon));
            } else if (!beanZy.getPicList().get(0).getPic().startsWith("http")) {
                shareContent.setShareImage(new UMImage(this, NetworkConstants.IMG_SERVE + beanZy.getPicList().get(0).getPic()));
            } else {
                shareContent.setShareImage(new UMImage(this, beanZy.getPicList().get(0).getPic()));
            }
        } else {
            if (bean.getPicMainList().isEmpty() || bean.getPicMainList().get(0).getPic().length() == 0) {
                shareContent.setShareImage(new UMImage(this, R.mipmap.project_icon));
            } else if (!bean.getPicMainList().get(0).getPic().startsWith("http")) {
                shareContent.setShareImage(new UMImage(this, NetworkConstants.IMG_SERVE + bean.getPicMainList().get(0).getPic()));
            } else {
                shareContent.setShareImage(new UMImage(this, bean.getPicMainList().get(0).getPic()));
            }
        }
        // The content is filled the same way as in shareToWX: fixed body text, then the title and
        // link from initShares.
        shareContent.setShareContent("吃喝玩乐找甩啦");
        shareContent.setTitle(mTitle);
        shareContent.setTargetUrl(mlink);
        mController.setShareMedia(shareContent);
        // The listener behaves like the chat one: it finishes on start, shows the toast only on
        // code 200, and finishes again on completion.
        mController.postShare(this, media, new com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                finish();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                if (eCode == 200) {
                    Toast.makeText(SendFlashDetailShare.this, "分享成功", Toast.LENGTH_SHORT).show();
                }
                finish();
            }

        });

    }

}
