package hongbao.app.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import hongbao.app.common.base.App;
import hongbao.app.common.data.mode.NetworkConstants;
import hongbao.app.common.data.mode.userModule.UserModule;
import hongbao.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (./start): runs the replacement server on 127.0.0.1, points the app at it
 * and opens a screen under Robolectric (the launcher unless -Dscreen names another activity,
 * with -Dextras=name=value,name:int=value), then prints the texts on the screen and writes a
 * screenshot to target/screens/. -Dlogin=MOBILE logs that user (password 123456) in first, through
 * UserModule as the Login screen does; -Dtab=NAME switches the screen's tabs to that tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void open() throws Exception {
        StubServer server = StubServer.start();
        NetworkConstants.API_URL = server.baseUrl();
        NetworkConstants.IMG_SERVE = server.baseUrl() + "img/";
        String mobile = System.getProperty("login", ""), tab = System.getProperty("tab", "");
        if (!mobile.isEmpty()) {
            login(mobile);
        }
        String screen = System.getProperty("screen", "");
        Class<?> cls = Class.forName(screen.isEmpty() ? "hongbao.app.module.MainActivity" : screen);
        Intent intent = new Intent().setClassName("hongbao.app", cls.getName());
        for (String extra : System.getProperty("extras", "").split(",")) {
            String[] kv = extra.split("=", 2);
            if (kv.length < 2) {
                continue;
            }
            if (kv[0].endsWith(":int")) {
                intent.putExtra(kv[0].substring(0, kv[0].length() - 4), Integer.parseInt(kv[1]));
            } else {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
        if (!tab.isEmpty()) {
            ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tab);
        }
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + cls.getSimpleName() + " ==");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + cls.getSimpleName() + (tab.isEmpty() ? "" : "-" + tab) + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + file.getAbsolutePath());
        server.stop();
    }

    /** Nonce, then the signed login; waits until the app holds the token. */
    private static void login(String mobile) throws Exception {
        Message[] nonce = new Message[1];
        UserModule.getInstance().getNonce(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                nonce[0] = Message.obtain(m);
            }
        });
        while (nonce[0] == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        JSONObject sign = new JSONObject().put("mobile", mobile)
                .put("passwd", "e10adc3949ba59abbe56e057f20f883e").put("nonce", nonce[0].obj);
        UserModule.getInstance().loginSDH(new Handler(Looper.getMainLooper()), sign.toString());
        for (int i = 0; i < 500 && App.getInstance().getToken().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
