package net.mivorio.dev522446.app498195;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.util.HashMap;

/**
 * Reads the tags of a remote (or local path) audio file off the main thread and passes the result
 * to a TrackInfoListener on the main thread; the URL twin of MetadataLoaderTask.
 */
public final class FileLoadTask extends AsyncTask<String, Void, TrackInfo> implements LoadTask {
    private TrackInfoListener listener;

    public FileLoadTask(TrackInfoListener listener) {
        this.listener = listener;
    }

    /**
     * @return the tags of the first URL, or {@link TrackInfo#empty()} if they could not be read
     */
    @Override
    protected TrackInfo doInBackground(String... urls) {
        final MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            // Only the first URL is read, with an empty header map.
            mmr.setDataSource(urls[0], new HashMap<String, String>());
            return MetadataLoaderTask.readTrackInfo(mmr);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            return TrackInfo.empty();
        } finally {
            // Released on both paths, so the retriever never outlives the task.
            MetadataLoaderTask.release(mmr);
        }
    }

    @Override
    protected void onCancelled() {
        // Together with the isCancelled check below, this keeps a cancelled task from calling
        // back.
        listener = null;
    }

    @Override
    protected void onPostExecute(TrackInfo info) {
        if (!isCancelled() && listener != null) {
            listener.onTrackInfo(info);
        }
    }
}
