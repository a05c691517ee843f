/*
 * Edits the signed-in user's nickname, sex and avatar, and handles logout. onCreate loads the
 * profile into the form. Picking a photo needs camera and storage permission, then goes through
 * SelectPhotoMongerDialog and onActivityResult, which sets isUpdateAvatar once a bitmap is shown.
 * Saving with a new avatar runs getToken, then encodes and uploads the photo on WantuPic.SERVICE
 * and posts the returned URL back to the main thread for update(). Without a new avatar update("")
 * runs at once. The UPDATE reply writes the same values into UserPrivacyModule's local cache, and
 * LOGOUT clears that cache and closes the screen.
 */
package hongbao.app.module.manager.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.BitmapUtils;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.data.mode.UserPrivacyModule;
import hongbao.app.common.data.mode.userModule.UserModule;
import hongbao.app.common.utils.FileUtils;
import hongbao.app.common.utils.ImageLoaderUtils;
import hongbao.app.common.utils.ProgressDialogUtil;
import hongbao.app.common.utils.WantuPic;
import hongbao.app.common.widgets.dialog.DialogCommon;
import hongbao.app.common.widgets.dialog.SelectPhotoMongerDialog;
import hongbao.app.common.widgets.view.CircleImageView;
import hongbao.app.module.manager.bean.UserInfoBean;

import java.io.File;

/**
 * 个人信息：改昵称、性别（"1" 男 / "2" 女）和头像（与商家图片同样上传），退出登录。
 */
