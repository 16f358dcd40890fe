/*
 * Callbacks for value changes and for key-path resolution at a given depth.
 */
package anim;

import java.util.List;

import value.ValueCallback;

public interface RenderCallback {
    void onValueChanged(Object value, ValueCallback callback);
    void onResolveKeyPath(KeyPath keyPath, int depth, List keysToResolve, KeyPath currentPartialKeyPath);
}
