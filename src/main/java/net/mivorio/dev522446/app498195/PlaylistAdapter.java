package net.mivorio.dev522446.app498195;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Lists a playlist's tracks in the row layout the screen passes: each row shows the track title
 * (in android.R.id.text1) and the current track's row is activated.
 */
public class PlaylistAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int rowLayout;
    private Playlist playlist;

    public PlaylistAdapter(Activity activity, Playlist playlist, int rowLayout) {
        this.inflater = LayoutInflater.from(activity);
        this.playlist = playlist;
        this.rowLayout = rowLayout;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        // This redraws every row, including which one is activated as current.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Without a playlist the list shows empty.
        return playlist == null ? 0 : playlist.size();
    }

    /** The AudioItem at the position. */
    @Override
    public Object getItem(int position) {
        return playlist.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the playlist is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their old state, so the title and activated flag are both reset for
        // every row.
        View row = convertView != null ? convertView : inflater.inflate(rowLayout, parent, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText(playlist.getItem(position).getTitle());
        row.setActivated(playlist.isCurrentIndex(position));
        return row;
    }
}
