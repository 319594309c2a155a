package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass that reconciles the cache service's per-item state with the playlist and the
 * player; the result tells onPostExecute whether the list needs redrawing.
 */
final class CacheSyncTask extends AsyncTask<Object, Void, Boolean> {
    Audio72302 audio;

    CacheSyncTask() {
    }

    @Override // android.os.AsyncTask
    protected final Boolean doInBackground(Object... params) {
        AudioItem audioItem;
        boolean changed = false;
        // With no playlist or no cache service there is nothing to reconcile, so the task returns
        // false.
        if (this.audio.playlist != null && this.audio.audioCacheService != null) {
            boolean hasConnection = ConnectivityHelper.a();
            boolean hasWifi = ConnectivityHelper.b();
            if (this.audio.audioService != null) {
                // When the player is on another playlist, no item here counts as current, so every
                // PLAYING or STREAMING entry gets stopped.
                boolean currentIsPlaylistItem = this.audio.playlist.b(this.audio.audioService.s());
                if (currentIsPlaylistItem) {
                    audioItem = this.audio.audioService.y();
                } else {
                    // The placeholder item is used here so the later item.a() comparison still has
                    // a non-null argument.
                    audioItem = AudioItem.a();
                }
                int count = this.audio.playlist.c();
                int i = 0;
                boolean changedSoFar = false;
                // Cancellation is checked once per item, so a cancelled task stops partway and
                // returns whatever it has changed so far.
                while (i < count && !isCancelled()) {
                    AudioItem item = this.audio.playlist.b(i);
                    if (item != null) {
                        String id = item.b();
                        boolean isCurrent = item.a(audioItem);
                        if (this.audio.audioCacheService.b(id)) {
                            CacheItem cacheItem = this.audio.audioCacheService.a(id);
                            // A flagged entry is cleared unless there is a connection and the
                            // per-id check passes; without a connection it is always cleared.
                            if (cacheItem.c() && !(hasConnection && Audio72302.access$3300(this.audio, id))) {
                                this.audio.audioCacheService.a(id, false);
                                changedSoFar = true;
                            }
                            CacheState state = cacheItem.b();
                            // On wifi a QUEUED entry is only handed back to the cache service;
                            // that call does not set the changed flag.
                            if (hasWifi && state == CacheState.QUEUED) {
                                if (item.l() && !item.e().b()) {
                                    this.audio.audioCacheService.a(item.b(), false, false);
                                }
                            } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!currentIsPlaylistItem || !isCurrent)) {
                                this.audio.audioCacheService.a(id, CacheState.STOPPED);
                                changedSoFar = true;
                            }
                        }
                        // The current item's state mirrors the player: STREAMING or PLAYING while
                        // A() holds, PAUSED when B() holds, otherwise it is left alone.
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
                    // Copied on every pass, so an early cancel still returns the changes made so
                    // far.
                    changed = changedSoFar;
                }
            } else {
                int count = this.audio.playlist.c();
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = this.audio.playlist.b(i);
                    if (item != null) {
                        String id = item.b();
                        if (this.audio.audioCacheService.b(id)) {
                            CacheItem cacheItem = this.audio.audioCacheService.a(id);
                            if (cacheItem.c() && !(hasConnection && Audio72302.access$3300(this.audio, id))) {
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
        // The adapter is only refreshed after a run that was not cancelled and changed something.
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
