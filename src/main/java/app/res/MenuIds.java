/*
 * Holds four menu ids as static ints, 2131558400 to 2131558403, rising by one in name order.
 */
package app.res;

public final class MenuIds {

    private MenuIds() {}

    public static int actionbar_map_menu = 2131558400;

    public static int actionbar_menu_cancel = 2131558401;

    public static int actionbar_menu_next = 2131558402;

    public static int menu_first_panel_editable = 2131558403;

}
