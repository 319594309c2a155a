/*
 * Reconciles the cache service's entry for each playlist item with the files on disk and with what
 * the playback service is doing, then refreshes the list on the UI thread if anything changed.
 * doInBackground walks the playlist once. It clears cached flags whose files are gone and starts
 * downloads for queued entries when downloads are allowed. It moves stale PLAYING or STREAMING
 * entries to STOPPED and marks the current item STREAMING, PLAYING or PAUSED. Its Boolean result
 * tells onPostExecute whether to refresh.
 */
package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask3 extends AsyncTask<Object, Object, Object> {
	
	/**
	 * The class declares no constructor, so the caller must set this before execute;
	 * doInBackground dereferences it without a null check.
	 */
	Audio72304 player; 
	@Override
	    protected final Object doInBackground(Object... params) {
        // Set whenever any cache entry is written, and it alone decides whether onPostExecute
        // refreshes the list.
        boolean update = false;
        // Without a playlist or a bound cache service nothing is reconciled and false is returned.
        if (player.playlist != null && player.audioCacheService != null) {
            boolean wifi = ConnectivityHelper.isDownloadAllowed();
            if (player.audioService != null) {
                // Bring the cache entries' active flags and states in line with playback
                boolean isPlaylistCurrent = player.playlist.isSamePlaylist(player.audioService.getPlaylist());
                AudioItem currentItem;
                if (isPlaylistCurrent) {
                    currentItem = player.audioService.getCurrentItem();
                } else { currentItem = AudioItem.empty(); }
                int size = player.playlist.size();         
                // Cancellation is checked once per item, so a cancel takes effect between items.
                for (int i=0; i < size && !isCancelled(); i++) {
	                    AudioItem qItem = player.playlist.getItem(i);
                        if (qItem != null) {
                            String itemKey = qItem.getUri();
                            boolean itemIsCurrent = qItem.isSameItem(currentItem);
                           
                            // Only keys the cache service already contains get the flag, download
                            // and stop checks; the playback state below is set either way.
                            if (player.audioCacheService.contains(itemKey)) {
                            
                                CacheItem citem = player.audioCacheService.getItem(itemKey);
                                
                                // An active entry is deactivated when its cache file is gone.
                                if (citem.isCached() && !player.isCached(itemKey)) {
                                    player.audioCacheService.setCached(itemKey, false);
                                    update = true;
                                }
                                
                                CacheState state = citem.getState();
                                // A QUEUED entry while downloads are allowed is handed to the
                                // downloader; every other combination goes through the stop checks.
                                if (!wifi || state != CacheState.QUEUED) {                                   
                                    if (state == CacheState.PLAYING) {                                       
                                        // A PLAYING entry stops unless it is the current item of
                                        // the current playlist; PAUSED, STOPPED and a QUEUED entry
                                        // without download permission are left unchanged.
                                        if (!isPlaylistCurrent || !itemIsCurrent) {                                            
                                            player.audioCacheService.setState(itemKey, CacheState.STOPPED);
                                            update = true;
                                        }
                                    } else if (state == CacheState.STREAMING) {                                        
                                        if (!isPlaylistCurrent || !itemIsCurrent) {                                            
                                            player.audioCacheService.setState(itemKey, CacheState.STOPPED);
                                            update = true;
                                        }
                                    }
                                } else {                                    
                                    // Only cacheable entries that are not live streams are
                                    // downloaded.
                                    if (qItem.isCacheable() &&  !qItem.getTrackType().isLiveStream()) {                                        
                                        player.audioCacheService.startDownload(qItem.getUri(), false, false);
                                    }
                                }
                            }                           
                            // The current item's state is rewritten on every run while it plays or
                            // is paused, even if unchanged, so update is true and the list
                            // refreshes. Example: item 2 streaming while items 0 and 4 are PLAYING
                            // gives 0 and 4 STOPPED, then 2 STREAMING.
                            if (isPlaylistCurrent && itemIsCurrent) {                             
                                if (player.audioService.isPlaying()) {
                                    if(player.audioService.isStreaming()) {                                        
                                        player.audioCacheService.setState(itemKey, CacheState.STREAMING);
                                        update = true;
                                    } else {                                        
                                        player.audioCacheService.setState(itemKey, CacheState.PLAYING);
                                        update = true;
                                    }
                                } else if (player.audioService.isPaused()) {                                    
                                    player.audioCacheService.setState(itemKey, CacheState.PAUSED);
                                    update = true;
                                }   
                            }
                    }
                }            
            } else {            
                // With no playback service only the missing-file check runs: no state changes and
                // no downloads start.
                int size = player.playlist.size();
                for (int i=0; i < size && !isCancelled(); i++) {
                    AudioItem qItem = player.playlist.getItem(i);
                    
                    if (qItem != null) {
                        String itemKey = qItem.getUri();                        
                        // Entries are selected here by the cache service's isCached, not by
                        // contains as in the branch above.
                        if (player.audioCacheService.isCached(itemKey)) {                           
                            CacheItem citem =  player.audioCacheService.getItem(itemKey);                            
                            if (citem.isCached() && !player.isCached(itemKey)) {                             
                              player.audioCacheService.setCached(itemKey, false);
                              update = true;
                            }
                        }
                    }
                }
            }
        }        
        // Boxed so the flag can pass through the Object-typed result to onPostExecute.
        return new Boolean(update);
	}
	@Override
	protected final void onCancelled() {

	}

	@Override
	protected final void onPostExecute(Object object) {
		 Boolean update = (Boolean)object;
        // A cancelled run, or one that changed nothing, leaves the list untouched.
        if (!isCancelled() && update.booleanValue()) {
        	
                BaseAdapter adapter = (BaseAdapter)player.getListAdapter();
                if (adapter != null) {
                	adapter.notifyDataSetChanged();
                }
        }
	}
}
