/*
 * Plain data holder for one system message, filled through its setters and read through its
 * getters with no checks or conversion. Type, read state and publish time are kept exactly as
 * received: the codes stay ints and the date stays a string.
 */
package com.valmetor.im.entity;

/**
 * 系统消息（app/im/getNbearSystemMsgList 的 msgList 项，app/im/getNbearSystemMsg 的 msgModel）
 */
public class SysMsgEntity {
    private String id; //消息id
    private int type; //1 重要通知 2 紧急通知 3 日常通知 4 判责罚款
    private String title; //标题
    private String applyDate; //发布时间
    /**
     * Only 1 has a stated meaning; any other int is stored unchanged, and a new object starts at
     * 0.
     */
    private int readState; //1 未读
    private String content; //正文（HTML）

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
