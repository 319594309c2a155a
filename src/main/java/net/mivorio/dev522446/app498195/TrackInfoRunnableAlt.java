/*
 * Shows dialog 2 with only the item's title and description, blanking every other trackInfo field,
 * after closing dialog 3 and clearing the pending task and item.
 */
package net.mivorio.dev522446.app498195;

final class TrackInfoRunnableAlt implements Runnable
{
	final Audio72341 activity;
	final AudioItem item;
	
	TrackInfoRunnableAlt(Audio72341 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run()
	{
		activity.removeDialog(3);
		
		activity.backgroundTask1 = null;
		activity.trackInfoItem = null;
		
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		
		// The dialog opens scrolled to the top.
		activity.trackInfoScrollY = 0;

		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
}
