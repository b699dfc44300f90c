package cn.jiguang.share.wechat;

/**
 * Stand-in for JShare's WechatMoments platform: its name, as passed to JShareInterface.share.
 */
public class WechatMoments {

    public static final String Name = "WechatMoments";
}
