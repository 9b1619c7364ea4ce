package com.galsatra.client.control;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * A file path for the Uri: a file Uri's own path, or a copy of the content in the cache
     * folder. Null when the content can't be read.
     */
    public static String getPath(Context ctx, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        File copy = new File(ctx.getCacheDir(), "picked_" + uri.getLastPathSegment());
        try (InputStream in = ctx.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return copy.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