public class UserInfoSetting extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for ResultHandler; when the avatar changed, GETTOKEN and UPDATE run one after
     * the other.
     */
    private static final int USER_INFO = 0, GETTOKEN = 1, UPDATE = 2, LOGOUT = 3;
    /**
     * Request code for the runtime permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int NEED_CAMERA = 200;

    private CircleImageView iv_head;
    private EditText et_nickname;
    private RadioButton rb_male, rb_female;
    private SelectPhotoMongerDialog dialog;
    private boolean isUpdateAvatar = false;// 标识是否换了头像
    /**
     * URL sent with the last update(), kept so the UPDATE reply can write the same value into the
     * local cache; "" when the avatar didn't change.
     */
    private String newPic = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_setting);
        setTitleImg(0, "个人信息", 0);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        iv_head.setIsCircle(true);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        rb_male = (RadioButton) findViewById(R.id.rb_male);
        rb_female = (RadioButton) findViewById(R.id.rb_female);
        findViewById(R.id.rl_head).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
        dialog = new SelectPhotoMongerDialog(this);
        UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_head:// 换头像
                // Both permissions must already be granted. Otherwise both are requested, and the
                // dialog opens from onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    showSelectPhotoDialog();
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                }
                break;
            case R.id.tv_save:// 新头像先上传，拿到地址再保存
                if (isUpdateAvatar) {
                    // The token reply arrives in successHandle under GETTOKEN, which starts
                    // upload().
                    UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                } else {
                    update("");
                }
                break;
            case R.id.tv_logout:
                new DialogCommon(this).setMessage("确定退出登录？").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialogCommon) {
                        UserModule.getInstance().logout(new ResultHandler(LOGOUT));
                        dialogCommon.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialogCommon) {
                        dialogCommon.dismiss();
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    private void showSelectPhotoDialog() {
        dialog.setActivity(this);
        FileUtils.init();
        // Folder the dialog uses for its photo files, set again before each show.
        dialog.setFile_savepath(FileUtils.getFileDir() + File.separator + "hongbao/Portrait/");
        dialog.show();
    }

    /** pic 为空时服务器保留原头像 */
    private void update(String pic) {
        // Stored before the request so the success handler caches the same pic that was sent.
        newPic = pic;
        UserModule.getInstance().updateUserInformation(new ResultHandler(UPDATE),
                et_nickname.getText().toString().trim(), pic, sex());
    }

    private String sex() {
        // Female wins if both were somehow checked; with neither checked "" is sent.
        return rb_female.isChecked() ? "2" : rb_male.isChecked() ? "1" : "";
    }

    private void upload(final String token) {
        ProgressDialogUtil.showLoading(this);
        final String path = dialog.getPhotoPath();
        // Created on the UI thread, so whatever the worker and the upload callbacks post runs back
        // on it.
        final Handler main = new Handler();
        WantuPic.SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                // Reads the photo into bytes off the UI thread (arguments 400, 300, 80); null
                // means no data was produced and the upload is skipped.
                byte[] data = BitmapUtils.getSmallBitmapBytes(path, 400, 300, 80);
                if (data == null) {
                    main.post(() -> uploadFailed());
                    return;
                }
                // The file name after the last "/" goes into the upload options, e.g.
                // ".../Portrait/a.jpg" → "a.jpg", and the token from getToken goes with the
                // request.
                App.wantuService.upload(data, "sdhimg", WantuPic.option(path.substring(path.lastIndexOf("/") + 1)), new UploadListener() {
                    @Override
                    public void onUploadComplete(final UploadTask task) {
                        // The uploaded URL feeds update(), whose UPDATE reply dismisses the
                        // loading dialog.
                        main.post(() -> update(task.getResult().url));
                    }

                    @Override
                    public void onUploading(UploadTask task) {
                    }

                    @Override
                    public void onUploadFailed(UploadTask task, FailReason reason) {
                        main.post(() -> uploadFailed());
                    }

                    @Override
                    public void onUploadCancelled(UploadTask task) {
                    }
                }, token);
            }
        });
    }

    /**
     * Dismisses the loading dialog shown by upload(). isUpdateAvatar stays true, so the next save
     * tries the upload again.
     */
    private void uploadFailed() {
        ProgressDialogUtil.dismiss(this);
        showText("头像上传失败");
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        switch (netNum) {
            case USER_INFO:
                UserInfoBean bean = (UserInfoBean) obj;
                et_nickname.setText(bean.getNickname());
                // Each button follows the stored code; a value other than "1" or "2" leaves both
                // clear.
                rb_male.setChecked("1".equals(bean.getSex()));
                rb_female.setChecked("2".equals(bean.getSex()));
                if (bean.getPic() != null && bean.getPic().length() > 0) {
                    // Relative paths get IMG_SERVE in front, and values containing "http" are used
                    // as they are.
                    ImageLoader.getInstance().displayImage(bean.getPic().contains("http") ? bean.getPic()
                            : NetworkConstants.IMG_SERVE + bean.getPic(), iv_head, ImageLoaderUtils.createOptions(R.drawable.default_img));
                }
                break;
            case GETTOKEN:
                upload((String) obj);
                break;
            case UPDATE:
                ProgressDialogUtil.dismiss(this);
                // Cleared so a later save without a new photo skips the upload.
                isUpdateAvatar = false;
                // The cache gets the nickname and sex as they read in the form now, plus newPic;
                // the remaining fields are passed as "".
                new UserPrivacyModule(new Handler()).saveUpdate(et_nickname.getText().toString().trim(), newPic,
                        sex(), "", "", "", "", "", "", "");
                showText("保存成功");
                break;
            case LOGOUT:// 清掉保存的用户（UserPrivacyModule 在后台做，随后 App 的 token 为空）
                new UserPrivacyModule(new Handler()).execute(UserPrivacyModule.CLEAR_USER_CACHE);
                showText("已退出登录");
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Dismissing here covers every failure, including the token and update steps of an avatar
        // save.
        super.failedHandle(obj, netNum);
        ProgressDialogUtil.dismiss(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, such as backing out of the camera or gallery, is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 2:// 相册：先裁剪
                dialog.startActionCrop(data.getData());
                break;
            case 1:// 相机：7.0 以上直接用拍到的图
                // getOrigPhotoBitmap may give null, and showNewPhoto then leaves the avatar
                // unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    showNewPhoto(dialog.getOrigPhotoBitmap(800, 800));
                } else {
                    dialog.startActionCrop(dialog.getOrigUri());
                }
                break;
            case 0:// 裁剪完成
                showNewPhoto(dialog.getPhotoBitmap(800, 800));
                break;
            default:
                break;
        }
    }

    private void showNewPhoto(Bitmap bitmap) {
        // A null bitmap changes nothing, so a later save won't try to upload.
        if (bitmap != null) {
            isUpdateAvatar = true;
            iv_head.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == NEED_CAMERA) {
            // Only the first result, for CAMERA, is checked before the dialog opens.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showSelectPhotoDialog();
            } else {
                showText("该功能需要相机和读写文件权限，请到设置中心设置");
            }
        }
    }
}
