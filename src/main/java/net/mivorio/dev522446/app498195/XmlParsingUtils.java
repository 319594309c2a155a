/*
 * Two small XmlPullParser helpers: one reads an element's text, and one looks up an attribute by
 * name while ignoring case.
 */
package net.mivorio.dev522446.app498195;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlParsingUtils {

    /**
     * Must be called with the parser on a start tag, as nextText requires. Returns the text and
     * leaves the parser on an end tag.
     */
    public static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = parser.nextText();
        // Move on to the end tag if nextText() did not stop on it.
        if (parser.getEventType() != XmlPullParser.END_TAG) {
            parser.nextTag();
        }
        return result;
    }

    public static String getAttributeValue(final XmlPullParser parser, final String attributeName) {
        // An empty string, not null, is returned for a null or empty name and when no attribute
        // matches.
        String result = "";
        if (attributeName != null && !"".equals(attributeName)) {
            final int count = parser.getAttributeCount();
            for (int i = 0; i < count; i++) {
                // The comparison ignores case, so if several attributes match, the first one in
                // attribute order wins.
                if (attributeName.equalsIgnoreCase(parser.getAttributeName(i))) {
                    return parser.getAttributeValue(i);
                }
            }
        }
        return result;
    }

}
