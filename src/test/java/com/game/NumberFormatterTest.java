/*
 * Checks format on values chosen at the boundaries between plain numbers, named suffixes and
 * letter-pair suffixes, including values too large for a float.
 */
package com.game;

import static org.junit.Assert.assertEquals;

import com.game.board.NumberFormatter;

import org.junit.Test;

import java.math.BigDecimal;

/**
 * Plain integers below 1010, then K, M, B, T and two-letter suffixes AA, AB ... up to two
 * decimals, also past the float range.
 */
public class NumberFormatterTest {
    static void check(String expected, String number) {
        assertEquals(number, expected, NumberFormatter.format(new BigDecimal(number)));
    }

    @Test
    public void belowTheThresholdTheIntegerPartIsShown() {
        check("0", "0");
        // The fraction is cut off, not rounded: 999.9 shows as 999.
        check("999", "999.9");
        // 1005 is still below 1010, so it keeps no suffix.
        check("1005", "1005");
    }

    @Test
    public void namedSuffixesThenLetterPairs() {
        check("1.01K", "1010");
        check("2.5M", "2500000");
        // 999999 is 0.999999M, which rounds at two decimals to 1.00M, shown as 1M.
        check("1M", "999999");
        check("1B", "1E+9");
        check("123.46T", "123456000000000");
        check("1AA", "1E+15");
        check("25AA", "2.5E+16");
        check("1AB", "1E+18");
        check("340AH", "3.4E+38");
    }

    @Test
    public void pastTheFloatRangeEveryThousandIsOneSuffixOn() {
        check("350AH", "3.5E+38");
        check("1AI", "1E+39");
        check("500AI", "5E+41");
        check("1AJ", "1E+42");
        check("350AJ", "3.5E+44");
        check("1AZ", "1E+90");
        // 1.2346E+94 is 12.346 x 10^93, one suffix past AZ (10^90), and rounds to 12.35.
        check("12.35BA", "1.2346E+94");
    }
}
