/*
 * Builds one big-expression emoji group once, when the class loads. Each entry uses the same
 * drawable as both its small and big icon and takes its caption from the same index in names.
 * getData always returns that single shared instance.
 */
package com.valmetor.im.easemob.domain;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;
import com.valmetor.im.R;

import java.util.Arrays;

public class EmojiconExampleGroupData {

    private static int[] icons = {R.drawable.m_good, R.drawable.m_fighting, R.drawable.m_ok, R.drawable.m_morning,
            R.drawable.m_thanks, R.drawable.m_mmda, R.drawable.m_sorry, R.drawable.m_night,};
    /**
     * Paired with icons by index. The loop runs over icons.length, so this array must be at least
     * as long.
     */
    private static String[] names = {"赞！", "加油", "OK！", "早上好~", "Thanks", "么么哒", "对不起！", "晚安~好梦~"};

    private static final EaseEmojiconGroupEntity DATA = createData();

    private static EaseEmojiconGroupEntity createData() {
        EaseEmojiconGroupEntity emojicons = new EaseEmojiconGroupEntity();
        EaseEmojicon[] datas = new EaseEmojicon[icons.length];

        for (int i = 0; i < icons.length; i++) {
            datas[i] = new EaseEmojicon(icons[i], null, EaseEmojicon.Type.BIG_EXPRESSION);
            datas[i].setBigIcon(icons[i]);
            datas[i].setName(names[i]);
            // Index 0 gives "em1001" and index 7 gives "em1008", the same numbers as the picture
            // group but without the "_img" part.
            datas[i].setIdentityCode("em" + (1000 + i + 1));
        }
        emojicons.setEmojiconList(Arrays.asList(datas));
        emojicons.setIcon(R.drawable.x_icon);
        emojicons.setType(EaseEmojicon.Type.BIG_EXPRESSION);

        return emojicons;
    }

    public static EaseEmojiconGroupEntity getData() {
        return DATA;
    }

}
