/*
 * Fragment base that wraps subclass content in a title-header frame. onCreateView inflates the
 * frame and wires or hides the back button depending on enableDefaultBack. createView then
 * inflates getLayoutId and calls initViews and initListener, and the result fills llContent.
 * rootView is kept after the view is destroyed, so later onCreateView calls return the same tree
 * and the init methods run once per fragment instance. The header helpers all act on
 * mTitleHeaderBar and need onCreateView to have run.
 */
package com.dz.office.librarybundle;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

/**
 * 带有标题头部的Fragment基类
 */
public abstract class TitleBaseFragment extends BaseFragment {
    protected ViewGroup rootView = null;
    protected LinearLayout mContentContainer;

    protected TitleHeaderBar mTitleHeaderBar;
    protected FragmentManager fragmentManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Built only on the first call; onDestroyView does not clear rootView, so a fragment
        // returning from the back stack keeps its views and their state.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(getFrameLayoutId(), container, false);
            LinearLayout contentView = rootView.findViewById(R.id.llContent);

            mTitleHeaderBar = rootView.findViewById(R.id.titleHeader);
            if (enableDefaultBack()) {
                mTitleHeaderBar.setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            } else {
                mTitleHeaderBar.getLeftViewContainer().setVisibility(View.INVISIBLE);
            }

            mContentContainer = contentView;
            final View fragmentView = createView(inflater, rootView, savedInstanceState);
            // createView inflates the content without a parent, so its own layout params are lost;
            // MATCH_PARENT is set here before it joins llContent.
            fragmentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            contentView.addView(fragmentView);
        }
        // A view can have only one parent, so the cached root is detached from its previous
        // container; attaching it again otherwise makes the framework throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 获取根布局id
     */
    protected int getFrameLayoutId() {
        return R.layout.base_content_frame_with_title_header;
    }

    /**
     * 是否启用默认的返回操作监听
     *
     * @return true: 由父容器处理返回事件，如：父容器为Activity，则结束Activity;
     * false: 由子类处理
     */
    protected boolean enableDefaultBack() {
        return true;
    }

    /**
     * 执行返回操作
     */
    protected void onBackPressed() {
        // Runs from the header's left button when enableDefaultBack returns true.
        getContext().onBackPressed();
    }

    /**
     * 设置是否显示返回键
     *
     * @param show true - 显示
     *             false - 不显示
     */
    protected void showBackView(boolean show) {
        // Returns early when the button is already visible and should stay so. Otherwise it
        // becomes VISIBLE or INVISIBLE, and INVISIBLE keeps its space.
        if (mTitleHeaderBar.getLeftViewContainer().getVisibility() == View.VISIBLE && show) {
            return;
        }
        mTitleHeaderBar.getLeftViewContainer().setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置显示、隐藏头部控件
     *
     * @param show true - 显示
     *             false - 隐藏
     */
    protected void showTitleHeaderBar(boolean show) {
        mTitleHeaderBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置头部标题
     */
    protected void setHeaderTitle(int title) {
        mTitleHeaderBar.getTitleTextView().setText(title);
    }

    protected void setHeaderTitle(String title) {
        mTitleHeaderBar.getTitleTextView().setText(title);
    }

    /**
     * 获取头部控件
     */

    public TitleHeaderBar getTitleHeaderBar() {
        return mTitleHeaderBar;
    }

    /**
     * 添加右边标题
     */
    public void setRightHeader(String title, View.OnClickListener listener) {
        // Clears the right container, adds a white centred text, and puts the listener on the
        // container so the whole area is clickable. Visibility is left as it is, unlike the image
        // overload.
        TextView money = new TextView(getActivity());
        mTitleHeaderBar.getRightViewContainer().removeAllViews();
        money.setText(title);
        mTitleHeaderBar.getRightViewContainer().setOnClickListener(listener);
        money.setTextColor(Color.WHITE);
        money.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitleHeaderBar.getRightViewContainer().addView(money, layoutParams);
    }

    /**
     * 添加右边图片
     */
    public void setRightHeader(int resId, View.OnClickListener listener) {
        ImageView money = new ImageView(getActivity());
        mTitleHeaderBar.getRightViewContainer().removeAllViews();
        money.setImageResource(resId);
        mTitleHeaderBar.getRightViewContainer().setOnClickListener(listener);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitleHeaderBar.getRightViewContainer().addView(money, layoutParams);
        mTitleHeaderBar.getRightViewContainer().setVisibility(View.VISIBLE);
    }

    public View loadRightLayout(int resId) {
        // Inflated with no parent, so the root's layout_ attributes are ignored; the view is
        // returned for callers to look up its children.
        View otherViewHolder = LayoutInflater.from(getActivity()).inflate(resId, null);
        mTitleHeaderBar.getRightViewContainer().removeAllViews();
        mTitleHeaderBar.getRightViewContainer().addView(otherViewHolder);
        mTitleHeaderBar.getRightViewContainer().setVisibility(View.VISIBLE);
        return otherViewHolder;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The child fragment manager is taken here so that nested fragments in this content belong
        // to this fragment. initViews runs before initListener, so listeners can use the views it
        // set up.
        View viewGroup = inflater.inflate(getLayoutId(), null);
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        initViews(viewGroup);
        initListener(viewGroup);
        return viewGroup;
    }

    /**
     * 内容布局id
     */
    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    protected abstract void initListener(View view);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
