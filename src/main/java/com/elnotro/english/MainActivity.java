/*
 * Hosts the Unity game and stores itself in a static field when created; GetContext hands that
 * field to the helper classes. The other methods start system screens for the page bridge: another
 * app, a share sheet, the download manager and a view intent. MakeToast shows a toast.
 */
package com.elnotro.english;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's host activity; the page screen and the helpers reach the app through it.
 */
public class MainActivity extends UnityPlayerActivity {

    public static MainActivity mainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set only after super.onCreate. Before any MainActivity exists, GetContext
        // returns null, and a later instance replaces an earlier one.
        mainActivity = this;
    }

    public static Context GetContext() {
        return mainActivity;
    }

    public void JumpToOtherPackage(String localpkg) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(localpkg);
        // A package with no launchable activity gives null, and then nothing is started.
        if (intent != null) {
            startActivity(intent);
        }
    }

    public void Share(String text, String yuming) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text and yuming are joined with one space, so "a" and "b" give "a b".
        intent.putExtra(Intent.EXTRA_TEXT, text + " " + yuming);
        startActivity(Intent.createChooser(intent, null));
    }

    public void DownloadClicked(String downloadurl) {
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(new DownloadManager.Request(Uri.parse(downloadurl)));
    }

    public void StartActionView(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // The page's bridge calls this from its own thread.
    public void MakeToast(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, str, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
