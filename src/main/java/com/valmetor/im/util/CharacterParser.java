/*
 * Turns Chinese characters into toneless pinyin by encoding each one in GBK and looking up its
 * code in a sorted table of syllable start codes. The singleton builds that table once from two
 * parallel constants: syllable i starts at the GBK code of character i of FIRST_CHARS. convert
 * handles one character, and getSelling applies it across a string, keeping any character that
 * convert rejects.
 */
package com.valmetor.im.util;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * 汉字转拼音（用于 A-Z 索引和拼音检索）。
 * <p>
 * GB2312 一级汉字（0xB0A1–0xD7F9）按拼音排列，所以只需记住每个音节的第一个字：
 * 把汉字编码成 GB2312（GBK 与其兼容）后，找到不大于该编码的最后一个音节起点即可。
 * 二级汉字按部首排列，无法这样换算，和非汉字字符一样原样保留。
 */
public class CharacterParser {

    /** 396 个音节，按 GB2312 中的先后顺序（ü 写作 v）。 */
    private static final String SYLLABLES =
            "a ai an ang ao ba bai ban bang bao bei ben beng bi bian biao bie bin bing bo bu ca "
            + "cai can cang cao ce ceng cha chai chan chang chao che chen cheng chi chong chou chu "
            + "chuai chuan chuang chui chun chuo ci cong cou cu cuan cui cun cuo da dai dan dang "
            + "dao de deng di dian diao die ding diu dong dou du duan dui dun duo e en er fa fan "
            + "fang fei fen feng fou fu ga gai gan gang gao ge gei gen geng gong gou gu gua guai "
            + "guan guang gui gun guo ha hai han hang hao he hei hen heng hong hou hu hua huai huan "
            + "huang hui hun huo ji jia jian jiang jiao jie jin jing jiong jiu ju juan jue jun ka "
            + "kai kan kang kao ke ken keng kong kou ku kua kuai kuan kuang kui kun kuo la lai lan "
            + "lang lao le lei leng li lia lian liang liao lie lin ling liu long lou lu lv luan lve "
            + "lun luo ma mai man mang mao me mei men meng mi mian miao mie min ming miu mo mou mu "
            + "na nai nan nang nao ne nei nen neng ni nian niang niao nie nin ning niu nong nu nv "
            + "nuan nve nuo o ou pa pai pan pang pao pei pen peng pi pian piao pie pin ping po pou "
            + "pu qi qia qian qiang qiao qie qin qing qiong qiu qu quan que qun ran rang rao re ren "
            + "reng ri rong rou ru ruan rui run ruo sa sai san sang sao se sen seng sha shai shan "
            + "shang shao she shen sheng shi shou shu shua shuai shuan shuang shui shun shuo si song "
            + "sou su suan sui sun suo ta tai tan tang tao te teng ti tian tiao tie ting tong tou "
            + "tu tuan tui tun tuo wa wai wan wang wei wen weng wo wu xi xia xian xiang xiao xie "
            + "xin xing xiong xiu xu xuan xue xun ya yan yang yao ye yi yin ying yo yong you yu yuan "
            + "yue yun za zai zan zang zao ze zei zen zeng zha zhai zhan zhang zhao zhe zhen zheng "
            + "zhi zhong zhou zhu zhua zhuai zhuan zhuang zhui zhun zhuo zi zong zou zu zuan zui "
            + "zun zuo ";

    /** 与 SYLLABLES 一一对应：每个音节在 GB2312 一级汉字中的第一个字。 */
    private static final String FIRST_CHARS =
            "啊埃鞍肮凹芭白斑邦苞杯奔崩逼鞭标鳖彬兵玻哺擦猜餐苍操厕层插拆搀昌超车郴撑吃充抽初"
            + "揣川疮吹春戳疵聪凑粗蹿摧村磋搭呆耽当刀德蹬堤颠碉跌丁丢东兜督端堆墩掇蛾恩而发藩坊"
            + "菲芬丰否夫噶该干冈篙哥给根耕工钩辜刮乖棺光瑰辊锅哈骸酣夯壕呵嘿痕哼轰喉呼花槐欢荒"
            + "灰荤豁击嘉歼僵蕉揭巾荆炯揪鞠捐撅均喀开刊康考坷肯坑空抠枯夸块宽匡亏坤括垃莱蓝琅捞"
            + "乐雷棱厘俩联粮撩列琳玲溜龙楼芦驴峦掠抡萝妈埋瞒芒猫么玫门萌眯棉苗蔑民明谬摸谋拇拿"
            + "氖南囊挠呢馁嫩能妮蔫娘鸟捏您柠牛脓奴女暖虐挪哦欧啪拍攀乓抛呸喷砰坯篇飘撇拼乒坡剖"
            + "扑期掐牵枪橇切钦青琼秋趋圈缺裙然瓤饶惹壬扔日戎揉茹软蕊闰若撒腮三桑搔瑟森僧莎筛珊"
            + "墒梢奢砷声师收蔬刷摔栓霜水吮说斯松搜苏酸虽孙蓑塌胎坍汤掏特藤梯天挑贴厅通偷凸湍推"
            + "吞拖挖歪豌汪威瘟嗡挝巫昔瞎掀相萧楔薪星兄休墟轩靴勋压焉殃邀椰一茵英哟拥幽迂鸳曰耘"
            + "匝栽咱赃遭责贼怎增扎摘瞻樟招遮珍蒸芝中舟珠抓拽专桩椎谆捉兹鬃邹租钻嘴尊昨";

