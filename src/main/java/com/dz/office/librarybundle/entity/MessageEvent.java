/*
 * Pairs a string tag naming the event with an untyped payload; receivers compare the tag and cast
 * getMessage to whatever that event carries.
 */
package com.dz.office.librarybundle.entity;

/**
 * EventBus 消息：tag 为 Constants 中的事件标识
 */
public class MessageEvent {
    private String tag;
    private Object message;

    public MessageEvent(String tag, Object message) {
        this.tag = tag;
        this.message = message;
    }

    public String getTag() {
        return tag;
    }

    public Object getMessage() {
        return message;
    }
}
