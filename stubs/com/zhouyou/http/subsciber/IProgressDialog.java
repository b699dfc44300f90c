package com.zhouyou.http.subsciber;

import android.app.Dialog;

/**
 * Stand-in for RxEasyHttp's IProgressDialog: supplies the dialog a ProgressDialogCallBack shows.
 */
public interface IProgressDialog {
    Dialog getDialog();
}
