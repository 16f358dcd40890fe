package com.oplus.anim;

/**
 * Stand-in for the device animation library's parsed animation (not served by any registry): the
 * value type that anim.AnimationCache keeps by name; no member of it is called.
 */
public class ParsedAnimation {
}
