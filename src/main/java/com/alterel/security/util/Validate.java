/*
 * Argument checks that throw IllegalArgumentException with the given message when the condition
 * fails; a passing check does nothing.
 */
package com.alterel.security.util;

public class Validate {
    public static void notNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void isTrue(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
