// A small stand-in for AndroidEventBus (org.simple.eventbus), written from the app's callers.
package org.simple.eventbus;

/** Where a subscriber method runs. */
public enum ThreadMode {
    /** On the main thread: at once when posted there, otherwise through the main looper. */
    MAIN,
    /** On the thread that posts. */
    POST,
    /** On a background thread. */
    ASYNC
}
