package net.mivorio.dev522446.app498195;

import android.graphics.Color;

/**
 * Parses colour strings such as "#bebebe".
 */
public final class ColorParser {

    /** @throws IllegalArgumentException when the string is not a colour */
    public static int parseColor(String color) {
        // Takes #RRGGBB or #AARRGGBB; "#bebebe" gives 0xFFBEBEBE, fully opaque.
        return Color.parseColor(color);
    }
}
