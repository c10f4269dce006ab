/*
 * Catches uncaught exceptions and renders each stack trace to text. It hands that text to
 * DeviceUtils.saveEncryptedFile, then passes the exception on to whichever default handler was in
 * place when this reporter was constructed.
 */
package app.crash;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import ads.util.DeviceUtils;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashReporter() {
        // Read in the constructor, so a reporter built after another one has been installed chains
        // to that earlier reporter.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        ByteArrayOutputStream baos = null;
        PrintStream ps = null;
        try {
            baos = new ByteArrayOutputStream();
            ps = new PrintStream(baos);
            // Printing into an in-memory stream yields the full trace, including causes, as one
            // string.
            throwable.printStackTrace(ps);
            String stackText = baos.toString();

            DeviceUtils.saveEncryptedFile(stackText);

        } catch (Exception e) {
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
            }
        }

        // Chaining runs even when saving failed, so the platform's normal crash handling still
        // happens.
        if (this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
