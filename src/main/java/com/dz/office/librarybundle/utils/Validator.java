/*
 * Checks mobile and ID card numbers by regex, and for 18-character IDs also recomputes the check
 * character from the first 17 digits.
 */
package com.dz.office.librarybundle.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class Validator {

    /**
     * 手机号：1 开头，第二位 3-9，共 11 位
     */
    public static boolean isMobile(String mobile) {
        return Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    /**
     * 身份证号：18 位（校验最后一位校验码）或 15 位旧号码
     */
    public static boolean isIDCard(String idCard) {
        // 15-digit numbers are accepted on format alone, with no checksum.
        if (Pattern.matches("^\\d{15}$", idCard)) {
            return true;
        }
        if (!Pattern.matches("^\\d{17}[0-9Xx]$", idCard)) {
            return false;
        }
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The regex above guarantees these 17 characters are digits, so subtracting '0' gives
            // each digit's value.
            sum += (idCard.charAt(i) - '0') * weight[i];
        }
        // sum % 11 lies in 0..10 and indexes the table, so remainder 2 expects X; a lowercase x
        // passes because it is uppercased.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }
}
