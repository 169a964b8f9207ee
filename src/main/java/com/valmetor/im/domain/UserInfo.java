package com.valmetor.im.domain;

/**
 * 项目团队成员（装修日志 proMemberList 的一项），由 ProjectTeamGridAdapter 显示
 */
public class UserInfo {
    public String userName; //姓名
    public String roleName; //岗位：项目管家、设计师、水电工……
    public String imgUrl; //头像
}
