/*
 * Stand-in for the PrettyStrings library (text prettifying helpers): upper-cases the first
 * character of a text, or the first character of each of its words; the rest is kept as it is.
 * Null in, null out.
 */
package com.fewlaps.prettystrings;

public class PrettyString {

    public String capitalizeFirstChar(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    public String capitalizeAllFirstChars(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        boolean wordStart = true;
        for (int i = 0; i < chars.length; i++) {
            if (Character.isWhitespace(chars[i])) {
                wordStart = true;
            } else if (wordStart) {
                chars[i] = Character.toUpperCase(chars[i]);
                wordStart = false;
            }
        }
        return new String(chars);
    }
}
