// Stand-in for the pull-to-refresh library's argument check (a fork of chrisbanes
// Android-PullToRefresh, not served by any registry), as the project's own internal/Utils.java
// calls it.
package com.handmark.pulltorefresh.library.internal;

public class Assert {

    /** Throws IllegalArgumentException when o is null; name says which argument. */
    public static void notNull(Object o, String name) {
        if (o == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }
}
