package com.ixrabex.downloader.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;
import android.widget.VideoView;

import com.ixrabex.downloader.R;

/**
 * Streams the "video_url" extra in a VideoView. A progress dialog shows until the stream is
 * prepared; on error the screen closes with a message.
 */
public class PreviewActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_activity);

        final ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.buffering_progress_signing_in), true, true);
        VideoView videoView = (VideoView) findViewById(R.id.preview_video_view);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressDialog.dismiss();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressDialog.dismiss();
                Toast.makeText(PreviewActivity.this, R.string.preview_video_not_available, Toast.LENGTH_LONG).show();
                finish();
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("video_url")));
        videoView.start();
    }
}
