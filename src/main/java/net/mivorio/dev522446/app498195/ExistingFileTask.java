package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;

import java.io.File;

/** Deletes an existing cached file off the main thread, then tells its callback whether it went. */
final class ExistingFileTask extends AsyncTask<String, Void, Boolean>
{
    private final AlreadyCachedCallback callback;

    ExistingFileTask(AlreadyCachedCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        // Only the first path is used; delete gives false when the file was absent or could not be
        // removed.
        return new File(paths[0]).delete();
    }

    @Override
    protected void onPostExecute(Boolean deleted) {
        // Runs on the main thread.
        callback.onFileDeleted(deleted);
    }
}
