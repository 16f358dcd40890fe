package anim;

/**
 * A path to the animation content a RenderCallback resolves; used as a type only.
 */
public class KeyPath {
}
