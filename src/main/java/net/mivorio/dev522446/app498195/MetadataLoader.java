/*
 * Receives stream metadata for one item, closes loading dialog 3, fills the screen's info fields
 * and opens info dialog 2. With null or empty metadata, only the item title is shown and the
 * status is blank. Otherwise the song title is appended to the title, and the status lists online
 * state, listeners, peak, maximum and bitrate, one per line.
 */
package net.mivorio.dev522446.app498195;

final class MetadataLoader implements net.mivorio.dev522446.app498195.MetadataListener
{
	MetadataLoader(final Audio72258 p_audio, final AudioItem p_item)
	{
		super();

		audio = p_audio;
		item = p_item;
	}

	@Override
	public final void onMetadata(final StreamMetadata p_meta)
	{
		audio.removeDialog(3);

		audio.infoTask = null;

		// The test against empty() compares references, not contents.
		if(p_meta == null || p_meta == StreamMetadata.empty())
		{
			audio.infoTitle = item.getTitle();
			audio.infoStatus = "";
		}
		else
		{
			final String t_line_sep = System.getProperty("line.separator");
			final StringBuilder t_display = new StringBuilder();

			// An empty song title leaves the item title alone; otherwise two line separators come
			// between the item title and the song title.
			if(p_meta.getSongTitle().length() > 0)
				audio.infoTitle = item.getTitle() + t_line_sep + t_line_sep + p_meta.getSongTitle();
			else
				audio.infoTitle = item.getTitle();

			// Any nonzero status counts as online.
			final String t_status = p_meta.getStatus() != 0 ? audio.getString(R.string.metadata_status_online) : audio.getString(R.string.metadata_status_offline);

			t_display.append(t_status + t_line_sep);
			t_display.append(audio.getString(R.string.metadata_current_listeners, new Object[] { Integer.valueOf(p_meta.getCurrentListeners()), Integer.valueOf(p_meta.getUniqueListeners()) }) + t_line_sep);
			t_display.append(audio.getString(R.string.metadata_peak_listeners, new Object[] { Integer.valueOf(p_meta.getPeakListeners()) }) + t_line_sep);
			t_display.append(audio.getString(R.string.metadata_max_listeners, new Object[] { Integer.valueOf(p_meta.getMaxListeners()) }) + t_line_sep);
			// The bitrate line is last and gets no trailing separator.
			t_display.append(audio.getString(R.string.metadata_bitrate, new Object[] { Integer.valueOf(p_meta.getBitrate()) }));

			audio.infoStatus = t_display.toString();
		}

		audio.infoArtist = "";
		audio.infoAlbum = "";
		audio.infoYear = "";
		audio.infoDescription = item.getDescription();

		audio.infoScrollY = 0;
		
		audio.infoDialogVisible = true;

		audio.pendingItem = null;
		audio.showDialog(2);
	}

	final Audio72258 audio;
	final AudioItem item;
}
