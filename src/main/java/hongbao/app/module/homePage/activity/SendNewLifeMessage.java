/*
 * Lets the user write text and pick images, then publishes them as one post. Each picked image is
 * copied into the cache directory, and its path is kept in pics while a thumbnail is added to
 * ll_pics. rightClick sends the text, the "id" extra and those paths through
 * HomePageModule.addAdlife, tagged with request number SEND. The base class then calls
 * successHandle or failedHandle with that number, and both close the progress dialog.
 */
package hongbao.app.module.homePage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.data.mode.homePageModule.HomePageModule;
import hongbao.app.common.data.volley.VolleyError;
import hongbao.app.common.utils.DipToPx;
import hongbao.app.common.utils.ProgressDialogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布生活信息：文字和图片。"id" 是社区（从社区的生活信息列表进来时），没有时不属于任何社区，
 * 只在发布者的动态里。发布成功后社区列表回到前台时重新加载。
 */
public class SendNewLifeMessage extends BaseActivity {
    /**
     * Request number given to ResultHandler and checked in successHandle, so only this upload's
     * success closes the screen.
     */
    public static final int SEND = 0;
    private static final int CHOOSE_PIC = 1;
    private EditText et_content;
    private LinearLayout ll_pics;
    /**
     * Paths are kept in pick order and sent together on publish; nothing here removes an entry.
     */
    private List<String> pics = new ArrayList<>();// 选中图片的本地副本

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_new_life_message);
        setTitleContent(R.drawable.back_button, "发布生活信息", "发布");
        et_content = (EditText) findViewById(R.id.et_content);
        ll_pics = (LinearLayout) findViewById(R.id.ll_pics);
        findViewById(R.id.tv_add_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any picker that returns a content Uri is accepted, and its answer arrives in
                // onActivityResult under CHOOSE_PIC.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), CHOOSE_PIC);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a Uri, adds nothing.
        if (requestCode == CHOOSE_PIC && resultCode == RESULT_OK && data != null && data.getData() != null) {
            addPic(data.getData());
        }
    }

    /** 把选中的图片复制到缓存目录（上传要文件路径），并显示缩略图 */
    private void addPic(Uri uri) {
        // The current count keeps names apart even within one millisecond, e.g. the third image
        // becomes life_<millis>_2.jpg.
        File file = new File(getCacheDir(), "life_" + System.currentTimeMillis() + "_" + pics.size() + ".jpg");
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until the stream reports no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
        } catch (IOException | RuntimeException e) {
            showText("图片读取失败");
            return;
        }
        pics.add(file.getPath());
        ImageView iv = new ImageView(this);
        // Thumbnails are 80dp squares with an 8dp gap, e.g. 240px and 24px at density 3.
        int size = DipToPx.dip2px(this, 80);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = DipToPx.dip2px(this, 8);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ll_pics.addView(iv, lp);
        // The thumbnail is read from the cached copy, not from the picker's Uri.
        ImageLoader.getInstance().displayImage(Uri.fromFile(file).toString(), iv);
    }

    @Override
    protected void rightClick() {
        String content = et_content.getText().toString().trim();
        // Because of trim, text made only of spaces counts as empty, and images without text
        // cannot be sent.
        if (content.length() == 0) {
            showText("请输入要发布的内容");
            return;
        }
        ProgressDialogUtil.showLoading(this);
        // The "id" extra is passed as is, so it is null when the screen was opened without one.
        HomePageModule.getInstance().addAdlife(new ResultHandler(SEND), getIntent().getStringExtra("id"), content, pics);
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        // On success the static LifeInformationList.first is set to 1 before the screen closes.
        if (netNum == SEND) {
            ProgressDialogUtil.dismiss(this);
            LifeInformationList.first = 1;
            makeText("发布成功");
            finish();
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // The dialog is closed before the error is handled, and the failure object must be a
        // VolleyError for checkError.
        ProgressDialogUtil.dismiss(this);
        checkError((VolleyError) obj);
        super.failedHandle(obj, netNum);
    }
}
