package net.mivorio.dev522446.app498195;

/**
 * Fills the info dialog from a track-info lookup; a null result shows only the title and
 * description.
 */
final class TrackInfoCallback implements TrackInfoListener
{
	final Audio72366 audio;
	final AudioItem item;

	TrackInfoCallback(Audio72366 audio, AudioItem item)
	{
		this.audio = audio;
		this.item = item;
	}
	@Override
	public void onTrackInfo(TrackInfo trackInfo)
	{
		audio.removeDialog(3);
		Audio72366.access$4500(audio);
		audio.infoTitle = item.getTitle();
		if (trackInfo != null)
		{
			audio.infoArtist = trackInfo.getArtist();
			audio.infoAlbum = trackInfo.getAlbum();
			audio.infoYear = trackInfo.getYear();
		}
		else
		{
			audio.infoArtist = "";
			audio.infoAlbum = "";
			audio.infoYear = "";
		}
		// Tracks have no stream status, so the field is cleared before reuse.
		audio.infoStreamStatus = "";
		audio.infoDescription = item.getDescription();
		Audio72366.access$4800(audio);
		// Set before showDialog so the open dialog is recorded.
		audio.infoDialogShowing = true;
		Audio72366.access$5200(audio);
		audio.showDialog(2);
	}
}
