/*
 * Command-line entry point. It runs AppSession's single method through JUnitCore, prints each
 * failure's header and stack trace, reports the outcome and run time, and exits with 0 on success
 * or 1 otherwise.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app under Robolectric, its host here: JUnitCore runs AppSession#run in a Robolectric
 * sandbox. The one argument, if given, is where the screenshot goes.
 */
public class AppMain {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // AppSession reads this property for the screenshot path.
        System.setProperty("app.screenshot", args.length > 0 ? args[0] : "target/main-screen.png");
        Result r = new JUnitCore().run(Request.method(AppSession.class, "run"));
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader());
            f.getException().printStackTrace();
        }
        System.out.println("app session " + (r.wasSuccessful() ? "finished" : "FAILED") + " in " + r.getRunTime() + " ms");
        // The exit status lets a calling script tell success from failure.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
