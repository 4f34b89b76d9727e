// Stand-in for the desugar runtime's ThrowableExtension (a build-tool class, not served by any registry): on this JVM the throwable prints itself.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
