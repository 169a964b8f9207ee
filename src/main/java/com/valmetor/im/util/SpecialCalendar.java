/*
 * Calendar arithmetic on plain integers: a leap-year test, a month's day count given that test's
 * result, and the weekday a month starts on.
 */
package com.valmetor.im.util;

import java.util.Calendar;

public class SpecialCalendar {


    private int daysOfMonth = 0; //某月的天数
    private int dayOfWeek = 0; //具体某一天是星期几

    public SpecialCalendar() {
        super();
    }

    /**
     * Year 400 passes the first test, 300 fails both tests, and 8 passes the second.
     */
    public boolean isLeapYear(int year) {
        if (year % 100 == 0 && year % 400 == 0) //是闰年
            return true;
        if (year % 100 != 0 && year % 4 == 0)   //是闰年
            return true;
        return false;                          //不是闰年
    }

    /**
     * @param param true:闰年，false：平年
     */
    public int getDaysOfMonth(boolean param, int month) {
        // A month outside 1 to 12 matches no case, so the field's previous value is returned,
        // which is 0 on a new instance.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysOfMonth = 31;   //大月
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daysOfMonth = 30;   //小月
                break;
            case 2:
                if (param) {
                    daysOfMonth = 29;  //闰年
                } else {
                    daysOfMonth = 28;
                }
        }
        return daysOfMonth;
    }

    public int getWeekdayOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // Calendar months count from 0, hence month - 1. DAY_OF_WEEK runs from 1 for Sunday to 7
        // for Saturday, so subtracting 1 gives 0 for Sunday.
        cal.set(year, month - 1, 1);                //从1号开始算
        dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        return dayOfWeek;
    }
}
