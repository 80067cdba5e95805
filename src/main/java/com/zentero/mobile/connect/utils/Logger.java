/*
 * Logs a Throwable at SEVERE, with its message and stack trace, to the java.util.logging logger
 * named after the SDK's package.
 */
package com.zentero.mobile.connect.utils;

import java.util.logging.Level;

/** The SDK's log. */
public final class Logger {
    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("com.zentero.mobile.connect");

    private Logger() {
    }

    public static void error(Throwable t) {
        LOG.log(Level.SEVERE, t.getMessage(), t);
    }
}
