/*
 * Shows a paid order's detail with a running timer and lets the user share the order to WeChat,
 * either as a link card through the UMeng social SDK or as the order's pictures posted to the
 * WeChat timeline. Every onResume requests the order detail. successHandle stores the OrderBean,
 * starts the timer from the time elapsed since payment, and fills mTitle, mContent and mLink for
 * the link card. The image share copies the picture list and starts one AsyncTask per picture,
 * Task1 to Task9, so at most nine pictures. Each task writes into its own bitmap field and then
 * posts to its own Handler. Each handler saves its bitmap as N.png in a Test folder, and the
 * handler whose number equals the picture count sends all saved files to WeChat in one
 * SEND_MULTIPLE intent.
 */
package hongbao.app.module.find.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import hongbao.app.R;
import hongbao.app.common.base.BaseActivity;
import hongbao.app.common.base.Constants;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.data.mode.orderModule.OrderModule;
import hongbao.app.common.utils.FileUtils;
import hongbao.app.common.utils.ProgressDialogUtil;
import hongbao.app.module.order.bean.OrderBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Activity that is also the click listener for the two share images. Network results reach it
 * through BaseActivity.successHandle, keyed by the number that was passed to ResultHandler.
 */
public class SLFightGroups extends BaseActivity implements View.OnClickListener {

