/*
 * One progress stage: its node name, state name, and plan and real values.
 */
package com.hyphenate.easeui.entity;

public class ProgressStageEntity {
    public String nodeName;
    public String nodeStateName;
    public String plan, real;
}
