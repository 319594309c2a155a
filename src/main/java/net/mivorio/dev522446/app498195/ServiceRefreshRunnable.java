/*
 * Runs expandPlaylist and then refreshList on the holder's owner, in that order, when posted.
 */
package net.mivorio.dev522446.app498195;

final class ServiceRefreshRunnable implements Runnable
{
	final PlaybackHolder holder;

	ServiceRefreshRunnable(PlaybackHolder holder)
	{
		this.holder = holder;
	}

	@Override
	public final void run()
	{
		holder.owner.expandPlaylist();
		holder.owner.refreshList();
	}
}
