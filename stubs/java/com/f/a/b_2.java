// Stand-in for the resume/pause hook that BaseActivity calls as com.f.a.b_2 (a library that cannot
// be named, not served by any registry): only the two calls, under the names they are called by.
// It records nothing and sends nothing.
package com.f.a;

import android.content.Context;

public class b_2 {

    /** Called from an activity's onPause. */
    public static void a(Context context) {
    }

    /** Called from an activity's onResume. */
    public static void b(Context context) {
    }
}
