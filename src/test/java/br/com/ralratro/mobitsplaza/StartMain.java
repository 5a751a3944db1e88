package br.com.ralratro.mobitsplaza;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** A plain main() that starts the app: runs the StartApp Robolectric class through JUnit's API. */
public final class StartMain {
    public static void main(String[] args) {
        // what surefire's argLine sets for tests
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result r = new JUnitCore().run(StartApp.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getTrace());
        }
        System.out.println("StartApp: " + (r.wasSuccessful() ? "OK" : "FAILED") + " in " + r.getRunTime() + " ms");
        // Robolectric leaves non-daemon threads ("SDK 35 Main Thread", "AsyncTask #1"); exec:java would
        // wait for them forever, so end the JVM here (under exec:java this ends Maven, exit code kept)
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
