package cn.jiguang.share.qqmodel;

/**
 * Stand-in for JShare's QZone platform: its name, as passed to JShareInterface.share.
 */
public class QZone {

    public static final String Name = "QZone";
}
