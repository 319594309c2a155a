// Stand-in for the adapter of the fourteenth network in AdFallbackManager's fallback order (its SDK can't be had):
// it answers "no ad" (see NoAdNetwork).
package net.mivorio.dev522446.app498195;

public class FourteenthAdNetwork extends NoAdNetwork {
}
