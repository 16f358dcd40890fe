/*
 * matchesName compares the stored name case-insensitively after dropping a trailing carriage
 * return. A prefix such as "Intr" does not match, and null never does.
 */
package anim;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextLineTest {

    @Test
    public void matchesIgnoringCaseAndATrailingCarriageReturn() {
        assertTrue(new TextLine("Intro", 2f, 1f).matchesName("intro"));
        assertTrue(new TextLine("Intro\r", 2f, 1f).matchesName("INTRO"));
        assertFalse(new TextLine("Intro\r", 2f, 1f).matchesName("Intr"));
        assertFalse(new TextLine("Intro", 2f, 1f).matchesName(null));
    }
}
