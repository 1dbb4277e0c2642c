/*
 * Full-screen activity that plays a bundled raw video over a splash background, then tells Unity
 * through an optional U3DCallback and closes itself. The Intent supplies an open type that picks
 * the video, plus an object name and function name for the callback. The callback sends an empty
 * string on pause, on completion and on destroy. Pause and completion call finish, which later
 * leads to onDestroy, so Unity can get the message more than once.
 */
package com.elnotro.english;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class VideoPlayActivity extends Activity implements MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener {
    private FrameLayout videoLayout = null;
    private VideoView videoView = null;
    private U3DCallback u3DCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.HideBottomUIMenu(this);
        setContentView(R.layout.videoplay_layout);
        videoLayout = findViewById(R.id.videoLayout);
        videoView = findViewById(R.id.video_view);
        videoView.setBackgroundResource(R.drawable.splashpic);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);

        Intent intent = getIntent();
        // The open-type extra must be present, since contains is called on it directly; only
        // values containing "logo" start playback.
        String _openType = intent.getStringExtra(CommonUtil.ENUM_PARAM.eParam_OpenType.toString());
        if(_openType.contains("logo")){
            PlayVideo("file:///android_asset/", _openType );
        }

        String _ObjectName = intent.getStringExtra(CommonUtil.ENUM_PARAM.eParam_ObjectName.toString());
        // The callback is built only when an object name is given, so every later SendMessage call
        // checks for null.
        if (_ObjectName != null && _ObjectName.length() > 0) {
            String _FuncName = intent.getStringExtra(CommonUtil.ENUM_PARAM.eParam_FuncName.toString());
            u3DCallback = new U3DCallback(_ObjectName, _FuncName);
        }
    }


    private void PlayVideo(String assetsPath, String fileName) {
        if (assetsPath.contains("file:///android_asset/")) {
            int _fileID = 0;
            if (fileName.equals("logo")) {
                _fileID = R.raw.logo;
            }
            String _strPath = "android.resource://" + this.getPackageName() + "/" + _fileID;
            videoView.setVideoURI(Uri.parse(_strPath));
            videoView.start();
        }
    }

    /**
     * Losing the foreground ends the activity instead of pausing playback, so an interrupted video
     * is not resumed.
     */
    @Override
    protected void onPause() {
        //禁用退场动画
        overridePendingTransition(0, 0);
        super.onPause();
        if(u3DCallback != null) {
            u3DCallback.SendMessage("");
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (u3DCallback != null) {
            u3DCallback.SendMessage("");
        }
        if(videoView != null ) {
            videoView.suspend();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        videoView.pause();
        if (u3DCallback != null) {
            u3DCallback.SendMessage("");
        }
        finish();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Playback is started again once prepared; the info listener clears the splash background
        // only when the first video frame is rendered.
        videoView.start();
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                // first video frame rendered, drop the splash background
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            }
        });
    }

}
