// Stand-in for the static-image ad adapter (its ad server can't be had):
// it answers "no ad" (see NoAdNetwork).
package net.mivorio.dev522446.app498195;

public class StaticAd extends NoAdNetwork {
}
