/*
 * Lists shared products page by page from FindModule, and shares one product's pictures and text
 * to the timeline screen of the com.tencent.mm package. A GET_LIST request for page 1 rebuilds the
 * adapter, and a GET_LIST_MORE request for the next page appends to it. Both replies come back
 * through successHandle or failedHandle, keyed by that code. For a share, TaskN downloads picture
 * N into bitmapN and then messages handlerN, which writes N.png. The handler whose slot equals the
 * picture count opens the share screen and reports the share. When that report succeeds,
 * FragmentSupplyOfGoods reloads at once and this list reloads on its next onResume.
 */
package hongbao.app.module.theAgriculturalUnion.supplyOfGoods;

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
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import hongbao.app.R;
import hongbao.app.common.base.BaseFragment;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.data.mode.findModule.FindModule;
import hongbao.app.common.utils.FileUtils;
import hongbao.app.common.utils.ProgressDialogUtil;
import hongbao.app.common.widgets.wzRecycleView.OnLoadMoreListener;
import hongbao.app.common.widgets.wzRecycleView.OnRefreshListener;
import hongbao.app.common.widgets.wzRecycleView.SwipeToLoadLayout;
import hongbao.app.module.find.bean.FindBean;
import hongbao.app.module.theAgriculturalUnion.supplyOfGoods.adapter.SupplyOfGoodsAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment serves as its own refresh and load-more listener, but refreshViewSetting registers
 * it only after the first GET_LIST success. Until a first page has arrived, nothing calls
 * onRefresh or onLoadMore through the layout.
 */
