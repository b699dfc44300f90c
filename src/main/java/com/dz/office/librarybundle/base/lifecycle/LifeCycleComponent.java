/*
 * Callbacks for visibility changes and teardown, separating partial invisibility from total
 * invisibility and from becoming visible again.
 */
package com.dz.office.librarybundle.base.lifecycle;

/**
 * 生命周期组件
 */
public interface LifeCycleComponent {
    void onBecomesVisible();

    void onBecomesVisibleFromTotallyInvisible();

    void onBecomesPartiallyInvisible();

    void onBecomesTotallyInvisible();

    void onDestroy();
}
