/*
 * Stand-in for the Small plug-in loader's upgrade step. There is nothing to upgrade: it reports
 * that it is finished at once.
 */
package net.wequick.small;

import android.content.Context;

public class UpgradeManager {
    public interface b {
        void onFinish();
    }

    public UpgradeManager(Context context) {
    }

    public void a(b listener) {
        listener.onFinish();
    }
}
