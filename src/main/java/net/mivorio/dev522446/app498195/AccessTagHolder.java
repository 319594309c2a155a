/*
 * Holds one shared ConstructorAccessTag, built through its package-private byte constructor.
 */
package net.mivorio.dev522446.app498195;

final class AccessTagHolder {
    public static final ConstructorAccessTag TAG = new ConstructorAccessTag((byte) 0);

}
