/*
 * Plain stand-in for the Easemob IM SDK (no server; messages kept in memory).
 * EMGroupManager: there is no IM server to learn groups from, so a group becomes known when the
 * app (a chat screen, or a test) hands its id, name and members to putGroup; the app's own
 * backend holds the group list.
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();

    /** 登记（或更新）一个群：群号、群名、成员 */
    public synchronized EMGroup putGroup(String groupId, String groupName, List<String> members) {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            group = new EMGroup(groupId, groupName, members);
            groups.put(groupId, group);
        } else {
            group.setGroupName(groupName);
            group.setMembers(members);
        }
        return group;
    }

    /** The known group with this id, or null. */
    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    /** Groups are kept in memory only, so they are all loaded already. */
    public void loadAllGroups() {
    }

    public synchronized void changeGroupName(String groupId, String changedGroupName) throws HyphenateException {
        knownGroup(groupId).setGroupName(changedGroupName);
    }

    /** The current user leaves: the group is no longer known to this client. */
    public synchronized void leaveGroup(String groupId) throws HyphenateException {
        knownGroup(groupId);
        groups.remove(groupId);
    }

    private EMGroup knownGroup(String groupId) throws HyphenateException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new HyphenateException(EMClient.ERROR_GROUP_NOT_FOUND, "group not found: " + groupId);
        }
        return group;
    }
}
