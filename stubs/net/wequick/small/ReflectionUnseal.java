/*
 * Stand-in for the Small plug-in loader's hidden-API unsealing. Robolectric's host needs none.
 */
package net.wequick.small;

import android.content.Context;

public class ReflectionUnseal {
    public static void a(Context context) {
    }
}
