/*
 * Groups integer attribute identifiers as public static fields in a class that is never
 * instantiated.
 */
package res.attr;

public final class AttrRes {
    /**
     * Every field is a non-final static int, so any code can reassign it at runtime and readers
     * get the current value rather than a compile-time constant.
     */
    public static int alpha = 2130968626;
    public static int fastScrollEnabled = 2130969514;
    public static int fastScrollHorizontalThumbDrawable = 2130969515;
    public static int fastScrollHorizontalTrackDrawable = 2130969516;
    public static int fastScrollVerticalThumbDrawable = 2130969517;
    public static int fastScrollVerticalTrackDrawable = 2130969518;
    public static int font = 2130969552;
    public static int fontProviderAuthority = 2130969554;
    public static int fontProviderCerts = 2130969555;
    public static int fontProviderFetchStrategy = 2130969556;
    public static int fontProviderFetchTimeout = 2130969557;
    public static int fontProviderPackage = 2130969558;
    public static int fontProviderQuery = 2130969559;
    public static int fontStyle = 2130969561;
    public static int fontVariationSettings = 2130969562;
    public static int fontWeight = 2130969563;
    public static int layoutManager = 2130969705;
    public static int recyclerViewStyle = 2130970022;
    public static int reverseLayout = 2130970027;
    public static int spanCount = 2130970085;
    public static int stackFromEnd = 2130970096;
    public static int ttcIndex = 2130970333;

    /**
     * The private constructor and the final class stop both instantiation and subclassing, so the
     * class only serves its static fields.
     */
    private AttrRes() {
    }
}
