/*
 * Holds the data for one fragment switch: the CubeFragment it starts from, the target class and an
 * untyped payload.
 */
package com.dz.office.librarybundle.base;

/**
 * FragmentManager数据
 */
public class FragmentParam {
    public CubeFragment from;
    public Class<?> cls;
    public Object data;
}
