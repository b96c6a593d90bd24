/*
 * A mutable value holder that pairs a has-messages flag with a message count kept as a String, so
 * the count is passed through as text rather than as a number.
 */
package com.torrelix.lib_common.ui.view;

public class EventMsg {
    private boolean isHaveMsg;
    private String msgCount;

    public EventMsg(boolean isHaveMsg, String msgCount) {
        this.isHaveMsg = isHaveMsg;
        this.msgCount = msgCount;
    }

    public boolean isHaveMsg() {
        return isHaveMsg;
    }

    public void setHaveMsg(boolean haveMsg) {
        isHaveMsg = haveMsg;
    }

    public String getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(String msgCount) {
        this.msgCount = msgCount;
    }
}
