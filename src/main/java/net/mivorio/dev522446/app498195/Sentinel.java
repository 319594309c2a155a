/*
 * Holds no state; the byte constructor ignores its argument and calls the private one.
 */
package net.mivorio.dev522446.app498195;

public final class Sentinel {
    private Sentinel() {}

    Sentinel(byte marker) {
        this();
    }
}
