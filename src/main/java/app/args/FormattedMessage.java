/*
 * Holds a format string with its argument array; the single-argument constructor leaves the
 * arguments null.
 */
package app.args;

public final class FormattedMessage implements Formattable {

    private final String format;
    private final Object[] args;

    public FormattedMessage(String format, Object[] args) {
        this.format = format;
        this.args = args;
    }

    public FormattedMessage(String format) {
        this.format = format;
        this.args = null;
    }
}
