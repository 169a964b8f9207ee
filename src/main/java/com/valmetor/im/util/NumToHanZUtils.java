/*
 * Spells an int in Chinese numerals using the character tables in Tool. numberToChinese splits the
 * number into four-digit groups from the lowest up, spells each group with sectionTOChinese and
 * appends its group unit. It puts Tool.chnNumChar[0] between groups where needed. A negative input
 * skips the loop and yields an empty string.
 */
package com.valmetor.im.util;

public class NumToHanZUtils {
    // 转换一个阿拉伯数字为中文字符串  
    public static String numberToChinese(int ten) {
        if (ten == 0) return "零";

        //全局字符串  
        String chineseNum = new String();

        int needZero = 0;
        int unitPos = 0;

        String all;
        String strInsert = new String();
        while (ten > 0) {
            int section = ten % 10000;
            if (needZero != 0)
                chineseNum = Tool.chnNumChar[0] + chineseNum;

            strInsert = sectionTOChinese(section, strInsert);
            all = (section != 0) ? (strInsert + Tool.chnUnitSection[unitPos]) : (Tool.chnUnitSection[0] + strInsert);
            chineseNum = all + chineseNum;
            // A group from 1 to 999 has an empty top place, so on the next pass the zero character
            // goes between it and the higher group; 10005 gives group 1, zero, group 5.
            needZero = ((section < 1000) && (section > 0)) ? 1 : 0;
            ten = ten / 10000;
            unitPos++;
            strInsert = "";
        }

        return chineseNum;
    }

    //计算一个万以内的数字  
    public static String sectionTOChinese(int section, String strIns) {
        //本段字符串  
        String chineseNum = strIns;
        //位权  
        int unitPos = 0;

        // Starting at true means trailing zeros emit nothing and a run of zeros emits one zero
        // character; 1005 gives 1 with unit index 3, zero, then 5 with unit index 0.
        boolean zero = true;
        while (section > 0) {
            int v = section % 10;
            if (v == 0) {
                if (!zero) {
                    zero = true;   //需要补0，零只能放在数字后面  
                    chineseNum = Tool.chnNumChar[0] + chineseNum;
                }
            } else {
                zero = false;   //至少有一个数字不是0  
                String strSection = Tool.chnNumChar[v] + Tool.chnUnitChar[unitPos];
                chineseNum = strSection + chineseNum;
            }

            unitPos++;
            section = section / 10;
        }

        return chineseNum;
    }
}
