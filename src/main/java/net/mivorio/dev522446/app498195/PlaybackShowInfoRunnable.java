/*
 * Shows the info dialog for an item using only the item's own data. It removes dialog 3, clears
 * the task and pending item, takes the title and description from the item, blanks the other
 * fields, resets scrolling, sets the flag and shows dialog 2.
 */
package net.mivorio.dev522446.app498195;

final class PlaybackShowInfoRunnable implements Runnable
{
	final Audio72350 playback;

	final AudioItem item;

	PlaybackShowInfoRunnable(Audio72350 audio, AudioItem item)
	{
		this.playback = audio;
		this.item = item;
	}

	public final void run()
	{
		this.playback.removeDialog(3);
		Audio72350.clearInfoTask(this.playback);
		Audio72350.clearPendingItem(this.playback);
		this.playback.infoTitle = this.item.getTitle();
		this.playback.infoArtist = "";
		this.playback.infoAlbum = "";
		this.playback.infoYear = "";
		this.playback.infoStreamStatus = "";
		this.playback.infoDescription = this.item.getDescription();
		Audio72350.resetInfoScroll(this.playback);
		this.playback.showingInfoDialog = true;
		this.playback.showDialog(2);
	}
}
