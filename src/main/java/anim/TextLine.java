/*
 * Stores one line of text with its start and end positions and matches it against a name
 * case-insensitively, also accepting the text with one trailing carriage return removed.
 */
package anim;

import org.apache.commons.lang3.StringUtils;

public class TextLine {

    private final String text;
    public final float end;
    public final float start;

    /**
     * Arguments come end first, then start.
     */
    public TextLine(String text, float end, float start) {
        this.text = text;
        this.end = end;
        this.start = start;
    }

    public boolean matchesName(String name) {
        // For example, stored "Title\r" fails this check for "title" but passes the next one.
        if(text.equalsIgnoreCase(name)) {
            return true;
        }

        // Also match when the stored text carries a trailing carriage return
        if(StringUtils.endsWith(text, "\r") && text.substring(0, text.length() - 1).equalsIgnoreCase(name)) {
            return true;
        }

        return false;
    }
}
