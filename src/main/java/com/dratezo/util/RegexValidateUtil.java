package com.dratezo.util;

import java.util.regex.Pattern;

public class RegexValidateUtil {

    /** Mainland mobile number: 11 digits starting with 1. */
    public static boolean checkPhoneNumber(String phone) {
        return Pattern.matches("1\\d{10}", phone);
    }
}
