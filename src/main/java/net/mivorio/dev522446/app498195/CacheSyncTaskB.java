package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Same reconciliation as CacheSyncTask, for Audio72303: cache states are brought in line with
 * playlist and player.
 */
final class CacheSyncTaskB extends AsyncTask<Object, Void, Boolean> {
    Audio72303 audio;

    CacheSyncTaskB() {
    }

    @Override // android.os.AsyncTask
    protected final Boolean doInBackground(Object... params) {
        AudioItem currentItem;
        boolean changed = false;
        // A missing playlist or cache service makes the task return false without doing anything.
        if (this.audio.playlist != null && this.audio.audioCacheService != null) {
            boolean hasConnection = ConnectivityHelper.a();
            boolean hasWifi = ConnectivityHelper.b();
            if (this.audio.audioService != null) {
                // If the player's playlist is not this one, no item here is current and any
                // PLAYING or STREAMING marks are reset.
                boolean currentIsPlaylistItem = this.audio.playlist.b(this.audio.audioService.s());
                if (currentIsPlaylistItem) {
                    currentItem = this.audio.audioService.y();
                } else {
                    // Placeholder item, so item.a() below never receives null.
                    currentItem = AudioItem.a();
                }
                int count = this.audio.playlist.c();
                int i = 0;
                boolean changedSoFar = false;
                // The cancel check runs once per item; partial work is kept and reported.
                while (i < count && !isCancelled()) {
                    AudioItem item = this.audio.playlist.b(i);
                    if (item != null) {
                        String id = item.b();
                        boolean isCurrent = item.a(currentItem);
                        if (this.audio.audioCacheService.b(id)) {
                            CacheItem cacheItem = this.audio.audioCacheService.a(id);
                            // Flagged entries are cleared unless there is a connection and the
                            // per-id check passes.
                            if (cacheItem.c() && !(hasConnection && Audio72303.access$3300(this.audio, id))) {
                                this.audio.audioCacheService.a(id, false);
                                changedSoFar = true;
                            }
                            CacheState state = cacheItem.b();
                            // On wifi a QUEUED entry is passed back to the cache service without
                            // marking a change.
                            if (hasWifi && state == CacheState.QUEUED) {
                                if (item.l() && !item.e().b()) {
                                    this.audio.audioCacheService.a(item.b(), false, false);
                                }
                            } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!currentIsPlaylistItem || !isCurrent)) {
                                this.audio.audioCacheService.a(id, CacheState.STOPPED);
                                changedSoFar = true;
                            }
                        }
                        // The current item follows the player: STREAMING or PLAYING while A()
                        // holds, PAUSED if B() holds.
                        if (currentIsPlaylistItem && isCurrent) {
                            if (this.audio.audioService.A()) {
                                if (this.audio.audioService.E()) {
                                    this.audio.audioCacheService.a(id, CacheState.STREAMING);
                                    changedSoFar = true;
                                } else {
                                    this.audio.audioCacheService.a(id, CacheState.PLAYING);
                                    changedSoFar = true;
                                }
                            } else if (this.audio.audioService.B()) {
                                this.audio.audioCacheService.a(id, CacheState.PAUSED);
                                changedSoFar = true;
                            }
                        }
                    }
                    i++;
                    // Updated each pass, so a cancelled run still reports earlier changes.
                    changed = changedSoFar;
                }
            } else {
                // With no player bound, only the flag clearing runs.
                int count = this.audio.playlist.c();
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = this.audio.playlist.b(i);
                    if (item != null) {
                        String id = item.b();
                        if (this.audio.audioCacheService.b(id)) {
                            CacheItem cacheItem = this.audio.audioCacheService.a(id);
                            if (cacheItem.c() && !(hasConnection && Audio72303.access$3300(this.audio, id))) {
                                this.audio.audioCacheService.a(id, false);
                                changed = true;
                            }
                        }
                    }
                }
            }
        }
        return Boolean.valueOf(changed);
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Boolean changed) {
        // The list is redrawn only if the run was not cancelled and something changed.
        if (!isCancelled() && changed.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) this.audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override // android.os.AsyncTask
    protected final void onCancelled() {
    }
}
