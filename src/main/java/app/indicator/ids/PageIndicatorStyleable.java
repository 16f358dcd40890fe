/*
 * Attribute arrays for the page indicator, plus index constants that give each attribute's
 * position within them.
 */
package app.indicator.ids;

public final class PageIndicatorStyleable {
  /**
   * Lists the dotClickable through dotStrokeWidth identifiers from PageIndicatorAttrs in order,
   * then traceDotColor, so each index below matches one attribute.
   */
  public static int[] COUIPageIndicator = new int[] {
        0x7f04034c, 0x7f04034d, 0x7f04034e, 0x7f04034f, 0x7f040350, 
        0x7f040351, 0x7f040352, 0x7f040353, 0x7f040354, 0x7f0406cb
  };

  public static int COUIPageIndicator_dotClickable = 0;

  public static int COUIPageIndicator_dotColor = 1;

  public static int COUIPageIndicator_dotCornerRadius = 2;

  public static int COUIPageIndicator_dotIsStrokeStyle = 3;

  public static int COUIPageIndicator_dotSize = 4;

  public static int COUIPageIndicator_dotSizeMedium = 5;

  public static int COUIPageIndicator_dotSizeSmall = 6;

  /**
   * For example, index 7 selects 0x7f040353, the value PageIndicatorAttrs assigns to dotSpacing.
   */
  public static int COUIPageIndicator_dotSpacing = 7;

  public static int COUIPageIndicator_dotStrokeWidth = 8;

  public static int COUIPageIndicator_traceDotColor = 9;

  /**
   * Holds the same ten identifiers in the same order, so each COUIPageIndicator2 index equals its
   * COUIPageIndicator counterpart.
   */
  public static int[] COUIPageIndicator2 = new int[] {
        0x7f04034c, 0x7f04034d, 0x7f04034e, 0x7f04034f, 0x7f040350, 
        0x7f040351, 0x7f040352, 0x7f040353, 0x7f040354, 0x7f0406cb
  };

  public static int COUIPageIndicator2_dotClickable = 0;

  public static int COUIPageIndicator2_dotColor = 1;

  public static int COUIPageIndicator2_dotCornerRadius = 2;

  public static int COUIPageIndicator2_dotIsStrokeStyle = 3;

  public static int COUIPageIndicator2_dotSize = 4;

  public static int COUIPageIndicator2_dotSizeMedium = 5;

  public static int COUIPageIndicator2_dotSizeSmall = 6;

  public static int COUIPageIndicator2_dotSpacing = 7;

  public static int COUIPageIndicator2_dotStrokeWidth = 8;

  public static int COUIPageIndicator2_traceDotColor = 9;

  /**
   * Not instantiable, because all members are static.
   */
  private PageIndicatorStyleable() {}
}
