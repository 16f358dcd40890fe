/*
 * AnimationCache keeps at most 20 animations in least-recently-used order. Reading anim0 makes
 * anim1 the oldest, so adding anim20 evicts anim1 and not anim0. A null name is neither stored nor
 * found and evicts nothing, so anim2 survives.
 */
package anim;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.oplus.anim.ParsedAnimation;
import org.junit.Test;

public class AnimationCacheTest {

    @Test
    public void keepsTwentyByRecencyAndIgnoresNullNames() {
        AnimationCache cache = AnimationCache.getInstance();
        ParsedAnimation[] animations = new ParsedAnimation[20];
        for (int i = 0; i < 20; i++) {
            animations[i] = new ParsedAnimation();
            cache.putAnimation("anim" + i, animations[i]);
        }
        assertSame(animations[0], cache.getAnimation("anim0"));
        cache.putAnimation("anim20", new ParsedAnimation());
        assertSame(animations[0], cache.getAnimation("anim0"));
        assertNull(cache.getAnimation("anim1"));
        cache.putAnimation(null, new ParsedAnimation());
        assertNull(cache.getAnimation(null));
        assertSame(animations[2], cache.getAnimation("anim2"));
    }
}
