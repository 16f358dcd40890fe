/*
 * Declares a Tracker implementation that adds no members of its own.
 */
package app.activity;

public class DefaultTracker implements Tracker {
}
