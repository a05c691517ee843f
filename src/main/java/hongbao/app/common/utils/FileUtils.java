package hongbao.app.common.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

import hongbao.app.common.base.App;

/**
 * The app's picture directory (in its private files, shared out through the FileProvider
 * declared in the manifest with res/xml/file_paths.xml).
 */
public class FileUtils {
    private static final String AUTHORITY = "hongbao.app.fileprovider";
    private static String fileDir;

    /** Makes sure the directory exists. */
    public static void init() {
        File dir = App.getInstance().getFilesDir();
        dir.mkdirs();
        fileDir = dir.getPath();
    }

    /** The directory; asked for before init() (a static field does) it sets itself up first. */
    public static String getFileDir() {
        if (fileDir == null) {
            init();
        }
        return fileDir;
    }

    /** A content:// Uri other apps (camera, WeChat) can be granted access to. */
    public static Uri getUriForFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }
}
