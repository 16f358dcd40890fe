/*
 * Keeps one shared instance whose name-to-animation map is read through getAnimation and filled
 * through putAnimation. A null name is turned away on both paths, so a lookup then returns null,
 * the same result as a cache miss.
 */
package anim;

import androidx.collection.LruCache;
import com.oplus.anim.ParsedAnimation;

/**
 * Process-wide cache of ParsedAnimation values keyed by name, holding at most 20 entries in
 * least-recently-used order.
 */
public class AnimationCache {

    private static final AnimationCache instance;
    private final LruCache cache;

    static {
        instance = new AnimationCache();
    }

    AnimationCache() {
        cache = new LruCache(20);
    }

    public static AnimationCache getInstance() {
        return instance;
    }

    public ParsedAnimation getAnimation(String name) {
        if(name == null) {
            return null;
        }

        // A miss returns null, so callers cannot tell an absent name from a null name.
        return (ParsedAnimation)cache.get(name);
    }

    public void putAnimation(String name, ParsedAnimation animation) {
        if(name == null) {
            return;
        }

        cache.put(name, animation);
    }
}
