package com.valmetor.im.domain;

/**
 * 项目团队成员（装修日志 proMemberList 的一项）。显示它的 ProjectTeamGridAdapter 读哪些字段，
 * 就在这里加哪些字段。
 */
public class UserInfo {
}
