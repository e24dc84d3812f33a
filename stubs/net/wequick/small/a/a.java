/*
 * Stand-in for the Small plug-in loader's process check.
 */
package net.wequick.small.a;

import android.app.Application;
import android.content.Context;

public class a {
    /** True when the current process is the app's main process. */
    public static boolean a(Context context) {
        return context.getApplicationInfo().processName.equals(Application.getProcessName());
    }
}
