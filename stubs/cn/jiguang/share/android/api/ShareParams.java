/*
 * Plain holder of a share's type, title, text, url and image path.
 */
package cn.jiguang.share.android.api;

/**
 * Stand-in for JShare's ShareParams: what to share.
 */
public class ShareParams {

    private int mShareType;
    private String mTitle;
    private String mText;
    private String mUrl;
    private String mImagePath;

    public int getShareType() {
        return mShareType;
    }

    public void setShareType(int shareType) {
        mShareType = shareType;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }
}
