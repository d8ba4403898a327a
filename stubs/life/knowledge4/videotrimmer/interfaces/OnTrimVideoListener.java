/*
 * Stand-in for the k4l-video-trimmer library's trim listener, which no registry serves: the
 * callbacks K4LVideoTrimmer (the stand-in beside it) makes when the user saves or cancels.
 */
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {

    void onTrimStarted();

    /** The saved video, as a Uri holding its plain file path. */
    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
