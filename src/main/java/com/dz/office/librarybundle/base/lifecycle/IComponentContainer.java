/*
 * Contract with one method, for registering a LifeCycleComponent with whatever implements this
 * container.
 */
package com.dz.office.librarybundle.base.lifecycle;

/**
 * 组件
 */
public interface IComponentContainer {
    void addComponent(LifeCycleComponent component);
}
