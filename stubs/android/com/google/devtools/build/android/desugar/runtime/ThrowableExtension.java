/*
 * Stand-in for the desugar runtime helper that an Android compiler leaves in desugared code:
 * printStackTrace hands on to the throwable itself.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
