package com.dz.office.librarybundle.utils;

import android.text.TextUtils;

import java.util.List;

/**
 * 列表转字符串
 */
public class ListToString {

    /**
     * 以逗号连接，如 [a, b] 得到 "a,b"
     */
    public static String toString(List<String> list) {
        return TextUtils.join(",", list);
    }
}
