/*
 * An EaseUser built only from a username, with no fields added.
 */
package com.valmetor.im.easemob.domain;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * robot user
 */
public class RobotUser extends EaseUser{

    public RobotUser(String username) {
        super(username);
    }

}
