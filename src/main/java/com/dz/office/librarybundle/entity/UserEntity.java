/*
 * Holds one immutable row of the personal information page: a numeric code, a title, the value
 * text and its fallback, and whether the row shows a right arrow. Nothing is validated, so sub may
 * be null and code is whatever the caller passes.
 */
package com.dz.office.librarybundle.entity;

/**
 * 个人信息页的一行：subDef 为 sub 为空时的提示，rightView 控制右侧箭头
 */
public class UserEntity {
    private int code;
    private String title;
    private String sub;
    private String subDef;
    private boolean rightView;

    public UserEntity(int code, String title, String sub, String subDef, boolean rightView) {
        this.code = code;
        this.title = title;
        this.sub = sub;
        this.subDef = subDef;
        this.rightView = rightView;
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getSub() {
        return sub;
    }

    public String getSubDef() {
        return subDef;
    }

    public boolean isRightView() {
        return rightView;
    }
}
