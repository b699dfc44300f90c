/*
 * Activity base for screens with a title bar. Its helpers look up the title text, back button and
 * right-hand area by id, so the subclass layout must contain titleInfo, btnActionBack and
 * lyTitleBarRight. The right-hand helpers each clear the area before adding one new view, so only
 * the latest header content remains.
 */
package com.dz.office.librarybundle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带头部的Activity基类
 */
public abstract class TitleBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置正文标题
     */
    protected void setHeaderTitle(String title) {
        TextView headerView = findViewById(R.id.titleInfo);
        // Null and empty titles both become an empty string.
        headerView.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    /**
     * 设置正文标题
     */
    protected void setHeaderTitle(int title) {
        TextView headerView = findViewById(R.id.titleInfo);
        headerView.setText(title);
    }

    /**
     * 设置是否显示返回键
     *
     * @param show true - 显示
     *             false - 不显示
     */
    protected void showBackView(boolean show) {
        // INVISIBLE keeps the button's space in the bar, unlike showHeaderRightView, which uses
        // GONE.
        findViewById(R.id.btnActionBack).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 添加右边标题
     */
    public void addRightHeader(String title, View.OnClickListener listener) {
        // The listener goes on the container, so the whole area responds; the text size is 16 sp.
        // Unlike the image and layout versions, this overload leaves the area's visibility
        // unchanged.
        TextView money = new TextView(this);
        LinearLayout lyTitleBarRight = findViewById(R.id.lyTitleBarRight);
        lyTitleBarRight.removeAllViews();
        money.setTextSize(16);
        money.setText(title);
        lyTitleBarRight.setOnClickListener(listener);
        money.setTextColor(getResources().getColor(R.color.colorMainPrimary));
        money.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lyTitleBarRight.addView(money, layoutParams);
    }

    /**
     * 添加右边图片
     */
    public void addRightHeader(int resId, View.OnClickListener listener) {
        ImageView money = new ImageView(this);
        LinearLayout lyTitleBarRight = findViewById(R.id.lyTitleBarRight);
        lyTitleBarRight.removeAllViews();
        money.setImageResource(resId);
        lyTitleBarRight.setOnClickListener(listener);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lyTitleBarRight.addView(money, layoutParams);
        lyTitleBarRight.setVisibility(View.VISIBLE);
    }

    public View loadRightLayout(int resId) {
        LinearLayout lyTitleBarRight = findViewById(R.id.lyTitleBarRight);
        // Inflated with no parent, so layout_ attributes on the inflated root are ignored and
        // addView gives it default params. The view is returned so callers can find its children.
        View otherViewHolder = LayoutInflater.from(this).inflate(resId, null);
        lyTitleBarRight.removeAllViews();
        lyTitleBarRight.addView(otherViewHolder);
        lyTitleBarRight.setVisibility(View.VISIBLE);
        return otherViewHolder;
    }

    /**
     * 设置显示、隐藏右侧内容区域
     *
     * @param show true - 显示  false - 隐藏
     */
    protected void showHeaderRightView(boolean show) {
        findViewById(R.id.lyTitleBarRight).setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
