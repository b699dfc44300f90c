package com.dz.office.librarybundle.base;

/**
 * fragment切换监听
 */
public interface ICubeFragment {
    //入栈
    void onEnter(Object data);

    //出栈
    void onLeave();

    //按了返回按钮
    boolean processBackPressed();

    //回退的时候
    void onBack();

    //回退过来时
    void onBackWithData(Object data);
}
