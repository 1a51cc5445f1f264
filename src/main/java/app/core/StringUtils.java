/*
 * Small string helpers: an emptiness test and a random string generator.
 */
package app.core;

import java.util.Random;

public class StringUtils {
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String DIGITS = "0123456789";

    /**
     * Null and "" are empty; blanks are not.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * length random characters: digits only, or letters and digits when withLetters is true.
     */
    public static String randomString(boolean withLetters, int length) {
        // Digits give 10 choices per character, and letters with digits give 62; a length of 0
        // returns an empty string.
        String chars = withLetters ? LETTERS + DIGITS : DIGITS;
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
