/*
 * Holds one user message as Strings; UserMsgAdapter shows its type, creation time, content and
 * sender name in a row and passes them to MessageDetailActivity on tap.
 */
package com.dradeno.yygk.app.driver.modules.model.bean;

public class UserMessageBean {
    private String messageNo;
    /**
     * When StringUtils.isNull reports messageType, UserMsgAdapter uses 1; otherwise it parses the
     * value with Integer.valueOf, which throws on non-integer text such as "abc".
     */
    private String messageType;
    private String messageTypeName;
    private String messageCreatTime;
    private String sendName;
    private String sendNo;
    private String messageContent;

    public void setMessageNo(String messageNo) {
        this.messageNo = messageNo;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setMessageTypeName(String messageTypeName) {
        this.messageTypeName = messageTypeName;
    }

    public String getMessageCreatTime() {
        return messageCreatTime;
    }

    public void setMessageCreatTime(String messageCreatTime) {
        this.messageCreatTime = messageCreatTime;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public void setSendNo(String sendNo) {
        this.sendNo = sendNo;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }
}
