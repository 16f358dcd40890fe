/*
 * Holds five named int values, numbered consecutively from 2131623936 to 2131623940 in name order,
 * on a class that cannot be instantiated.
 */
package app.res;

public final class PluralStrings {

  private PluralStrings() {}

  public static int coui_page_indicator_description = 2131623936;

  public static int mtrl_badge_content_description = 2131623937;

  public static int red_dot_with_number_description = 2131623938;

  public static int trust_bluetooth_count = 2131623939;

  public static int trust_place_count = 2131623940;
}
