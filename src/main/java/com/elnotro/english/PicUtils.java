/*
 * Turns a page image into a bitmap and inserts it into the system image store on the caller's
 * thread, which means a network fetch for http addresses. It then switches to the UI thread to
 * show a saved or failed toast. If sharing was asked for and the save worked, it also opens a
 * share chooser for the stored image's URI.
 */
package com.elnotro.english;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Saves a page image to the gallery and, when asked, shares it.
 */
public class PicUtils {

    private PicUtils() {
    }

    /**
     * data is a data: URL or an http(s) address; the bridge calls from its own thread, so the
     * toast and the share sheet go to the UI thread. mode is the page's share target, which the
     * user picks in the system sheet.
     */
    public static void saveImage(final Activity activity, String data, final boolean share, int mode) {
        String saved = null;
        try {
            // A failed insert leaves saved null, so the failure toast is shown and no share sheet
            // opens.
            saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), decode(data), "image", null);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        final String url = saved;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, url != null ? "图片已保存到相册" : "图片保存失败", Toast.LENGTH_SHORT).show();
                if (share && url != null) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
                    activity.startActivity(Intent.createChooser(intent, null));
                }
            }
        });
    }

    private static Bitmap decode(String data) throws IOException {
        // Any string starting with "http" is fetched; everything else is treated as a data: URL.
        if (data.startsWith("http")) {
            try (InputStream in = new URL(data).openStream()) {
                return BitmapFactory.decodeStream(in);
            }
        }
        // The Base64 text is whatever follows the first comma, so "data:image/png;base64,AAAA"
        // gives "AAAA". With no comma, indexOf gives -1 and the whole string is decoded.
        byte[] bytes = Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
