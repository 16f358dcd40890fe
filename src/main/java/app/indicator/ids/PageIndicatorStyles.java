/*
 * Integer identifiers of three page indicator styles: a default, a dark and a light variant.
 */
package app.indicator.ids;

public final class PageIndicatorStyles {
  public static int Widget_COUI_COUIPageIndicator       = 0x7f1104a6;
  public static int Widget_COUI_COUIPageIndicator_Dark  = 0x7f1104a7;
  public static int Widget_COUI_COUIPageIndicator_Light = 0x7f1104a8;

  private PageIndicatorStyles() {}
}
