package com.example.negativeonescreen.pro;

// The index letter of a name: its latin or pinyin initial 'a'..'z', else '{' (the slot after 'z')
public class LetterIndexer {
    // GB2312 area/position codes where each pinyin initial starts (first-level hanzi are in pinyin order)
    public static final int[] BOUNDS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    public static final String INITIALS = "abcdefghjklmnopqrstwxyz";

    public char letterOf(String name) {
        if (name == null || name.isEmpty()) {
            return '{';
        }
        char c = Character.toLowerCase(name.charAt(0));
        if (c >= 'a' && c <= 'z') {
            return c;
        }
        try {
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            if (bytes.length == 2) {
                int code = ((bytes[0] & 0xff) - 160) * 100 + (bytes[1] & 0xff) - 160;
                for (int i = INITIALS.length() - 1; i >= 0; i--) {
                    if (code >= BOUNDS[i] && code < BOUNDS[i + 1]) {
                        return INITIALS.charAt(i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return '{';
    }
}
