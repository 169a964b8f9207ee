/*
 * Orders users by sort letter, putting "@" before every other value and "#" after every other
 * value, and comparing the rest with String.compareTo; a null sort letter on o1 throws
 * NullPointerException.
 */
package com.valmetor.im.util;

import com.valmetor.im.entity.UserEntity;

import java.util.Comparator;

public class PinyinComparator implements Comparator<UserEntity> {

    @Override
    public int compare(UserEntity o1, UserEntity o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@")
                || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#")
                || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }
}
