/*
 * Drops dialog 3 and shows dialog 2, filled from the item's title and description only, with the
 * other info fields blanked.
 */
package net.mivorio.dev522446.app498195;

final class DialogResetRunnable implements Runnable
{
	final Audio72366 audio;
	final AudioItem item;

	DialogResetRunnable(Audio72366 audio, AudioItem item)
	{
		this.audio = audio;
		this.item = item;

	}
	@Override
	public void run()
	{
		audio.removeDialog(3);
		Audio72366.releaseInfoTask(audio);
		// Unlike the metadata listeners, the reset runs here before the fields are filled.
		Audio72366.resetInfoState(audio);
		audio.infoTitle = item.getTitle();
		audio.infoArtist = "";
		audio.infoAlbum = "";
		audio.infoYear = "";
		audio.infoStreamStatus = "";
		audio.infoDescription = item.getDescription();
		Audio72366.updateInfoViews(audio);
		// The clear-flag listeners set this back to false once the dialog is clicked or cancelled.
		audio.infoDialogShowing = true;
		audio.showDialog(2);
	}
}
