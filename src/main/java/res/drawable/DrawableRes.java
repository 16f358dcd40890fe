/*
 * Holds one integer drawable identifier in a final, non-instantiable class.
 */
package res.drawable;

public final class DrawableRes {
    public static int abc_vector_test = 2131231235;

    private DrawableRes() {
    }
}
