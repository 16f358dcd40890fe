/*
 * Holds the integer resource identifiers of six fragment open, close and fade transition
 * animations as static fields; the class cannot be instantiated.
 */
package fragment.animation;

public final class FragmentAnimations {
    public static int fragment_close_enter = 2130837507;
    public static int fragment_close_exit = 2130837508;
    public static int fragment_fade_enter = 2130837509;
    public static int fragment_fade_exit = 2130837510;
    public static int fragment_open_enter = 2130837511;
    public static int fragment_open_exit = 2130837512;

    private FragmentAnimations() {
    }
}
