package net.mivorio.dev522446.app498195;

/**
 * Opens the info dialog with only the item's title and description. Before that it closes loading
 * dialog 3, clears the task and pending item, blanks the other fields and resets the scroll.
 */
final class ShowTrackInfoTask implements Runnable
{
	ShowTrackInfoTask(final Audio72251 p_audio, final AudioItem p_item)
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

	final Audio72251 audio;
	final AudioItem item;
}
