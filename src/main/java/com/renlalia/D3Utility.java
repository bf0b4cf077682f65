/*
 * Turns 3D codes into their display text and back, validates them, and expands a code into the
 * three-digit numbers it covers. GetReplaceCode normalises keypad input, CheckValidCode or
 * CheckValidCode33 accept it, GetDetail lists its numbers and GetQty counts them. GetDesc and
 * GetCodeFromMMDesc are inverses for the short codes. The only shared state is the Globals
 * instance, read on each call to pick the script of the display texts.
 */
package com.renlalia;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

// The 3D code grammar, sibling of D2Utility. A code is one of:
//   "123"            the number itself
//   "123R"           the number and its other digit orders ("112R" gives 3, "123R" gives 6)
//   "T"              the ten triples 000, 111 ... 999
//   "12*" "1*2" "*12" any digit at the star (10)
//   "5**" "*5*" "**5" the digit at the front, middle or back (100)
//   "5*" "*5"        every number holding the digit (apar, 271)
//   "5B"             break: the digit sum ends in 5 (100)
//   "1234K"          the orders of three different digits of the set, "123KP" with repeats too
// The keypad marks "any digit" with X; GetReplaceCode turns it into '*'.
public class D3Utility {

    private static Globals globals = Globals.getInstance();

    private static final String TRIPLE = "\u1015\u1030\u1038";
    private static final String BREAK = "\u1018\u101b\u102d\u1010\u103a";
    private static final String BREAK_ZG = "\u1018\u101b\u102d\u1010\u1039";
    private static final String KHWAY_P = "\u1021\u1015\u103c\u102e\u1038\u101b\u103e\u1004\u103a\u1038(\u1021\u1015\u1030\u1038\u1015\u102b)";
    private static final String KHWAY_P_ZG = "\u1021\u107f\u1015\u102e\u1038\u101b\u103d\u1004\u1039\u1038(\u1021\u1015\u1030\u1038\u1015\u102b)";
    private static final String KHWAY = "\u1021\u1015\u103c\u102e\u1038\u101b\u103e\u1004\u103a\u1038(\u1021\u1015\u1030\u1038\u1019\u1015\u102b)";
    private static final String KHWAY_ZG = "\u1021\u107f\u1015\u102e\u1038\u101b\u103d\u1004\u1039\u1038(\u1021\u1015\u1030\u1038\u1019\u1015\u102b)";

    /**
     * Any language other than exactly "Unicode" gets the _ZG texts.
     */
    private static boolean isUnicode() {
        return "Unicode".equals(globals.getUserLanguage());
    }

    /**
     * A null code throws on the first equals. Codes of no listed shape come back unchanged, e.g.
     * "123R" or "12*".
     */
    public static String GetDesc(String xCode) {
        if (xCode.equals("T")) {
            return TRIPLE;
        } else if (xCode.matches("\\dB")) {
            return xCode.replace("B", isUnicode() ? BREAK : BREAK_ZG);
        } else if (xCode.matches("\\d+KP")) {
            return xCode.replace("KP", isUnicode() ? KHWAY_P : KHWAY_P_ZG);
        } else if (xCode.matches("\\d+K")) {
            return xCode.replace("K", isUnicode() ? KHWAY : KHWAY_ZG);
        }
        return xCode;
    }

    /**
     * Undoes GetDesc for either script, e.g. "5" followed by the break text gives "5B". The triple
     * text maps back only when it is the whole string, and any other text passes through.
     */
    public static String GetCodeFromMMDesc(String xDsc) {
        if (xDsc.equals(TRIPLE)) {
            return "T";
        }
        return xDsc.replace(KHWAY_P, "KP").replace(KHWAY_P_ZG, "KP").replace(KHWAY, "K").replace(KHWAY_ZG, "K")
                .replace(BREAK, "B").replace(BREAK_ZG, "B");
    }

    public static String GetReplaceCode(String xCode) {
        // Upper-casing comes first, so a typed "x" also becomes '*', and "123r" becomes "123R".
        return xCode.toUpperCase().replace("X", "*");
    }

    public static boolean CheckValidCode(String xCode) {
        // && binds tighter than ||, so the star test is a single term: three places of digits or
        // stars, with at least one of each. This keeps "***" out while "1**" passes.
        if (xCode.matches("\\d{3}") || xCode.equals("T") || xCode.matches("\\dB") || xCode.matches("[\\d*]{3}")
                && xCode.replace("*", "").length() >= 1 && xCode.contains("*") || CheckApar(xCode)) {
            return true;
        }
        if (xCode.matches("\\d{3}R")) {
            // A triple such as "111R" is refused, since its only order is itself.
            return !(xCode.charAt(0) == xCode.charAt(1) && xCode.charAt(1) == xCode.charAt(2));
        }
        if (xCode.matches("\\d+KP")) {
            // The counts are of distinct digits: "112KP" has two and passes, "112K" has two and
            // fails, and "1123K" has three and passes.
            return DistinctDigits(xCode.replace("KP", "")).size() >= 2;
        }
        if (xCode.matches("\\d+K")) {
            return DistinctDigits(xCode.replace("K", "")).size() >= 3;
        }
        return false;
    }

