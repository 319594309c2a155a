package net.mivorio.dev522446.app498195;

/**
 * Takes fetched track info for one item, closes loading dialog 3 and clears the info task. It
 * fills the title, artist, album, year and description, resets the scroll, clears the pending item
 * and opens dialog 2.
 */
final class TrackInfoLoader implements TrackInfoListener
{
	TrackInfoLoader(final Audio72251 p_audio, final AudioItem p_item)
	{
		super();

		audio = p_audio;
		item = p_item;
	}

	@Override
	public final void onTrackInfo(final TrackInfo p_info)
	{
		audio.removeDialog(3);

		audio.infoTask = null;

		audio.infoTitle = item.getTitle();
		
		// Missing info leaves artist, album and year as empty strings.
		if(p_info != null)
		{
			audio.infoArtist = p_info.getArtist();
			audio.infoAlbum = p_info.getAlbum();
			audio.infoYear = p_info.getYear();
		}
		else
		{
			audio.infoArtist = "";
			audio.infoAlbum = "";
			audio.infoYear = "";
		}

		audio.infoStatus = "";
		audio.infoDescription = item.getDescription();

		audio.infoScrollY = 0;
		
		audio.infoDialogVisible = true;

		audio.pendingItem = null;
		audio.showDialog(2);
	}

	final Audio72251 audio;
	final AudioItem item;
}
