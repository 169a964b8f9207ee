/*
 * Stand-in for cocos2d-x's org.cocos2dx.lib.Cocos2dxActivity (the survey SDK's customised copy of
 * the engine's Java layer). The engine and its native library are not rebuilt here: JMMView only
 * asks it for the GL context attributes it requests.
 */
package org.cocos2dx.lib;

public class Cocos2dxActivity {

    /**
     * Red, green, blue, alpha, depth and stencil sizes, in that order. No alpha, so the surface
     * stays opaque.
     */
    public static int[] getGLContextAttrs() {
        return new int[]{5, 6, 5, 0, 16, 8};
    }
}
