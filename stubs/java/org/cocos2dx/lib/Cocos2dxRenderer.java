/*
 * Stand-in for cocos2d-x's org.cocos2dx.lib.Cocos2dxRenderer. There is no GL context and no native
 * engine here, so nothing is rendered; Cocos2dxGLSurfaceView draws a plain placeholder instead.
 */
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
}
