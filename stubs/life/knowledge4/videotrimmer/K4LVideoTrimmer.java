/*
 * Stand-in for the k4l-video-trimmer library's K4LVideoTrimmer view, which no registry serves and
 * whose cutting no served package can do. It shows the video in a VideoView with playback controls
 * and a line giving its length, the maximum length the app set, and its size. Its save button
 * copies the whole video (not cut) into the app's cache folder on a worker thread and hands the
 * copy's path to the trim listener's getResult; a failure goes to onError, and its cancel button
 * to cancelAction.
 */
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * Unlike the library view, which gives a timeline with handles for picking a start and an end no
 * further apart than the maximum duration, this view has no range control, so setMaxDuration
 * limits nothing; after onTrimStarted, getResult or onError is posted to the main thread, and is
 * skipped if destroy ran first.
 */
public class K4LVideoTrimmer extends LinearLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final VideoView videoView;
    private final TextView infoView;
    private OnTrimVideoListener trimListener;
    private OnK4LVideoListener videoListener;
    private Uri videoUri;
    private int maxDuration;
    private boolean destroyed;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        videoView = new VideoView(context);
        videoView.setMediaController(new MediaController(context));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                showInformation(mp.getDuration() / 1000);
                if (videoListener != null) {
                    videoListener.onVideoPrepared();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (trimListener != null) {
                    trimListener.onError("Cannot play the video (" + what + ", " + extra + ")");
                }
                return true;
            }
        });
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        infoView = new TextView(context);
        addView(infoView);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.stopPlayback();
                if (trimListener != null) {
                    trimListener.cancelAction();
                }
            }
        });
        Button save = new Button(context);
        save.setText(android.R.string.ok);
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        buttons.addView(cancel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(save, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons);
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        videoListener = listener;
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        destroyed = false;
        videoView.setVideoURI(uri);
        videoView.seekTo(1);
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The longest video, in seconds, the app wants; shown in the information line. */
    public void setMaxDuration(int seconds) {
        maxDuration = seconds;
    }

    /** Stops playback; a copy still running when this is called is not reported. */
    public void destroy() {
        destroyed = true;
        videoView.stopPlayback();
    }

    private void showInformation(int seconds) {
        String text = String.format(Locale.US, "%d:%02d / max %d:%02d", seconds / 60, seconds % 60,
                maxDuration / 60, maxDuration % 60);
        if (videoUri.getScheme() == null || "file".equalsIgnoreCase(videoUri.getScheme())) {
            text += String.format(Locale.US, "  ·  %.1f MB", new File(videoUri.getPath()).length() / 1048576f);
        }
        infoView.setText(text);
    }

    private void save() {
        if (trimListener == null) {
            return;
        }
        if (videoUri == null) {
            trimListener.onError("No video to save");
            return;
        }
        videoView.pause();
        trimListener.onTrimStarted();
        final Uri source = videoUri;
        final Context context = getContext();
        String name = source.getLastPathSegment();
        final File destination = new File(context.getCacheDir(), "trimmed_" + System.currentTimeMillis()
                + (name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".mp4"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    InputStream in = source.getScheme() == null || "file".equalsIgnoreCase(source.getScheme())
                            ? new FileInputStream(source.getPath())
                            : context.getContentResolver().openInputStream(source);
                    try {
                        OutputStream out = new FileOutputStream(destination);
                        try {
                            byte[] buffer = new byte[65536];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
                } catch (IOException | RuntimeException e) {
                    destination.delete();
                    error = "Cannot save the video: " + e.getMessage();
                }
                final String failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        if (failure != null) {
                            trimListener.onError(failure);
                        } else {
                            trimListener.getResult(Uri.parse(destination.getPath()));
                        }
                    }
                });
            }
        }).start();
    }
}
