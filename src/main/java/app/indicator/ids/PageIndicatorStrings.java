/*
 * Holds the integer identifier of the page indicator's description string.
 */
package app.indicator.ids;

public final class PageIndicatorStrings {
  public static int coui_page_indicator_description = 0x7f0e0000;

  private PageIndicatorStrings() {}
}
