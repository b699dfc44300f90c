/*
 * Counts down on a TextView, disabling it and showing whole seconds left on each tick, then
 * re-enables it and restores the text captured at construction.
 */
package com.dz.office.librarybundle.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮倒计时：计时中不可点击并显示剩余秒数，结束后恢复原文字
 */
public class TimeCount extends CountDownTimer {
    private TextView textView;
    private CharSequence text;

    public TimeCount(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        this.textView = textView;
        // Captured here, so any text change made after construction is overwritten on finish.
        this.text = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        // Integer division truncates: 59 999 ms remaining shows as "59s".
        textView.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        textView.setEnabled(true);
        textView.setText(text);
    }
}
