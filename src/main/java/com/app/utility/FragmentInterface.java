package com.app.utility;

/**
 * Interface for fragment visibility when open
 */
public interface FragmentInterface {
    /**
     * Called once the fragment is shown to the user, so it can start its visible-only work.
     */
    void fragmentBecameVisible();

}
