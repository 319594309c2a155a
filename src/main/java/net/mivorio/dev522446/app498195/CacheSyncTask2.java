package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Task used to synchronize the cache state of the playlist items.
 * <p>
 * This is run as an {@link AsyncTask} so we can free up the UI.
 * </p>
 */
final class CacheSyncTask2 extends AsyncTask<Object, Integer, Boolean> {
   /**
    * Brings the cache flags and play states in line with the file cache and the audio service, and
    * returns whether any item changed.
    */
   @Override
   protected final Boolean doInBackground(Object[] arg0) {
      boolean tracksChanged = false;

      // With no playlist or cache service the result is false and the adapter is left alone.
      if ((this.audio.playlist != null)
               && (this.audio.audioCacheService != null)) {
         final boolean cacheOnly = ConnectivityHelper.isDownloadAllowed();

         if (this.audio.audioService != null) {
            // Play states are trusted only when this playlist matches the one the service is
            // running.
            final boolean serviceUpdated =
                     this.audio.playlist
                              .isSamePlaylist(this.audio.audioService
                                       .getPlaylist());

            // The empty item stands in for 'no current track' when the playlists differ, so isSameItem
            // matches nothing.
            final AudioItem serviceItem =
                     serviceUpdated ? this.audio.audioService
                              .getCurrentItem() : AudioItem
                              .empty();

            final int size = this.audio.playlist.size();

            // The cancel check in each iteration lets a long playlist stop early.
            for (int i = 0; (i < size) && !isCancelled(); ++i) {
               final AudioItem item = this.audio.playlist.getItem(i);

               if (item != null) {
                  final String id = item.getUri();
                  final boolean playTrack = item.isSameItem(serviceItem);

                  if (this.audio.audioCacheService.contains(id)) {
                     CacheItem ci =
                              this.audio.audioCacheService.getItem(id);

                     // A cached flag is cleared when its cached file is not found.
                     if (ci.isCached()) {
                        boolean found = this.audio.isTrackCached(id);

                        if (!found) {
                           this.audio.audioCacheService.setCached(id, false);

                           tracksChanged = true;
                        }
                     }

                     final CacheState state = ci.getState();
                     // When downloads are allowed, queued cacheable items that are not live streams
                     // are handed to the downloader.
                     if (cacheOnly
                              && (state == CacheState.QUEUED)) {
                        if (item.isCacheable()) {
                           if (!item.getTrackType().isLiveStream()) {
                              this.audio.audioCacheService.startDownload(
                                       item.getUri(),
                                       false,
                                       false);
                           }
                        }
                     } else if ((state == CacheState.PLAYING)
                              || (state == CacheState.STREAMING)) {
                        // Check if the item is playing and the
                        // update is out
                        // of sync or it's currently playing but
                        // that's no
                        // longer set.

                        if ((!serviceUpdated)
                                 || (!playTrack)) {
                           this.audio.audioCacheService
                                    .setState(
                                             id,
                                             CacheState.STOPPED);

                           tracksChanged = true;
                        }

                     }
                  }

                  // Runs even for items unknown to the cache service, so their state is set from
                  // the live service state.
                  if (serviceUpdated && playTrack) {
                     if (this.audio.audioService.isPlaying()) {
                        // make sure we are in playing mode if that is what we
                        // are doing.
                        if (this.audio.audioService.isStreaming()) {
                           this.audio.audioCacheService
                                    .setState(
                                             id,
                                             CacheState.STREAMING);

                           tracksChanged = true;
                        } else {
                           this.audio.audioCacheService
                                    .setState(
                                             id,
                                             CacheState.PLAYING);

                           tracksChanged = true;
                        }
                     } else if (this.audio.audioService.isPaused()) {
                        this.audio.audioCacheService.setState(
                                 id,
                                 CacheState.PAUSED);

                        tracksChanged = true;
                     }
                  }
               } // item exists.
            }
         } else {
            // The audio service is not yet available so we
            // just check to make sure the cached file exists.
            final int size = this.audio.playlist.size();

            for (int i = 0; (i < size) && !isCancelled(); ++i) {
               final AudioItem item = this.audio.playlist.getItem(i);

               if (item != null) {
                  final String id = item.getUri();

                  if (this.audio.audioCacheService.contains(id)) {
                     final CacheItem ci =
                              this.audio.audioCacheService
                                       .getItem(id);

                     if (ci.isCached()) {
                        boolean found = this.audio.isTrackCached(id);

                        if (!found) {
                           this.audio.audioCacheService.setCached(id, false);

                           tracksChanged = true;
                        }
                     }
                  }
               }
            }
         }
      }

      // The value is boxed because AsyncTask's result type is Boolean.
      return new Boolean(tracksChanged);
   }

   @Override
   protected final void onCancelled() {
   }

   @Override
   protected final void onPostExecute(Boolean tracksChanged) {
      // The adapter is refreshed only when something changed and the task was not cancelled.
      if ((!isCancelled()) && tracksChanged) {
         // Update the playlist adapter to display the new cache state.
         final BaseAdapter playlistAdapter =
                  (BaseAdapter) this.audio.getListAdapter();

         if (playlistAdapter != null) {
            playlistAdapter.notifyDataSetChanged();
         }
      }
   }

   Audio72283 audio;
}
