package net.mivorio.dev522446.app498195;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README, "Start"): runs a screen as the device would, under Robolectric, and
 * prints what it shows. `mvn -B test -Dtest=Start [-Dscreen=Audio72300]`. Without a Test suffix a
 * plain `mvn test` leaves it out. The tests use it as their host too: it plays the device's part
 * (MediaPlayer's media info, running the services the screen starts and binds).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * All services started or bound during a test resolve through the services map, one instance
     * per class.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final Map<Class<?>, Service> services = new HashMap<>();

    @Test
    public void start() throws Exception {
        // Without -Dscreen the command shows Audio72219.
        String screen = System.getProperty("screen", "Audio72219");
        Activity activity = launch(Class.forName(getClass().getPackage().getName() + "." + screen)
                .asSubclass(Activity.class)).get();
        System.out.println(describe(activity));
    }

    /** Starts the screen through its activity controller and lets what it started run. */
    <T extends Activity> ActivityController<T> launch(Class<T> screen) {
        // The device's part: every data source is a playable 3 s track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // AsyncTasks run inline, so their work is done by the time run() idles the looper.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // The cache service exists before the screen starts, so the screen's binds to it find a
        // binder.
        service(AudioCacheService.class);
        Service audio = service(AudioService.class);
        // Any bind to AudioService by component gets the one instance created above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService.class), audio.onBind(new Intent()));
        // The soundboard screen binds its own service with a START action.
        Service board = service(SoundboardService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(
                "net.mivorio.dev522446.app498195.soundboard.action.START", null, app, SoundboardService.class),
                new ComponentName(app, SoundboardService.class), board.onBind(new Intent()));
        // setup() takes the screen through create, start, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        // Services started during setup receive their intents only here.
        run();
        return controller;
    }

    /** The started service of a class, created on first use; cache binds get its binder. */
    <T extends Service> T service(Class<T> type) {
        Service service = services.get(type);
        if (service == null) {
            // The service is created but not started; start intents reach it only through run().
            service = Robolectric.buildService(type).create().get();
            services.put(type, service);
            // Binds with the plain component intent get this instance's binder.
            Intent bind = new Intent(app, type);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    bind, new ComponentName(app, type), service.onBind(bind));
        }
        return type.cast(service);
    }

    /** Runs the main looper and hands each started service its intent until all is quiet. */
    void run() {
        try {
            for (;;) {
                // Idling first lets posted work start services before the queue is polled.
                shadowOf(Looper.getMainLooper()).idle();
                Intent intent = shadowOf(app).getNextStartedService();
                // Returns only once an idle leaves no started intent. A service that keeps
                // starting itself would loop forever.
                if (intent == null) {
                    return;
                }
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Service.class);
                Service service = service(type);
                if (service instanceof IntentService) {
                    // onHandleIntent is protected. Reflection calls it on this thread, skipping
                    // IntentService's worker thread.
                    Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                    handle.setAccessible(true);
                    handle.invoke(service, intent);
                } else if (intent.getAction() != null) { // Robolectric lists binds too; they have none
                    // Every start uses flags 0 and startId 1.
                    service.onStartCommand(intent, 0, 1);
                }
            }
        } catch (Exception e) {
            // Checked exceptions are wrapped. A failure inside a service arrives as the cause of
            // an InvocationTargetException.
            throw new IllegalStateException(e);
        }
    }

    /** Title, list rows, the controls on screen, and the dialog and toast if any. */
    static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("Screen: ").append(activity.getClass().getSimpleName())
                .append("\nTitle: ").append(activity.getTitle()).append("\nRows:\n");
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // A screen with no list, or a list without an adapter, prints no rows.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append("  ").append(i).append(": ").append(texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        out.append("Controls:\n");
        controls(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed; only one still showing is printed.
        if (dialog != null && dialog.isShowing()) {
            out.append("Dialog: ").append(texts(dialog.getWindow().getDecorView())).append('\n');
        }
        // The latest toast stays recorded, so it is printed even after it would have gone from
        // screen.
        if (ShadowToast.getLatestToast() != null) {
            out.append("Toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private static void controls(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        // Ids above 0xffffff, such as 0x7f0a0001, carry a package byte and so have entry names.
        // Generated ids do not and are skipped. Containers are not listed.
        if (view.getId() > 0xffffff && !(view instanceof ViewGroup)) { // a resource id
            out.append("  ").append(view.getResources().getResourceEntryName(view.getId()));
            if (view instanceof TextView) {
                out.append(" \"").append(((TextView) view).getText()).append('"');
            }
            out.append(view.isEnabled() ? "" : " (disabled)").append('\n');
        }
        // The rows of adapter views are printed under Rows, so they are not walked here.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                controls(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The non-empty texts of a view tree, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Visibility is checked only on the text view itself. A visible text inside a hidden
        // parent is still collected.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
