/*
 * Group bean identified by its groupId. equals and hashCode look only at that field, so list
 * lookups and hash-based collections find a group by its number alone.
 */
package com.valmetor.im.entity;

/**
 * 我的群（app/im/getMyGroup 的 groupList 项）。两个群按群号判断是否相同，
 * 搜群页按群号在已加载的群里查找（indexOf(new MyGroupEntity(groupId))）。
 */
public class MyGroupEntity {
    public String groupId; //群号
    public String groupName; //群名称
    public String orderNo; //订单号
    public String logoImg; //群头像

    public MyGroupEntity() {
    }

    /**
     * Builds a lookup key with only the group number set.
     */
    public MyGroupEntity(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getLogoImg() {
        return logoImg;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MyGroupEntity)) {
            return false;
        }
        String other = ((MyGroupEntity) o).groupId;
        // For example, groups with id 123 and different names are equal, and two groups with null
        // ids are also equal.
        return groupId == null ? other == null : groupId.equals(other);
    }

    @Override
    public int hashCode() {
        return groupId == null ? 0 : groupId.hashCode();
    }
}
