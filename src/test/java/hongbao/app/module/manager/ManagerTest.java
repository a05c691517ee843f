/*
 * Covers the personal centre screens (about us, community merchants, integral renewal, the
 * profile) against the stub server, whose store the tests inspect after each action. pickPhoto
 * walks SelectPhotoMongerDialog through the camera path, or through gallery then crop, writing a
 * JPEG where the last intent asked for output and then delivering the result. merchants() fetches
 * the list straight from ManageModule so the tests can check server state apart from the screen.
 * The last test calls the modules and the upload service directly to check the refusals.
 */
package hongbao.app.module.manager;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import hongbao.app.AppTestBase;
import hongbao.app.R;
import hongbao.app.common.base.App;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.data.mode.UserPrivacyModule;
import hongbao.app.common.data.mode.commonModule.CommonModule;
import hongbao.app.common.data.mode.manageModule.ManageModule;
import hongbao.app.common.data.mode.userModule.UserModule;
import hongbao.app.common.data.volley.VolleyError;
import hongbao.app.common.utils.FileUtils;
import hongbao.app.module.manager.activity.AboutUs;
import hongbao.app.module.manager.activity.CommunityMerchants;
import hongbao.app.module.manager.activity.CommunityMerchantsDetail;
import hongbao.app.module.manager.activity.CommunityMerchantsEdit;
import hongbao.app.module.manager.activity.PayIntegral;
import hongbao.app.module.manager.activity.UserInfoSetting;
import hongbao.app.module.manager.bean.CommunityMerchantsBean;
import hongbao.stub.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre's screens: about us, community merchants, profile, against the stub server. */
public class ManagerTest extends AppTestBase {
    /**
     * ADMIN may manage merchants; USER may not, and is already a merchant of 幸福里小区.
     */
    private static final String ADMIN = "13900000000", USER = "13800000000";

