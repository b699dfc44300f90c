/*
 * Holds one page of event records, each exposing a name and a code through getters; getRecords
 * returns the list as stored, which may be null.
 */
package com.dz.office.librarybundle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 事项分页列表
 */
public class WorkNewListBean implements Serializable {

    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public static class RecordsBean implements Serializable {
        private String eventName;
        private String eventCode;

        public String getEventName() {
            return eventName;
        }

        public String getEventCode() {
            return eventCode;
        }
    }
}
