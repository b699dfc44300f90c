/*
 * One tab of a module grid. Each tab holds a numeric code, a title, int icon and background values
 * with dark variants, a right-side flag, a sub-module code and a target class. The four
 * constructors fill different subsets of these, and fields a constructor skips keep the Java
 * defaults 0, false or null. Sorting uses compareTo, which looks only at title.
 */
package com.dz.office.librarybundle.entity;

import java.io.Serializable;

/**
 * 通用首页模块
 */
public class CommTabEntity implements Serializable, Comparable<CommTabEntity> {
    private static final long serialVersionUID = 7248171420877002084L;
    public int code;
    public String title;
    private String sub;//子模块code
    public int icon;
    public int iconDark;
    public int background;
    public int backgroundDark;
    public boolean showRight;
    /**
     * Raw Class, so the target type is not checked when it is compiled.
     */
    private Class classAction;

    public CommTabEntity(int code, String title, int icon, int iconDark, int background, int backgroundDark, boolean showRight, String sub, Class classAction) {
        this.code = code;
        this.title = title;
        this.icon = icon;
        this.iconDark = iconDark;
        this.background = background;
        this.backgroundDark = backgroundDark;
        this.showRight = showRight;
        this.sub = sub;
        this.classAction = classAction;
    }

    /**
     * The dark icon and both background values stay 0 with this constructor.
     */
    public CommTabEntity(int code, String title, int icon, boolean showRight, String sub, Class classAction) {
        this.code = code;
        this.title = title;
        this.icon = icon;
        this.showRight = showRight;
        this.sub = sub;
        this.classAction = classAction;
    }

    /**
     * classAction stays null and showRight false, so callers reading the target class must expect
     * null.
     */
    public CommTabEntity(int code, String title, String sub, int icon) {
        this.code = code;
        this.title = title;
        this.icon = icon;
        this.sub = sub;
    }

    /**
     * All icon and background values stay 0 and showRight stays false.
     */
    public CommTabEntity(int code, String title, String sub, Class classAction) {
        this.code = code;
        this.title = title;
        this.sub = sub;
        this.classAction = classAction;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getSub() {
        return sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public Class getClassAction() {
        return classAction;
    }

    public void setClassAction(Class classAction) {
        this.classAction = classAction;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setIconDark(int iconDark) {
        this.iconDark = iconDark;
    }

    public int getIconDark() {
        return iconDark;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public int getBackground() {
        return background;
    }

    public void setBackgroundDark(int backgroundDark) {
        this.backgroundDark = backgroundDark;
    }

    public int getBackgroundDark() {
        return backgroundDark;
    }

    public boolean isShowRight() {
        return showRight;
    }

    public void setShowRight(boolean showRight) {
        this.showRight = showRight;
    }

    @Override
    public int compareTo(CommTabEntity tabEntity) {
        // Orders by String.compareTo on the titles, which compares UTF-16 code units, so "B" sorts
        // before "a". Two tabs with equal titles compare as 0 even when their codes differ. A null
        // title on either side throws NullPointerException.
        return this.title.compareTo(tabEntity.getTitle());
    }
}
