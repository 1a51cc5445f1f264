/*
 * Makes identifiers: a random UUID string, or a repeatable MD5 hash of a value with a salt
 * appended.
 */
package app.core;

import java.util.UUID;

public class IdGenerator {

    public static String randomId() {
        return UUID.randomUUID().toString();
    }

    /**
     * MD5 of value followed by salt, in lower-case hex.
     */
    public static String hash(String value, String salt) {
        // The plain concatenation means hash("a", "b") and hash("ab", "") hash the same text "ab".
        return Md5Utils.md5Text(value + salt);
    }
}
