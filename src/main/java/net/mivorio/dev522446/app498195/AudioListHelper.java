package net.mivorio.dev522446.app498195;

/**
 * Type of a field that Audio72300 declares and never uses.
 */
final class AudioListHelper {
}