    /** GB2312 一级汉字的编码范围（按有符号两字节计算，与 GBK 相同）。 */
    private static final int LEVEL1_START = 0xB0A1 - 0x10000;
    /**
     * Signed forms of the range ends: 0xB0A1 - 0x10000 = -20319 and 0xD7F9 - 0x10000 = -10247.
     * These match what gbCode returns for two-byte characters.
     */
    private static final int LEVEL1_END = 0xD7F9 - 0x10000;
    private static final String CHARSET = "GBK";

    private static CharacterParser sInstance;

    private final String[] mSyllables;
    /**
     * Start codes run parallel to mSyllables. The binary search in convert needs them in ascending
     * order, which follows from FIRST_CHARS being in GB2312 order.
     */
    private final int[] mStartCodes;

    public static synchronized CharacterParser getInstance() {
        if (sInstance == null) {
            sInstance = new CharacterParser();
        }
        return sInstance;
    }

    private CharacterParser() {
        // FIRST_CHARS needs at least one character per syllable, or charAt throws below. The
        // trailing space is trimmed first so that split yields no empty entry.
        mSyllables = SYLLABLES.trim().split(" ");
        mStartCodes = new int[mSyllables.length];
        for (int i = 0; i < mSyllables.length; i++) {
            mStartCodes[i] = gbCode(FIRST_CHARS.charAt(i));
        }
    }

    /**
     * 汉字的 GB2312 编码（高字节*256+低字节-65536）；单字节字符返回其 ASCII 码，无法编码时返回 0。
     */
    private static int gbCode(char c) {
        try {
            byte[] bytes = String.valueOf(c).getBytes(CHARSET);
            if (bytes.length == 1) {
                return bytes[0];
            }
            if (bytes.length == 2) {
                // The two bytes form an unsigned 16-bit value that is then shifted into the
                // negative range. Every level-1 character therefore compares as a negative int,
                // while ASCII stays positive.
                return ((bytes[0] & 0xff) << 8 | (bytes[1] & 0xff)) - 0x10000;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 单个字符转拼音；不是一级汉字时返回 null。
     */
    public String convert(char c) {
        // ASCII is rejected before encoding. Its codes are positive and would fail the range test
        // anyway.
        if (c < 0x80) {
            return null;
        }
        int code = gbCode(c);
        // Second-level characters and any code outside the level-1 range return null.
        if (code < LEVEL1_START || code > LEVEL1_END) {
            return null;
        }
        // 二分查找：最后一个起点 <= code 的音节
        int low = 0;
        int high = mStartCodes.length - 1;
        while (low < high) {
            // Rounding mid up ensures progress when low = mid. With low 0 and high 1, mid is 1, so
            // either low becomes 1 or high becomes 0; a rounded-down mid would leave low at 0
            // forever.
            int mid = (low + high + 1) >>> 1;
            if (mStartCodes[mid] <= code) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        // low ends at the last syllable whose start code is <= code. If code were below every
        // start code, the loop would still stop at index 0.
        return mSyllables[low];
    }

    /**
     * 把字符串中的汉字转成小写拼音（不带声调、不加分隔），其他字符原样保留。
     * 例如 "张三" → "zhangsan"。
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String pinyin = convert(c);
            if (pinyin != null) {
                buffer.append(pinyin);
            } else {
                buffer.append(c);
            }
        }
        // Lowercasing applies to the whole result, so characters kept from the input change as
        // well: "A" followed by a level-1 character gives "a" followed by its syllable.
        return buffer.toString().toLowerCase(Locale.US);
    }
}
