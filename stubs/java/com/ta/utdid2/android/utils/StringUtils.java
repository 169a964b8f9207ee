// Stand-in for the Umeng UTDID SDK's com.ta.utdid2.android.utils.StringUtils (the served utdid jar
// is obfuscated and lacks it); only isEmpty, which HealthyCheckAdapter calls.
package com.ta.utdid2.android.utils;

public class StringUtils {

    /** null 或长度为 0 */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