    /** Picks a photo through SelectPhotoMongerDialog: camera, or gallery then crop; the "camera"/"cropper" writes a picture. */
    private static void pickPhoto(Activity a, int opener, boolean camera) throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");// its roots outlive a test's data dir
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Camera and storage are granted before the click so the dialog's choices go ahead.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(opener).performClick();
        ShadowDialog.getLatestDialog().findViewById(camera ? R.id.tv_camera : R.id.tv_gallery).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The camera is request code 1, the gallery 2 and the crop 0.
        assertEquals(camera ? 1 : 2, started.requestCode);
        if (!camera) {
            // A gallery pick returns a content URI, and the screen then starts the crop for it.
            shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
            started = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(0, started.requestCode);
        }
        // Both the camera and the crop intents name where the picture must go through
        // EXTRA_OUTPUT.
        Uri out = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The URI path starts with "/files/", and those seven characters are cut off so the rest
        // resolves under FileUtils.getFileDir(); for example "/files/a.jpg" becomes "a.jpg".
        FileOutputStream file = new FileOutputStream(new File(FileUtils.getFileDir(), out.getPath().substring("/files/".length())));
        file.write(jpeg.toByteArray());
        file.close();
        // The result is delivered only after the file exists, so the screen can read the picture.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null);
    }

    private List<CommunityMerchantsBean> merchants() throws Exception {
        // reply() returns the posted Message; what 1 carries the list, while failures in other
        // tests come back as what 2 with a VolleyError.
        Message m = reply(h -> ManageModule.getInstance().fwyxList(h));
        assertEquals(1, m.what);
        return (List<CommunityMerchantsBean>) m.obj;
    }

    @Test
    public void aboutUsOffersUpdateFromServer() throws Exception {
        AboutUs a = open(AboutUs.class, new Intent());
        // The installed version reads "V 1.0", and the stub offers 1.1.0, so the update dialog
        // opens without any tap.
        assertEquals("V 1.0", text(a, R.id.tv_version));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 V 1.1.0", ((TextView) d.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertTrue(((TextView) d.findViewById(R.id.tv_dialog_message)).getText().toString().contains("增加授权时限"));
        d.findViewById(R.id.tv_dialog_ok).performClick();// 立即更新
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download link sits under the stub's download/ path, and fetching it returns the new
        // version's page.
        assertTrue(view.getDataString().startsWith(server.baseUrl() + "download/"));
        assertTrue(new String(get(view.getDataString()), "UTF-8").contains("红包社区 V 1.1.0"));
    }

    @Test
    public void adminListsOpensAndDeletesMerchants() throws Exception {
        login(ADMIN);
        // The title extra becomes the screen title; "type" is passed as "0".
        final CommunityMerchants a = open(CommunityMerchants.class, new Intent().putExtra("title", "社区商家").putExtra("type", "0"));
        assertEquals("社区商家", text(a, R.id.title_text));
        final ListView list = ((hongbao.app.common.widgets.pulltorefresh.PullToRefreshListView) a.findViewById(R.id.tv_title)).getRefreshableView();
        // The stub holds four merchants.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        View row = list.getAdapter().getView(2, null, list);// newest first
        assertEquals("张记早餐铺", ((TextView) row.findViewById(R.id.header_bar_photo_browse)).getText().toString());
        // Row 2 ran out on 2024-01-31, and its button reads 增加时限.
        assertEquals("到期时间：2024-01-31", ((TextView) row.findViewById(R.id.iv_accreditation)).getText().toString());
        assertEquals("增加时限", ((TextView) row.findViewById(R.id.design_bottom_sheet)).getText().toString());

        list.performItemClick(row, 2, 2);
        Intent next = shadowOf(a).getNextStartedActivity();
        CommunityMerchantsDetail detail = Robolectric.buildActivity(CommunityMerchantsDetail.class, next).setup().get();
        assertEquals("详情", text(detail, R.id.title_text));
        assertEquals("张记早餐铺", text(detail, R.id.tv_current_address));
        // The detail joins the merchant's communities with a comma.
        assertEquals("幸福里小区,阳光花园", text(detail, R.id.tv_again_location));
        assertEquals("13700000101", text(detail, R.id.tv_search));

        row.findViewById(R.id.touch_outside).performClick();
        assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("id"));// → PayIntegral

        // Deleting asks for confirmation first, and only the dialog's OK sends it.
        row.findViewById(R.id.largeLabel).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定注销吗？", ((TextView) confirm.findViewById(R.id.tv_dialog_message)).getText().toString());
        confirm.findViewById(R.id.tv_dialog_ok).performClick();
        waitFor(() -> "注销成功".equals(toast()));
        // The adapter drops the row locally after the success toast.
        assertEquals(3, list.getAdapter().getCount());
        List<CommunityMerchantsBean> left = merchants();
        // The server agrees: id "2" is gone and the rest stay newest first.
        assertEquals(Arrays.asList("4", "3", "1"), Arrays.asList(left.get(0).getId(), left.get(1).getId(), left.get(2).getId()));
    }

    @Test
    public void adminAuthorisesMerchantWithPicture() throws Exception {
        login(ADMIN);
        final CommunityMerchantsEdit a = open(CommunityMerchantsEdit.class, new Intent());
        pickPhoto(a, R.id.ll_shop_null, false);
        // The picked image is shown as a BitmapDrawable in the opener view.
        assertTrue(((ImageView) a.findViewById(R.id.ll_shop_null)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        type(a, R.id.rl_search, USER);// already the merchant of 幸福里小区
        type(a, R.id.iv_right, "管理员花店");
        type(a, R.id.iv_search, "010-84560009");
        // "6" is the authorisation length in months, which later sets the end date.
        type(a, R.id.swipeToLoadLayout, "6");
        type(a, R.id.iv_send, "幸福里小区5号楼");
        a.findViewById(R.id.iv_pic).performClick();
        final GridView grid = (GridView) a.findViewById(R.id.iv_hot);
        // Tapping iv_pic loads the four communities into the grid.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);// 阳光花园
        a.findViewById(R.id.tv_address).performClick();// the token comes, the upload then finds no server
        // API_URL is pointed at NO_SERVER right after the submit, so the upload fails; it is
        // restored before the second submit, which succeeds.
        NetworkConstants.API_URL = NO_SERVER;
        waitFor(() -> "图片上传失败".equals(toast()));
        NetworkConstants.API_URL = server.baseUrl();
        a.findViewById(R.id.tv_address).performClick();
        waitFor(a::isFinishing);
        assertEquals("授权成功", toast());

        CommunityMerchantsBean added = merchants().get(0);
        assertEquals("管理员花店", added.getAdTitle());
        assertEquals("阳光花园", added.getAdTypeName());
        // The end date is today plus the six months typed above.
        assertEquals(LocalDate.now().plusMonths(6).toString(), added.getAdTime());
        byte[] stored = server.store().uploads.get(added.getAdPic());
        // The picture served from IMG_SERVE under the new merchant's key has the same bytes the
        // stub stored.
        assertArrayEquals(stored, get(NetworkConstants.IMG_SERVE + added.getAdPic()));
        assertEquals("1,2", server.store().userByMobile(USER).adTypeId);// may post in both now
    }

    @Test
    public void authoriseFormChecksFieldsInOrder() throws Exception {
        login(ADMIN);
        CommunityMerchantsEdit a = open(CommunityMerchantsEdit.class, new Intent());
        // The fields are in the order the form checks them; the sixth message has no field because
        // it asks for a community.
        int[] fields = {R.id.rl_search, R.id.iv_right, R.id.iv_search, R.id.swipeToLoadLayout, R.id.iv_send};
        String[] messages = {"甩啦账号不能为空", "商家名称不能为空", "客服电话不能为空", "授权时效不能为空", "商家地址不能为空", "请选择所属社区"};
        // Each submit toasts the first missing item, then the test fills that one; for example, i
        // = 0 on an empty form shows 甩啦账号不能为空 and then fills rl_search.
        for (int i = 0; i < messages.length; i++) {
            a.findViewById(R.id.tv_address).performClick();
            final String expected = messages[i];
            waitFor(() -> expected.equals(toast()));
            if (i < fields.length) type(a, fields[i], "1");
        }
        a.findViewById(R.id.iv_pic).performClick();
        final GridView grid = (GridView) a.findViewById(R.id.iv_hot);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        // With every field filled and a community picked, only the picture is missing.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        a.findViewById(R.id.tv_address).performClick();
        waitFor(() -> "请上传图片".equals(toast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void payIntegralExtendsWithAdminsIntegral() throws Exception {
        login(ADMIN);
        // Merchant "2" has expired, so renewal counts from today.
        final PayIntegral a = open(PayIntegral.class, new Intent().putExtra("id", "2"));
        a.findViewById(R.id.tv_pay).performClick();
        // An empty month count is refused on the spot.
        assertEquals("请输入续期月数", toast());
        type(a, R.id.et_months, "3");
        a.findViewById(R.id.tv_pay).performClick();
        waitFor(a::isFinishing);
        String until = LocalDate.now().plusMonths(3).toString();// it had run out: counted from today
        assertEquals("续期成功，到期时间：" + until, toast());
        // Eight months asks for 800 integral, which is 100 a month, so three months took 300 and
        // left the admin 700.
        assertEquals(700, server.store().userByMobile(ADMIN).score);

        // Merchant "1" runs until 2030; eight months would cost more than the 700 left.
        final PayIntegral b = open(PayIntegral.class, new Intent().putExtra("id", "1"));
        type(b, R.id.et_months, "8");
        b.findViewById(R.id.tv_pay).performClick();
        waitFor(() -> "积分不足，需要 800 积分，现有 700".equals(toast()));
        assertFalse(b.isFinishing());
        // Merchant "1" is last in the newest-first list, and its date is unchanged after the
        // refusal.
        assertEquals("2030-12-31", merchants().get(merchants().size() - 1).getAdTime());
    }

    @Test
    public void profileEditThenLogout() throws Exception {
        login(USER);
        final UserInfoSetting a = open(UserInfoSetting.class, new Intent());
        // The form is filled from the server's profile before any edit.
        waitFor(() -> text(a, R.id.et_nickname).equals("测试用户"));
        assertTrue(((RadioButton) a.findViewById(R.id.rb_male)).isChecked());
        type(a, R.id.et_nickname, "小王");
        ((RadioButton) a.findViewById(R.id.rb_female)).setChecked(true);
        pickPhoto(a, R.id.rl_head, true);
        a.findViewById(R.id.tv_save).performClick();
        waitFor(() -> "保存成功".equals(toast()));
        Store.User u = server.store().userByMobile(USER);
        assertEquals("小王", u.nickname);
        // Choosing rb_female stores sex "2".
        assertEquals("2", u.sex);
        // The new head picture was uploaded, and the user record points to its key.
        assertTrue(server.store().uploads.containsKey(u.pic));

        String oldToken = App.getInstance().getToken();
        a.findViewById(R.id.tv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        // Logout clears the in-memory token first.
        waitFor(() -> a.isFinishing() && App.getInstance().getToken().isEmpty());
        // The default "x" makes a missing key fail, so the stored token must be present and empty.
        waitFor(() -> App.getInstance().getSharedPreferences(UserPrivacyModule.USER_CONTEXT, Context.MODE_PRIVATE)
                .getString("token", "x").isEmpty());
        // Putting the old token back on the client shows that the server itself revoked it: what 2
        // with code 60000.
        App.getInstance().setToken(oldToken);
        Message refused = reply(h -> UserModule.getInstance().getUserInfo(h));
        assertEquals(2, refused.what);
        assertEquals(60000, ((VolleyError) refused.obj).getCode());
    }

    @Test
    public void serverRefusesWhatItShouldNot() throws Exception {
        // Asking the upgrade check with these arguments answers "No".
        Message current = reply(h -> CommonModule.getInstance().upgrade(h, 2, 1, 2));
        assertEquals("No", ((JSONObject) current.obj).getString("update"));

        login(USER);// not an ad admin
        Message list = reply(h -> ManageModule.getInstance().fwyxList(h));
        // A user who is not an ad admin is refused the merchant list with the server's message.
        assertEquals("无权管理社区商家", ((VolleyError) list.obj).getMessage());

        login(ADMIN);
        // Authorising a number with no account is refused.
        Message unknown = reply(h -> ManageModule.getInstance().lwPower(h, "x.png", "13711112222", "店", "1", "1", "1", "址"));
        assertEquals("甩啦账号不存在", ((VolleyError) unknown.obj).getMessage());

        final String[] failed = new String[1];
        // The upload goes with the token "forged"; only the failure callback records anything.
        App.wantuService.upload(new byte[]{1, 2}, "sdhimg", hongbao.app.common.utils.WantuPic.option("a.jpg"),
                new com.alibaba.sdk.android.media.upload.UploadListener() {
                    public void onUploadComplete(com.alibaba.sdk.android.media.upload.UploadTask t) { }
                    public void onUploading(com.alibaba.sdk.android.media.upload.UploadTask t) { }
                    public void onUploadFailed(com.alibaba.sdk.android.media.upload.UploadTask t, com.alibaba.sdk.android.media.utils.FailReason r) {
                        failed[0] = r.getMessage();
                    }
                    public void onUploadCancelled(com.alibaba.sdk.android.media.upload.UploadTask t) { }
                }, "forged");
        assertEquals("上传凭证无效", failed[0]);
        // The refused upload leaves the store with no uploads.
        assertTrue(server.store().uploads.isEmpty());
    }
}
