/*
 * Takes a photo or picks one from the gallery, then can crop it square, each step through
 * startActivityForResult on the owning activity. The owner's onActivityResult has to route the
 * results back: it calls startActionCrop with the captured or picked uri, then reads the result
 * through getPhotoBitmap, getOrigPhotoBitmap or getPhotoPath. Files are named from a prefix and
 * the current time inside the setFile_savepath directory, which must be set before a camera tap or
 * a crop. photoPath follows the last file started, so it names the crop file once cropping has
 * begun.
 */
package hongbao.app.common.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import hongbao.app.R;
import hongbao.app.common.utils.BitmapUtil;
import hongbao.app.common.utils.FileUtils;

import java.io.File;

/**
 * 选择照片：拍照（请求码 1）或从相册选（2），再裁剪（0）；结果由调用的 Activity 的
 * onActivityResult 交回，图片存在 setFile_savepath 给的目录里。
 */
public class SelectPhotoMongerDialog extends Dialog implements View.OnClickListener {
    /**
     * These request codes come back in the owner's onActivityResult, which tells the three steps
     * apart by them.
     */
    private static final int CROP = 0, CAMERA = 1, GALLERY = 2;

    private Activity activity;
    private String savePath;
    private File origFile, cropFile;
    private Uri origUri;
    private String photoPath = "";

    public SelectPhotoMongerDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_photo_dialog);
        findViewById(R.id.tv_camera).setOnClickListener(this);
        findViewById(R.id.tv_gallery).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFile_savepath(String dir) {
        savePath = dir;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first covers the cancel button, which has no branch of its own.
        dismiss();
        if (v.getId() == R.id.tv_camera) {
            origFile = newFile("IMG_");
            origUri = uriOf(origFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, origUri);
            // Lets the camera app write to the content uri used from Android 7.0.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Set as soon as the camera starts, before it is known whether a photo was taken.
            photoPath = origFile.getPath();
            activity.startActivityForResult(intent, CAMERA);
        } else if (v.getId() == R.id.tv_gallery) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            activity.startActivityForResult(intent, GALLERY);
        }
    }

    /** 裁剪这张图片（正方形），结果写到新文件 */
    public void startActionCrop(Uri data) {
        // Each crop makes a new file, so cropFile names only the latest crop and earlier ones stay
        // on disk.
        cropFile = newFile("CROP_");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Asks for an 800 by 800 pixel result; aspectX and aspectY of 1 keep the crop square.
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 800);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(cropFile));
        // The cropper needs both read access to the source uri and write access to the output uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        photoPath = cropFile.getPath();
        activity.startActivityForResult(intent, CROP);
    }

    /** 拍照时写入的地址 */
    public Uri getOrigUri() {
        return origUri;
    }

    /** 裁剪后的图片，缩到约 width x height；读不到时为 null */
    public Bitmap getPhotoBitmap(int width, int height) {
        return decode(cropFile, width, height);
    }

    /** 拍到的图片（7.0 以上不裁剪），缩到约 width x height；读不到时为 null */
    public Bitmap getOrigPhotoBitmap(int width, int height) {
        return decode(origFile, width, height);
    }

    /** 最后选定的图片文件（要上传的），还没有时为 "" */
    public String getPhotoPath() {
        return photoPath;
    }

    /**
     * Example: prefix "CROP_" gives CROP_<current millis>.jpg inside savePath; a null savePath
     * makes new File throw.
     */
    private File newFile(String prefix) {
        File dir = new File(savePath);
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    /**
     * From Android 7.0 (N) a file uri handed to another app is refused, so there the uri comes
     * from FileUtils.getUriForFileUri; below that a plain file uri is used.
     */
    private Uri uriOf(File file) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileUtils.getUriForFileUri(activity, file) : Uri.fromFile(file);
    }

    /**
     * Null when that step never ran or decoding fails; otherwise the full-size bitmap is handed to
     * BitmapUtil.comp with the wanted size.
     */
    private static Bitmap decode(File file, int width, int height) {
        Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getPath());
        return bitmap == null ? null : BitmapUtil.comp(bitmap, width, height);
    }
}
