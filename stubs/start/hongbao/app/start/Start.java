package hongbao.app.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import hongbao.app.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (./start): runs the replacement server on 127.0.0.1 and points the app at it
 * (as the tests do, AppTestBase), opens a screen under Robolectric (the launcher unless -Dscreen
 * names another activity, with -Dextras=name=value,name:int=value), then prints the texts on the screen and writes a
 * screenshot to target/screens/. -Dlogin=MOBILE logs that user (password 123456) in first
 * (AppTestBase.login); -Dtab=NAME switches the screen's tabs to that tab.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

    @Test
    public void open() throws Exception {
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
