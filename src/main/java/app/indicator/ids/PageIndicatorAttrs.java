/*
 * Integer attribute identifiers for a page indicator's style and dot appearance, kept as mutable
 * static fields.
 */
package app.indicator.ids;

public final class PageIndicatorAttrs {
  public static int couiPageIndicatorStyle    = 0x7f04026c;
  public static int dotClickable              = 0x7f04034c;
  /** 圆点颜色 */
  public static int dotColor                  = 0x7f04034d;
  /** 圆点圆角 */
  public static int dotCornerRadius           = 0x7f04034e;
  /** true:外环圆点   false:实心圆点 */
  public static int dotIsStrokeStyle          = 0x7f04034f;
  public static int dotSize                   = 0x7f040350;
  public static int dotSizeMedium             = 0x7f040351;
  public static int dotSizeSmall              = 0x7f040352;
  /** 圆点间距 */
  public static int dotSpacing                = 0x7f040353;
  /** 圆点描边线宽 */
  public static int dotStrokeWidth            = 0x7f040354;
  /**
   * This identifier lies outside the consecutive dot range above, but it still closes both arrays
   * in PageIndicatorStyleable.
   */
  public static int traceDotColor             = 0x7f0406cb;

  /**
   * Private constructor, because the class holds only statics.
   */
  private PageIndicatorAttrs() {}
}
