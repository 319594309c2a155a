/*
 * Ranks chooser entries by recent use. Entries are indexed by package name with their weights
 * reset to zero. History records then add decayed weights to their package's entry, and the list
 * is sorted in place by the entries' natural order.
 */
package net.mivorio.dev522446.app498195;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PackageRanker implements ListPairCallback {
    final ChooserModel model;
    /**
     * Scratch map from package name to entry, cleared on each call; a later entry with the same
     * package replaces an earlier one.
     */
    private final Map entries;

    private PackageRanker(ChooserModel chooserModel) {
        this.model = chooserModel;
        this.entries = new HashMap();
    }

    PackageRanker(ChooserModel chooserModel, byte ignored) {
        this(chooserModel);
    }

    @Override // net.mivorio.dev522446.app498195.ListPairCallback
    public final void onListsReceived(List entryList, List histories) {
        Map map = this.entries;
        map.clear();
        int size = entryList.size();
        for (int i = 0; i < size; i++) {
            WeightedResolveInfo entry = (WeightedResolveInfo) entryList.get(i);
            entry.weight = 0.0f;
            map.put(entry.resolveInfo.activityInfo.packageName, entry);
        }
        // newer history records count more; each older one is damped by 0.95
        float normalizer = 1.0f;
        for (int i = histories.size() - 1; i >= 0; i--) {
            TimedActivityWeight history = (TimedActivityWeight) histories.get(i);
            WeightedResolveInfo entry = (WeightedResolveInfo) map.get(history.activity.getPackageName());
            if (entry != null) {
                // Example: newest matching record of weight w adds w, the next adds 0.95w, then
                // 0.9025w; records with no matching entry don't advance the decay.
                entry.weight += normalizer * history.weight;
                normalizer *= 0.95f;
            }
        }
        Collections.sort(entryList);
    }
}
