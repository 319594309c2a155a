/*
 * Keeps one shared Sentinel, built as soon as this class initializes.
 */
package net.mivorio.dev522446.app498195;

final class SentinelHolder {

    public static final Sentinel instance = new Sentinel((byte) 0);

}
