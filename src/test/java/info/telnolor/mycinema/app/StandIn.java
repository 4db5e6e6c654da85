package info.telnolor.mycinema.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Runs the films and events stand-in (stubs/StandInServer.java) in its own JVM, keeps each line it
 * prints, and waits for the app's background work by idling the paused main looper, once there is one.
 */
final class StandIn {
    /**
     * A copy-on-write list, because the reader thread appends while test threads stream over it.
     * It is never cleared, so lines build up for as long as this JVM runs.
     */
    static final List<String> lines = new CopyOnWriteArrayList<>();
    private static Process server;

    static void start() throws Exception {
        // Uses the running JVM's own java launcher to run the source file directly. The relative
        // path means the working directory must be the project root.
        server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "stubs/StandInServer.java").redirectErrorStream(true).start();
        final BufferedReader output = new BufferedReader(new InputStreamReader(server.getInputStream()));
        final Thread reader = new Thread(() -> output.lines().forEach(line -> {
            System.out.println("[stand-in] " + line);
            lines.add(line);
        }));
        // A daemon thread, so it does not keep the JVM alive after the tests finish.
        reader.setDaemon(true);
        reader.start();
        // The inner check also stops waiting if the process exits. The second isAlive() check then
        // tells that case apart from a ready server, and so does a timeout.
        if (!idleUntil(() -> lines.stream().anyMatch(line -> line.startsWith("stand-in ready")) || !server.isAlive())
                || !server.isAlive()) {
            throw new IllegalStateException("stand-in did not start: " + lines);
        }
    }

    static void stop() {
        server.destroy();
    }

    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // Checks every 50 ms and gives up after 20 seconds, returning false.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            // The main looper can be null here, for example when start() runs in a @BeforeClass
            // method.
            if (Looper.getMainLooper() != null) {
                // Runs queued main-thread tasks, such as results posted by background work.
                // Without this they would not run while this thread sleeps.
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
