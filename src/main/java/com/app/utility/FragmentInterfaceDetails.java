package com.app.utility;

/**
 * Interface for fragment visibility when open
 */
public interface FragmentInterfaceDetails {
    /**
     * Called once the fragment is shown to the user.
     */
    void fragmentBecameVisible();

    /**
     * Called once the fragment is no longer shown.
     */
    void fragmentBecameHide();
}
