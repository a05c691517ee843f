/*
 * Runs a form that authorizes a community merchant: five text fields, a grid of communities to
 * pick from, and a photo taken or chosen through SelectPhotoMongerDialog. Submitting follows a
 * fixed chain: the submit click requests a token, successHandle passes it to submitUpdate, which
 * validates the form and uploads the compressed photo on a background executor. The upload
 * listener stores the returned URL in headPic and messages the main-thread handler, which sends
 * the form through lwPower. An UPDATE success closes the screen. Which communities are chosen is
 * kept only in each bean's "selected" flag; the grid click writes that flag and submitUpdate reads
 * it.
 */
package hongbao.app.module.manager.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.BitmapUtils;
import com.alibaba.sdk.android.media.utils.FailReason;

import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.mode.manageModule.ManageModule;
import hongbao.app.common.data.mode.userModule.UserModule;
import hongbao.app.common.data.volley.VolleyError;
import hongbao.app.common.utils.FileUtils;
import hongbao.app.common.utils.ProgressDialogUtil;
import hongbao.app.common.utils.StringUtils;
import hongbao.app.common.utils.WantuPic;
import hongbao.app.common.widgets.dialog.SelectPhotoMongerDialog;
import hongbao.app.common.widgets.view.GridViewExtend;
import hongbao.app.module.manager.adapter.MongerSettingAdapter;
import hongbao.app.module.manager.bean.CommunityMerchantsClassificationBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommunityMerchantsEdit extends BaseActivity implements View.OnClickListener{

    /**
     * Request codes are given to ResultHandler and come back as netNum in successHandle and
     * failedHandle; GET_LIST, UPDATE and GETTOKEN are the ones matched there.
     */
    public static final int GET_LIST = 1;  //获取列表
    public static final int UPDATE = 2;  //修改
    public static final int SEXCHECK = 3; //性别选择框
    public static final int GETTOKEN = 7;//获取TOKEN
    /**
     * Both lists are static, so all instances of this activity share them; submitUpdate clears and
     * refills them on every submit.
     */
    public static List<String> cate = new ArrayList<String>();
    public static List<String> cateId = new ArrayList<String>();

    private ScrollView sv_root_layout;

    /** 使用照相机拍照获取图片 */
    private static final String FILE_SAVEPATH =
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/hongbao/Portrait/";
    /** 使用照相机拍照获取图片（兼容7.0以上）*/
    private static final String FILE_SAVEPATH_TWO =
            FileUtils.getFileDir()+ File.separator
                    + "hongbao/Portrait/";

    private TextView tv_title;
    /**
     * Permission request code; onRequestPermissionsResult matches it to reopen the photo dialog.
     */
    private final int NEED_CAMERA = 200;
    private RelativeLayout rl_sq;
    private ImageView iv_photo;
    /**
     * Used only to show the picked image; the upload reads the file from dialog.getPhotoPath()
     * instead.
     */
    private Bitmap protraitBitmap;
    private SelectPhotoMongerDialog dialog;
    private EditText et_sl_account,et_company_name,et_custom_phone,et_validity,et_shop_address;
    private TextView tv_select_cate;

    private String posisonId = "";
    private MongerSettingAdapter adapterTop;
    private List<CommunityMerchantsClassificationBean> adLifeList;
    private boolean isUpdateAvatar = false;// 标识是否更新了头像
    /**
     * Written by the upload callback on the upload thread and read by the handler on the main
     * thread when it sends the form.
     */
    private String headPic = "";
    private GridViewExtend gridView;
    private LinearLayout ll_cate_list;
    /**
     * Comma-joined names and ids of the chosen communities; cateIdString is also how submitUpdate
     * tells whether any community was chosen.
     */
    private String cateString,cateIdString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileUtils.init();
        setContentView(R.layout.design_bottom_navigation_item);

        setTitleImg(R.drawable.button_text_color, "社区商家授权", 0);
        findViewById(R.id.iv_edit).setBackgroundResource(R.color.vpi__bright_foreground_inverse_holo_dark);
        tv_title = (TextView) findViewById(R.id.header_bar_photo_browse);
        tv_title.setTextColor(getResources().getColor(R.color.black));

        initView();
        initData();
    }

    private void initView() {

        sv_root_layout = (ScrollView) findViewById(R.id.desc_tv);

        iv_photo = (ImageView) findViewById(R.id.ll_shop_null);
        iv_photo.setOnClickListener(this);
        et_sl_account = (EditText) findViewById(R.id.rl_search);
        et_company_name = (EditText) findViewById(R.id.iv_right);
        et_custom_phone = (EditText) findViewById(R.id.iv_search);
        et_validity = (EditText) findViewById(R.id.swipeToLoadLayout);
        et_shop_address = (EditText) findViewById(R.id.iv_send);
        rl_sq = (RelativeLayout) findViewById(R.id.tv_address);
        rl_sq.setOnClickListener(this);

        dialog = new SelectPhotoMongerDialog(this);

        gridView = (GridViewExtend) findViewById(R.id.iv_hot);

        // Toggles the tapped bean between "1" and "0" and restyles that cell directly, without
        // notifying the adapter; any value other than "1", including null, counts as unselected.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView tv_cate = (TextView) view.findViewById(R.id.tv_county);
                if("1".equals(adLifeList.get(position).getSelected())) {
                    tv_cate.setBackgroundResource(R.drawable.order_status_wait_pay);
                    tv_cate.setTextColor(getResources().getColor(R.color.black));
                    adLifeList.get(position).setSelected("0");
                }else{
                    tv_cate.setBackgroundResource(R.drawable.chicken_send_meaaage);
                    tv_cate.setTextColor(getResources().getColor(R.color.vpi__bright_foreground_inverse_holo_dark));
                    adLifeList.get(position).setSelected("1");
                }
            }
        });

        ll_cate_list = (LinearLayout) findViewById(R.id.iv_pic);
        ll_cate_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap fetches the list again; the GET_LIST result replaces adLifeList and its
                // adapter, so earlier picks are dropped.
                gridView.setVisibility(View.VISIBLE);
                ManageModule.getInstance().getAdlifeType(new ResultHandler(GET_LIST));

            }
        });

        tv_select_cate = (TextView) findViewById(R.id.tv_time);

    }

    private void initData() {

    }

    @Override
    protected void leftClick() {
        super.leftClick();
    }

  @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_shop_null:// 上传头像
                // The photo dialog needs both camera and storage permission; requestPermissions is
                // an API 23 call, as the TargetApi annotation notes.
                if(ContextCompat.checkSelfPermission(CommunityMerchantsEdit.this,Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(CommunityMerchantsEdit.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED){
                    showSelectPhotoDialog();
                }else{
                    requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},NEED_CAMERA);
                }
                break;
            case R.id.tv_address:// 提交
                // Validation waits until the token arrives, so nothing is checked at click time;
                // the token result reaches submitUpdate through successHandle.
                UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                break;

            default:
                break;
        }
    }

    /**
     * 选择照片dialog
     */
    private void showSelectPhotoDialog() {
        dialog.setActivity(this);
        // On Android 7.0 and later the dialog saves into the FileUtils directory; older versions
        // use the external-storage path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileUtils.init();
            dialog.setFile_savepath(FileUtils.getFileDir() + File.separator + "hongbao/Portrait/");
        }else{
            dialog.setFile_savepath(FILE_SAVEPATH);
        }
        dialog.show();
    }

    /**
     * 获取新上传的图片
     *
     */
    private void showNewPhoto() {// 更换头像

        // 获取到所要获取头像的路径和名字
        protraitBitmap = dialog.getPhotoBitmap(800, 800);
        if (protraitBitmap != null) {
            isUpdateAvatar = true;
            iv_photo.setImageBitmap(protraitBitmap);
        }

    }

    /**
     * 获取新上传的图片(兼容7.0以上)
     *
     */
    private void showOrigPhoto() {// 更换头像

        // 获取到所要获取头像的路径和名字
        protraitBitmap = dialog.getOrigPhotoBitmap(800, 800);
        if (protraitBitmap != null) {
            isUpdateAvatar = true;
            iv_photo.setImageBitmap(protraitBitmap);
        }
    }

    private void submitUpdate(final String token) {

        // The chosen lists are rebuilt from the bean flags on each submit, so a bean deselected
        // since the last attempt is not carried over.
        cate.clear();
        cateId.clear();
        if (adLifeList != null) {
            for(int j = 0;j < adLifeList.size();j++){
                if("1".equals(adLifeList.get(j).getSelected())){
                    cate.add(adLifeList.get(j).getName());
                    cateId.add(adLifeList.get(j).getId());
                }
            }
        }

        // For example, chosen ids "3" and "7" give cateIdString "3,7"; no choices give "".
        cateString = listToString(cate);
        cateIdString = listToString(cateId);

        // Fields are checked in screen order and the first empty one stops the submit with its
        // message; trimmed whitespace counts as empty.
        if (StringUtils.isEmpty(et_sl_account.getText().toString().trim())) {
            showText("甩啦账号不能为空");
            return;
        }else if (StringUtils.isEmpty(et_company_name.getText().toString().trim())) {
            showText("商家名称不能为空");
            return;
        }else if (StringUtils.isEmpty(et_custom_phone.getText().toString().trim())) {
            showText("客服电话不能为空");
            return;
        }else if (StringUtils.isEmpty(et_validity.getText().toString().trim())) {
            showText("授权时效不能为空");
            return;
        }else if (StringUtils.isEmpty(et_shop_address.getText().toString().trim())) {
            showText("商家地址不能为空");
            return;
        }else if (!(cateIdString.length() > 0)) {
            showText("请选择所属社区");
            return;
        }

        // The path comes from the photo dialog; it is empty until the user has picked or taken a
        // picture.
        final String photoPath = dialog.getPhotoPath();
        if(TextUtils.isEmpty(photoPath)) {
            showText("请上传图片");
            return;
        }

        // The loading dialog is dismissed in the UPDATE success branch, in failedHandle, or by
        // uploadFailed when the picture cannot be read or uploaded.
        ProgressDialogUtil.showLoading(this);
        // Keeps the text after the last "/", so "/x/Portrait/a.jpg" gives "a.jpg"; with no slash,
        // lastIndexOf returns -1 and the whole path is kept.
        final String picname = photoPath.substring(photoPath.lastIndexOf("/") + 1);
        WantuPic.SERVICE.submit(new Runnable() {

            @Override
            public void run() {

                // Reading and shrinking the bitmap happens on the WantuPic executor, keeping file
                // decoding off the UI thread.
                byte[] data = BitmapUtils.getSmallBitmapBytes(photoPath, 400, 300, 80);
                // Null bytes mean nothing is uploaded and the form is never sent; the failure is
                // shown.
                if (data != null){
                    // The token fetched at submit time authorizes this upload; its result arrives
                    // on the listener below.
                    App.wantuService.upload(data, "sdhimg", WantuPic.option(picname), listener, token);
                } else {
                    runOnUiThread(() -> uploadFailed());
                }
            }
        });

    }

    UploadListener listener = new UploadListener() {

        @Override
        public void onUploadComplete(UploadTask task) {

            // Only a non-empty URL sends the message that submits the form.
            headPic = task.getResult().url;
            if(!TextUtils.isEmpty(headPic)) {handler.sendEmptyMessage(0);}
        }

        @Override
        public void onUploading(UploadTask task) {}

        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) {
            // Called on the upload thread, like the other callbacks.
            runOnUiThread(() -> uploadFailed());
        }

        @Override
        public void onUploadCancelled(UploadTask task) {}
    };

    /**
     * Runs on the UI thread in both callers, since it touches the loading dialog and shows text.
     */
    private void uploadFailed() {
        ProgressDialogUtil.dismiss(this);
        showText("图片上传失败");
    }

    /**
     * Created during field initialization on the main thread, so it binds to the main looper and
     * moves the upload result back to the UI thread before the EditTexts are read.
     */
    Handler handler = new Handler(){
  
        public void handleMessage(Message msg) {
            // The message contents are ignored; any message sends the form, rereading the text
            // fields as they are now together with cateIdString from submitUpdate.
            ManageModule.getInstance().lwPower(new ResultHandler(UPDATE), headPic,
                    et_sl_account.getText().toString().trim(),
                    et_company_name.getText().toString().trim(),
                    et_custom_phone.getText().toString().trim(),
                    et_validity.getText().toString().trim(),
                    cateIdString,
                    et_shop_address.getText().toString().trim());
            
        }
    };

    @Override
    protected void successHandle(Object obj, int netNum) {

        switch (netNum) {
            case GET_LIST:  //社区

                // The raw result is cast to the bean list; a new adapter is built on each fetch.
                adLifeList = (List<CommunityMerchantsClassificationBean>)obj;

                adapterTop = new MongerSettingAdapter(this);
                adapterTop.setDataList(adLifeList);
                gridView.setAdapter(adapterTop);

                // Posting the scroll lets it run after the grid is laid out with its new items, so
                // the view reaches the true bottom.
                sv_root_layout.post(new Runnable() {
                    @Override
                    public void run() {
                        sv_root_layout.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });

                break;
            case UPDATE:// 修改
                // Success closes the loading dialog that submitUpdate opened, then finishes the
                // activity.
                ProgressDialogUtil.dismiss(this);
                showText("授权成功");
                finish();
                break;
            case GETTOKEN:
                // The token result starts validation and upload; submitUpdate decides whether
                // anything is sent.
                final String token=(String)obj;
                submitUpdate(token);
                break;
            default:
                break;
        }

    }

    @Override
    protected void failedHandle(Object obj, int netNum) {

        super.failedHandle(obj, netNum);
        // Runs for any failed request, including the list fetch and token fetch, and casts the
        // payload to VolleyError before showing its message.
        ProgressDialogUtil.dismiss(this);
        VolleyError error = (VolleyError) obj;
        checkError(error);
        showText(error.getMessage());
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent imageReturnIntent) {
        // Cancelled or failed results are ignored, leaving the current photo as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:// 从相册里面取
                    // A gallery pick is cropped first; the crop result comes back as request code
                    // 0.
                    dialog.startActionCrop(imageReturnIntent.getData());// 截取
                    break;
                case 1:// 调用相机
                    // On 7.0 and later the camera photo is shown without cropping; older versions
                    // crop it from the dialog's original URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        showOrigPhoto();
                    }else{
                        dialog.startActionCrop(dialog.getOrigUri());// 裁剪图片
                    }
                    break;
                case 0:// 裁剪完成，获取图片
                    // Loads the cropped bitmap for display; a null bitmap leaves the old image and
                    // flag unchanged.
                    showNewPhoto();
                    break;

                default:
                    break;
            }
        }

    }

    //申请权限回调
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case NEED_CAMERA:
                // Reads grantResults[0], the result for CAMERA, the first permission requested; an
                // empty result array counts as denied.
                if (grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    showSelectPhotoDialog();
                }else{
                    showText("该功能需要相机和读写文件权限，请到设置中心设置");
                }
                break;
            default:

                break;
        }
    }

    /**
     * Joins items with commas and no trailing comma; for example ["a","b"] gives "a,b", while null
     * or an empty list gives "".
     */
    public static String listToString(List<String> list){

        StringBuilder sb = new StringBuilder();
        if(list != null && list.size() > 0){
            for(int i=0;i< list.size();i++){
                if(i  < list.size()-1){
                    sb.append(list.get(i) + ",");
                }else{
                    sb.append(list.get(i));
                }
            }
        }
        return  sb.toString();
    }

}
