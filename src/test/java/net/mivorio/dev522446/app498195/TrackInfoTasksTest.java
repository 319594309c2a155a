/*
 * Runs the three loader AsyncTasks against a loopback HTTP server and the shadow metadata
 * retriever, storing whatever each listener receives in result. run executes a task, waits up to
 * 10 s for its background result, optionally cancels it, then idles the main looper so anything
 * posted to the main thread runs before the asserts. The tests cover asset metadata with an
 * album-artist fallback, remote file metadata by URL, a stream status page parsed into statistics,
 * and the cancelled and unreachable cases.
 */
package net.mivorio.dev522446.app498195;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TrackInfoTasksTest {
    private HttpServer server;
    private String base;
    /**
     * Set only by the listeners. Each test gets a fresh instance, so it starts null, which
     * assertNull relies on.
     */
    private Object result;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and it is read back at 438; backlog 0 takes the
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only /7.html is served. The statistics line appears only when User-Agent is exactly
        // Mozilla/5.0, so a task that sends another agent gets an empty body. The &amp; must come
        // back decoded as &.
        server.createContext("/7.html", exchange -> {
            byte[] page = ("<html><body>" + ("Mozilla/5.0".equals(exchange.getRequestHeaders().getFirst("User-Agent"))
                    ? "12,1,40,100,9,128,Band, The &amp; Co - Song" : "") + "</body></html>").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Stops at once without waiting; the last test also calls this early, before teardown.
        server.stop(0);
    }

    @SafeVarargs
    private final <P> void run(AsyncTask<P, ?, ?> task, boolean cancel, P... params) throws Exception {
        // get blocks until the background work ends, or throws TimeoutException after 10 s. Any
        // cancel therefore comes after the result has been computed.
        task.execute(params).get(10, TimeUnit.SECONDS);
        if (cancel) {
            task.cancel(true);
        }
        // Delivers whatever the task posted to the main thread, so result is set before the
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void assetTrackInfoReachesListenerWithAlbumArtistFallback() throws Exception {
        File file = File.createTempFile("track", ".mp3");
        // Offset 0 and length 10 over an empty temp file. The shadow keys metadata by descriptor,
        // offset and length, so the DataSource must be built from these same values.
        AssetFileDescriptor afd = new AssetFileDescriptor(
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, 10);
        DataSource source = DataSource.toDataSource(afd.getFileDescriptor(), 0, 10);
        // Album artist is set but artist is not, so the artist must come from the album artist. No
        // genre is given: the expected "...1999|" means getGenre returns an empty string, since
        // null would concatenate as "null".
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "Artist");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Album");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_YEAR, "1999");
        run(new MetadataLoaderTask(info -> result = info), false, afd);
        TrackInfo info = (TrackInfo) result;
        assertEquals("Artist|Album|1999|", info.getArtist() + "|" + info.getAlbum() + "|" + info.getYear() + "|" + info.getGenre());
    }

    @Test
    public void remoteFileInfoReachesListener() throws Exception {
        String url = base + "/song.mp3";
        // The shadow keys this metadata by the URL string itself, so the task must pass the same
        // URL to the retriever.
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Remote");
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_GENRE, "Jazz");
        run(new FileLoadTask(info -> result = info), false, url);
        assertEquals("Remote Jazz", ((TrackInfo) result).getArtist() + " " + ((TrackInfo) result).getGenre());
    }

    @Test
    public void liveStreamStatusPageGivesStatistics() throws Exception {
        // The expected fields follow the page's list in order: 12 current, 1 status, 40 peak, 100
        // max, 9 unique, 128 bitrate. The title keeps its own commas, so only the first six split
        // the line.
        run(new LiveStreamTask(metadata -> result = metadata), false, base + "/;stream.mp3");
        StreamMetadata m = (StreamMetadata) result;
        assertEquals("12 1 40 100 9 128 Band, The & Co - Song", m.getCurrentListeners() + " " + m.getStatus() + " "
                + m.getPeakListeners() + " " + m.getMaxListeners() + " " + m.getUniqueListeners() + " "
                + m.getBitrate() + " " + m.getSongTitle());
    }

    @Test
    public void unreachableStreamGivesEmptyAndCancelledTaskCallsNoListener() throws Exception {
        // The cancel comes after the task finished, yet the listener must not have been called, so
        // result stays null.
        run(new LiveStreamTask(metadata -> result = "called"), true, base + "/");
        assertNull(result);
        // Stopping the server makes the next connection fail. The task must then give the shared
        // empty instance, checked by identity with assertSame.
        server.stop(0);
        run(new LiveStreamTask(metadata -> result = metadata), false, base + "/");
        assertSame(StreamMetadata.empty(), result);
    }
}
