/*
 * Record of one evaluation with author avatar, nickname, id, time and text.
 */
package com.bm.entity;

public class EvaluationEntity {
    public String  userHeadImg;
    public String  userNickName;
    public String  evaluationId;
    public String  createTime;
    public String  evaluationContent;
}
