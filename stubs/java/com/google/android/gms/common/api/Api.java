// Stand-in for Google Play services (not served by any registry): only what this project calls.
package com.google.android.gms.common.api;

/**
 * Names one API that a {@link GoogleApiClient} is built with; O is the type of its options.
 */
public final class Api<O> {
}
