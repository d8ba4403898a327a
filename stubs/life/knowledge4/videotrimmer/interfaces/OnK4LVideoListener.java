/*
 * Stand-in for the k4l-video-trimmer library's video listener, which no registry serves: told
 * when the video shown in K4LVideoTrimmer (the stand-in beside it) is ready to play.
 */
package life.knowledge4.videotrimmer.interfaces;

public interface OnK4LVideoListener {

    void onVideoPrepared();
}
