/*
 * Request model for one evaluation rule, filled by its constructor from score type, score and rule
 * text.
 */
package com.valmetor.im.taskpackage.entity;

/**
 * 任务包评语参数模型
 */
public class ReqTaskJudgeRuleEntity {

    public int scoreType;
    public int score;
    public String rules;

    public ReqTaskJudgeRuleEntity(int scoreType, int score, String rules) {
        this.scoreType = scoreType;
        this.score = score;
        this.rules = rules;
    }
}
