/*
 * Shutdown report data: a start date and a list of DictList entries, each with name, type, sort,
 * state, integer value and id plus its own list of DictChildList entries. Both nested classes are
 * non-static, so a DictChildList instance needs an enclosing DictList instance.
 */
package com.hyphenate.easeui.entity;

import java.util.List;

public class ShutdownBroadcastEntity {
    public String startDate;
    public List<DictList> dictList;


    public class DictList {

        public String customFlag;
        public String dictName;
        public String dictType;
        public String sort;
        public String state;
        public int dictVal;
        public int id;

        public List<DictChildList> dictChildList;

        public class DictChildList {

            public String dictChildName;
            public String sort;
            public String state;
            public int dictChildVal;


        }
    }
}
