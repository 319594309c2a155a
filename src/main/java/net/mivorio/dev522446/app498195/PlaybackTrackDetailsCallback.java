/*
 * Fills the info fields from fetched track details for an item, then shows dialog 2. It removes
 * dialog 3 and clears the task first. The title and description always come from the item, and
 * stream status is blank.
 */
package net.mivorio.dev522446.app498195;

final class PlaybackTrackDetailsCallback implements TrackInfoListener
{
	final Audio72350 playback;

	final AudioItem item;

	PlaybackTrackDetailsCallback(Audio72350 audio, AudioItem item)
	{
		this.playback = audio;
		this.item = item;
	}

	public final void onTrackInfo(TrackInfo trackInfo)
	{
		this.playback.removeDialog(3);
		Audio72350.clearInfoTask(this.playback);
		this.playback.infoTitle = this.item.getTitle();
		// A null result still opens the dialog, with artist, album and year left blank.
		if (trackInfo != null)
		{
			this.playback.infoArtist = trackInfo.getArtist();
			this.playback.infoAlbum = trackInfo.getAlbum();
			this.playback.infoYear = trackInfo.getYear();
		}
		else
		{
			this.playback.infoArtist = "";
			this.playback.infoAlbum = "";
			this.playback.infoYear = "";
		}

		this.playback.infoStreamStatus = "";
		this.playback.infoDescription = this.item.getDescription();
		Audio72350.resetInfoScroll(this.playback);
		this.playback.showingInfoDialog = true;
		Audio72350.clearPendingItem(this.playback);
		this.playback.showDialog(2);
	}
}
