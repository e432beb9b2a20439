// Stand-in for the Facebook share SDK (not served by any registry): only what this project calls.
package com.facebook.share.model;

/** Content to share. */
public abstract class ShareContent {
}
