/*
 * Shares the app through the Umeng social SDK to WeChat friends or WeChat Moments. When an app id
 * is configured, onCreate registers two WeChat handlers, one of them switched to Moments. Each
 * click then builds the matching content type and fills it with the app icon, name and
 * Constants.SHARE_CONTENT. It posts the content and shows a toast when the SDK reports the result.
 */
package hongbao.app.module.manager.activity;

import android.os.Bundle;
import android.view.View;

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
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.base.Constants;

/**
 * 邀请好友：把应用分享给微信好友或朋友圈（个人中心的“邀请好友”打开，无 extras）。
 */
public class Shares extends BaseActivity implements View.OnClickListener {
    /**
     * A single service under the "com.umeng.share" descriptor; share() replaces its media before
     * each post.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shares);
        setTitleImg(0, "邀请好友", 0);
        findViewById(R.id.rl_share_wx).setOnClickListener(this);
        findViewById(R.id.rl_share_circle).setOnClickListener(this);
        // 微信、朋友圈（配置了 app id 时）
        if (Constants.SHARE_WX_APP_ID.length() > 0) {
            new UMWXHandler(this, Constants.SHARE_WX_APP_ID, Constants.SHARE_WX_APP_SECRET).addToSocialSDK();
            UMWXHandler circle = new UMWXHandler(this, Constants.SHARE_WX_APP_ID, Constants.SHARE_WX_APP_SECRET);
            // The second handler differs only by setToCircle(true), which makes it serve
            // WEIXIN_CIRCLE.
            circle.setToCircle(true);
            circle.addToSocialSDK();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_share_wx) {
            share(new WeiXinShareContent(), SHARE_MEDIA.WEIXIN);
        } else {
            share(new CircleShareContent(), SHARE_MEDIA.WEIXIN_CIRCLE);
        }
    }

    /** The app: its name, icon and the share text. */
    private void share(BaseShareContent content, SHARE_MEDIA platform) {
        content.setShareImage(new UMImage(this, R.mipmap.project_icon));
        content.setTitle(getString(R.string.app_name));
        content.setShareContent(Constants.SHARE_CONTENT);
        // The media is set on the shared controller right before posting, so each post carries the
        // content just built.
        mController.setShareMedia(content);
        mController.postShare(this, platform, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // Only eCode 200 counts as success; any other code shows the failure toast.
                showText(eCode == 200 ? "分享成功" : "分享失败");
            }
        });
    }
}