    // the three shapes of the 3D3 game: apar ("5*"), atai ("5**", "*5*", "**5"), atwal ("12*", "1*2", "*12")
    public static boolean CheckValidCode33(String xCode) {
        return CheckApar(xCode) || xCode.matches("[\\d*]{3}") && xCode.contains("*") && !xCode.equals("***");
    }

    private static boolean CheckApar(String xCode) {
        return xCode.matches("\\d\\*|\\*\\d");
    }

    public static String[] GetDetail(String xCode) {
        List<String> list = new ArrayList<>();
        if (xCode.matches("\\d{3}R")) {
            Set<String> orders = new LinkedHashSet<>();
            String d = xCode.substring(0, 3);
            // These are all six orders of the three places. The set drops repeats and keeps
            // first-seen order, so "112R" gives 112, 121, 211.
            int[][] p = {{0, 1, 2}, {0, 2, 1}, {1, 0, 2}, {1, 2, 0}, {2, 0, 1}, {2, 1, 0}};
            for (int[] o : p) {
                orders.add("" + d.charAt(o[0]) + d.charAt(o[1]) + d.charAt(o[2]));
            }
            list.addAll(orders);
        } else if (xCode.equals("T")) {
            for (int i = 0; i < 10; i++) {
                list.add("" + i + i + i);
            }
        } else if (xCode.matches("[\\d*]{3}") && xCode.contains("*")) {
            // Each of 000 to 999 is tested place by place against the pattern, e.g. "1*2" keeps
            // 102, 112 ... 192.
            for (int n = 0; n < 1000; n++) {
                String num = String.format(Locale.US, "%03d", n);
                boolean match = true;
                for (int i = 0; i < 3; i++) {
                    if (xCode.charAt(i) != '*' && xCode.charAt(i) != num.charAt(i)) {
                        match = false;
                    }
                }
                if (match) {
                    list.add(num);
                }
            }
        } else if (CheckApar(xCode)) {
            char digit = xCode.replace("*", "").charAt(0);
            for (int n = 0; n < 1000; n++) {
                String num = String.format(Locale.US, "%03d", n);
                // A number is kept when the digit appears anywhere in it: 1000 minus the 9×9×9 =
                // 729 numbers without the digit gives 271.
                if (num.indexOf(digit) >= 0) {
                    list.add(num);
                }
            }
        } else if (xCode.matches("\\dB")) {
            int digit = xCode.charAt(0) - '0';
            for (int n = 0; n < 1000; n++) {
                // This takes the sum of the three digits and keeps its last digit: for 159 the sum
                // is 15, so 159 falls under "5B".
                if ((n / 100 + n / 10 % 10 + n % 10) % 10 == digit) {
                    list.add(String.format(Locale.US, "%03d", n));
                }
            }
        } else if (xCode.matches("\\d+KP?")) {
            boolean repeat = xCode.endsWith("KP");
            List<Character> digits = DistinctDigits(xCode.replaceAll("KP?$", ""));
            for (char a : digits) {
                for (char b : digits) {
                    for (char c : digits) {
                        // KP keeps every triple of the digits (n³, so "12KP" gives 8). K keeps
                        // only triples of three different digits (n·(n−1)·(n−2), so "1234K" gives
                        // 24).
                        if (repeat || a != b && b != c && a != c) {
                            list.add("" + a + b + c);
                        }
                    }
                }
            }
        }
        // A plain number, or any code of no shape above, lists as itself, so GetQty gives 1 for
        // it. GetDetail does not validate.
        if (list.isEmpty()) {
            list.add(xCode);
        }
        return list.toArray(new String[0]);
    }

    public static int GetQty(String xCode) {
        // Builds the whole list only to count it, up to 1000 entries.
        return GetDetail(xCode).length;
    }

    private static List<Character> DistinctDigits(String digits) {
        // Keeps first-seen order, so "3213K" uses 3, 2, 1 in that order.
        List<Character> list = new ArrayList<>();
        for (char c : digits.toCharArray()) {
            if (!list.contains(c)) {
                list.add(c);
            }
        }
        return list;
    }
}
