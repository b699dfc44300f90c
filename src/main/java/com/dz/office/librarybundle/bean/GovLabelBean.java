/*
 * Serializable holder for a list of labels stored under the key getLabel. Each label carries a
 * category name, its own code and a parent code, all as strings. Neither class declares a
 * serialVersionUID, so Java computes one from the class shape.
 */
package com.dz.office.librarybundle.bean;

import java.io.Serializable;
import java.util.List;

public class GovLabelBean implements Serializable {

    /**
     * getLabel : [{"categoryName":"标识符","labelCode":"0001","parentCode":"0000"}]
     */

    private List<GetLabelBean> getLabel;

    /**
     * The getter is named getGetLabel because the field itself is named getLabel; it returns the
     * stored list or null.
     */
    public List<GetLabelBean> getGetLabel() {
        return getLabel;
    }

    public void setGetLabel(List<GetLabelBean> getLabel) {
        this.getLabel = getLabel;
    }

    public static class GetLabelBean implements Serializable {
        /**
         * categoryName : 标识符
         * labelCode : 0001
         * parentCode : 0000
         */

        private String categoryName;
        /**
         * Kept as a String, so leading zeros such as those in "0001" survive.
         */
        private String labelCode;
        /**
         * Code of the parent label, stored as text; no lookup against labelCode happens here.
         */
        private String parentCode;

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getLabelCode() {
            return labelCode;
        }

        public void setLabelCode(String labelCode) {
            this.labelCode = labelCode;
        }

        public String getParentCode() {
            return parentCode;
        }

        public void setParentCode(String parentCode) {
            this.parentCode = parentCode;
        }
    }
}
