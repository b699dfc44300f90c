/*
 * Top-level node of the work-list tree. Its title is the directory name, and it returns the list
 * of child nodes it was given, kept by reference without copying, so changes to that list show
 * through.
 */
package com.dz.office.librarybundle.bean;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class FirstNode extends BaseExpandNode {
    private List<BaseNode> childNode;
    private WorkListBean.ListBean bean;

    public FirstNode(List<BaseNode> childNode, WorkListBean.ListBean bean) {
        this.childNode = childNode;
        this.bean = bean;
        // Every directory row starts collapsed, so its children stay hidden until it is expanded.
        setExpanded(false);
    }

    public String getTitle() {
        return bean.getDirectoryName();
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }
}
