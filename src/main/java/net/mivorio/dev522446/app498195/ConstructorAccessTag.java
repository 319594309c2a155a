/*
 * Stateless marker; its package-private byte constructor ignores the byte.
 */
package net.mivorio.dev522446.app498195;

public final class ConstructorAccessTag {
    private ConstructorAccessTag() {
    }

    ConstructorAccessTag(byte marker) {
        this();
    }
}
