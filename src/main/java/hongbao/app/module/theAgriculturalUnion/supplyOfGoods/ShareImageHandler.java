/*
 * Does the ninth-slot save-and-share step for a FragmentForwarded from outside the fragment. On
 * message 291 it writes the fragment's bitmap9 as 9.png in the same Test directory. Once the
 * fragment's picPaths holds nine entries, it sends 1.png to 9.png with the share text to the
 * com.tencent.mm timeline screen and reports the share. It reads the fragment's fields directly,
 * and its private text and id through the static accessors.
 */
package hongbao.app.module.theAgriculturalUnion.supplyOfGoods;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import hongbao.app.common.data.mode.findModule.FindModule;
import hongbao.app.common.utils.FileUtils;
import hongbao.app.common.utils.ProgressDialogUtil;

import java.io.File;
import java.util.ArrayList;

class ShareImageHandler extends Handler
{
  /**
   * The fragment whose bitmap, paths, text and request helper every step here uses.
   */
  final FragmentForwarded fragment;
  
  /**
   * Handler() binds to the looper of the thread that builds this object.
   */
  ShareImageHandler(FragmentForwarded fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void handleMessage(Message msg)
  {
    if (msg.what == 291)
    {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
      {
        FileUtils.init();
        fragment.SavaImage(fragment.bitmap9, FileUtils.getFileDir() + File.separator + "Test", 9);
      }
      else
      {
        fragment.SavaImage(fragment.bitmap9, Environment.getExternalStorageDirectory().getPath() + "/Test", 9);
      }
      // Gated on picPaths holding nine entries, whereas the fragment's handlers compare against
      // the picture count; like them, it shares only while the fragment is attached.
      if (fragment.picPaths.size() == 9 && fragment.getActivity() != null)
      {
        ProgressDialogUtil.dismiss(fragment.getActivity());
        if (FragmentForwarded.isWeixinAvilible(fragment.getActivity()))
        {
          Intent intent = new Intent();
          intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
          ArrayList<Uri> imageUris = new ArrayList<>();
          // Rebuilt for the nine pictures 1.png to 9.png.
          fragment.picPaths.clear();
          for (int i = 0; i < 9; i++) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
              FileUtils.init();
              fragment.picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
            }
            else
            {
              System.out.println("0321------->>>>>null>>" + Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
              fragment.picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
            }
          }
          for (String path : fragment.picPaths)
          {
            File file = new File(path);
            // Only files on disk are shared; the slot of a failed download is skipped.
            if (file.exists()) {
              imageUris.add(FileUtils.getUriForFileUri(fragment.getActivity(), file));
            }
          }
          if (imageUris.size() != 0)
          {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, imageUris);
            intent.putExtra("Kdescription", FragmentForwarded.getContent(fragment));
            fragment.startActivity(intent);
            // fragment.new builds the fragment's inner ResultHandler, so the reply is tied to that
            // fragment.
            FindModule.getInstance().addShare(fragment.new ResultHandler(FragmentForwarded.HC_PRODUCT_SHARE), FragmentForwarded.getShareId(fragment));
          }
        }
        else
        {
          fragment.showText("您还未安装微信客户端");
        }
      }
    }
  }
}
