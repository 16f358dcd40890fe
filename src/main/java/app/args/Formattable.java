package app.args;

/**
 * A message kept as a format and its arguments; it declares no members.
 */
public interface Formattable {
}
