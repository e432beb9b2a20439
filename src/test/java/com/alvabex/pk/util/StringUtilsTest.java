package com.alvabex.pk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The screens put server text (game names, help, shop and quest texts) through StringUtils before
 * setText; these are the rules they rely on.
 */
public class StringUtilsTest {

    @Test
    public void missingTextShowsAsEmpty() {
        // A null gives "", not "null" and not an exception.
        assertEquals("", StringUtils.formatText(null));
        // optString gives "null" for a JSON null
        assertEquals("", StringUtils.toSafeText("null"));
    }

    @Test
    public void htmlEntitiesAreDecoded() {
        assertEquals("Tom & Jerry's <Run>", StringUtils.decodeText("Tom &amp; Jerry&#39;s &lt;Run&gt;"));
        assertEquals("\"é\"", StringUtils.toDisplayText("&quot;&#xE9;&quot;"));
        // decoded once only
        assertEquals("&lt;", StringUtils.normalize("&amp;lt;"));
    }

    @Test
    public void strayAmpersandsAreKept() {
        // Bare ampersands and unknown entities stay as written.
        assertEquals("A & B; C &x", StringUtils.formatText("A & B; C &x"));
        assertEquals("&unknown;", StringUtils.formatText("&unknown;"));
    }

    @Test
    public void allNamesTrimAndDecodeAlike() {
        // Every helper trims the surrounding spaces as well as decoding.
        String server = " Fish &amp; Chips ";
        String expected = "Fish & Chips";
        assertEquals(expected, StringUtils.normalize(server));
        assertEquals(expected, StringUtils.decodeText(server));
        assertEquals(expected, StringUtils.formatText(server));
        assertEquals(expected, StringUtils.formatName(server));
        assertEquals(expected, StringUtils.toDisplayText(server));
        assertEquals(expected, StringUtils.clean(server));
        assertEquals(expected, StringUtils.toSafeText(server));
    }
}
