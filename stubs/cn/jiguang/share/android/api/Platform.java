package cn.jiguang.share.android.api;

/**
 * Stand-in for JShare's Platform: the platform a share result is about (the app reads nothing
 * from it).
 */
public class Platform {

    /** action of a share result */
    static final int ACTION_SHARE = 9;

    Platform() {
    }
}
