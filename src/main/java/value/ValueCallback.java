package value;

/**
 * The callback handed to RenderCallback.onValueChanged; used as a type only.
 */
public interface ValueCallback {
}
