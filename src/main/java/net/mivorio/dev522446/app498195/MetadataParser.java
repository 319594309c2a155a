package net.mivorio.dev522446.app498195;

/**
 * Owner of MetadataRecord, the record of a parsed channel (title, author, description, url,
 * entries). Nothing in the app parses a channel yet, so it declares no members.
 */
final class MetadataParser {
}
