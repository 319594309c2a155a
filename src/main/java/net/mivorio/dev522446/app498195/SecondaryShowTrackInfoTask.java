/*
 * Shows the info dialog for an item without fetched details. It closes loading dialog 3, clears
 * the task and pending item, and fills the title and description with the other fields blank. It
 * then resets the scroll to the top and opens dialog 2.
 */
package net.mivorio.dev522446.app498195;

final class SecondaryShowTrackInfoTask implements Runnable
{
	SecondaryShowTrackInfoTask(final Audio72258 p_audio, final AudioItem p_item)
	{
		super();

		audio = p_audio;
		item = p_item;
	}

	@Override
	public final void run()
	{
		audio.removeDialog(3);

		audio.infoTask = null;

		audio.pendingItem = null;

		audio.infoTitle = item.getTitle();
		audio.infoArtist = "";
		audio.infoAlbum = "";
		audio.infoYear = "";
		audio.infoStatus = "";
		audio.infoDescription = item.getDescription();

		audio.infoScrollY = 0;
		
		audio.infoDialogVisible = true;
		audio.showDialog(2);
	}

	final Audio72258 audio;
	final AudioItem item;
}
