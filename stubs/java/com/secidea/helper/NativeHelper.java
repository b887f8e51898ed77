/*
 * Stand-in for the app packer's NativeHelper. The packer moved some method bodies into native code
 * and bound them at class load through a(Class, int); this stand-in binds nothing, and those
 * bodies are written in Java instead. Its empty native library is stubs/native/secidea-native.c.
 */
package com.secidea.helper;

public final class NativeHelper {
    private NativeHelper() {
    }

    /** Binds nothing. */
    public static void a(Class<?> cls, int index) {
    }
}
