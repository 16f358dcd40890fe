package app.activity;

/**
 * The tracker type that DefaultTracker implements; it declares no members.
 */
public interface Tracker {
}
