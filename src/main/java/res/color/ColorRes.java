/*
 * Holds four integer color identifiers as reassignable public static fields in a final,
 * non-instantiable class.
 */
package res.color;

public final class ColorRes {
    public static int coui_clickable_text_color = 2131100332;
    public static int coui_clickable_text_color_disabled = 2131100333;
    public static int coui_clickable_text_color_pressed = 2131100334;
    public static int coui_clickable_text_color_selected = 2131100335;

    private ColorRes() {
    }
}
