/*
 * Shows a paged product list in a pull-to-refresh RecyclerView and shares one product's pictures,
 * with its text, to another app. List requests go through FindModule.findProductList with a
 * ResultHandler tagged GET_LIST or GET_LIST_MORE, and the replies come back to successHandle or
 * failedHandle with that tag as netNum, where they replace or extend the adapter's data.
 * shareCircle starts one numbered download task per picture. Each task stores its bitmap in the
 * matching bitmapN field and messages handlerN on the main thread, which writes N.png into a Test
 * folder. The handler whose number equals picList.size() builds a multi-image send intent from
 * files 1..N, starts it and reports the share through FindModule.addShare, whose reply arrives as
 * HC_PRODUCT_SHARE.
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
 * Acts as its own refresh and load-more listener, but refreshViewSetting is what registers it on
 * swipeToLoadLayout, so neither gesture is wired until a GET_LIST reply has succeeded at least
 * once.
 */
public class FragmentSupply extends BaseFragment implements OnRefreshListener,
        OnLoadMoreListener {
    /**
     * Hosts the RecyclerView found under swipe_target; successHandle hides the whole layout when a
     * reload returns no items.
     */
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    /**
     * Empty-state view, made visible in place of swipeToLoadLayout when a GET_LIST reply holds
     * zero items and hidden again by the next non-empty one.
     */
    private LinearLayout ll_order_null;
    /**
     * Null until the first successful GET_LIST, replaced by a new instance on each later one, and
     * appended to by GET_LIST_MORE replies.
     */
    private SupplyOfGoodsAdapter adapter;

    /**
     * Request tags passed to ResultHandler. They let successHandle and failedHandle tell a page-1
     * reload, which replaces the list, from a next-page fetch, which appends to it.
     */
    private static final int GET_LIST = 0;
    private static final int GET_LIST_MORE = 1;

    /**
     * pageNum is 1-based. Refresh resets it to 1, and load-more increments it before requesting
     * (a failed load-more takes it back).
     * Example: after a refresh, three load-mores request pages 2, 3 and 4, each of pageCount = 10
     * items.
     */
    int pageNum = 1;
    /**
     * Page size sent unchanged with every list request, whether it is a reload or a load-more.
     */
    int pageCount = 10;

    /**
     * Replaced by the reply object on each GET_LIST success, and the adapter is built over that
     * same reply list.
     */
    private List<FindBean> productsBeanList = new ArrayList<>();
    /**
     * Rebuilt by the sharing handler just before it gathers file URIs. It holds one path per
     * picture, numbered from 1 to match the names SavaImage writes.
     */
    private List<String> picPaths = new ArrayList<String>();
    /**
     * The at most nine pictures of the share in progress. Handlers read its size when their
     * message arrives, not when their task started, so a new shareCircle before the previous one
     * finishes changes which handler shares and how many files it collects.
     */
    private List<FindBean.PicListBean> picList = new ArrayList<FindBean.PicListBean>();
    private int imageNum = 0;
    /**
     * Id of the product being shared. It is sent to addShare once the share intent has been
     * started.
     */
    private String shareId;
    /**
     * Text of the share, put into the send intent under the "Kdescription" extra key next to the
     * images.
     */
    private String content = "";
    /**
     * Request tag for the addShare reply, routed to its own case in successHandle and kept apart
     * from the list tags 0 and 1.
     */
    public static final int HC_PRODUCT_SHARE = 5;
    public static FindBean productBean;
    /**
     * Set in getLayoutId, so it points at the latest fragment whose layout was requested.
     */
    public static FragmentSupply instance;
    /**
     * Public and static, so it is shared by every instance and any code can set it. While it is 1,
     * each onResume reloads page 1; only a successful GET_LIST sets it back to 0.
     */
    public static int ifLogin = 0;
    /**
     * While it is 0, initData loads page 1. onDestroyView sets it to 1 and getLayoutId puts it
     * back to 0.
     */
    public int first = 0;


    @Override
    public int getLayoutId() {
        // Requesting the layout also resets the first-load flag and republishes this fragment
        // through the static instance field.
        first = 0;
        instance = this;
        return R.layout.fragment_supply;
    }

    @Override
    protected void initView(View rootView) {
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        // Tells the RecyclerView that item changes do not alter its own size, so it can skip
        // relaying itself out when the adapter's contents change.
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);

    }

    @Override
    protected void initData() {
        // No adapter is built here; it first appears when the GET_LIST reply reaches
        // successHandle, which then wires the list and its listeners.
        if (first == 0) {
            pageNum = 1;
            FindModule.getInstance().findProductList(new ResultHandler(GET_LIST), pageNum, pageCount, "", "", "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload repeats on every resume while ifLogin stays 1. For example, a reload that
        // fails leaves it at 1, because only the success path in successHandle clears it.
        if (ifLogin == 1) {
            pageNum = 1;
            FindModule.getInstance().findProductList(new ResultHandler(GET_LIST), pageNum, pageCount, "", "", "");
        }

    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case GET_LIST:
                // Clearing the flag here ends the reloads on resume once one of them has
                // succeeded.
                ifLogin = 0;
                swipeToLoadLayout.setRefreshing(false);
                // Empties the list the previous adapter was built on before the field takes the
                // new reply.
                productsBeanList.clear();
                // Unchecked cast: a reply that is not an ArrayList of FindBean throws
                // ClassCastException out of successHandle.
                productsBeanList = (ArrayList<FindBean>) obj;
                // Example: a reply of 0 items hides swipeToLoadLayout and shows ll_order_null,
                // while a reply of 10 items does the reverse.
                if (productsBeanList.size() > 0) {
                    swipeToLoadLayout.setVisibility(View.VISIBLE);
                    ll_order_null.setVisibility(View.GONE);
                } else {
                    swipeToLoadLayout.setVisibility(View.GONE);
                    ll_order_null.setVisibility(View.VISIBLE);
                }
                // A new adapter is built over the reply on each reload, and refreshViewSetting
                // installs it together with a new layout manager.
                adapter = new SupplyOfGoodsAdapter(productsBeanList, getActivity());
                refreshViewSetting();
                break;
            case GET_LIST_MORE:
                // pageNum stays on the page that was just requested, even when the reply is empty,
                // so the next load-more asks for the page after it.
                swipeToLoadLayout.setLoadingMore(false);
                ArrayList<FindBean> listBeanMore = (ArrayList<FindBean>) obj;
                // adapter is non-null here, because load-more is only registered by
                // refreshViewSetting after a GET_LIST success has built the adapter. Unlike the
                // reload case, this reply is not checked for emptiness.
                adapter.addData(listBeanMore);
                break;
            case HC_PRODUCT_SHARE:
                //用来做朋友圈转发执行操作
                FragmentSupplyOfGoods.instance.first = 0;
                // After the share is reported, the code resets first on
                // FragmentSupplyOfGoods.instance, calls its onResume directly and sets
                // FragmentForwarded.ifLogin to 1. These are static fields of other classes, and a
                // null FragmentSupplyOfGoods.instance throws NullPointerException here.
                FragmentSupplyOfGoods.instance.onResume();
                FragmentForwarded.ifLogin = 1;
                break;
            default:
                break;
        }
    }


    //传过来的九张图数组
    public void shareCircle(List<FindBean.PicListBean> list, String content, FindBean productsShareBean) {
        // The loading dialog is dismissed only by the handler that starts the share. An empty list
        // has nothing to share and shows no dialog; of more than nine pictures the first nine go.
        if (list.size() == 0) return;
        ProgressDialogUtil.showLoading(getActivity());
        picList.clear();
        // addAll copies the element references into picList, so later changes to the caller's list
        // do not reach the share. Example: with 12 pictures, entries 0 to 8 are kept and Tasks 1
        // to 9 run.
        picList.addAll(list.size() > 9 ? list.subList(0, 9) : list);
        this.content = content;
        imageNum = 0;
        // productsShareBean must be non-null; its id is held until the last picture is saved and
        // addShare is called.
        shareId = productsShareBean.getId();
        // Of all the size branches, only the one matching picList.size() runs, and for index i it
        // starts Task(i+1) on IMG_SERVE joined directly to that entry's pic. Example: with 3
        // pictures, i = 0, 1, 2 start Task1, Task2 and Task3 on pictures 0, 1 and 2.
        for (int i = 0; i < picList.size(); i++) {
            if (picList.size() == 1) {
                if (i == 0) {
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
     * Written by Task1 on a background thread and read by handler1 on the main thread. It holds
     * null when the download or decoding failed.
     */
    Bitmap bitmap1;
    /**
     * new Handler() binds to the Looper of the thread that constructs the fragment. As an
     * anonymous inner class it keeps a reference to this fragment while messages are pending.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only the code that Task1 sends is handled; any other message is ignored.
            if (msg.what == 0x123) {
                // On Android N and later the picture goes under FileUtils.getFileDir() after
                // FileUtils.init(), and on older versions under the external storage root. The
                // path-building loop below uses the same branch, so it looks in the folder the
                // files were written to.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap1, FileUtils.getFileDir() + File.separator + "Test", 1);
                } else {
                    SavaImage(bitmap1, Environment.getExternalStorageDirectory().getPath() + "/Test", 1);
                }
                // Only the handler whose number equals picList.size() starts the share, and only
                // while the fragment is attached; lower-numbered handlers only save their picture.
                // AsyncTask.execute runs tasks one at a time in the order they were submitted, so
                // this handler's message comes after handlers 1..N-1 have saved theirs.
                if (picList.size() == 1 && getActivity() != null) {
                    // Dismissed before the app check, so the loading dialog closes even when the
                    // target app is missing or no file could be saved.
                    ProgressDialogUtil.dismiss(getActivity());
                    // If isWeixinAvilible finds no matching package, a text message is shown and
                    // nothing is started or reported.
                    if (isWeixinAvilible(getActivity())) {
                        Intent weChatIntent = new Intent();
                        // The explicit component names one activity inside the package that
                        // isWeixinAvilible checks for. If that activity is absent, startActivity
                        // throws ActivityNotFoundException before addShare runs.
                        weChatIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                        ArrayList<Uri> imageList = new ArrayList<Uri>();
                        // Cleared so that paths from an earlier share do not carry over. Example:
                        // a one-picture share lists only Test/1.png.
                        picPaths.clear();
                        for (int i = 0; i < picList.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }
                        for (String path : picPaths) {
                            File file = new File(path);
                            // A picture whose save failed was deleted by SavaImage and is skipped
                            // here. Numbered files above picList.size() left by a larger earlier
                            // share are never listed.
                            if (file.exists()) {
                                imageList.add(FileUtils.getUriForFileUri(getActivity(), file));
                            }
                        }
                        // When no file exists, nothing is sent and addShare is not called,
                        // although the loading dialog is already gone.
                        if (imageList.size() != 0) {
                            weChatIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            weChatIntent.setType("image/*");
                            weChatIntent.putExtra(Intent.EXTRA_STREAM, imageList);
                            weChatIntent.putExtra("Kdescription", content);
                            startActivity(weChatIntent);
                            // The share is reported only after startActivity has returned, and the
                            // reply reaches successHandle as HC_PRODUCT_SHARE.
                            FindModule.getInstance().addShare(new ResultHandler(
                                    HC_PRODUCT_SHARE), shareId);
                        }
                    } else {
                        // Shows the fixed message for a device on which the target package is not
                        // installed.
                        showText("\u60a8\u8fd8\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
                    }
                }

            }
        }
    };
    Bitmap bitmap2;
    /**
     * Second slot: Task2 fills bitmap2, and this handler writes it as 2.png.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x123) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap2, FileUtils.getFileDir() + File.separator + "Test", 2);
                } else {
                    SavaImage(bitmap2, Environment.getExternalStorageDirectory().getPath() + "/Test", 2);
                }
                // Example: in a five-picture share this check fails, so handler2 only saves 2.png,
                // and handler5 later shares files 1 to 5.
                if (picList.size() == 2 && getActivity() != null) {
                    ProgressDialogUtil.dismiss(getActivity());
                    if (isWeixinAvilible(getActivity())) {
                        Intent weChatIntent = new Intent();
                        weChatIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                        ArrayList<Uri> imageList = new ArrayList<Uri>();
                        picPaths.clear();
                        for (int i = 0; i < picList.size(); i++) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileUtils.init();
                                picPaths.add(FileUtils.getFileDir() + File.separator + "Test/" + String.valueOf(i + 1) + ".png");
                            } else {
                                // Prints each path used on versions before N to standard output
                                // before it is added.
                                System.out.println("0321------->>>>>null>>" + Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                                picPaths.add(Environment.getExternalStorageDirectory().getPath() + "/Test/" + String.valueOf(i + 1) + ".png");
                            }
                        }
                        for (String path : picPaths) {
                            File file = new File(path);
                            if (file.exists()) {
                                imageList.add(FileUtils.getUriForFileUri(getActivity(), file));
                            }
                        }
                        // Example: in a two-picture share where picture 1 failed to download, only
                        // 2.png exists, so the intent carries one image.
                        if (imageList.size() != 0) {
                            weChatIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            weChatIntent.setType("image/*");
                            weChatIntent.putExtra(Intent.EXTRA_STREAM, imageList);
                            weChatIntent.putExtra("Kdescription", content);
                            startActivity(weChatIntent);

                            FindModule.getInstance().addShare(new ResultHandler(
                                    HC_PRODUCT_SHARE), shareId);
                        }
                    } else {
                        showText("\u60a8\u8fd8\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
                    }
                }

            }
        }
    };
    Bitmap bitmap3;
    /**
     * Third slot: Task3 downloads into bitmap3, and this handler stores it as 3.png in the same
     * folder as the others.
     */
    Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x123) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap3, FileUtils.getFileDir() + File.separator + "Test", 3);
                } else {
                    SavaImage(bitmap3, Environment.getExternalStorageDirectory().getPath() + "/Test", 3);
                }
                // Shares when picList holds exactly three entries. Those files come from the same
                // share, because the serial task order delivers handler1 and handler2 before this
                // one.
                if (picList.size() == 3 && getActivity() != null) {
                    ProgressDialogUtil.dismiss(getActivity());
                    if (isWeixinAvilible(getActivity())) {
                        Intent weChatIntent = new Intent();
                        weChatIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                        ArrayList<Uri> imageList = new ArrayList<Uri>();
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
                                imageList.add(FileUtils.getUriForFileUri(getActivity(), file));
                            }
                        }
                        // Example: if all three saves failed, imageList stays empty and the share
                        // ends with only the dialog closed.
                        if (imageList.size() != 0) {
                            weChatIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            weChatIntent.setType("image/*");
                            weChatIntent.putExtra(Intent.EXTRA_STREAM, imageList);
                            weChatIntent.putExtra("Kdescription", content);
                            startActivity(weChatIntent);
                            FindModule.getInstance().addShare(new ResultHandler(
                                    HC_PRODUCT_SHARE), shareId);
                        }
                    } else {
                        showText("\u60a8\u8fd8\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
                    }
                }

            }
        }
    };
    Bitmap bitmap4;
    /**
     * Fourth slot: Task4 feeds bitmap4, and this handler saves it as 4.png.
     */
    Handler handler4 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x123) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap4, FileUtils.getFileDir() + File.separator + "Test", 4);
                } else {
                    SavaImage(bitmap4, Environment.getExternalStorageDirectory().getPath() + "/Test", 4);
                }
                // Shares only for a four-picture list, collecting Test/1.png to Test/4.png in that
                // order.
                if (picList.size() == 4 && getActivity() != null) {
                    ProgressDialogUtil.dismiss(getActivity());
                    if (isWeixinAvilible(getActivity())) {
                        Intent weChatIntent = new Intent();
                        weChatIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                        ArrayList<Uri> imageList = new ArrayList<Uri>();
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
                                imageList.add(FileUtils.getUriForFileUri(getActivity(), file));
                            }
                        }
                        // imageList keeps the numeric order of picPaths, so the receiving app gets
                        // the pictures in the order they had in the product's list.
                        if (imageList.size() != 0) {
                            weChatIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            weChatIntent.setType("image/*");
                            weChatIntent.putExtra(Intent.EXTRA_STREAM, imageList);
                            weChatIntent.putExtra("Kdescription", content);
                            startActivity(weChatIntent);

                            FindModule.getInstance().addShare(new ResultHandler(
                                    HC_PRODUCT_SHARE), shareId);
                        }
                    } else {
                        showText("\u60a8\u8fd8\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
                    }
                }

            }
        }
    };
    Bitmap bitmap5;
    /**
     * Fifth slot: Task5 feeds bitmap5, and this handler saves it as 5.png.
     */
    Handler handler5 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x123) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap5, FileUtils.getFileDir() + File.separator + "Test", 5);
                } else {
                    SavaImage(bitmap5, Environment.getExternalStorageDirectory().getPath() + "/Test", 5);
                }
                // Example: with five pictures, handlers 1 to 4 only save and this one closes the
                // dialog and builds the intent from five paths.
                if (picList.size() == 5 && getActivity() != null) {
                    ProgressDialogUtil.dismiss(getActivity());
                    if (isWeixinAvilible(getActivity())) {
                        Intent weChatIntent = new Intent();
                        weChatIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                        ArrayList<Uri> imageList = new ArrayList<Uri>();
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
                                imageList.add(FileUtils.getUriForFileUri(getActivity(), file));
                            }
                        }
                        // An existence check, not a success flag, decides which pictures go out,
                        // so a file left from a failed write would be sent; SavaImage deletes such
                        // files for that reason.
                        if (imageList.size() != 0) {
                            weChatIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            weChatIntent.setType("image/*");
                            weChatIntent.putExtra(Intent.EXTRA_STREAM, imageList);
                            weChatIntent.putExtra("Kdescription", content);
                            startActivity(weChatIntent);
                            FindModule.getInstance().addShare(new ResultHandler(
                                    HC_PRODUCT_SHARE), shareId);
                        }
                    } else {
                        showText("\u60a8\u8fd8\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
                    }
                }

            }
        }
    };
    Bitmap bitmap6;
    /**
     * Sixth slot: Task6 feeds bitmap6, and this handler saves it as 6.png.
     */
    Handler handler6 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x123) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap6, FileUtils.getFileDir() + File.separator + "Test", 6);
                } else {
                    SavaImage(bitmap6, Environment.getExternalStorageDirectory().getPath() + "/Test", 6);
                }
                // Shares only for six pictures; with seven or more, this handler only writes
                // 6.png.
                if (picList.size() == 6 && getActivity() != null) {
                    ProgressDialogUtil.dismiss(getActivity());
                    if (isWeixinAvilible(getActivity())) {
                        Intent weChatIntent = new Intent();
                        weChatIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                        ArrayList<Uri> imageList = new ArrayList<Uri>();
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
                                imageList.add(FileUtils.getUriForFileUri(getActivity(), file));
                            }
                        }
                        if (imageList.size() != 0) {
                            weChatIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            weChatIntent.setType("image/*");
                            weChatIntent.putExtra(Intent.EXTRA_STREAM, imageList);
                            weChatIntent.putExtra("Kdescription", content);
                            startActivity(weChatIntent);
                            FindModule.getInstance().addShare(new ResultHandler(
                                    HC_PRODUCT_SHARE), shareId);
                        }
                    } else {
                        showText("\u60a8\u8fd8\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
                    }
                }

            }
        }
    };
    Bitmap bitmap7;
    /**
     * Seventh slot: Task7 feeds bitmap7, and this handler saves it as 7.png.
     */
    Handler handler7 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x123) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap7, FileUtils.getFileDir() + File.separator + "Test", 7);
                } else {
                    SavaImage(bitmap7, Environment.getExternalStorageDirectory().getPath() + "/Test", 7);
                }
                // Shares only when picList holds seven entries, listing paths 1.png to 7.png.
                if (picList.size() == 7 && getActivity() != null) {
                    ProgressDialogUtil.dismiss(getActivity());
                    if (isWeixinAvilible(getActivity())) {
                        Intent weChatIntent = new Intent();
                        weChatIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                        ArrayList<Uri> imageList = new ArrayList<Uri>();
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
                                imageList.add(FileUtils.getUriForFileUri(getActivity(), file));
                            }
                        }
                        if (imageList.size() != 0) {
                            weChatIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            weChatIntent.setType("image/*");
                            weChatIntent.putExtra(Intent.EXTRA_STREAM, imageList);
                            weChatIntent.putExtra("Kdescription", content);
                            startActivity(weChatIntent);

                            FindModule.getInstance().addShare(new ResultHandler(
                                    HC_PRODUCT_SHARE), shareId);
                        }
                    } else {
                        showText("\u60a8\u8fd8\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
                    }
                }

            }
        }
    };
    Bitmap bitmap8;
    /**
     * Eighth slot: Task8 feeds bitmap8, and this handler saves it as 8.png.
     */
    Handler handler8 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x123) {
                //保存图片到文件夹
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap8, FileUtils.getFileDir() + File.separator + "Test", 8);
                } else {
                    SavaImage(bitmap8, Environment.getExternalStorageDirectory().getPath() + "/Test", 8);
                }
                // Shares only for an eight-picture list; in a nine-picture share it only saves and
                // leaves the intent to handler9.
                if (picList.size() == 8 && getActivity() != null) {
                    ProgressDialogUtil.dismiss(getActivity());
                    if (isWeixinAvilible(getActivity())) {
                        Intent weChatIntent = new Intent();
                        weChatIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                        ArrayList<Uri> imageList = new ArrayList<Uri>();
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
                                imageList.add(FileUtils.getUriForFileUri(getActivity(), file));
                            }
                        }
                        if (imageList.size() != 0) {
                            weChatIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            weChatIntent.setType("image/*");
                            weChatIntent.putExtra(Intent.EXTRA_STREAM, imageList);
                            weChatIntent.putExtra("Kdescription", content);
                            startActivity(weChatIntent);
                            FindModule.getInstance().addShare(new ResultHandler(
                                    HC_PRODUCT_SHARE), shareId);
                        }
                    } else {
                        showText("\u60a8\u8fd8\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
                    }
                }

            }
        }
    };
    Bitmap bitmap9;
    /**
     * Ninth and last slot: Task9 feeds bitmap9, and this handler saves it as 9.png.
     */
    Handler handler9 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x123) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap9, FileUtils.getFileDir() + File.separator + "Test", 9);
                } else {
                    SavaImage(bitmap9, Environment.getExternalStorageDirectory().getPath() + "/Test", 9);
                }
                // Because shareCircle caps the list at nine, this is the highest handler that can
                // start a share.
                if (picList.size() == 9 && getActivity() != null) {
                    ProgressDialogUtil.dismiss(getActivity());
                    if (isWeixinAvilible(getActivity())) {
                        Intent weChatIntent = new Intent();
                        weChatIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                        ArrayList<Uri> imageList = new ArrayList<Uri>();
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
                                imageList.add(FileUtils.getUriForFileUri(getActivity(), file));
                            }
                        }
                        // Example: in a nine-picture share where picture 4 failed, the intent
                        // carries eight images: 1 to 3 and 5 to 9.
                        if (imageList.size() != 0) {
                            weChatIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            weChatIntent.setType("image/*");
                            weChatIntent.putExtra(Intent.EXTRA_STREAM, imageList);
                            weChatIntent.putExtra("Kdescription", content);
                            startActivity(weChatIntent);
                            FindModule.getInstance().addShare(new ResultHandler(
                                    HC_PRODUCT_SHARE), shareId);
                        }
                    } else {
                        showText("\u60a8\u8fd8\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
                    }
                }
            }
        }
    };

    /**
     * Blocking download used from the tasks' background threads, since Android rejects network I/O
     * on the main thread. It returns null on a malformed URL, a connection failure, an HTTP error
     * status (getInputStream throws for those) or data that BitmapFactory cannot decode.
     */
    public Bitmap GetImageInputStream(String imageurl) {
        URL url;
        HttpURLConnection connection = null;
        Bitmap bitmap = null;
        try {
            url = new URL(imageurl);
            connection = (HttpURLConnection) url.openConnection();
            // Bounds only the time taken to connect, at 6000 ms.
            connection.setConnectTimeout(6000); // 超时设置
            connection.setDoInput(true);
            // Skips the HTTP response cache, so each share fetches the pictures again.
            connection.setUseCaches(false); // 设置不使用缓存
            InputStream inputStream = connection.getInputStream();
            // decodeStream returns null instead of throwing when the data is not an image, and
            // that null flows on to SavaImage.
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Writes the bitmap to path/N.png, with N taken from the parameter rather than the field of
     * the same name. mkdir creates only the last folder, so the parent must already exist. Any
     * exception, including the NullPointerException from a null bitmap, is printed and not
     * reported to the caller; the stream is closed and the file removed, so the share skips it.
     */
    public void SavaImage(Bitmap bitmap, String path, int imageNum) {
        // 指定我们想要存储文件的地址
        String TargetPath = path;
        // 判断指定文件夹的路径是否存在
        File file = new File(TargetPath);
        // The result of mkdir is not checked; if the folder still does not exist, the
        // FileOutputStream below fails and the catch handles it.
        if (!file.exists()) { // 如果文件夹不存在,则创建新的文件夹
            file.mkdir();
        }
        // 指定存储图片的路径
        String picPath = TargetPath + "/" + String.valueOf(imageNum) + ".png";
        // 获取文件输出流对象（try 结束时关闭）
        try (FileOutputStream fileOutputStream = new FileOutputStream(picPath)) {
            // 按照指定的路径压缩图片并保存图片（PNG，与文件名一致）
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (Exception e) {
            // Example: when bitmap3 is null, opening the stream has already created or emptied
            // 3.png, and the delete below removes it, so a three-picture share sends only 1.png
            // and 2.png.
            e.printStackTrace();
            new File(picPath).delete();
        }
    }

    /**
     * Static, so it needs only a Context. It walks the installed packages in order and returns
     * true at the first exact name match; a null list gives false.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Flags of 0 ask for basic package info only, which is all the name comparison needs.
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


    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Delegates, then stops the spinner of the failed list request; a failed load-more also
        // takes back the page onLoad advanced to.
        super.failedHandle(obj, netNum);
        switch (netNum) {
            case GET_LIST:
                // A failed reload only stops the spinner: ifLogin, the adapter and the list on
                // screen stay as they were.
                swipeToLoadLayout.setRefreshing(false);
                break;
            case GET_LIST_MORE:
                swipeToLoadLayout.setLoadingMore(false);
                // Example: onLoad moved pageNum from 3 to 4, and this failure sets it back to 3,
                // so the next load-more asks for page 4 again.
                pageNum--;
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From now on initData skips its automatic load, unless getLayoutId runs first and resets
        // the flag.
        first = 1;
        // Closes the loading of a share still downloading while its window is there; once the
        // fragment is detached, the handlers share nothing.
        ProgressDialogUtil.dismiss(getActivity());
    }

    @Override
    public void onLoadMore() {
        // Delegates to onLoad, which advances pageNum before sending the request.
        onLoad();
    }

    @Override
    public void onRefresh() {
        // Delegates to onFresh, which restarts paging at page 1.
        onFresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the indicators are turned off; requests already sent are not cancelled here.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }


    private void onFresh() {
        // The reply to this request replaces the whole list through the GET_LIST case.
        pageNum = 1;
        FindModule.getInstance().findProductList(new ResultHandler(GET_LIST), pageNum, pageCount, "", "", "");
    }

    private void onLoad() {
        // Nothing waits for an earlier load-more to finish: two calls in a row advance pageNum
        // twice, and each failure takes back one step.
        pageNum++;
        FindModule.getInstance().findProductList(new ResultHandler(GET_LIST_MORE), pageNum, pageCount, "", "", "");
    }

    private void refreshViewSetting() {
        // Runs on every successful reload, giving the view a new layout manager together with the
        // new adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // setOnScrollListener replaces any earlier listener, so repeated reloads leave a single
        // scroll listener.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // canScrollVertically with direction 1 is false once the list cannot move further
                // down. A scroll that comes to rest at the bottom turns on the layout's load-more
                // state; with 10 items that all fit on screen, every scroll that comes to rest
                // qualifies.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);

                }
            }
        });
    }


    //9张图片
    class Task9 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... params) {
            // Runs on a background thread and stores null in bitmap9 when the download fails;
            // SavaImage then leaves no 9.png.
            bitmap9 = GetImageInputStream(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread. The message carries only the code that
            // handler9 checks, because the bitmap travels through the field.
            Message message = new Message();
            message.what = 0x123;
            handler9.sendMessage(message);
        }
    }

    /**
     * Downloads the eighth picture into bitmap8 and then messages handler8.
     */
    class Task8 extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... params) {
            // AsyncTask makes the field written here visible to onPostExecute, and so to the
            // handler on the main thread.
            bitmap8 = GetImageInputStream(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message message = new Message();
            message.what = 0x123;
            handler8.sendMessage(message);
        }
    }

    /**
     * Downloads the seventh picture into bitmap7 and then messages handler7.
     */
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
            message.what = 0x123;
            handler7.sendMessage(message);
        }
    }

    /**
     * Downloads the sixth picture into bitmap6 and then messages handler6.
     */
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
            message.what = 0x123;
            handler6.sendMessage(message);
        }
    }

    /**
     * Downloads the fifth picture into bitmap5 and then messages handler5.
     */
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
            message.what = 0x123;
            handler5.sendMessage(message);
        }
    }

    /**
     * Downloads the fourth picture into bitmap4 and then messages handler4.
     */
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
            message.what = 0x123;
            handler4.sendMessage(message);
        }
    }

    /**
     * Downloads the third picture into bitmap3 and then messages handler3.
     */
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
            message.what = 0x123;
            handler3.sendMessage(message);
        }
    }

    /**
     * Downloads the second picture into bitmap2 and then messages handler2.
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
            message.what = 0x123;
            handler2.sendMessage(message);
        }
    }

    /**
     * Downloads the first picture into bitmap1 and then messages handler1; every share starts this
     * task.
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
            Message message = new Message();
            message.what = 0x123;
            // For a one-picture share this message both saves 1.png and starts the share, because
            // handler1 is then the handler whose number equals picList.size().
            handler1.sendMessage(message);
        }
    }

}
