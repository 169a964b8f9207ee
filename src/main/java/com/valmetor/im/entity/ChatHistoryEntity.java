/*
 * Bean for one group chat message with a getter and setter per field. The type decides which other
 * fields carry the content: for example, sendMsg for txt, url for image, audio and other file
 * messages, and addr for loc.
 */
package com.valmetor.im.entity;

/**
 * 群聊天记录的一条消息（app/im/getChatMessage 的 modelData.data 项）
 */
public class ChatHistoryEntity {
    private String msgFrom; //发送者 IM 用户名
    /**
     * Send time is kept as the server's string and is not parsed here.
     */
    private String sendMessageTime; //发送时间
    private String type; //txt、img、loc、audio、video、file
    private String sendMsg; //文字内容
    private String url; //图片、语音等文件地址
    private String addr; //位置消息的地址
    /**
     * The duration is a string, so it has to be parsed before any numeric use.
     */
    private String length; //语音时长（秒）
    private String fileName; //文件名

    public String getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(String msgFrom) {
        this.msgFrom = msgFrom;
    }

    public String getSendMessageTime() {
        return sendMessageTime;
    }

    public void setSendMessageTime(String sendMessageTime) {
        this.sendMessageTime = sendMessageTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSendMsg() {
        return sendMsg;
    }

    public void setSendMsg(String sendMsg) {
        this.sendMsg = sendMsg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