    /**
     * Request code given to ResultHandler in initData and matched in successHandle. It is the only
     * code that successHandle acts on.
     */
    public final static int ORDER_DETAIL = 0;
    /**
     * The single running countdown, or null when none is running. startTimer relies on null to
     * avoid starting a second timer, and cancelTimer sets it back to null.
     */
    private CountDownTimer timer;
    private TextView tv_time, tv_person;
    private ImageView iv_wx, iv_wx_circle;
    /**
     * Milliseconds between the order's pay time and the moment the detail arrived, used as the
     * countdown length. It keeps its previous value if the pay time fails to parse, which is 0 on
     * the first response.
     */
    private long elapsedMillis;
    private OrderBean bean;
    /**
     * One download slot per picture. bitmapN is written only by TaskN on a background thread and
     * read only by handlerN on the main thread, after that task's onPostExecute. Each field
     * therefore has one writer and one reader.
     */
    private Bitmap bitmap1;
    private Bitmap bitmap2;
    private Bitmap bitmap3;
    private Bitmap bitmap4;
    private Bitmap bitmap5;
    private Bitmap bitmap6;
    private Bitmap bitmap7;
    private Bitmap bitmap8;
    private Bitmap bitmap9;
    /**
     * Absolute paths of the image files to send. The handler that launches the share rebuilds this
     * list from scratch.
     */
    private List<String> picPaths = new ArrayList<>();
    /**
     * Copy of the order's picture list for the share in progress. Its size decides how many tasks
     * start and which handler launches the share.
     */
    private List<OrderBean.PicListBean> picList = new ArrayList<>();
    /**
     * Order title sent with the images under the Kdescription extra.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_community);
        // The WeChat friend and timeline handlers are registered with the SDK before the views
        // exist, so they are in place before any share can be tapped.
        initShares();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail is requested on every resume, so coming back from WeChat refreshes the order.
        // The countdown is not restarted while one is running, because startTimer ignores the call
        // in that case.
        initData();
    }

    private void initData() {
        // The order id comes from the launching intent's "id" extra. The response arrives in
        // successHandle with code ORDER_DETAIL.
        OrderModule.getInstance().getOrderDetail(new ResultHandler(ORDER_DETAIL), getIntent().getStringExtra("id"));

    }

    private void initView() {
        // The two text views hold the countdown and the person count. The two image views are the
        // share buttons, and onClick tells them apart by id.
        tv_time = (TextView) findViewById(R.id.albumviewpager);
        tv_person = (TextView) findViewById(R.id.rl_kefu);
        iv_wx = (ImageView) findViewById(R.id.rl_up);
        iv_wx_circle = (ImageView) findViewById(R.id.ll_order_time);
        iv_wx.setOnClickListener(this);
        iv_wx_circle.setOnClickListener(this);
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        // The base handler runs first. After that the result is cast to OrderBean, so the
        // ORDER_DETAIL request must deliver one.
        super.successHandle(obj, netNum);
        switch (netNum) {
            case ORDER_DETAIL://订单详情
                bean = (OrderBean) obj;
                try {
                    // Example: a pay time 2 hours 5 minutes before now gives 7,500,000 ms, and the
                    // timer then counts down from about 02:05:00. The string must match yyyy-MM-dd
                    // HH:mm:ss and is read in the device's default time zone.
                    elapsedMillis = System.currentTimeMillis() - transferStringDateToLong("yyyy-MM-dd HH:mm:ss", bean.getPayTime());
                } catch (ParseException e) {
                    // Only a ParseException is caught. On a parse failure the timer below still
                    // starts, using the old elapsedMillis; with 0 it finishes at once.
                    e.printStackTrace();
                }
                // Ticks once per second. Nothing happens if a timer from an earlier response is
                // still running.
                startTimer(elapsedMillis, 1000);
                tv_person.setText("1");
                // The title and the item id come from the first detail entry, so the list must not
                // be empty. These three fields feed shareToWX, and until this line runs they are
                // empty strings.
                mTitle = bean.getOrderDetailList().get(0).getTitle();
                mContent = Constants.SHARE_CONTENT;
                // The link is the product share base URL with the item id appended as a string.
                mLink = Constants.FIND_PRODUCT_SHARE + String.valueOf(bean.getOrderDetailList().get(0).getItemId());
                break;
        }
    }

    /**
     * Builds the timer as an anonymous MyCountDownTimer whose onTick writes the formatted
     * remaining time into tv_time. start() returns the same timer, and that is the object stored
     * in the field.
     */
    private void startTimer(long futureTime, long countDownInterval) {
        if (timer == null) {
            timer = new SLFightGroups.MyCountDownTimer(futureTime, countDownInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // toClock gives hh:mm:ss. For example, 61,000 ms shows as 00:01:01.
                    tv_time.setText("倒计时  " + toClock(millisUntilFinished));
                }

                @Override
                public String toClock(long millisUntilFinished) {
                    return super.toClock(millisUntilFinished);
                }

            }.start();
        }
    }

    /**
     * 关闭计时器
     */
    private void cancelTimer() {
        if (timer != null) {
            // Nulling the field after cancel lets a later startTimer create a new timer.
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further onTick and onFinish calls, so they no longer write to this
        // activity's views after it is destroyed.
        cancelTimer();
    }

    @Override
    public void onClick(View v) {
        // One button shares a link card to a WeChat friend through UMeng. The other downloads the
        // order's pictures and hands them to the WeChat timeline.
        switch (v.getId()) {
            case R.id.rl_up://微信好友
                // The card uses mTitle, mContent and mLink as successHandle left them.
                shareToWX(new WeiXinShareContent(), SHARE_MEDIA.WEIXIN);
                break;
            case R.id.ll_order_time://微信朋友圈

                // bean is set only when the order detail response arrives; before that the tap does
                // nothing. The order must also have at least one detail entry, because the title
                // is taken from entry 0.
                if (bean != null) {
                    shareCircle(bean.getPicList(), bean.getOrderDetailList().get(0).getTitle());
                }
                break;
        }
    }

    /**
     * Shows the loading dialog, keeps the pictures and title, and starts the downloads. The size
     * branches reduce to this: for a list of 1 to 9 entries, TaskN is started for index N-1, for
     * every index. With 0 or more than 9 entries no task starts, so none of the handlers runs and
     * nothing in this class dismisses the dialog.
     */
    public void shareCircle(List<OrderBean.PicListBean> picListBeans, String content) {
        ProgressDialogUtil.showLoading(this);
        // Clearing first means pictures from an earlier share are never mixed in. The handlers
        // read picList again to find the last picture number.
        picList.clear();
        picList.addAll(picListBeans);
        this.content = content;
        for (int i = 0; i < picList.size(); i++) {
            if (picList.size() == 1) {
                if (i == 0) {
                    // execute() puts tasks on AsyncTask's default serial executor, where they run
                    // one at a time in start order. With this loop, the task for the last index
                    // finishes after the others.
                    new Task1().execute(NetworkConstants.IMG_SERVE + picList.get(0).getPic());
                }

            } else if (picList.size() == 2) {
                if (i == 0) {
                    new Task1().execute(NetworkConstants.IMG_SERVE + picList.get(0).getPic());
                } else if (i == 1) {
                    new Task2().execute(NetworkConstants.IMG_SERVE + picList.get(1).getPic());
                }
            } else if (picList.size() == 3) {
                if (i == 0) {
                    new Task1().execute(NetworkConstants.IMG_SERVE + picList.get(0).getPic());
                } else if (i == 1) {
                    new Task2().execute(NetworkConstants.IMG_SERVE + picList.get(1).getPic());
                } else if (i == 2) {
                    new Task3().execute(NetworkConstants.IMG_SERVE + picList.get(2).getPic());
                }
            } else if (picList.size() == 4) {
                if (i == 0) {
                    new Task1().execute(NetworkConstants.IMG_SERVE + picList.get(0).getPic());
                } else if (i == 1) {
                    new Task2().execute(NetworkConstants.IMG_SERVE + picList.get(1).getPic());
                } else if (i == 2) {
                    new Task3().execute(NetworkConstants.IMG_SERVE + picList.get(2).getPic());
                } else if (i == 3) {
                    new Task4().execute(NetworkConstants.IMG_SERVE + picList.get(3).getPic());
                }
            } else if (picList.size() == 5) {
                if (i == 0) {
                    new Task1().execute(NetworkConstants.IMG_SERVE + picList.get(0).getPic());
                } else if (i == 1) {
                    new Task2().execute(NetworkConstants.IMG_SERVE + picList.get(1).getPic());
                } else if (i == 2) {
                    new Task3().execute(NetworkConstants.IMG_SERVE + picList.get(2).getPic());
                } else if (i == 3) {
                    new Task4().execute(NetworkConstants.IMG_SERVE + picList.get(3).getPic());
                } else if (i == 4) {
                    new Task5().execute(NetworkConstants.IMG_SERVE + picList.get(4).getPic());
                }
            } else if (picList.size() == 6) {
                if (i == 0) {
                    new Task1().execute(NetworkConstants.IMG_SERVE + picList.get(0).getPic());
                } else if (i == 1) {
                    new Task2().execute(NetworkConstants.IMG_SERVE + picList.get(1).getPic());
                } else if (i == 2) {
                    new Task3().execute(NetworkConstants.IMG_SERVE + picList.get(2).getPic());
                } else if (i == 3) {
                    new Task4().execute(NetworkConstants.IMG_SERVE + picList.get(3).getPic());
                } else if (i == 4) {
                    new Task5().execute(NetworkConstants.IMG_SERVE + picList.get(4).getPic());
                } else if (i == 5) {
                    new Task6().execute(NetworkConstants.IMG_SERVE + picList.get(5).getPic());
                }
            } else if (picList.size() == 7) {
                if (i == 0) {
                    new Task1().execute(NetworkConstants.IMG_SERVE + picList.get(0).getPic());
                } else if (i == 1) {
                    new Task2().execute(NetworkConstants.IMG_SERVE + picList.get(1).getPic());
                } else if (i == 2) {
                    new Task3().execute(NetworkConstants.IMG_SERVE + picList.get(2).getPic());
                } else if (i == 3) {
                    new Task4().execute(NetworkConstants.IMG_SERVE + picList.get(3).getPic());
                } else if (i == 4) {
                    new Task5().execute(NetworkConstants.IMG_SERVE + picList.get(4).getPic());
                } else if (i == 5) {
                    new Task6().execute(NetworkConstants.IMG_SERVE + picList.get(5).getPic());
                } else if (i == 6) {
                    new Task7().execute(NetworkConstants.IMG_SERVE + picList.get(6).getPic());
                }
            } else if (picList.size() == 8) {
                if (i == 0) {
                    new Task1().execute(NetworkConstants.IMG_SERVE + picList.get(0).getPic());
                } else if (i == 1) {
                    new Task2().execute(NetworkConstants.IMG_SERVE + picList.get(1).getPic());
                } else if (i == 2) {
                    new Task3().execute(NetworkConstants.IMG_SERVE + picList.get(2).getPic());
                } else if (i == 3) {
                    new Task4().execute(NetworkConstants.IMG_SERVE + picList.get(3).getPic());
                } else if (i == 4) {
                    new Task5().execute(NetworkConstants.IMG_SERVE + picList.get(4).getPic());
                } else if (i == 5) {
                    new Task6().execute(NetworkConstants.IMG_SERVE + picList.get(5).getPic());
                } else if (i == 6) {
                    new Task7().execute(NetworkConstants.IMG_SERVE + picList.get(6).getPic());
                } else if (i == 7) {
                    new Task8().execute(NetworkConstants.IMG_SERVE + picList.get(7).getPic());
                }
            } else if (picList.size() == 9) {
                if (i == 0) {
                    new Task1().execute(NetworkConstants.IMG_SERVE + picList.get(0).getPic());
                } else if (i == 1) {
                    new Task2().execute(NetworkConstants.IMG_SERVE + picList.get(1).getPic());
                } else if (i == 2) {
                    new Task3().execute(NetworkConstants.IMG_SERVE + picList.get(2).getPic());
                } else if (i == 3) {
                    new Task4().execute(NetworkConstants.IMG_SERVE + picList.get(3).getPic());
                } else if (i == 4) {
                    new Task5().execute(NetworkConstants.IMG_SERVE + picList.get(4).getPic());
                } else if (i == 5) {
                    new Task6().execute(NetworkConstants.IMG_SERVE + picList.get(5).getPic());
                } else if (i == 6) {
                    new Task7().execute(NetworkConstants.IMG_SERVE + picList.get(6).getPic());
                } else if (i == 7) {
                    new Task8().execute(NetworkConstants.IMG_SERVE + picList.get(7).getPic());
                } else if (i == 8) {
                    new Task9().execute(NetworkConstants.IMG_SERVE + picList.get(8).getPic());
                }
            }
        }
    }

    /**
     * Downloads picture 1 off the main thread into bitmap1, then signals handler1 from
     * onPostExecute on the main thread. A failed download stores null in bitmap1.
     */
    class Task1 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... urls) {
            bitmap1 = GetImageInputStream(urls[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message msgMessage = new Message();
            // 291 is the only what value handler1 acts on. The message carries no data, because
            // the bitmap is passed through the field.
            msgMessage.what = 291;
            handler1.sendMessage(msgMessage);
        }
    }

    /**
     * Created in a field initializer while the activity is being constructed on the main thread.
     * It is therefore bound to the main looper, and saving the file and starting the share both
     * run on the main thread.
     */
    Handler handler1 = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 291) {
                // From API 24 (N) the file goes under FileUtils' directory; below that, it goes
                // under external storage. The folder chosen here must match the one rebuilt below,
                // or the exists check leaves the file out.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap1, FileUtils.getFileDir() + File.separator + "Test", 1);
                } else {
                    SavaImage(bitmap1, Environment.getExternalStorageDirectory().getPath() + "/Test", 1);
                }

                // Only the handler numbered like the picture count launches the share. For a
                // one-picture order that is this handler.
                if (picList.size() == 1) {
                    ProgressDialogUtil.dismiss(SLFightGroups.this);
                    if (isWeixinAvilible(SLFightGroups.this)) {
                        Intent intent = new Intent();
                        // The intent names WeChat's timeline share activity directly instead of
                        // letting the system choose a target.
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intent.setComponent(comp);
                        ArrayList<Uri> imageUris = new ArrayList<>();
                        // The paths are rebuilt for 1.png up to size.png, matching the names
                        // SavaImage writes. For example, three pictures give Test/1.png,
                        // Test/2.png and Test/3.png.
                        picPaths.clear();
                        for (int i = 0; i < picList.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test" + "/" + String.valueOf(i + 1) + ".png");
                            } else {
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }

                        for (String mImagePath : picPaths) {
                            File file = new File(mImagePath);
                            // A missing file is skipped rather than sent, for example one that
                            // SavaImage deleted after its bitmap could not be written.
                            if (file.exists()) {
                                imageUris.add(FileUtils.getUriForFileUri(SLFightGroups.this, file));
                            }
                        }

                        // When no file exists, no intent is sent. The dialog has already been
                        // dismissed above.
                        if (imageUris.size() != 0) {
                            intent.setAction("android.intent.action.SEND_MULTIPLE"); //发送多张图片
                            intent.setType("image/*"); //分享文件类型
                            intent.putExtra(Intent.EXTRA_STREAM, imageUris);
                            // The order title goes along under the key Kdescription.
                            intent.putExtra("Kdescription", content);
                            startActivity(intent);
                        }
                    } else {
                        // Shown when no installed package is named com.tencent.mm. The images have
                        // still been saved to disk by that point.
                        showText("您还未安装微信客户端");
                    }
                }

            }

        }

    };

    /**
     * Same as Task1 for picture 2: it fills bitmap2 and signals handler2.
     */
    class Task2 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... urls) {
            bitmap2 = GetImageInputStream(urls[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message msgMessage = new Message();
            msgMessage.what = 291;
            handler2.sendMessage(msgMessage);
        }
    }

    /**
     * Saves bitmap2 as 2.png. It launches the share only for an order with exactly two pictures.
     */
    Handler handler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap2, FileUtils.getFileDir() + File.separator + "Test", 2);
                } else {
                    SavaImage(bitmap2, Environment.getExternalStorageDirectory().getPath() + "/Test", 2);
                }

                // With two pictures this handler runs after handler1, because Task2 starts and
                // finishes after Task1 on the serial executor. That is why 1.png is already on
                // disk.
                if (picList.size() == 2) {
                    ProgressDialogUtil.dismiss(SLFightGroups.this);
                    if (isWeixinAvilible(SLFightGroups.this)) {
                        Intent intent = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intent.setComponent(comp);
                        ArrayList<Uri> imageUris = new ArrayList<>();
                        picPaths.clear();
                        for (int i = 0; i < picList.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test" + "/" + String.valueOf(i + 1) + ".png");
                            } else {
                                // For each path before API 24, writes the full path to standard
                                // output as the list is built.
                                System.out.println("0321------->>>>>null>>" + (Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png"));
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }

                        for (String mImagePath : picPaths) {
                            File file = new File(mImagePath);
                            if (file.exists()) {
                                imageUris.add(FileUtils.getUriForFileUri(SLFightGroups.this, file));
                            }
                        }

                        if (imageUris.size() != 0) {
                            intent.setAction("android.intent.action.SEND_MULTIPLE"); //发送多张图片
                            intent.setType("image/*"); //分享文件类型
                            intent.putExtra(Intent.EXTRA_STREAM, imageUris);
                            intent.putExtra("Kdescription", content);
                            startActivity(intent);
                        }
                    } else {
                        showText("您还未安装微信客户端");
                    }
                }

            }

        }

    };

    /**
     * Downloads picture 3 into bitmap3 and signals handler3.
     */
    class Task3 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... urls) {
            bitmap3 = GetImageInputStream(urls[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message msgMessage = new Message();
            msgMessage.what = 291;
            handler3.sendMessage(msgMessage);
        }
    }

    /**
     * Saves bitmap3 as 3.png, and shares all three files when the order has exactly three
     * pictures.
     */
    Handler handler3 = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap3, FileUtils.getFileDir() + File.separator + "Test", 3);
                } else {
                    SavaImage(bitmap3, Environment.getExternalStorageDirectory().getPath() + "/Test", 3);
                }

                // Three pictures means 1.png and 2.png were written by the two earlier handlers
                // before this one ran.
                if (picList.size() == 3) {
                    ProgressDialogUtil.dismiss(SLFightGroups.this);
                    if (isWeixinAvilible(SLFightGroups.this)) {
                        Intent intent = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intent.setComponent(comp);
                        ArrayList<Uri> imageUris = new ArrayList<>();
                        picPaths.clear();
                        for (int i = 0; i < picList.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test" + "/" + String.valueOf(i + 1) + ".png");
                            } else {
                                System.out.println("0321------->>>>>null>>" + (Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png"));
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }

                        for (String mImagePath : picPaths) {
                            File file = new File(mImagePath);
                            if (file.exists()) {
                                imageUris.add(FileUtils.getUriForFileUri(SLFightGroups.this, file));
                            }
                        }

                        if (imageUris.size() != 0) {
                            intent.setAction("android.intent.action.SEND_MULTIPLE"); //发送多张图片
                            intent.setType("image/*"); //分享文件类型
                            intent.putExtra(Intent.EXTRA_STREAM, imageUris);
                            intent.putExtra("Kdescription", content);
                            startActivity(intent);
                        }
                    } else {
                        showText("您还未安装微信客户端");
                    }
                }

            }

        }

    };

    /**
     * Downloads picture 4 into bitmap4 and signals handler4.
     */
    class Task4 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... urls) {
            bitmap4 = GetImageInputStream(urls[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message msgMessage = new Message();
            msgMessage.what = 291;
            handler4.sendMessage(msgMessage);
        }
    }

    /**
     * Saves bitmap4 as 4.png, and launches the share only for a four-picture order.
     */
    Handler handler4 = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap4, FileUtils.getFileDir() + File.separator + "Test", 4);
                } else {
                    SavaImage(bitmap4, Environment.getExternalStorageDirectory().getPath() + "/Test", 4);
                }

                // In an order with more than four pictures, this handler just saves its file and
                // leaves the share to a later handler.
                if (picList.size() == 4) {
                    ProgressDialogUtil.dismiss(SLFightGroups.this);
                    if (isWeixinAvilible(SLFightGroups.this)) {
                        Intent intent = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intent.setComponent(comp);
                        ArrayList<Uri> imageUris = new ArrayList<>();
                        picPaths.clear();
                        for (int i = 0; i < picList.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test" + "/" + String.valueOf(i + 1) + ".png");
                            } else {
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }

                        for (String mImagePath : picPaths) {
                            File file = new File(mImagePath);
                            if (file.exists()) {
                                imageUris.add(FileUtils.getUriForFileUri(SLFightGroups.this, file));
                            }
                        }

                        if (imageUris.size() != 0) {
                            intent.setAction("android.intent.action.SEND_MULTIPLE"); //发送多张图片
                            intent.setType("image/*"); //分享文件类型
                            intent.putExtra(Intent.EXTRA_STREAM, imageUris);
                            intent.putExtra("Kdescription", content);
                            startActivity(intent);
                        }
                    } else {
                        showText("您还未安装微信客户端");
                    }
                }

            }

        }

    };

    /**
     * Downloads picture 5 into bitmap5 and signals handler5.
     */
    class Task5 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... urls) {
            bitmap5 = GetImageInputStream(urls[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message msgMessage = new Message();
            msgMessage.what = 291;
            handler5.sendMessage(msgMessage);
        }
    }

    /**
     * Saves bitmap5 as 5.png, and launches the share only when there are exactly five pictures.
     */
    Handler handler5 = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap5, FileUtils.getFileDir() + File.separator + "Test", 5);
                } else {
                    SavaImage(bitmap5, Environment.getExternalStorageDirectory().getPath() + "/Test", 5);
                }

                if (picList.size() == 5) {
                    ProgressDialogUtil.dismiss(SLFightGroups.this);
                    if (isWeixinAvilible(SLFightGroups.this)) {
                        Intent intent = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intent.setComponent(comp);
                        ArrayList<Uri> imageUris = new ArrayList<>();
                        picPaths.clear();
                        for (int i = 0; i < picList.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test" + "/" + String.valueOf(i + 1) + ".png");
                            } else {
                                System.out.println("0321------->>>>>null>>" + (Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png"));
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }

                        for (String mImagePath : picPaths) {
                            File file = new File(mImagePath);
                            if (file.exists()) {
                                imageUris.add(FileUtils.getUriForFileUri(SLFightGroups.this, file));
                            }
                        }

                        if (imageUris.size() != 0) {
                            intent.setAction("android.intent.action.SEND_MULTIPLE"); //发送多张图片
                            intent.setType("image/*"); //分享文件类型
                            intent.putExtra(Intent.EXTRA_STREAM, imageUris);
                            intent.putExtra("Kdescription", content);
                            startActivity(intent);
                        }
                    } else {
                        showText("您还未安装微信客户端");
                    }
                }

            }

        }

    };

    /**
     * Downloads picture 6 into bitmap6 and signals handler6.
     */
    class Task6 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... urls) {
            bitmap6 = GetImageInputStream(urls[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message msgMessage = new Message();
            msgMessage.what = 291;
            handler6.sendMessage(msgMessage);
        }
    }

    /**
     * Saves bitmap6 as 6.png, and shares files 1 to 6 when the order has six pictures.
     */
    Handler handler6 = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap6, FileUtils.getFileDir() + File.separator + "Test", 6);
                } else {
                    SavaImage(bitmap6, Environment.getExternalStorageDirectory().getPath() + "/Test", 6);
                }

                if (picList.size() == 6) {
                    ProgressDialogUtil.dismiss(SLFightGroups.this);
                    if (isWeixinAvilible(SLFightGroups.this)) {
                        Intent intent = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intent.setComponent(comp);
                        ArrayList<Uri> imageUris = new ArrayList<>();
                        picPaths.clear();
                        for (int i = 0; i < picList.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test" + "/" + String.valueOf(i + 1) + ".png");
                            } else {
                                System.out.println("0321------->>>>>null>>" + (Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png"));
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }

                        for (String mImagePath : picPaths) {
                            File file = new File(mImagePath);
                            if (file.exists()) {
                                imageUris.add(FileUtils.getUriForFileUri(SLFightGroups.this, file));
                            }
                        }

                        if (imageUris.size() != 0) {
                            intent.setAction("android.intent.action.SEND_MULTIPLE"); //发送多张图片
                            intent.setType("image/*"); //分享文件类型
                            intent.putExtra(Intent.EXTRA_STREAM, imageUris);
                            intent.putExtra("Kdescription", content);
                            startActivity(intent);
                        }
                    } else {
                        showText("您还未安装微信客户端");
                    }
                }

            }

        }

    };

    /**
     * Downloads picture 7 into bitmap7 and signals handler7.
     */
    class Task7 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... urls) {
            bitmap7 = GetImageInputStream(urls[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message msgMessage = new Message();
            msgMessage.what = 291;
            handler7.sendMessage(msgMessage);
        }
    }

    /**
     * Saves bitmap7 as 7.png, and launches the share for a seven-picture order.
     */
    Handler handler7 = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap7, FileUtils.getFileDir() + File.separator + "Test", 7);
                } else {
                    SavaImage(bitmap7, Environment.getExternalStorageDirectory().getPath() + "/Test", 7);
                }

                if (picList.size() == 7) {
                    ProgressDialogUtil.dismiss(SLFightGroups.this);
                    if (isWeixinAvilible(SLFightGroups.this)) {
                        Intent intent = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intent.setComponent(comp);
                        ArrayList<Uri> imageUris = new ArrayList<>();
                        picPaths.clear();
                        for (int i = 0; i < picList.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test" + "/" + String.valueOf(i + 1) + ".png");
                            } else {
                                System.out.println("0321------->>>>>null>>" + (Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png"));
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }

                        for (String mImagePath : picPaths) {
                            File file = new File(mImagePath);
                            if (file.exists()) {
                                imageUris.add(FileUtils.getUriForFileUri(SLFightGroups.this, file));
                            }
                        }

                        if (imageUris.size() != 0) {
                            intent.setAction("android.intent.action.SEND_MULTIPLE"); //发送多张图片
                            intent.setType("image/*"); //分享文件类型
                            intent.putExtra(Intent.EXTRA_STREAM, imageUris);
                            intent.putExtra("Kdescription", content);
                            startActivity(intent);
                        }
                    } else {
                        showText("您还未安装微信客户端");
                    }
                }

            }

        }

    };

    /**
     * Downloads picture 8 into bitmap8 and signals handler8.
     */
    class Task8 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... urls) {
            bitmap8 = GetImageInputStream(urls[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message msgMessage = new Message();
            msgMessage.what = 291;
            handler8.sendMessage(msgMessage);
        }
    }

    /**
     * Saves bitmap8 as 8.png, and launches the share for an eight-picture order.
     */
    Handler handler8 = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap8, FileUtils.getFileDir() + File.separator + "Test", 8);
                } else {
                    SavaImage(bitmap8, Environment.getExternalStorageDirectory().getPath() + "/Test", 8);
                }

                if (picList.size() == 8) {
                    ProgressDialogUtil.dismiss(SLFightGroups.this);
                    if (isWeixinAvilible(SLFightGroups.this)) {
                        Intent intent = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intent.setComponent(comp);
                        ArrayList<Uri> imageUris = new ArrayList<>();
                        picPaths.clear();
                        for (int i = 0; i < picList.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test" + "/" + String.valueOf(i + 1) + ".png");
                            } else {
                                System.out.println("0321------->>>>>null>>" + (Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png"));
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }

                        for (String mImagePath : picPaths) {
                            File file = new File(mImagePath);
                            if (file.exists()) {
                                imageUris.add(FileUtils.getUriForFileUri(SLFightGroups.this, file));
                            }
                        }

                        if (imageUris.size() != 0) {
                            intent.setAction("android.intent.action.SEND_MULTIPLE"); //发送多张图片
                            intent.setType("image/*"); //分享文件类型
                            intent.putExtra(Intent.EXTRA_STREAM, imageUris);
                            intent.putExtra("Kdescription", content);
                            startActivity(intent);
                        }
                    } else {
                        showText("您还未安装微信客户端");
                    }
                }

            }

        }

    };

    /**
     * Downloads picture 9 into bitmap9 and signals handler9. Nine is the largest count shareCircle
     * starts tasks for.
     */
    class Task9 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... urls) {
            bitmap9 = GetImageInputStream(urls[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message msgMessage = new Message();
            msgMessage.what = 291;
            handler9.sendMessage(msgMessage);
        }
    }

    /**
     * The highest-numbered handler: it saves 9.png and, for a nine-picture order, sends all nine
     * files.
     */
    Handler handler9 = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap9, FileUtils.getFileDir() + File.separator + "Test", 9);
                } else {
                    SavaImage(bitmap9, Environment.getExternalStorageDirectory().getPath() + "/Test", 9);
                }

                if (picList.size() == 9) {
                    ProgressDialogUtil.dismiss(SLFightGroups.this);
                    if (isWeixinAvilible(SLFightGroups.this)) {
                        Intent intent = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intent.setComponent(comp);
                        ArrayList<Uri> imageUris = new ArrayList<>();
                        picPaths.clear();
                        for (int i = 0; i < picList.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test" + "/" + String.valueOf(i + 1) + ".png");
                            } else {
                                System.out.println("0321------->>>>>null>>" + (Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png"));
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }

                        for (String mImagePath : picPaths) {
                            File file = new File(mImagePath);
                            if (file.exists()) {
                                imageUris.add(FileUtils.getUriForFileUri(SLFightGroups.this, file));
                            }
                        }

                        if (imageUris.size() != 0) {
                            intent.setAction("android.intent.action.SEND_MULTIPLE"); //发送多张图片
                            intent.setType("image/*"); //分享文件类型
                            intent.putExtra(Intent.EXTRA_STREAM, imageUris);
                            intent.putExtra("Kdescription", content);
                            startActivity(intent);
                        }
                    } else {
                        showText("您还未安装微信客户端");
                    }
                }

            }

        }

    };

    /**
     * Fetches the URL with HttpURLConnection and decodes the body as a bitmap. It returns null
     * when the URL is malformed, the connection or read fails, or the bytes do not decode; every
     * exception is caught and only printed. Called from doInBackground, because network I/O is not
     * allowed on the main thread.
     */
    public Bitmap GetImageInputStream(String imageurl) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            URL url = new URL(imageurl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(6000); //设置超时
            connection.setDoInput(true);
            connection.setUseCaches(false);//不缓存
            in = connection.getInputStream();
            // decodeStream returns null for data it cannot decode, and that null reaches the
            // task's bitmap field.
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 保存图片到内存卡
     */
    public void SavaImage(Bitmap bmp, String path, int i) {
        // mkdir creates only the last directory level. If its parent is missing, opening the
        // stream below fails and the catch block runs.
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();

        }

        // The output is named i.png in the given folder and replaces any file of that name left by
        // an earlier share. Try-with-resources closes the stream on success and on failure.
        try (FileOutputStream fos = new FileOutputStream(path + "/" + String.valueOf(i) + ".png")) {
            // A null bitmap from a failed download throws here. The exception is caught and
            // logged, the unfinished file is removed, and the handler goes on to build the share
            // without it.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);

        } catch (Exception e) {
            e.printStackTrace();
            // Deleting after a failure stops a partial or empty file from passing the handlers'
            // exists check.
            new File(path + "/" + String.valueOf(i) + ".png").delete();
        }
    }

    /**
     * Scans every installed package for WeChat's package name and returns true at the first match.
     * It returns false when the list is null or has no match.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A CountDownTimer whose onFinish shows the finished text and releases the activity's timer
     * field. onTick is empty here; the anonymous subclass in startTimer fills it in.
     */
    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long futureTime, long countDownInterval) {
            super(futureTime, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_time.setText("倒计时结束  00:00");
            // Clearing the field lets the next order detail response start a new countdown.
            cancelTimer();

        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        /**
         * Splits milliseconds into whole hours, minutes and seconds by subtracting each larger
         * unit, and drops leftover milliseconds. Example: 3,725,400 ms gives hour 1, minute
         * (3,725,400 - 3,600,000) / 60,000 = 2, and second (125,400 - 120,000) / 1000 = 5, so the
         * result is 01:02:05.
         */
        public String toClock(long millisUntilFinished) {
            long hour = millisUntilFinished / (60 * 60 * 1000);
            long minute = (millisUntilFinished - hour * 60 * 60 * 1000) / (60 * 1000);
            long second = (millisUntilFinished - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;
            if (second >= 60) {
                second = second % 60;
                minute = minute + second / 60;
            }
            if (minute >= 60) {
                minute = minute % 60;
                hour = hour + minute / 60;
            }

            String sh, sm, ss;
            // Each part below 10 gets a leading zero. Hours have no upper limit, so 100 hours
            // print as 100.
            if (hour < 10) {
                sh = "0" + String.valueOf(hour);
            } else {
                sh = String.valueOf(hour);
            }
            if (minute < 10) {
                sm = "0" + String.valueOf(minute);
            } else {
                sm = String.valueOf(minute);
            }
            if (second < 10) {
                ss = "0" + String.valueOf(second);
            } else {
                ss = String.valueOf(second);
            }
            return sh + ":" + sm + ":" + ss;
        }
    }

    /**
     * UMeng share controller used for every link share from this activity. shareToWX sets its
     * media before each post.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * Link, text and title for the WeChat link card. successHandle sets them, and they stay empty
     * strings until the order detail has arrived.
     */
    private String mLink = "";

    private String mContent = "";

    private String mTitle = "";

    /**
     * Fills the given share content with the app icon, mContent, mTitle and mLink, then posts it
     * through UMeng to the given platform. onClick calls it only with the WeChat friend platform.
     */
    private void shareToWX(BaseShareContent content, SHARE_MEDIA platform) {
        UMImage imageLocal;

        // The card image is the bundled app icon, not one of the order's pictures.
        imageLocal = new UMImage(this, R.mipmap.project_icon);

        content.setShareImage(imageLocal);
        content.setShareContent(mContent);

        content.setTitle(mTitle);
        content.setTargetUrl(mLink);
        mController.setShareMedia(content);
        mController.postShare(this, platform, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // Only eCode 200 shows the success toast.
                if (eCode == 200) {
                    Toast.makeText(SLFightGroups.this, "分享成功", Toast.LENGTH_SHORT).show();
                }
                // finish() runs on every completion, successful or not, so the activity closes
                // after any link share attempt.
                finish();
            }
        });
    }

    /**
     * 初始化微信、微信朋友圈分享
     */
    private void initShares() {
        // Registration is skipped when the app id is empty.
        if (Constants.SHARE_WX_APP_ID.length() > 0) {

            // 微信
            String appID = Constants.SHARE_WX_APP_ID;
            String appSecret = Constants.SHARE_WX_APP_SECRET;

            UMWXHandler wxHandler = new UMWXHandler(this, appID, appSecret);
            wxHandler.addToSocialSDK();

            // A second handler with the same credentials but setToCircle(true) registers the
            // timeline platform next to the friend one.
            UMWXHandler wxCircleHandler = new UMWXHandler(this, appID,
                    appSecret);
            wxCircleHandler.setToCircle(true);
            wxCircleHandler.addToSocialSDK();
        }

    }

    /**
     * Parses the date with the given pattern in the default locale and time zone and returns epoch
     * milliseconds. It throws ParseException when the string does not match the pattern.
     */
    private static Long transferStringDateToLong(String formatDate, String date)
            throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(formatDate);
        Date dt = sdf.parse(date);
        return dt.getTime();
    }

}
