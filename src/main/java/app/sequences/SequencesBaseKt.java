/*
 * Declares a package-private abstract class with no members.
 */
package app.sequences;

abstract class SequencesBaseKt {
}
