/*
 * Copies everything written to System.out into an in-memory buffer, so a test can take a mark, run
 * code and read back only what was printed after it. It also drives the Robolectric main looper
 * while polling a condition, and looks up the statistics events that AdService collected.
 * System.out is replaced once, when the class is first loaded, so nothing printed before that is
 * in the buffer.
 */
package solnolia.beautiful.girls.calling.prank;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.concurrent.Callable;

import adservice.AdService;

/**
 * What the tests and the launcher share: a copy of what the code prints (the stand-ins' only
 * trace), waiting on the ad service's answers, and the events it received.
 */
public class TestSupport {

    /**
     * Never cleared, so a mark, being a byte offset into it, stays valid.
     */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    static {
        final PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                // Goes through the array overload, so single bytes reach both the console and the
                // buffer.
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                console.write(b, off, len);
                // Same lock as mark and printedSince, so a reader never sees half a chunk.
                synchronized (printed) {
                    printed.write(b, off, len);
                }
            }
        }, true));
    }

    public static int mark() {
        synchronized (printed) {
            return printed.size();
        }
    }

    public static String printedSince(int mark) {
        synchronized (printed) {
            byte[] all = printed.toByteArray();
            // With mark 120 and 150 bytes buffered, this returns the last 30.
            return new String(all, mark, all.length - mark);
        }
    }

    /** Runs the main looper, where Volley answers, until done or about 30 seconds have passed. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // The condition is checked before each round, and 300 rounds of 100 ms make about 30
        // seconds.
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // A last idle runs what the final answer posted; a timeout ends the wait without an
        // exception.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last event of this kind that the ad service received, or null. */
    public static Map<String, String> event(String keyCode) {
        Map<String, String> found = null;
        synchronized (AdService.events) {
            for (Map<String, String> event : AdService.events) {
                if (keyCode.equals(event.get("key_code"))) {
                    // Later matches overwrite earlier ones, so the newest event wins.
                    found = event;
                }
            }
        }
        return found;
    }
}
