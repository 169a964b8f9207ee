/*
 * Stand-in for cocos2d-x's org.cocos2dx.lib.Cocos2dxHandler (the engine's dialog handler). JMMView
 * only declares a field of this type; no engine sends it messages here.
 */
package org.cocos2dx.lib;

public class Cocos2dxHandler {
}
