/*
 * Adds no members; it only gives MediaCallbacks a player-specific type name.
 */
package net.mivorio.dev522446.app498195;

public interface PlayerCallbacks extends net.mivorio.dev522446.app498195.MediaCallbacks {

}
