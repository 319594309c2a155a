// Stand-in for the MobPartner ad adapter (its SDK can't be had):
// it answers "no ad" (see NoAdNetwork).
package net.mivorio.dev522446.app498195;

public class MobPartnerAd extends NoAdNetwork {
}
