package net.mivorio.dev522446.app498195;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Utility class for launching activities.
 */
public final class ActivityLauncher {
	/**
	 * Launches an activity with the given {@link Intent}.
	 *
	 * @param activity the current {@link android.app.Activity}
	 * @param intent   {@link Intent} to launch
	 */
	public static void launchIntentActivity(Activity activity, Intent intent) {
		// prepare runs before launch on both launch paths in this class.
		ActivityHooks.prepare();
		ActivityHooks.launch(activity, new IntentLauncher(activity, intent));
	}

	/**
	 * Launches the class named by the app package followed by the given name.
	 * An {@link Activity} subclass is started with an intent; any other class is
	 * instantiated and each of its declared {@code runIntent} methods is invoked
	 * with the activity.
	 *
	 * @param activity the current {@link android.app.Activity}
	 * @param pkg      class name relative to the app package
	 * @param clz      activity label used in the error message
	 */
	public static void launchActivityByName(Activity activity, String pkg, String clz) {
		// The name is resolved against the app's package name, so pkg must not begin with a dot.
		// For example, package "a.b" and pkg "X" give "a.b.X".
		String fqPkg = activity.getPackageName() + "." + pkg;
		try {
			Class<Activity> activityClass = Activity.class;
			Class<Object> clazz = (Class<Object>) Class.forName(fqPkg);
			if (activityClass.isAssignableFrom(clazz)) {
				Intent intent = new Intent(activity, clazz);
				// CLEAR_TOP reuses an existing instance of the activity and clears the activities
				// above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ActivityHooks.prepare();
				ActivityHooks.launch(activity, new IntentLauncher(activity, intent));
			} else {
				// A class that is not an activity needs a no-argument constructor. Every declared
				// method named runIntent is called once, in reflection order, which has no fixed
				// sequence.
				Object instance = clazz.newInstance();
				Method[] allMethods = clazz.getDeclaredMethods();
				for (Method method : allMethods) {
					if (method.getName().equals("runIntent")) {
						try {
							// Any exception thrown inside runIntent is caught here and ignored,
							// and the remaining methods still run.
							method.invoke(instance, activity);
						} catch (InvocationTargetException e) {
						}
					}
				}
			}
		} catch (ClassNotFoundException e1) {
			String
					msg =
					"Unknown class '" + fqPkg + "' for '" + clz + "' activity.";
		} catch (InstantiationException e1) {
		} catch (IllegalAccessException e1) {
		}
	}
}
