/*
 * Holds twelve named int values, consecutive from 2131951616 to 2131951627 in case-sensitive name
 * order, on a class with a private constructor and no methods. The fields are public static but
 * not final, so each read happens at run time.
 */
package app.res;

public final class XmlResources {

  private XmlResources() {}

  public static int amap_settings_preference = 2131951616;

  public static int bluetooth_devices_preference = 2131951617;

  public static int main_settings_preference = 2131951618;

  public static int onbody_settings_preference = 2131951619;

  public static int oppomap_settings_preference = 2131951620;

  public static int standalone_badge = 2131951621;

  public static int standalone_badge_gravity_bottom_end = 2131951622;

  public static int standalone_badge_gravity_bottom_start = 2131951623;

  public static int standalone_badge_gravity_top_start = 2131951624;

  public static int standalone_badge_offset = 2131951625;

  public static int trust_devices_settings_preference = 2131951626;

  public static int trust_places_settings_preference = 2131951627;
}
