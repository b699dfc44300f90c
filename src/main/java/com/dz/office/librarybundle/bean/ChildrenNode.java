/*
 * Leaf node for an expandable tree built on BaseExpandNode. It wraps one work-list child entry,
 * takes its title from the event name and reports no children.
 */
package com.dz.office.librarybundle.bean;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class ChildrenNode extends BaseExpandNode {
    private WorkListBean.ListBean.ChildrenListBean bean;

    public ChildrenNode(WorkListBean.ListBean.ChildrenListBean bean) {
        this.bean = bean;
        // Starts collapsed; having no children, it has nothing to show when expanded.
        setExpanded(false);
    }

    public String getTitle() {
        return bean.getEventName();
    }

    public WorkListBean.ListBean.ChildrenListBean getBean() {
        return bean;
    }

    @Override
    public List<BaseNode> getChildNode() {
        // Returns null, not an empty list, to mark this node as a leaf.
        return null;
    }
}
