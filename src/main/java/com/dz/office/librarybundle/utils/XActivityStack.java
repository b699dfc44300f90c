/*
 * Keeps a process-wide list of activities registered with addActivity and finishes them all at
 * once in finishMain.
 */
package com.dz.office.librarybundle.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面栈：切换普通/老年模式时关闭之前的主页面
 */
public class XActivityStack {

    private static XActivityStack mInstance;
    /**
     * Not synchronized; entries stay referenced until finishMain clears them, and the same
     * activity can be added twice.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static XActivityStack getInstance() {
        if (mInstance == null) {
            synchronized (XActivityStack.class) {
                if (mInstance == null) {
                    mInstance = new XActivityStack();
                }
            }
        }
        return mInstance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 关闭已记录的页面和当前页面。新的主页面此时尚未记录，不受影响
     */
    public void finishMain(Activity activity) {
        for (Activity a : activities) {
            a.finish();
        }
        activities.clear();
        // The activity passed in is finished even if it was never registered.
        activity.finish();
    }
}
