/*
 * Receives two raw lists together through a single onListsReceived call.
 */
package net.mivorio.dev522446.app498195;

import java.util.List;

public interface ListPairCallback {

    void onListsReceived(List list1, List list2);
}
