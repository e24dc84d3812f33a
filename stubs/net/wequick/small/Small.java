/*
 * Stand-in for the Small plug-in loader. It loads no plug-in: setUp reports completion at once.
 */
package net.wequick.small;

import android.app.Application;
import android.content.Context;

public class Small {
    public interface b {
        void onComplete();
    }

    public static void setLoadFromAssets(boolean loadFromAssets) {
    }

    public static void preSetUp(Application application) {
    }

    public static void setUp(Context context, b listener) {
        if (listener != null) {
            listener.onComplete();
        }
    }
}
