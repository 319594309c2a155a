package net.mivorio.dev522446.app498195;

/**
 * Shows the track-info dialog using only the item's own title and description, with the artist,
 * album, year and stream fields left blank.
 */
final class TrackInfoRunnable implements Runnable
{
	final Audio72340 activity;
	final AudioItem item;
	
	TrackInfoRunnable(Audio72340 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run()
	{
		// Dialog 3 is closed before dialog 2 is shown, so the two are never on screen together.
		activity.removeDialog(3);
		
		activity.clearTrackInfoTask();
		activity.clearTrackInfoItem();
		
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		// The scroll position is reset only after the fields are set, just before the dialog opens.
		activity.resetTrackInfoScroll();
		
		// This is set before showDialog(2), so the dialog sees the track info as showing when it
		// is built.
		activity.showingTrackInfo = true;
		
		activity.showDialog(2);
	}
}
