/*
 * Receives track details for one AudioItem, copies artist, album and year into the activity's
 * trackInfo fields and shows dialog 2 after closing dialog 3 and dropping the task reference.
 */
package net.mivorio.dev522446.app498195;

final class TrackDetailsCallback implements TrackInfoListener
{
	final Audio72341 activity;
	final AudioItem item;
	
	TrackDetailsCallback(Audio72341 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo info)
	{
		activity.removeDialog(3);

		activity.backgroundTask1 = null;
		
		activity.trackInfoTitle = item.getTitle();

		// A null info leaves the three fields as empty strings rather than null.
		if (info != null)
		{
			activity.trackInfoArtist = info.getArtist();
			activity.trackInfoAlbum = info.getAlbum();
			activity.trackInfoYear = info.getYear();
		}
		else
		{
			activity.trackInfoArtist = "";
			activity.trackInfoAlbum = "";
			activity.trackInfoYear = "";
		}

		// The shoutcast text is blank for every result here.
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();

		activity.trackInfoScrollY = 0;

		activity.showingTrackInfo = true;
		activity.trackInfoItem = null;
		activity.showDialog(2);
	}
}
