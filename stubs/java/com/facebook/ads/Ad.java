// Stand-in for the Facebook Audience Network SDK (not served by any registry): only what this project calls.
package com.facebook.ads;

/** An ad of any kind. */
public interface Ad {
}
