package net.mivorio.dev522446.app498195;

import android.os.AsyncTask;
import android.text.Html;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a live stream's statistics off the main thread from the SHOUTcast server's status page
 * (/7.html on the stream's host) and passes them to a MetadataListener on the main thread.
 */
public final class LiveStreamTask extends AsyncTask<String, Void, StreamMetadata> implements LoadTask {
    private MetadataListener listener;

    public LiveStreamTask(MetadataListener listener) {
        this.listener = listener;
    }

    /**
     * @return the statistics of the first stream URL, or {@link StreamMetadata#empty()} if the
     * page could not be read or parsed
     */
    @Override
    protected StreamMetadata doInBackground(String... urls) {
        try {
            // Read and parse failures both give an empty result, so the listener always gets a
            // value.
            return parse(fetch(NetworkUtils.resolveUrl("/7.html", urls[0])));
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        return StreamMetadata.empty();
    }

    private static String fetch(String url) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The server sends the stream itself instead of the page to clients that are not
            // browsers.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            final InputStream in = connection.getInputStream();
            final ByteArrayOutputStream page = new ByteArrayOutputStream();
            final byte[] buffer = new byte[1024];
            // Reads to end of stream, holding the whole page in memory.
            for (int n; (n = in.read(buffer)) != -1; ) {
                page.write(buffer, 0, n);
            }
            // The stream is closed only on success; disconnect below runs either way.
            in.close();
            return page.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The page's text is CURRENTLISTENERS,STREAMSTATUS,PEAKLISTENERS,MAXLISTENERS,UNIQUELISTENERS,
     * BITRATE,SONGTITLE; the song title may itself hold commas.
     */
    private static StreamMetadata parse(String page) {
        // fromHtml strips the tags: "<body>3,1,10,100,5,128,A - B, C</body>" gives seven values
        // with "A - B, C" as the title, because the limit of 7 leaves later commas in the last
        // value.
        final String[] values = Html.fromHtml(page).toString().trim().split(",", 7);
        // Fewer than seven fields means the page is not the expected list.
        if (values.length < 7) {
            return StreamMetadata.empty();
        }
        return new StreamMetadata(number(values[0]), number(values[1]), number(values[2]),
                number(values[3]), number(values[4]), number(values[5]), values[6].trim());
    }

    private static int number(String value) {
        // A non-numeric field throws NumberFormatException, which doInBackground turns into an
        // empty result.
        return Integer.parseInt(value.trim());
    }

    @Override
    protected void onCancelled() {
        listener = null;
    }

    @Override
    protected void onPostExecute(StreamMetadata metadata) {
        if (!isCancelled() && listener != null) {
            listener.onMetadata(metadata);
        }
    }
}
