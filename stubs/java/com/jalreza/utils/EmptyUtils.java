// Stand-in for the survey SDK's com.jalreza.utils.EmptyUtils (not served); only isEmpty(String),
// which com.jalreza.bluetooth.ACSUtility calls on a device name.
package com.jalreza.utils;

public class EmptyUtils {

    /** null 或长度为 0 */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
