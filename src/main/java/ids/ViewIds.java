/*
 * Holds one static int view id constant; the private constructor prevents instances.
 */
package ids;

public final class ViewIds {

    public static int view_tree_lifecycle_owner = 2131296947;

    private ViewIds() {
    }
}
