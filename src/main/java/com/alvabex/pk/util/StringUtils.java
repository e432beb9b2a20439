package com.alvabex.pk.util;

/**
 * Server text for display. The seven names are one function, called under different names by the
 * screens: a missing value (null, or the "null" that optString gives for a JSON null) becomes "",
 * HTML character references (&amp;amp; &amp;lt; &amp;#39; ...) become their characters, and
 * surrounding whitespace is trimmed.
 */
public class StringUtils {

    public static String normalize(String text) {
        return forDisplay(text);
    }

    public static String decodeText(String text) {
        return forDisplay(text);
    }

    public static String formatText(String text) {
        return forDisplay(text);
    }

    public static String formatName(String text) {
        return forDisplay(text);
    }

    public static String toDisplayText(String text) {
        return forDisplay(text);
    }

    public static String clean(String text) {
        return forDisplay(text);
    }

    public static String toSafeText(String text) {
        return forDisplay(text);
    }

    private static String forDisplay(String text) {
        // The literal text "null" also becomes "", so a value that really is "null" is never
        // shown.
        if (text == null || "null".equals(text)) {
            return "";
        }
        // Decoding comes before trimming, and trim() drops only chars up to U+0020. A leading or
        // trailing "&nbsp;" therefore stays as U+00A0.
        return unescapeHtml(text).trim();
    }

    private static String unescapeHtml(String text) {
        // Text without '&' is returned as it is, with no copy.
        int amp = text.indexOf('&');
        if (amp < 0) {
            return text;
        }
        StringBuilder out = new StringBuilder(text.length());
        out.append(text, 0, amp);
        int i = amp;
        while (i < text.length()) {
            char c = text.charAt(i);
            int semi = c == '&' ? text.indexOf(';', i + 1) : -1;
            // Only a short "&...;" is a reference; anything else is kept as it stands.
            if (semi > i + 1 && semi - i <= 10) {
                String decoded = decodeReference(text.substring(i + 1, semi));
                if (decoded != null) {
                    out.append(decoded);
                    // Decoded text is not scanned again, so "&amp;lt;" gives "&lt;", not "<".
                    i = semi + 1;
                    continue;
                }
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    private static String decodeReference(String name) {
        if (name.charAt(0) == '#') {
            try {
                int codePoint;
                if (name.length() > 1 && (name.charAt(1) == 'x' || name.charAt(1) == 'X')) {
                    // "#x41" and "#65" both give "A". An empty or bad number, or an out-of-range
                    // code point such as "#x110000", throws IllegalArgumentException and the
                    // reference is kept as written.
                    codePoint = Integer.parseInt(name.substring(2), 16);
                } else {
                    codePoint = Integer.parseInt(name.substring(1));
                }
                return new String(Character.toChars(codePoint));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        // Names are case-sensitive, so "&AMP;" is kept as written.
        switch (name) {
            case "amp":
                return "&";
            case "lt":
                return "<";
            case "gt":
                return ">";
            case "quot":
                return "\"";
            case "apos":
                return "'";
            case "nbsp":
                return "\u00a0";
            default:
                return null;
        }
    }
}
