/*
 * Receives fetched track info for one item, closes loading dialog 3, clears the info task and
 * pending item, fills the title, artist, album, year and description, resets the scroll and opens
 * dialog 2.
 */
package net.mivorio.dev522446.app498195;

final class SecondaryTrackInfoLoader implements TrackInfoListener
{
	SecondaryTrackInfoLoader(final Audio72258 p_audio, final AudioItem p_item)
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
		
		// A null result blanks artist, album and year instead of failing.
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

	final Audio72258 audio;
	final AudioItem item;
}
