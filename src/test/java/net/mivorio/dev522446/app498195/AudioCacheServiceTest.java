/*
 * Robolectric tests of AudioCacheService against a local HTTP server that serves a good track, a
 * 500 error and an HTML page. send delivers one action intent to the service. It then keeps taking
 * started service intents and runs the matching helper synchronously, idling the main looper after
 * each so their broadcasts land. lastBroadcast scans every sent broadcast and keeps the last one
 * with the wanted action. trackHits counts requests for the good track, so a download served from
 * the cache can be told apart from a refetch.
 */
package net.mivorio.dev522446.app498195;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
    /**
     * Action, broadcast and extra names are this package prefix plus a suffix, e.g. P +
     * "AudioCache.action.DOWNLOAD".
     */
    private static final String P = "net.mivorio.dev522446.app498195.";
    private final Application app = RuntimeEnvironment.getApplication();
    private final AtomicInteger trackHits = new AtomicInteger();
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free loopback port, which is read back into base after
        // start.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/track.mp3", ex -> { trackHits.incrementAndGet(); reply(ex, 200, "audio/mpeg", "ID3 track"); });
        server.createContext("/broken.mp3", ex -> reply(ex, 500, "text/plain", "fail"));
        server.createContext("/login.mp3", ex -> reply(ex, 200, "text/html", "<html>login</html>"));
        server.start();
        base = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
        // AsyncTasks run inline on the calling thread, so their work has finished before send goes
        // on.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", type);
        // The exact body length is sent, so the client reads a complete response of known size.
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** Sends an action to the service, runs the helper services it starts and delivers their broadcasts. */
    private void send(AudioCacheService svc, String action, String key, String value) {
        // onStartCommand is called directly with the action and one string extra, both under the
        // prefix, e.g. action DOWNLOAD with extra FROM_URI.
        svc.onStartCommand(new Intent(P + "AudioCache.action." + action).putExtra(P + "extra." + key, value), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The loop ends only when no further service start is queued, so a helper that starts
        // another service is handled in a later pass.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; shadowOf(Looper.getMainLooper()).idle()) {
            String name = i.getComponent().getShortClassName();
            if (name.endsWith("FileDownloader")) Robolectric.buildService(FileDownloader.class).create().get().onHandleIntent(i);
            else if (name.endsWith("AudioCacheSaver")) Robolectric.buildService(AudioCacheSaver.class).create().get().onHandleIntent(i);
            else Robolectric.buildService(AudioCacheLoader.class).create().get().onHandleIntent(i);
        }
    }

    private Intent lastBroadcast(String action) {
        Intent found = null;
        // found is overwritten on each match, so the latest matching broadcast wins; the result is
        // null when none matched.
        for (Intent i : shadowOf(app).getBroadcastIntents()) if ((P + action).equals(i.getAction())) found = i;
        return found;
    }

    private AudioCacheService newService() {
        return Robolectric.buildService(AudioCacheService.class).create().get();
    }

    @Test
    public void downloadFetchesIntoCacheThenReportsAlreadyInCache() throws IOException {
        AudioCacheService svc = newService();
        String uri = base + "/track.mp3";
        send(svc, "DOWNLOAD", "FROM_URI", uri);
        assertEquals(CacheState.DOWNLOADED, svc.getItem(uri).getState());
        assertTrue(svc.getItem(uri).isCached());
        assertEquals("ID3 track", new String(Files.readAllBytes(new File(svc.getFilePath(uri)).toPath()), "UTF-8"));
        assertEquals(uri, lastBroadcast("AudioCache.broadcast.DOWNLOADED").getStringExtra(P + "extra.FROM_URI"));

        send(svc, "DOWNLOAD", "FROM_URI", uri);
        assertNotNull(lastBroadcast("AudioCache.broadcast.ALREADY_IN_CACHE"));
        // The second request was answered from the cache without reaching the server, so the hit
        // count stays at 1.
        assertEquals(1, trackHits.get());
    }

    @Test
    public void deleteRemovesFileAndState() {
        AudioCacheService svc = newService();
        String uri = base + "/track.mp3";
        send(svc, "DOWNLOAD", "FROM_URI", uri);
        File file = new File(svc.getFilePath(uri));
        send(svc, "DELETE", "FROM_URI", uri);
        assertFalse(file.exists());
        assertFalse(svc.isCached(uri));
        // Deleting returns the entry to READY rather than removing its state.
        assertEquals(CacheState.READY, svc.getState(uri));
        assertNotNull(lastBroadcast("AudioCache.broadcast.DELETED"));
    }

    @Test
    public void serverErrorOrHtmlPageGivesError() {
        AudioCacheService svc = newService();
        // Both a 500 reply and a 200 reply typed text/html end in ERROR with no file left behind.
        for (String uri : new String[] {base + "/broken.mp3", base + "/login.mp3"}) {
            send(svc, "DOWNLOAD", "FROM_URI", uri);
            assertEquals(CacheState.ERROR, svc.getState(uri));
            assertFalse(new File(svc.getFilePath(uri)).exists());
        }
        assertNotNull(lastBroadcast("AudioCache.broadcast.ERROR"));
    }

    @Test
    public void savedCacheLoadsIntoNewService() {
        AudioCacheService svc = newService();
        String uri = base + "/track.mp3";
        send(svc, "DOWNLOAD", "FROM_URI", uri);
        // The state is saved under a file name, and a second service instance reads the same file
        // back.
        send(svc, "SAVE_CACHE", "FILENAME", "Audio72219_cache.dat");
        assertNotNull(lastBroadcast("AudioCache.broadcast.SAVED"));

        AudioCacheService other = newService();
        send(other, "LOAD_CACHE", "FILENAME", "Audio72219_cache.dat");
        assertEquals(CacheState.DOWNLOADED, other.getState(uri));
        assertTrue(other.isCached(uri));
        // The stored path is restored unchanged, so both services point at the same downloaded
        // file.
        assertEquals(svc.getFilePath(uri), other.getFilePath(uri));
    }

    @Test
    public void downloadsAllowedOnlyOnUnmeteredNetwork() {
        newService();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network counts as connected but does not allow downloads.
        assertTrue(ConnectivityHelper.isConnected());
        assertFalse(ConnectivityHelper.isDownloadAllowed());
        // A connected network of type WIFI is the case that allows downloads.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(ConnectivityHelper.isDownloadAllowed());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(ConnectivityHelper.isConnected());
    }
}
