/*
 * Validates phone numbers against a fixed pattern: exactly 11 digits, first 1, second one of 3, 4,
 * 5, 7 or 8.
 */
package com.example.zaitusiji.utils;

public class StringUtils {

    /**
     * 手机
     * @param phoneNumber
     * @return
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        if (phoneNumber.length() < 11) {
            return false;
        } else {
            String telRegex = "[1][34578]\\d{9}";
            return phoneNumber.matches(telRegex);
        }

    }
}
