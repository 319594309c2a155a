package net.mivorio.dev522446.app498195;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Downloads extra.FROM_URI to the file extra.TO_PATH, sending the Accept header of
 * extra.ACCEPT_HEADER and refusing the content types of extra.UNACCEPTABLE_MIME_TYPES. It reports
 * through the FileDownloader broadcasts DOWNLOADING, DOWNLOADED (with extra.AUTOPLAY), CANCELLED
 * and ERROR (with extra.ERROR_MESSAGE), which AudioCacheService listens for. The file is written
 * under a temporary name and renamed when complete, so a failed or cancelled download leaves none. The action FileDownloader.action.CANCEL stops the download of
 * its extra.FROM_URI.
 */
public class FileDownloader extends IntentService
{
    private static final String ACTION_CANCEL = "net.mivorio.dev522446.app498195.FileDownloader.action.CANCEL";
    private static final String EXTRA_FROM_URI = "net.mivorio.dev522446.app498195.extra.FROM_URI";
    private static final String EXTRA_TO_PATH = "net.mivorio.dev522446.app498195.extra.TO_PATH";

    /** Uri whose download is to stop. Set at once when CANCEL arrives, not when the queue gets to it. */
    private volatile String cancelledUri;

    public FileDownloader() {
        super("FileDownloader");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread as the intent arrives, not when the queue reaches it, so a
        // cancel reaches a download already running; the volatile field carries it to the worker
        // thread.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelledUri = intent.getStringExtra(EXTRA_FROM_URI);
        }
        // The cancel intent is still queued, and onHandleIntent clears the flag when it reaches
        // it.
        return super.onStartCommand(intent, flags, startId);
    }

    private Intent event(String name, String uri) {
        Intent in = new Intent("net.mivorio.dev522446.app498195.FileDownloader.broadcast." + name);
        in.addCategory(Intent.CATEGORY_DEFAULT);
        return in.putExtra(EXTRA_FROM_URI, uri);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String uri = intent.getStringExtra(EXTRA_FROM_URI);
        if (ACTION_CANCEL.equals(intent.getAction())) {
            // the cancel has been seen by the download it was meant for
            if (uri != null && uri.equals(cancelledUri)) cancelledUri = null;
            return;
        }
        String path = intent.getStringExtra(EXTRA_TO_PATH);
        boolean autoPlay = intent.getBooleanExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", false);
        File file = new File(path);
        // "a.mp3" downloads into "a.mp3.tmp" and becomes "a.mp3" only once the copy completes.
        File temp = new File(path + ".tmp");
        // An existing file without OVERWRITE skips the download and goes straight to DOWNLOADED,
        // keeping AUTOPLAY.
        if (intent.getBooleanExtra("net.mivorio.dev522446.app498195.extra.OVERWRITE", false) || !file.exists()) {
            HttpURLConnection connection = null;
            boolean cancelled = false;
            try {
                connection = (HttpURLConnection) new URL(uri).openConnection();
                String accept = intent.getStringExtra("net.mivorio.dev522446.app498195.extra.ACCEPT_HEADER");
                if (accept != null) connection.setRequestProperty("Accept", accept);
                int code = connection.getResponseCode();
                // Any code but 200 counts as an error, with the code and message in ERROR_MESSAGE.
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
                }
                String type = connection.getContentType();
                List<String> refused = intent.getStringArrayListExtra("net.mivorio.dev522446.app498195.extra.UNACCEPTABLE_MIME_TYPES");
                // Prefix match: a refused "text/" covers "text/html; charset=utf-8". A response
                // with no Content-Type is never refused.
                if (type != null && refused != null) {
                    for (String t : refused) {
                        if (type.startsWith(t)) throw new IOException("Unacceptable content type " + type);
                    }
                }
                // DOWNLOADING is sent only after the response passes both checks.
                sendBroadcast(event("DOWNLOADING", uri).putExtra(EXTRA_TO_PATH, path));
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // The cancel check runs before every read, so a cancel stops the copy within
                    // one 8 KB buffer. A read of 0 ends the copy like end of stream.
                    while (!(cancelled = uri.equals(cancelledUri)) && (n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            } catch (IOException e) {
                // The partial temporary file is removed before ERROR is sent.
                temp.delete();
                sendBroadcast(event("ERROR", uri).putExtra("net.mivorio.dev522446.app498195.extra.ERROR_MESSAGE", e.toString()));
                return;
            } finally {
                // Runs on every exit, including the early return after ERROR.
                if (connection != null) connection.disconnect();
            }
            // Checked after the try, with the connection already closed; cancelled can only be
            // true if the copy loop ran.
            if (cancelled) {
                temp.delete();
                sendBroadcast(event("CANCELLED", uri));
                return;
            }
            temp.renameTo(file);
        }
        // Reached both after a fresh download and when the existing file was kept.
        sendBroadcast(event("DOWNLOADED", uri).putExtra(EXTRA_TO_PATH, path)
                .putExtra("net.mivorio.dev522446.app498195.extra.AUTOPLAY", autoPlay));
    }
}
