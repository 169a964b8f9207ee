/*
 * Groups four lists of ChildSelect key/val pairs. ChildSelect is a non-static inner class, so each
 * instance belongs to an enclosing BroadSelectEntity.
 */
package com.hyphenate.easeui.entity;

import java.util.List;

public class BroadSelectEntity {

    public List<ChildSelect> date;
    public List<ChildSelect> broadState;
    public List<ChildSelect> assessType;
    public List<ChildSelect> workState;

    public class ChildSelect {

        public String key,val;


    }
}
