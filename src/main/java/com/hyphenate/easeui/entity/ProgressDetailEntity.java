/*
 * Progress summary for one order: a day count, start and completion dates and day counts held as
 * strings, a list of ProgressStageEntity stages, a string map and a project info text.
 */
package com.hyphenate.easeui.entity;

import java.util.List;
import java.util.Map;

public class ProgressDetailEntity {
    public int daynum;
    public String workingDate;//实际开工日期
    public String startDays/*距开工天数*/, stopDays/*距离竣工多少天*/;
    public String delayPlanCompleteDate/*预计竣工*/, delayPlain/*延迟天数*/;
    public String orderNo, planCompleteDate;
    public List<ProgressStageEntity> projectProcess;
    public Map<String,String>calList;
    public String projectInfo;
}