public class FragmentForwarded extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Empty-state view. When a first page comes back with no items, successHandle shows it in
     * place of swipeToLoadLayout.
     */
    private LinearLayout ll_order_null;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    /**
     * Request codes passed to ResultHandler and handed back as netNum. They must stay distinct
     * from each other and from HC_PRODUCT_SHARE (5), or successHandle would treat one reply as
     * another.
     */
    private static final int GET_LIST = 0;
    private static final int GET_LIST_MORE = 1;
    /**
     * Request code for reporting a share. Its success refreshes this list and
     * FragmentSupplyOfGoods.
     */
    public static final int HC_PRODUCT_SHARE = 5;//转发成功
    /**
     * Page numbers start at 1, and each request asks for pageCount items. pageNum holds the last
     * page requested; a failed load-more gives its page back.
     */
    int pageNum = 1;
    int pageCount = 10;
    /**
     * Rebuilt on every GET_LIST success. GET_LIST_MORE appends into it, which works because
     * load-more is wired up only in refreshViewSetting, after the adapter exists.
     */
    private SupplyOfGoodsAdapter adapter;
    /**
     * Replaced by the list object that each GET_LIST reply carries; the adapter built in that same
     * step holds it.
     */
    private List<FindBean> productsBeanList = new ArrayList<>();
    //朋友圈图片保存路径
    List<String> picPaths = new ArrayList<>();
    /**
     * Holds up to nine pictures of the share in progress and is refilled by each shareCircle call.
     * Its size decides which handler does the sharing and how many N.png paths that handler
     * builds.
     */
    private List<FindBean.PicListBean> picList = new ArrayList<>();
    //分享的图片张数
    private int imageNum = 0;
    //分享的内容
    private String content = "";
    /**
     * Download results for slots 1 to 9. TaskN writes bitmapN on its worker thread, and handlerN
     * reads it on the main thread after onPostExecute posts. A failed download leaves null here,
     * and SavaImage then writes no file for that slot.
     */
    Bitmap bitmap1;
    Bitmap bitmap2;
    Bitmap bitmap3;
    Bitmap bitmap4;
    Bitmap bitmap5;
    Bitmap bitmap6;
    Bitmap bitmap7;
    Bitmap bitmap8;
    Bitmap bitmap9;

    /**
     * The latest fragment to supply its layout, set in getLayoutId. It is public and static, so
     * other classes reach this fragment through it.
     */
    public static FragmentForwarded instance;

    /**
     * Set to 0 in getLayoutId and to 1 in onDestroyView. initData asks for the first page only
     * while it is 0.
     */
    public int first = 0;

    //列表是否需要刷新
    public static int ifLogin = 0;

    /**
     * Besides naming the layout, this resets first and publishes this fragment as instance, so
     * both happen whenever the layout is asked for.
     */
    @Override
    public int getLayoutId() {
        first = 0;
        instance = this;
        return R.layout.fragment_supply;
    }

    @Override
    protected void initView(View rootView) {
        // Only looks the views up. The layout manager, adapter and listeners are attached later in
        // refreshViewSetting, once a first page has loaded.
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
    }

    /**
     * Pull-to-refresh path: starts over at page 1, and its GET_LIST success replaces the whole
     * list rather than adding to it.
     */
    private void onFresh() {
        pageNum = 1;
        FindModule.getInstance().findProductShareList(new ResultHandler(GET_LIST), pageNum, pageCount);
    }

    /**
     * Advances the page before asking for it. With pageCount 10, the first load-more after a
     * refresh moves pageNum from 1 to 2 and asks for the second page of 10 items; failedHandle
     * steps it back to 1 if that fails.
     */
    private void onLoad() {
        pageNum++;
        FindModule.getInstance().findProductShareList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount);
    }

    /**
     * Requests page 1 during setup only while first is 0. Once onDestroyView has set it to 1, a
     * call here leaves the list as it is.
     */
    @Override
    protected void initData() {
        if (first == 0) {
            pageNum = 1;
            FindModule.getInstance().findProductShareList(new ResultHandler(GET_LIST), pageNum, pageCount);
        }
    }

    /**
     * Once a share report has set ifLogin to 1, every resume reloads page 1 until a GET_LIST
     * success clears the flag. A failed reload therefore tries again on the next resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ifLogin == 1) {
            pageNum = 1;
            FindModule.getInstance().findProductShareList(new ResultHandler(GET_LIST), pageNum, pageCount);
        }
    }

    /**
     * Sorts replies by the code ResultHandler was built with. The unchecked casts assume that list
     * replies carry an ArrayList of FindBean.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_LIST:
                // Clears the reload flag that a share report sets, so later resumes stop
                // reloading.
                ifLogin = 0;
                swipeToLoadLayout.setRefreshing(false);
                // Empties the list the previous adapter was built on, then takes the reply's list
                // in its place.
                productsBeanList.clear();
                productsBeanList = (ArrayList<FindBean>) obj;
                // An empty first page hides the list and shows ll_order_null; any item brings the
                // list back and hides the empty view.
                if (productsBeanList.size() > 0) {
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    ll_order_null.setVisibility(View.GONE);
                } else {
                    swipeToLoadLayout.setVisibility(View.GONE);
                    ll_order_null.setVisibility(View.VISIBLE);
                }
                // A new adapter is built each time, so refreshViewSetting has to run after it to
                // put it on the RecyclerView.
                adapter = new SupplyOfGoodsAdapter(productsBeanList, getActivity());
                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                // Appends the next page. An empty page adds nothing, and pageNum stays on the page
                // it asked for.
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<FindBean> listBeanMore = (ArrayList<FindBean>) obj;
                adapter.addData(listBeanMore);
                break;
            case HC_PRODUCT_SHARE://转发成功
                // A confirmed share resets first to 0 on FragmentSupplyOfGoods and calls its
                // onResume directly, so it reloads now; this needs that class's static instance to
                // be set. This list only sets ifLogin and reloads on its own next onResume.
                FragmentSupplyOfGoods.instance.first = 0;
                FragmentSupplyOfGoods.instance.onResume();
                ifLogin = 1;
                break;
        }
    }

    /**
     * A failed share report matches neither case, so ifLogin keeps its value and neither list
     * reloads.
     */
    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Stops the spinner of the failed list request; a failed load-more also takes back the
        // page onLoad advanced to, so the next one asks for it again.
        switch (netNum) {
            case GET_LIST:
                swipeToLoadLayout.setRefreshing(false);
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                pageNum--;
                break;
        }
    }

    //产品ID
    private String shareId;

    // 供ShareImageHandler读取分享内容
    static String getContent(FragmentForwarded fragment) {
        // Static accessor that takes the fragment, so ShareImageHandler can read the private share
        // text.
        return fragment.content;
    }

    // 供ShareImageHandler读取产品ID
    static String getShareId(FragmentForwarded fragment) {
        // Returns the product id that shareCircle last stored; the sharing step reports this id
        // through addShare.
        return fragment.shareId;
    }

    //朋友圈分享 图文
    public void shareCircle(List<FindBean.PicListBean> list, String content, FindBean productsShareBean) {
        // Starts one download per picture, for the first nine at most. The share screen opens, and
        // the loading dialog is dismissed, in the handler whose number equals the picture count.
        // An empty list has nothing to share and shows no dialog.
        if (list.size() == 0) return;
        // The loading dialog opens before any download starts. Only the handler whose slot equals
        // the picture count, or onDestroyView, closes it.
        ProgressDialogUtil.showLoading(getActivity());
        picList.clear();
        // Keeps the first nine pictures: with 12 in the list, picList gets indexes 0 to 8. addAll
        // copies the elements, so picList does not follow later changes to list.
        picList.addAll(list.size() > 9 ? list.subList(0, 9) : list);
        this.content = content;
        imageNum = 0;
        // Stored for the addShare call that the sharing handler makes once the screen has been
        // opened.
        shareId = productsShareBean.getId();
        // For every size from 1 to 9, the branches end the same way: index i starts Task(i+1) on
        // IMG_SERVE joined with that picture's path. With 3 pictures, i=0 starts Task1, i=1 starts
        // Task2 and i=2 starts Task3, so picture i ends up as bitmap(i+1) and file (i+1).png.
        for (int i = 0; i < picList.size(); i++) {
            //1张
            if (picList.size() == 1) {
                if (i == 0) new Task1().execute(NetworkConstants.IMG_SERVE + picList.get(0).getPic());
            } else if (picList.size() == 2) {
                if (i == 0) new Task1().execute(NetworkConstants.IMG_SERVE + picList.get(0).getPic());
                else if (i == 1) new Task2().execute(NetworkConstants.IMG_SERVE + picList.get(1).getPic());
            } else if (picList.size() == 3) {
                if (i == 0) new Task1().execute(NetworkConstants.IMG_SERVE + picList.get(0).getPic());
                else if (i == 1) new Task2().execute(NetworkConstants.IMG_SERVE + picList.get(1).getPic());
                else if (i == 2) new Task3().execute(NetworkConstants.IMG_SERVE + picList.get(2).getPic());
            } else if (picList.size() == 4) {
                if (i == 0) new Task1().execute(NetworkConstants.IMG_SERVE + picList.get(0).getPic());
                else if (i == 1) new Task2().execute(NetworkConstants.IMG_SERVE + picList.get(1).getPic());
                else if (i == 2) new Task3().execute(NetworkConstants.IMG_SERVE + picList.get(2).getPic());
                else if (i == 3) new Task4().execute(NetworkConstants.IMG_SERVE + picList.get(3).getPic());
            } else if (picList.size() == 5) {
                if (i == 0) new Task1().execute(NetworkConstants.IMG_SERVE + picList.get(0).getPic());
                else if (i == 1) new Task2().execute(NetworkConstants.IMG_SERVE + picList.get(1).getPic());
                else if (i == 2) new Task3().execute(NetworkConstants.IMG_SERVE + picList.get(2).getPic());
                else if (i == 3) new Task4().execute(NetworkConstants.IMG_SERVE + picList.get(3).getPic());
                else if (i == 4) new Task5().execute(NetworkConstants.IMG_SERVE + picList.get(4).getPic());
            } else if (picList.size() == 6) {
                if (i == 0) new Task1().execute(NetworkConstants.IMG_SERVE + picList.get(0).getPic());
                else if (i == 1) new Task2().execute(NetworkConstants.IMG_SERVE + picList.get(1).getPic());
                else if (i == 2) new Task3().execute(NetworkConstants.IMG_SERVE + picList.get(2).getPic());
                else if (i == 3) new Task4().execute(NetworkConstants.IMG_SERVE + picList.get(3).getPic());
                else if (i == 4) new Task5().execute(NetworkConstants.IMG_SERVE + picList.get(4).getPic());
                else if (i == 5) new Task6().execute(NetworkConstants.IMG_SERVE + picList.get(5).getPic());
            } else if (picList.size() == 7) {
                if (i == 0) new Task1().execute(NetworkConstants.IMG_SERVE + picList.get(0).getPic());
                else if (i == 1) new Task2().execute(NetworkConstants.IMG_SERVE + picList.get(1).getPic());
                else if (i == 2) new Task3().execute(NetworkConstants.IMG_SERVE + picList.get(2).getPic());
                else if (i == 3) new Task4().execute(NetworkConstants.IMG_SERVE + picList.get(3).getPic());
                else if (i == 4) new Task5().execute(NetworkConstants.IMG_SERVE + picList.get(4).getPic());
                else if (i == 5) new Task6().execute(NetworkConstants.IMG_SERVE + picList.get(5).getPic());
                else if (i == 6) new Task7().execute(NetworkConstants.IMG_SERVE + picList.get(6).getPic());
            } else if (picList.size() == 8) {
                if (i == 0) new Task1().execute(NetworkConstants.IMG_SERVE + picList.get(0).getPic());
                else if (i == 1) new Task2().execute(NetworkConstants.IMG_SERVE + picList.get(1).getPic());
                else if (i == 2) new Task3().execute(NetworkConstants.IMG_SERVE + picList.get(2).getPic());
                else if (i == 3) new Task4().execute(NetworkConstants.IMG_SERVE + picList.get(3).getPic());
                else if (i == 4) new Task5().execute(NetworkConstants.IMG_SERVE + picList.get(4).getPic());
                else if (i == 5) new Task6().execute(NetworkConstants.IMG_SERVE + picList.get(5).getPic());
                else if (i == 6) new Task7().execute(NetworkConstants.IMG_SERVE + picList.get(6).getPic());
                else if (i == 7) new Task8().execute(NetworkConstants.IMG_SERVE + picList.get(7).getPic());
            } else if (picList.size() == 9) {
                if (i == 0) new Task1().execute(NetworkConstants.IMG_SERVE + picList.get(0).getPic());
                else if (i == 1) new Task2().execute(NetworkConstants.IMG_SERVE + picList.get(1).getPic());
                else if (i == 2) new Task3().execute(NetworkConstants.IMG_SERVE + picList.get(2).getPic());
                else if (i == 3) new Task4().execute(NetworkConstants.IMG_SERVE + picList.get(3).getPic());
                else if (i == 4) new Task5().execute(NetworkConstants.IMG_SERVE + picList.get(4).getPic());
                else if (i == 5) new Task6().execute(NetworkConstants.IMG_SERVE + picList.get(5).getPic());
                else if (i == 6) new Task7().execute(NetworkConstants.IMG_SERVE + picList.get(6).getPic());
                else if (i == 7) new Task8().execute(NetworkConstants.IMG_SERVE + picList.get(7).getPic());
                else if (i == 8) new Task9().execute(NetworkConstants.IMG_SERVE + picList.get(8).getPic());
            }
        }
    }

    /**
     * Downloads slot 1's picture on a worker thread into bitmap1. Then, on the main thread, it
     * posts message 291 to handler1, which saves the picture and may share. Task2 to Task9 repeat
     * this for their own slot, bitmap and handler.
     */
    class Task1 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... params) {
            bitmap1 = GetImageInputStream(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Posts whether or not the download worked, so the handler always runs and the dialog
            // can close even when bitmap1 is null.
            Message message = new Message();
            message.what = 291;
            handler1.sendMessage(message);// 发送消息
        }
    }

    /**
     * Slot 2: fills bitmap2 and posts to handler2; otherwise the same as Task1.
     */
    class Task2 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... params) {
            bitmap2 = GetImageInputStream(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message message = new Message();
            message.what = 291;
            handler2.sendMessage(message);// 发送消息
        }
    }

    class Task3 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... params) {
            bitmap3 = GetImageInputStream(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message message = new Message();
            message.what = 291;
            handler3.sendMessage(message);// 发送消息
        }
    }

    class Task4 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... params) {
            bitmap4 = GetImageInputStream(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message message = new Message();
            message.what = 291;
            handler4.sendMessage(message);// 发送消息
        }
    }

    class Task5 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... params) {
            bitmap5 = GetImageInputStream(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message message = new Message();
            message.what = 291;
            handler5.sendMessage(message);// 发送消息
        }
    }

    class Task6 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... params) {
            bitmap6 = GetImageInputStream(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message message = new Message();
            message.what = 291;
            handler6.sendMessage(message);// 发送消息
        }
    }

    class Task7 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... params) {
            bitmap7 = GetImageInputStream(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message message = new Message();
            message.what = 291;
            handler7.sendMessage(message);// 发送消息
        }
    }

    class Task8 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... params) {
            bitmap8 = GetImageInputStream(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message message = new Message();
            message.what = 291;
            handler8.sendMessage(message);// 发送消息
        }
    }

    /**
     * Slot 9, the last one. It is started only for a share with nine pictures, and handler9 is
     * then the handler that shares.
     */
    class Task9 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... params) {
            bitmap9 = GetImageInputStream(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message message = new Message();
            message.what = 291;
            handler9.sendMessage(message);// 发送消息
        }
    }

    /**
     * Fetches and decodes one image, blocking the calling thread; here it is called from the
     * tasks' doInBackground. Any exception, such as a bad URL, a refused connection or a timeout,
     * is printed and yields null.
     */
    public Bitmap GetImageInputStream(String imageurl) {
        URL url;
        HttpURLConnection connection;
        Bitmap bitmap = null;
        try {
            url = new URL(imageurl);
            connection = (HttpURLConnection) url.openConnection();
            // Limits the connect phase to 6000 ms.
            connection.setConnectTimeout(6000); //超时设置
            connection.setDoInput(true);
            connection.setUseCaches(false); //设置不使用缓存
            InputStream inputStream = connection.getInputStream();
            // Returns null without throwing when the bytes are not an image, so bitmap can also be
            // null on this path.
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    //第一个图片保存时使用
    Handler handler1 = new Handler() {
        // Runs on the looper of the thread that built the fragment, because Handler() takes the
        // current thread's looper; Task1's onPostExecute posts here.
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                // API 24 and later write under FileUtils.getFileDir(), older versions under
                // external storage. The path loop below makes the same choice, so it looks where
                // the file was written.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    // Slot 1, so the file written is Test/1.png in the chosen directory.
                    SavaImage(bitmap1, FileUtils.getFileDir() + File.separator + "Test", 1);
                } else {
                    SavaImage(bitmap1, Environment.getExternalStorageDirectory().getPath() + "/Test", 1);
                }
                System.out.println("0321---------->>>>>piclist" + picList.size());
                System.out.println("0321---------->>>>>==" + (imageNum == picList.size()));
                // Only the handler whose number equals the picture count shares, and only while
                // the fragment is still attached. Because the downloads run serially, files 1 to N
                // exist by then (a failed download leaves no file).
                if (picList.size() == 1 && getActivity() != null) {
                    // The dialog closes before the package check, so it also closes when nothing
                    // can be shared.
                    ProgressDialogUtil.dismiss(getActivity());
                    if (isWeixinAvilible(getActivity())) {
                        Intent intent = new Intent();
                        // An explicit component, so the intent goes straight to that screen with
                        // no chooser.
                        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                        ArrayList<Uri> imageUris = new ArrayList();
                        // The list is rebuilt from slot numbers, not from what was saved. With 3
                        // pictures it is Test/1.png to Test/3.png, so higher-numbered files left
                        // by an earlier, larger share are never picked up.
                        picPaths.clear();
                        for (int i = 0; i < picList.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                System.out.println("0321------->>>>>null>>" + Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }
                        for (String path : picPaths) {
                            File file = new File(path);
                            // Only files on disk become URIs. With 3 pictures where the second
                            // download failed, the share carries 1.png and 3.png.
                            if (file.exists()) {
                                imageUris.add(FileUtils.getUriForFileUri(getActivity(), file));
                            }
                        }
                        // When no file exists at all, no screen opens and no share is reported;
                        // the dialog is already closed by then.
                        if (imageUris.size() != 0) {
                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_STREAM, imageUris);//设置第一屏要分享的图片
                            intent.putExtra("Kdescription", content);//设置第一屏要分享的文字

                            startActivity(intent);
                            // The share is reported as soon as the screen is launched; this does
                            // not wait for the share to be finished in the other app.
                            FindModule.getInstance().addShare(new ResultHandler(HC_PRODUCT_SHARE), shareId);
                        }
                    } else {
                        // Without the package, only a message is shown; nothing is launched or
                        // reported.
                        showText("您还未安装微信客户端");
                    }
                }
            }
        }
    };
    //第二个图片保存时使用
    Handler handler2 = new Handler() {
        // The slot-2 counterpart of handler1: saves bitmap2 as 2.png and shares only when there
        // are exactly two pictures.
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap2, FileUtils.getFileDir() + File.separator + "Test", 2);
                } else {
                    SavaImage(bitmap2, Environment.getExternalStorageDirectory().getPath() + "/Test", 2);
                }
                if (picList.size() == 2 && getActivity() != null) {
                    ProgressDialogUtil.dismiss(getActivity());
                    if (isWeixinAvilible(getActivity())) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                        ArrayList<Uri> imageUris = new ArrayList();
                        picPaths.clear();
                        for (int i = 0; i < picList.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                System.out.println("0321------->>>>>null>>" + Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }
                        for (String path : picPaths) {
                            File file = new File(path);
                            if (file.exists()) {
                                imageUris.add(FileUtils.getUriForFileUri(getActivity(), file));
                            }
                        }
                        if (imageUris.size() != 0) {
                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_STREAM, imageUris);//设置第一屏要分享的图片
                            intent.putExtra("Kdescription", content);//设置第一屏要分享的文字

                            startActivity(intent);
                            FindModule.getInstance().addShare(new ResultHandler(HC_PRODUCT_SHARE), shareId);
                        }
                    } else {
                        showText("您还未安装微信客户端");
                    }
                }
            }
        }
    };
    Handler handler3 = new Handler() {
        // Slot 3: saves bitmap3 as 3.png, and with three pictures it runs last and does the
        // sharing.
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap3, FileUtils.getFileDir() + File.separator + "Test", 3);
                } else {
                    SavaImage(bitmap3, Environment.getExternalStorageDirectory().getPath() + "/Test", 3);
                }
                if (picList.size() == 3 && getActivity() != null) {
                    ProgressDialogUtil.dismiss(getActivity());
                    if (isWeixinAvilible(getActivity())) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                        ArrayList<Uri> imageUris = new ArrayList();
                        picPaths.clear();
                        for (int i = 0; i < picList.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                System.out.println("0321------->>>>>null>>" + Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }
                        for (String path : picPaths) {
                            File file = new File(path);
                            if (file.exists()) {
                                imageUris.add(FileUtils.getUriForFileUri(getActivity(), file));
                            }
                        }
                        if (imageUris.size() != 0) {
                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_STREAM, imageUris);//设置第一屏要分享的图片
                            intent.putExtra("Kdescription", content);//设置第一屏要分享的文字

                            startActivity(intent);
                            FindModule.getInstance().addShare(new ResultHandler(HC_PRODUCT_SHARE), shareId);
                        }
                    } else {
                        showText("您还未安装微信客户端");
                    }
                }
            }
        }
    };
    Handler handler4 = new Handler() {
        // Slot 4: saves 4.png. With four pictures, 1.png to 3.png are already on disk when this
        // handler runs, so it shares all four.
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap4, FileUtils.getFileDir() + File.separator + "Test", 4);
                } else {
                    SavaImage(bitmap4, Environment.getExternalStorageDirectory().getPath() + "/Test", 4);
                }
                if (picList.size() == 4 && getActivity() != null) {
                    ProgressDialogUtil.dismiss(getActivity());
                    if (isWeixinAvilible(getActivity())) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                        ArrayList<Uri> imageUris = new ArrayList();
                        picPaths.clear();
                        for (int i = 0; i < picList.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                System.out.println("0321------->>>>>null>>" + Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }
                        for (String path : picPaths) {
                            File file = new File(path);
                            if (file.exists()) {
                                imageUris.add(FileUtils.getUriForFileUri(getActivity(), file));
                            }
                        }
                        if (imageUris.size() != 0) {
                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_STREAM, imageUris);//设置第一屏要分享的图片
                            intent.putExtra("Kdescription", content);//设置第一屏要分享的文字

                            startActivity(intent);
                            FindModule.getInstance().addShare(new ResultHandler(HC_PRODUCT_SHARE), shareId);
                        }
                    } else {
                        showText("您还未安装微信客户端");
                    }
                }
            }
        }
    };
    Handler handler5 = new Handler() {
        // Slot 5: saves 5.png and shares when picList holds five pictures.
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap5, FileUtils.getFileDir() + File.separator + "Test", 5);
                } else {
                    SavaImage(bitmap5, Environment.getExternalStorageDirectory().getPath() + "/Test", 5);
                }
                if (picList.size() == 5 && getActivity() != null) {
                    ProgressDialogUtil.dismiss(getActivity());
                    if (isWeixinAvilible(getActivity())) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                        ArrayList<Uri> imageUris = new ArrayList();
                        picPaths.clear();
                        for (int i = 0; i < picList.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                System.out.println("0321------->>>>>null>>" + Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }
                        for (String path : picPaths) {
                            File file = new File(path);
                            if (file.exists()) {
                                imageUris.add(FileUtils.getUriForFileUri(getActivity(), file));
                            }
                        }
                        if (imageUris.size() != 0) {
                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_STREAM, imageUris);//设置第一屏要分享的图片
                            intent.putExtra("Kdescription", content);//设置第一屏要分享的文字

                            startActivity(intent);
                            FindModule.getInstance().addShare(new ResultHandler(HC_PRODUCT_SHARE), shareId);
                        }
                    } else {
                        showText("您还未安装微信客户端");
                    }
                }
            }
        }
    };
    Handler handler6 = new Handler() {
        // Slot 6: saves 6.png and shares when picList holds six pictures.
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap6, FileUtils.getFileDir() + File.separator + "Test", 6);
                } else {
                    SavaImage(bitmap6, Environment.getExternalStorageDirectory().getPath() + "/Test", 6);
                }
                if (picList.size() == 6 && getActivity() != null) {
                    ProgressDialogUtil.dismiss(getActivity());
                    if (isWeixinAvilible(getActivity())) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                        ArrayList<Uri> imageUris = new ArrayList();
                        picPaths.clear();
                        for (int i = 0; i < picList.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                System.out.println("0321------->>>>>null>>" + Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }
                        for (String path : picPaths) {
                            File file = new File(path);
                            if (file.exists()) {
                                imageUris.add(FileUtils.getUriForFileUri(getActivity(), file));
                            }
                        }
                        if (imageUris.size() != 0) {
                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_STREAM, imageUris);//设置第一屏要分享的图片
                            intent.putExtra("Kdescription", content);//设置第一屏要分享的文字

                            startActivity(intent);
                            FindModule.getInstance().addShare(new ResultHandler(HC_PRODUCT_SHARE), shareId);
                        }
                    } else {
                        showText("您还未安装微信客户端");
                    }
                }
            }
        }
    };
    Handler handler7 = new Handler() {
        // Slot 7: saves 7.png and shares when picList holds seven pictures.
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap7, FileUtils.getFileDir() + File.separator + "Test", 7);
                } else {
                    SavaImage(bitmap7, Environment.getExternalStorageDirectory().getPath() + "/Test", 7);
                }
                if (picList.size() == 7 && getActivity() != null) {
                    ProgressDialogUtil.dismiss(getActivity());
                    if (isWeixinAvilible(getActivity())) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                        ArrayList<Uri> imageUris = new ArrayList();
                        picPaths.clear();
                        for (int i = 0; i < picList.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                System.out.println("0321------->>>>>null>>" + Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }
                        for (String path : picPaths) {
                            File file = new File(path);
                            if (file.exists()) {
                                imageUris.add(FileUtils.getUriForFileUri(getActivity(), file));
                            }
                        }
                        if (imageUris.size() != 0) {
                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_STREAM, imageUris);//设置第一屏要分享的图片
                            intent.putExtra("Kdescription", content);//设置第一屏要分享的文字

                            startActivity(intent);
                            FindModule.getInstance().addShare(new ResultHandler(HC_PRODUCT_SHARE), shareId);
                        }
                    } else {
                        showText("您还未安装微信客户端");
                    }
                }
            }
        }
    };
    Handler handler8 = new Handler() {
        // Slot 8: saves 8.png and shares when picList holds eight pictures.
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap8, FileUtils.getFileDir() + File.separator + "Test", 8);
                } else {
                    SavaImage(bitmap8, Environment.getExternalStorageDirectory().getPath() + "/Test", 8);
                }
                if (picList.size() == 8 && getActivity() != null) {
                    ProgressDialogUtil.dismiss(getActivity());
                    if (isWeixinAvilible(getActivity())) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                        ArrayList<Uri> imageUris = new ArrayList();
                        picPaths.clear();
                        for (int i = 0; i < picList.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                System.out.println("0321------->>>>>null>>" + Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }
                        for (String path : picPaths) {
                            File file = new File(path);
                            if (file.exists()) {
                                imageUris.add(FileUtils.getUriForFileUri(getActivity(), file));
                            }
                        }
                        if (imageUris.size() != 0) {
                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_STREAM, imageUris);//设置第一屏要分享的图片
                            intent.putExtra("Kdescription", content);//设置第一屏要分享的文字

                            startActivity(intent);
                            FindModule.getInstance().addShare(new ResultHandler(HC_PRODUCT_SHARE), shareId);
                        }
                    } else {
                        showText("您还未安装微信客户端");
                    }
                }
            }
        }
    };
    Handler handler9 = new Handler() {
        // Slot 9: saves 9.png and shares when picList holds the maximum of nine pictures.
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap9, FileUtils.getFileDir() + File.separator + "Test", 9);
                } else {
                    SavaImage(bitmap9, Environment.getExternalStorageDirectory().getPath() + "/Test", 9);
                }
                if (picList.size() == 9 && getActivity() != null) {
                    ProgressDialogUtil.dismiss(getActivity());
                    if (isWeixinAvilible(getActivity())) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                        ArrayList<Uri> imageUris = new ArrayList();
                        picPaths.clear();
                        for (int i = 0; i < picList.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                System.out.println("0321------->>>>>null>>" + Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }
                        for (String path : picPaths) {
                            File file = new File(path);
                            if (file.exists()) {
                                imageUris.add(FileUtils.getUriForFileUri(getActivity(), file));
                            }
                        }
                        if (imageUris.size() != 0) {
                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_STREAM, imageUris);//设置第一屏要分享的图片
                            intent.putExtra("Kdescription", content);//设置第一屏要分享的文字

                            startActivity(intent);
                            FindModule.getInstance().addShare(new ResultHandler(HC_PRODUCT_SHARE), shareId);
                        }
                    } else {
                        showText("您还未安装微信客户端");
                    }
                }
            }
        }
    };

    /**
     * Writes bmp to path/thisTaskId.png. thisTaskId is the 1-based slot and matches the names the
     * share step looks for. Any failure, including a null bmp, is printed and leaves no such file,
     * so the share step leaves that picture out.
     */
    public void SavaImage(Bitmap bmp, String path, int thisTaskId) {
        // mkdir creates only the last directory level, so the parent must already exist; otherwise
        // the write below fails and is caught.
        File appDir = new File(path);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Overwrites any file of the same slot left by an earlier share.
        File file = new File(path + "/" + String.valueOf(thisTaskId) + ".png");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // PNG, as the file name says; the quality is ignored for it.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            // Removes whatever partial file the failed write left behind.
            file.delete();
            e.printStackTrace();
        }
    }


    /**
     * 判断是否安装了微信客户端
     *
     * @param context
     * @return
     */
    public static boolean isWeixinAvilible(Context context) {
        // Goes through every installed package and returns true on an exact match of the package
        // name. It returns false when there is no match or when the list is null.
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
     * Sets first to 1 here, so a later initData skips the first-page load unless getLayoutId has
     * reset first.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        first = 1;
        // Closes the loading of a share still downloading while its window is there; once the
        // fragment is detached, the handlers share nothing.
        ProgressDialogUtil.dismiss(getActivity());
    }

    /**
     * Load-more from the layout goes to onLoad, which advances pageNum before requesting.
     */
    @Override
    public void onLoadMore() {
        onLoad();
    }

    /**
     * Refresh from the layout goes to onFresh, which goes back to page 1.
     */
    @Override
    public void onRefresh() {
        onFresh();
    }

    /**
     * Turns off spinners still running when the screen pauses. A reply that arrives later still
     * passes through successHandle or failedHandle.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (swipeToLoadLayout.isRefreshing()) swipeToLoadLayout.setRefreshing(false);
        if (swipeToLoadLayout.isLoadingMore()) swipeToLoadLayout.setLoadingMore(false);
    }

    /**
     * Runs after each GET_LIST success: attaches a fresh layout manager and the new adapter, then
     * registers this fragment for refresh and load-more.
     */
    private void refreshViewSetting() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // canScrollVertically with direction 1 asks whether the list can still move
                // further down. When it cannot and scrolling has stopped, the layout's
                // loading-more state is switched on.
                if (!ViewCompat.canScrollVertically(recyclerView, 1)
                        && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }
}
