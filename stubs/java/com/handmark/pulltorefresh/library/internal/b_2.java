// Stand-in for the pull-to-refresh library's argument check (a fork of chrisbanes
// Android-PullToRefresh, not served by any registry), kept under the name b_2 that the project's
// own internal/i.java calls.
package com.handmark.pulltorefresh.library.internal;

public class b_2 {

    /** Throws IllegalArgumentException when o is null; name says which argument. */
    public static void a(Object o, String name) {
        if (o == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }
}
