package anim;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.oplus.anim.a_2;
import org.junit.Test;

public class AnimationCacheTest {

    @Test
    public void keepsTwentyByRecencyAndIgnoresNullNames() {
        AnimationCache cache = AnimationCache.getInstance();
        a_2[] animations = new a_2[20];
        for (int i = 0; i < 20; i++) {
            animations[i] = new a_2();
            cache.putAnimation("anim" + i, animations[i]);
        }
        assertSame(animations[0], cache.getAnimation("anim0"));
        cache.putAnimation("anim20", new a_2());
        assertSame(animations[0], cache.getAnimation("anim0"));
        assertNull(cache.getAnimation("anim1"));
        cache.putAnimation(null, new a_2());
        assertNull(cache.getAnimation(null));
        assertSame(animations[2], cache.getAnimation("anim2"));
    }
}
