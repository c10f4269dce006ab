/*
 * Lazily created singleton using double-checked locking on a volatile field. now returns
 * System.currentTimeMillis wall-clock time. setBaseOffset stores uptime minus the argument, so
 * uptime 50000 with argument 20000 stores 30000.
 */
package app.lifecycle;

import android.os.SystemClock;

public class ElapsedClock {
    private static volatile ElapsedClock instance;
    private long baseOffset;

    private ElapsedClock() {
    }

    public static ElapsedClock getInstance() {
        if (instance == null) {
            synchronized (ElapsedClock.class) {
                if (instance == null) {
                    instance = new ElapsedClock();
                }
            }
        }
        return instance;
    }

    public long now() {
        return System.currentTimeMillis();
    }

    public void setBaseOffset(long baseOffset) {
        this.baseOffset = SystemClock.uptimeMillis() - baseOffset;
    }
}
