/*
 * Plain stand-in for the Easemob IM SDK (no server; messages kept in memory).
 * EMGroup: a chat group known to this client, with its name and member user names.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

    private final String groupId;
    private volatile String groupName;
    private final List<String> members = new ArrayList<String>();

    EMGroup(String groupId, String groupName, List<String> members) {
        this.groupId = groupId;
        this.groupName = groupName;
        setMembers(members);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<String>(members);
    }

    void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    synchronized void setMembers(List<String> members) {
        this.members.clear();
        if (members != null) {
            this.members.addAll(members);
        }
    }
}
