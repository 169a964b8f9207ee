package com.valmetor.im.eventbut;

/**
 * @功能： 包变化监听
 */
public class PkgChangeEvent {
}
