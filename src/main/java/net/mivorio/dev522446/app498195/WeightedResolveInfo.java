/*
 * Pairs a ResolveInfo with a float weight so entries can be ranked, and ties equality, hashing and
 * ordering to the weight alone. The resolver field keeps the ChooserModel that created the entry.
 */
package net.mivorio.dev522446.app498195;

import android.content.pm.ResolveInfo;

import java.math.BigDecimal;

public final class WeightedResolveInfo implements Comparable {
	final ChooserModel resolver;

    public final ResolveInfo resolveInfo;
    public float weight;

    public WeightedResolveInfo(ChooserModel aresolver, ResolveInfo aResolveInfo) {
    	resolver = aresolver;
    	resolveInfo = aResolveInfo;
    }

    @Override
    public final int compareTo(Object another) {
        // Orders by weight from highest to lowest by subtracting raw bit patterns. Example:
        // weights 1.0 and 2.0 have bits 0x3F800000 and 0x40000000. Comparing the 1.0 entry with
        // the 2.0 entry returns 8388608, which is positive, so the heavier entry sorts first.
        return Float.floatToIntBits(((WeightedResolveInfo) another).weight) - Float.floatToIntBits(weight);
    }

    @Override
    public final boolean equals(Object other) {
        // Only weight is compared, bit for bit. Two entries for different ResolveInfo objects with
        // equal weights are therefore equal, NaN equals NaN, and 0.0 differs from -0.0.
        if (this != other) {
            if (other == null) {
                return false;
            } else if (getClass() != other.getClass()) {
                return false;
            } else {
                WeightedResolveInfo weightedResolveInfo = (WeightedResolveInfo) other;
                if (Float.floatToIntBits(weight) != Float.floatToIntBits(weightedResolveInfo.weight)) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Hashes only the weight bits, which keeps it consistent with equals.
        return Float.floatToIntBits(weight) + 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");

        sb.append("resolveInfo:").append(resolveInfo.toString());

        // new BigDecimal widens the float to double and prints its exact binary value, so a weight
        // of 0.1f shows as 0.100000001490116119384765625.
        sb.append("; weight:").append(new BigDecimal(weight));

        sb.append("]");

        return sb.toString();
    }
}
