/*
 * Turns a BigDecimal into short text: below 1010 it gives the integer part, otherwise a value with
 * up to two decimals plus a thousands suffix, K to T and then two-letter codes.
 */
package com.game.board;

import com.badlogic.gdx.math.MathUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class NumberFormatter {
    private static final String[] SUFFIXES = {"", "K", "M", "B", "T"};

    public static String format(BigDecimal number) {
        int suffixIndex;
        if (number.compareTo(new BigDecimal("1010")) < 0) {
            return number.toBigInteger().toString();
        }
        if (number.compareTo(new BigDecimal(Float.MAX_VALUE)) < 0) {
            // Log base 1000, truncated, gives the suffix index: 1500 gives about 1.058, so index 1
            // and "1.5K".
            suffixIndex = (int) MathUtils.log(1000.0f, number.floatValue());
        } else {
            // Too large for a float: count the thousands beyond the float range
            BigDecimal x = number.divide(new BigDecimal("1E+39"), MathContext.DECIMAL32);
            int p = 0;
            while (x.compareTo(BigDecimal.ONE) >= 0) {
                x = x.divide(BigDecimal.valueOf(1000), MathContext.DECIMAL32);
                p++;
            }
            // The loop counts thousands at or above 1E+39, which is 1000^13: 1E+39 itself leaves
            // the loop after one step and gets index 13.
            suffixIndex = p + 12;
        }
        BigDecimal value = number.divide(new BigDecimal("1000").pow(suffixIndex), MathContext.DECIMAL32);
        // A value that rounds up to 1000 moves to the next suffix: 999999 prints "1M", not "1000K".
        if (value.setScale(2, RoundingMode.HALF_EVEN).compareTo(new BigDecimal("1000")) >= 0) {
            suffixIndex++;
            value = value.divide(new BigDecimal("1000"), MathContext.DECIMAL32);
        }
        String suffix;
        if (suffixIndex < SUFFIXES.length) {
            suffix = SUFFIXES[suffixIndex];
        } else {
            // Past the named suffixes, use two-letter codes AA, AB, ...
            double codeIndex = suffixIndex - SUFFIXES.length;
            // Index 5 gives code 0 and "AA"; index 31 gives code 26 and "BA", since 65 is the char
            // code of A.
            char firstLetter = (char) ((int) (codeIndex / 26.0d) + 65);
            char secondLetter = (char) ((int) (codeIndex % 26.0d) + 65);
            suffix = firstLetter + "" + secondLetter;
        }
        return value.setScale(2, RoundingMode.HALF_EVEN).stripTrailingZeros().toPlainString() + suffix;
    }
}
