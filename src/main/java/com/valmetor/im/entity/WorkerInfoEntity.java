package com.valmetor.im.entity;

/**
 * @功能：工人或者设计师的详细信息
 */
public class WorkerInfoEntity {
}
