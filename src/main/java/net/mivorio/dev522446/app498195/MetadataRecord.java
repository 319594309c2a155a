/*
 * Holds title, author, description, url and a list of entries together with the MetadataParser
 * that owns the record. Every string starts empty and the list starts empty, so a fresh record has
 * no null fields.
 */
package net.mivorio.dev522446.app498195;

import java.util.ArrayList;
import java.util.List;

final class MetadataRecord {

    String title;

    String author;

    String description;

    String url;

    List entries;

    final MetadataParser owner;

    private MetadataRecord(final MetadataParser parser) {
        owner = parser;
        title = "";
        author = "";
        description = "";
        url = "";
        entries = new ArrayList<>();
    }

    /**
     * The byte is ignored; this constructor gives package code a way to reach the private one.
     */
    MetadataRecord(final MetadataParser parser, byte marker) {
        this(parser);
    }

}
