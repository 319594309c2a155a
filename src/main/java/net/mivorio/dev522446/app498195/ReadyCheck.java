/*
 * A single no-argument boolean query that implementers answer with isReady.
 */
package net.mivorio.dev522446.app498195;

public interface ReadyCheck {

    boolean isReady();
}
