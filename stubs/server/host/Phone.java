/*
 * Phone stand-in: the host that runs the app as an Android phone would, under Robolectric.
 * It starts the launcher activity from the manifest, keeps the activity stack (results, launch modes,
 * finishing), creates and binds the manifest's services, grants the permissions a person would grant,
 * and installs the security provider a phone has. Its commands (tap, type, menu, back, wait, screen,
 * shot) are what a person does on the screen. Nothing here stands in for the app's own classes.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.robolectric.Shadows.shadowOf;

public class Phone {

	/** One activity on the stack, with the request code its caller waits on (-1: none). */
	private static class Entry {
		final ActivityController<? extends Activity> controller;
		final Intent intent;
		final int requestCode;

		Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
			this.controller = controller;
			this.intent = intent;
			this.requestCode = requestCode;
		}

		Activity activity() {
			return controller.get();
		}
	}

	private final Application app;
	private final List<Entry> stack = new ArrayList<>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/** The services that serve a binder (a bound service lives on when it stops itself). */
	private final java.util.Set<String> boundServices = new java.util.HashSet<>();
	/** Results apps outside this one give (see answer). */
	private final List<Object[]> outsideAnswers = new ArrayList<>();
	/** What the windows were last drawn into (see drawFrame). */
	private Bitmap frame;
	/** Results of activities that finished under others, for their callers when those come back. */
	private final Map<Activity, List<Object[]>> pendingResults = new HashMap<>();
	/** The browser engine behind the app's WebViews. */
	private final WebPages web = new WebPages();

	/**
	 * The phone of the test before, in this JVM: its app is closed when a new phone starts, so its
	 * activities (still registered for the app's broadcasts, which go through process-wide
	 * singletons) take no part in the next test.
	 */
	private static Phone last;

	public Phone() {
		if (last != null) {
			last.close();
		}
		last = this;
		app = RuntimeEnvironment.getApplication();
		try {
			Security.removeProvider("BC");
			Security.insertProviderAt((java.security.Provider) Class.forName(
					"org.bouncycastle.jce.provider.BouncyCastleProvider").newInstance(), 1);
		} catch (Exception e) {
			throw new IllegalStateException("security provider", e);
		}
		ShadowApplication shadowApp = shadowOf(app);
		shadowApp.grantPermissions(requestedPermissions());
		// A phone's storage has room: 8 GB, half of it free (blocks of 4 KiB).
		org.robolectric.shadows.ShadowStatFs.registerStats("/", 2 * 1024 * 1024, 1024 * 1024, 1024 * 1024);
		// A spinner tells of its new selection once laid out, with the row it shows, as on Android.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// The graphics library is loaded, and sets up its JNI constants (at its first use of a buffer),
		// on the main thread before the app runs, as on Android: the native one (GraphicsMode NATIVE)
		// aborts when threads that decode images load it, or set those constants up, at the same time.
		Bitmap first = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		first.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
		first.recycle();
	}

	private String[] requestedPermissions() {
		try {
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			return info.requestedPermissions == null ? new String[0] : info.requestedPermissions;
		} catch (PackageManager.NameNotFoundException e) {
			return new String[0];
		}
	}

	/** Starts the launcher activity, as a tap on the app's icon does. */
	public Phone start() {
		// A start is a new process: the app's client state left by an earlier start in this JVM is gone.
		com.ixnovik.utils.client.ClientFactory.CURRENT_SETTINGS = null;
		com.ixnovik.utils.client.ClientFactory.domainOptions = null;
		com.ixnovik.utils.client.ClientFactory.pingDTO = null;
		com.ixnovik.utils.client.ClientFactory.isSignedIn = false;
		com.ixnovik.utils.client.ClientFactory.userDTO = null;
		com.ixnovik.utils.client.ClientFactory.SSO_URL = null;
		createServices();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(app.getPackageName(), info.activityInfo.name);
		launch(launch, -1);
		settle();
		return this;
	}

	/** Creates each service of the manifest and offers its binder for each intent that names it. */
	private void createServices() {
		try {
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
					PackageManager.GET_SERVICES);
			if (info.services == null) {
				return;
			}
			Map<String, List<String>> actions = serviceActions();
			for (ServiceInfo serviceInfo : info.services) {
				@SuppressWarnings("unchecked")
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(serviceInfo.name);
				ComponentName component = new ComponentName(app.getPackageName(), serviceInfo.name);
				ServiceController<? extends Service> controller = Robolectric.buildService(cls,
						new Intent().setComponent(component));
				services.put(serviceInfo.name, controller);
				List<Intent> intents = new ArrayList<>();
				intents.add(new Intent().setComponent(component));
				intents.add(new Intent(app, cls));
				List<String> names = actions.get(serviceInfo.name);
				if (names != null) {
					for (String action : names) {
						intents.add(new Intent(action).setComponent(component));
						intents.add(new Intent(action).setPackage(app.getPackageName()));
						intents.add(new Intent(action));
					}
				}
				for (Intent intent : intents) {
					IBinder binder;
					try {
						binder = controller.get().onBind(intent);
					} catch (RuntimeException e) {
						continue; // the service serves no binder for this intent
					}
					if (binder != null) {
						shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, binder);
						boundServices.add(serviceInfo.name);
					}
				}
			}
			// Created once all binders are offered: binds that the app asked for while it started
			// are answered as the looper runs.
			for (ServiceController<? extends Service> controller : services.values()) {
				controller.create();
			}
		} catch (Exception e) {
			throw new IllegalStateException("services", e);
		}
	}

	/** The intent-filter actions of each service, read from the manifest as Android reads it. */
	private Map<String, List<String>> serviceActions() throws Exception {
		Map<String, List<String>> result = new HashMap<>();
		File manifest = new File(System.getProperty("phone.manifest", "src/main/AndroidManifest.xml"));
		if (!manifest.exists()) {
			return result;
		}
		NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest)
				.getElementsByTagName("service");
		for (int i = 0; i < list.getLength(); i++) {
			Element service = (Element) list.item(i);
			List<String> names = new ArrayList<>();
			NodeList actions = service.getElementsByTagName("action");
			for (int j = 0; j < actions.getLength(); j++) {
				names.add(((Element) actions.item(j)).getAttribute("android:name"));
			}
			result.put(service.getAttribute("android:name"), names);
		}
		return result;
	}

	/** What the app asked other apps to do (share, view, mail): this phone has no such app, so it keeps them. */
	private final List<Intent> sentOut = new ArrayList<>();

	/** The intents the app sent to other apps, oldest first. */
	public List<Intent> sentOut() {
		return new ArrayList<>(sentOut);
	}

	private void launch(Intent intent, int requestCode) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			if (info == null && requestCode >= 0 && answerOutside(intent)) {
				return;
			}
			if (info == null) {
				System.out.println("(no activity for " + intent + ")");
				sentOut.add(intent);
				return;
			}
			component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		}
		int launchMode = ActivityInfo.LAUNCH_MULTIPLE;
		try {
			launchMode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
		} catch (PackageManager.NameNotFoundException e) {
			// an activity outside the manifest starts as standard
		}
		int flags = intent.getFlags();
		if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
			while (!stack.isEmpty()) {
				pop(false);
			}
		}
		int found = -1;
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).activity().getClass().getName().equals(component.getClassName())) {
				found = i;
				break;
			}
		}
		boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
				|| launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
		boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
		boolean reorder = (flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0;
		if (found >= 0 && (clearTop || reorder || (singleTop && found == stack.size() - 1))) {
			if (reorder && !clearTop && found < stack.size() - 1) {
				Entry moved = stack.remove(found);
				top().controller.pause().stop();
				stack.add(moved);
				moved.controller.restart();
			} else {
				// An activity below the top is stopped: it comes back through restart, not pause.
				boolean wasTop = found == stack.size() - 1;
				while (stack.size() - 1 > found) {
					pop(false);
				}
				if (launchMode == ActivityInfo.LAUNCH_MULTIPLE && !singleTop) {
					pop(false);
					found = -1;
				} else if (wasTop) {
					top().controller.pause();
				} else {
					top().controller.restart();
				}
			}
			if (found >= 0) {
				top().controller.newIntent(intent).resume();
				return;
			}
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
			Intent started = new Intent(intent).setComponent(component);
			Entry previous = stack.isEmpty() ? null : top();
			if (previous != null) {
				previous.controller.pause();
			}
			Entry entry = new Entry(Robolectric.buildActivity(cls, started), started, requestCode);
			stack.add(entry);
			entry.controller.setup();
			if (previous != null && stack.contains(previous)) {
				previous.controller.stop();
			}
		} catch (ClassNotFoundException e) {
			System.out.println("(no activity class " + component.getClassName() + ")");
		}
	}

	/**
	 * What an app outside this one (a gallery, a camera) gives back the next time the app starts it
	 * for a result with this action (null: any) and, when given, this MIME type: the person's pick in that app.
	 */
	public void answer(String action, String type, int resultCode, Intent data) {
		outsideAnswers.add(new Object[] {action, type, resultCode, data});
	}

	private boolean answerOutside(Intent intent) {
		for (Object[] answer : outsideAnswers) {
			if ((answer[0] == null || answer[0].equals(intent.getAction())) && (answer[1] == null || answer[1].equals(intent.getType()))) {
				outsideAnswers.remove(answer);
				shadowOf(top().activity()).receiveResult(intent, (Integer) answer[2], (Intent) answer[3]);
				return true;
			}
		}
		return false;
	}

	/** Removes the top activity; with deliver, its result goes to the activity below. */
	private void pop(boolean deliver) {
		Entry entry = stack.remove(stack.size() - 1);
		ShadowActivity shadow = shadowOf(entry.activity());
		entry.controller.pause().stop().destroy();
		if (!stack.isEmpty()) {
			Entry below = top();
			if (deliver) {
				List<Object[]> waiting = pendingResults.remove(below.activity());
				for (Object[] result : waiting == null ? new ArrayList<Object[]>() : waiting) {
					shadowOf(below.activity()).receiveResult((Intent) result[0], (Integer) result[1], (Intent) result[2]);
				}
			}
			if (deliver && entry.requestCode >= 0) {
				shadowOf(below.activity()).receiveResult(entry.intent, shadow.getResultCode(), shadow.getResultIntent());
			}
			if (deliver) {
				below.controller.restart().resume();
			}
		}
	}

	private Entry top() {
		return stack.get(stack.size() - 1);
	}

	/**
	 * Closes the app, as a person swiping it away from the recent apps: every activity is destroyed
	 * (their receivers go with them), then every service.
	 */
	public void close() {
		boolean top = true;
		while (!stack.isEmpty()) {
			Entry entry = stack.remove(stack.size() - 1);
			try {
				if (top) {
					// Only the top activity is resumed; those below are stopped already.
					top = false;
					entry.controller.pause().stop();
				}
				entry.controller.destroy();
			} catch (RuntimeException e) {
				// an activity its own test left half-way: it is gone all the same
			}
		}
		for (ServiceController<? extends Service> controller : services.values()) {
			try {
				controller.destroy();
			} catch (RuntimeException e) {
				// a service that stopped itself
			}
		}
		services.clear();
	}

	/** The activity a person sees, or null when the app has closed. */
	public Activity activity() {
		return stack.isEmpty() ? null : top().activity();
	}

	/** Runs the main looper and hands on started activities and services, and finished activities. */
	public void settle() {
		for (int round = 0; round < 50; round++) {
			ShadowLooper.idleMainLooper();
			keepFocus();
			boolean changed = web.pump(roots());
			Intent service;
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				ServiceController<? extends Service> controller = service.getComponent() == null ? null
						: services.get(service.getComponent().getClassName());
				if (controller != null && !boundServices.contains(service.getComponent().getClassName())
						&& shadowOf(controller.get()).isStoppedBySelf()) {
					// A service that stopped itself is created anew when it is started again.
					controller.destroy();
					controller = Robolectric.buildService(controller.get().getClass(), service).create();
					services.put(service.getComponent().getClassName(), controller);
				}
				if (controller != null) {
					controller.withIntent(service).startCommand(0, round);
				}
			}
			if (!stack.isEmpty()) {
				ShadowActivity.IntentForResult next = shadowOf(activity()).getNextStartedActivityForResult();
				if (next != null) {
					launch(next.intent, next.requestCode);
					changed = true;
				}
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).activity().isFinishing()) {
					if (i == stack.size() - 1) {
						pop(true);
						// The one below may have started another activity as it took the result
						// and finished: that one starts first (next round), as on Android.
						changed = true;
						break;
					} else {
						Entry entry = stack.remove(i);
						ShadowActivity shadow = shadowOf(entry.activity());
						entry.controller.destroy();
						if (entry.requestCode >= 0 && i > 0) {
							// Its caller gets the result when it comes back to the top.
							Activity caller = stack.get(i - 1).activity();
							if (!pendingResults.containsKey(caller)) {
								pendingResults.put(caller, new ArrayList<Object[]>());
							}
							pendingResults.get(caller).add(new Object[] {entry.intent, shadow.getResultCode(), shadow.getResultIntent()});
						}
					}
					changed = true;
				}
			}
			if (!changed) {
				return;
			}
		}
	}

	/** The top window keeps a focused view, as Android gives one (touch mode aside) to a window it shows. */
	private void keepFocus() {
		Activity top = activity();
		if (top == null) {
			return;
		}
		View decor = top.getWindow().getDecorView();
		if (decor.findFocus() == null && top.getApplicationInfo().targetSdkVersion < 28) {
			decor.restoreDefaultFocus();
		}
		shadowOf(top).setCurrentFocus(decor.findFocus());
	}

	/** Lets time pass: the main looper's clock moves on and background work finishes. */
	public void waitFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			settle();
			runLooper(100, end);
			drawFrame();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		} while (System.currentTimeMillis() < end);
		settle();
	}

	/**
	 * Moves the main looper's clock on by a step, running the messages that fall due in their order
	 * while the wait lasts (until: wall-clock time), as a phone's looper gets through only what time
	 * allows: messages that post themselves again cannot hold the wait. What is left runs later.
	 */
	private static void runLooper(long step, long until) {
		ShadowLooper looper = ShadowLooper.shadowMainLooper();
		long target = SystemClock.uptimeMillis() + step;
		long next = looper.getNextScheduledTaskTime().toMillis();
		while (next != 0 && next <= target && System.currentTimeMillis() < until) {
			looper.idleFor(Duration.ofMillis(Math.max(0, next - SystemClock.uptimeMillis())));
			next = looper.getNextScheduledTaskTime().toMillis();
		}
		ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, target - SystemClock.uptimeMillis())));
	}

	/**
	 * Waits, as waitFor does, until a view (by id name or text) shows or maxMillis have passed, as a
	 * person waits for a screen; whether it showed.
	 */
	public boolean waitUntil(String what, long maxMillis) {
		long end = System.currentTimeMillis() + maxMillis;
		while (find(what) == null) {
			if (System.currentTimeMillis() >= end) {
				return false;
			}
			waitFor(100);
		}
		return true;
	}

	/**
	 * Draws each window once, as the screen does every frame: views that move while drawn (a drawer
	 * sliding open, a list flinging) reach their place only through drawing, which Robolectric
	 * never does by itself.
	 */
	private void drawFrame() {
		for (View root : roots()) {
			if (root.getWidth() <= 0 || root.getHeight() <= 0) {
				continue;
			}
			if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
				frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			}
			root.draw(new Canvas(frame));
		}
	}

	/** The activity a dialog belongs to (its window shows and goes with that activity's), else null. */
	private static Activity owner(Dialog dialog) {
		Context context = dialog.getContext();
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context instanceof Activity ? (Activity) context : null;
	}

	/**
	 * The windows a person sees, topmost first: the showing dialogs of the top activity (or of none),
	 * its panels, then its own window.
	 */
	private List<View> roots() {
		List<View> roots = new ArrayList<>();
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Activity owner = owner(dialogs.get(i));
			if (dialogs.get(i).isShowing() && (owner == null || owner == activity())) {
				roots.add(dialogs.get(i).getWindow().getDecorView());
			}
		}
		if (activity() != null) {
			// Panels the top activity put over its window (a media controller, a popup).
			for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
				if (isPanel(window) && window.isShown() && window.getContext() == activity()) {
					roots.add(window);
				}
			}
			roots.add(activity().getWindow().getDecorView());
		}
		return roots;
	}

	/**
	 * The windows a finger reaches, topmost first, down to the first that takes the keys and every
	 * touch (a dialog; a panel that is not focusable lets the touches beside it through).
	 */
	private List<View> touchable() {
		List<View> windows = new ArrayList<>();
		for (View root : roots()) {
			windows.add(root);
			ViewGroup.LayoutParams params = root.getLayoutParams();
			int flags = params instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) params).flags : 0;
			if ((flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0) {
				break;
			}
		}
		return windows;
	}

	private static boolean isPanel(View window) {
		ViewGroup.LayoutParams params = window.getLayoutParams();
		return params instanceof WindowManager.LayoutParams
				&& ((WindowManager.LayoutParams) params).type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW
				&& ((WindowManager.LayoutParams) params).type <= WindowManager.LayoutParams.LAST_SUB_WINDOW;
	}

	private static boolean seen(View view) {
		if (!view.isShown()) {
			return false;
		}
		Rect rect = new Rect();
		// A WebView has no height here (nothing renders its page), nor has a layout that only wraps
		// it: they are seen where they are shown.
		return view.getWidth() == 0 || !WebPages.webViews(view).isEmpty() || view.getGlobalVisibleRect(rect);
	}

	private static void collect(View view, List<View> out) {
		if (!seen(view)) {
			return;
		}
		out.add(view);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/**
	 * A visible view by its id name ("id:name"), its image ("icon:drawable name") or by its text or
	 * description, topmost window first.
	 */
	public View find(String what) {
		for (View root : touchable()) {
			List<View> views = new ArrayList<>();
			collect(root, views);
			for (View view : views) {
				if (matches(view, what)) {
					return view;
				}
			}
		}
		return null;
	}

	private boolean matches(View view, String what) {
		if (what.startsWith("icon:")) {
			return what.substring(5).equals(icon(view));
		}
		if (what.startsWith("id:")) {
			if (view.getId() == View.NO_ID || view.getId() <= 0) {
				return false;
			}
			try {
				return view.getResources().getResourceEntryName(view.getId()).equals(what.substring(3));
			} catch (RuntimeException e) {
				return false;
			}
		}
		CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
		CharSequence description = view.getContentDescription();
		return (text != null && text.toString().trim().equalsIgnoreCase(what.trim()))
				|| (description != null && description.toString().trim().equalsIgnoreCase(what.trim()));
	}

	/**
	 * Scrolls the lists and scroll views on the screen, from their top down (a sideways one from
	 * its left), as a person looks for a view (by id name or text) out of sight; the view once it
	 * shows, else null.
	 */
	public View scrollTo(String what) {
		List<View> scrollables = new ArrayList<>();
		for (View root : touchable()) {
			List<View> views = new ArrayList<>();
			collect(root, views);
			for (View view : views) {
				if (view instanceof AbsListView || view instanceof ScrollView || view instanceof HorizontalScrollView) {
					scrollables.add(view);
				}
			}
		}
		for (View view : scrollables) {
			if (view instanceof AbsListView) {
				((AbsListView) view).setSelection(0);
			} else {
				view.scrollTo(0, 0);
			}
			for (int step = 0; step < 200; step++) {
				ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(20));
				settle();
				View found = find(what);
				boolean sideways = view instanceof HorizontalScrollView;
				if (found != null || !(sideways ? view.canScrollHorizontally(1) : view.canScrollVertically(1))) {
					if (found != null) {
						return found;
					}
					if (!(view instanceof AbsListView) || !grows((AbsListView) view)) {
						break;
					}
				}
				if (sideways) {
					view.scrollBy(Math.max(1, view.getWidth() / 3), 0);
				} else if (view instanceof AbsListView) {
					((AbsListView) view).scrollListBy(Math.max(1, view.getHeight() / 3));
				} else {
					view.scrollBy(0, Math.max(1, view.getHeight() / 3));
				}
			}
		}
		return null;
	}

	/** Whether a list scrolled to its end shows more rows within three seconds, as one that loads its next page. */
	private boolean grows(AbsListView list) {
		int count = list.getCount();
		for (int wait = 0; wait < 15 && list.getCount() == count; wait++) {
			waitFor(200);
		}
		return list.getCount() != count;
	}

	/**
	 * Taps a view: its own click, else the list row it stands in, else the nearest clickable parent;
	 * or a link in a text (a clickable span showing the text).
	 */
	public boolean tap(String what) {
		View view = find(what);
		if (view == null && tapLink(what)) {
			settle();
			return true;
		}
		view = view != null ? view : scrollTo(what);
		for (WebView page : view == null ? webViews() : new ArrayList<WebView>()) {
			if (web.tap(page, what)) {
				settle();
				return true;
			}
		}
		if (view == null && tapLink(what)) {
			settle();
			return true;
		}
		if (view == null) {
			System.out.println("(nothing to tap: " + what + ")");
			return false;
		}
		View current = view;
		while (current != null) {
			if (current.hasOnClickListeners() || current instanceof CompoundButton) {
				current.performClick();
				settle();
				return true;
			}
			ViewParent parent = current.getParent();
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(current);
				list.performItemClick(current, position, list.getItemIdAtPosition(position));
				settle();
				return true;
			}
			current = parent instanceof View ? (View) parent : null;
		}
		// Nothing listens for clicks: the finger still touches the view (down, then up).
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		settle();
		return true;
	}

	/** The name of the drawable an image view shows (set from a resource), else null. */
	private static String icon(View view) {
		if (!(view instanceof ImageView)) {
			return null;
		}
		try {
			java.lang.reflect.Field resource = ImageView.class.getDeclaredField("mResource");
			resource.setAccessible(true);
			int id = (Integer) resource.get(view);
			return id == 0 ? null : view.getResources().getResourceEntryName(id);
		} catch (ReflectiveOperationException | RuntimeException e) {
			return null;
		}
	}

	/** Taps a view at a point percent of its width from its left (inside its padding), half-way down: a seek bar, a range bar. */
	public boolean tapAt(String what, int percent) {
		View view = find(what);
		if (view == null) {
			System.out.println("(nothing to tap: " + what + ")");
			return false;
		}
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getPaddingLeft()
				+ (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) * percent / 100f;
		float y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, down, x, y);
		touch(view, MotionEvent.ACTION_UP, down, x, y);
		settle();
		return true;
	}

	/** Taps a view (by id name or text) inside the list row that shows another text (the row). */
	public boolean tapInRow(String what, String row) {
		View current = find(row) != null ? find(row) : scrollTo(row);
		while (current != null && !(current.getParent() instanceof AdapterView)) {
			current = current.getParent() instanceof View ? (View) current.getParent() : null;
		}
		List<View> views = new ArrayList<>();
		if (current != null) {
			collect(current, views);
		}
		for (View view : views) {
			View part = matches(view, what) ? view : null;
			while (part != null && part != current.getParent()) {
				if (part.hasOnClickListeners()) {
					part.performClick();
					settle();
					return true;
				}
				part = part.getParent() instanceof View ? (View) part.getParent() : null;
			}
		}
		System.out.println("(nothing to tap: " + what + " in the row of " + row + ")");
		return false;
	}

	/** Presses a view long: the list row it stands in (its long-click listener), else the nearest long-clickable view. */
	public boolean longPress(String what) {
		View current = find(what) != null ? find(what) : scrollTo(what);
		while (current != null) {
			ViewParent parent = current.getParent();
			if (parent instanceof AdapterView && ((AdapterView<?>) parent).getOnItemLongClickListener() != null) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(current);
				list.getOnItemLongClickListener().onItemLongClick(list, current, position, list.getItemIdAtPosition(position));
				settle();
				return true;
			}
			if (current.isLongClickable()) {
				current.performLongClick();
				settle();
				return true;
			}
			current = parent instanceof View ? (View) parent : null;
		}
		System.out.println("(nothing to press: " + what + ")");
		return false;
	}

	/** Holds a view, then drags it onto another and lets go, as a finger does. */
	public boolean drag(String what, String onto) {
		View view = find(what) != null ? find(what) : scrollTo(what);
		View target = view == null ? null : find(onto);
		if (view == null || target == null) {
			System.out.println("(nothing to drag: " + (view == null ? what : onto) + ")");
			return false;
		}
		float[] from = centre(view);
		float[] to = centre(target);
		long down = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, down, from[0], from[1]);
		ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getLongPressTimeout() + 100,
				java.util.concurrent.TimeUnit.MILLISECONDS);
		for (int step = 1; step <= 20; step++) {
			touch(view, MotionEvent.ACTION_MOVE, down, from[0] + (to[0] - from[0]) * step / 20f,
					from[1] + (to[1] - from[1]) * step / 20f);
			ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		touch(view, MotionEvent.ACTION_UP, down, to[0], to[1]);
		settle();
		return true;
	}

	/** Swipes a view away to the right, as a finger flicks a row off the screen. */
	public boolean swipe(String what) {
		View view = find(what) != null ? find(what) : scrollTo(what);
		if (view == null) {
			System.out.println("(nothing to swipe: " + what + ")");
			return false;
		}
		float[] from = centre(view);
		float width = view.getRootView().getWidth();
		long down = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, down, from[0], from[1]);
		for (int step = 1; step <= 8; step++) {
			ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
			touch(view, MotionEvent.ACTION_MOVE, down, from[0] + (width - from[0]) * step / 8f, from[1]);
		}
		touch(view, MotionEvent.ACTION_UP, down, width, from[1]);
		settle();
		return true;
	}

	/** A view's centre in its window. */
	private static float[] centre(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
	}

	/** One touch event at a point of the window, dispatched from its root as the screen does. */
	private static void touch(View view, int action, long downTime, float x, float y) {
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.getRootView().dispatchTouchEvent(event);
		event.recycle();
	}

	/** Taps a link inside a text: the clickable span that shows the text. */
	private boolean tapLink(String what) {
		for (View root : touchable()) {
			List<View> views = new ArrayList<>();
			collect(root, views);
			for (View view : views) {
				CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
				if (!(text instanceof Spanned)) {
					continue;
				}
				Spanned spanned = (Spanned) text;
				for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
					CharSequence shown = spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span));
					if (shown.toString().trim().equalsIgnoreCase(what.trim())) {
						span.onClick(view);
						return true;
					}
				}
			}
		}
		return false;
	}

	/** Types text into a field (a search field submits it). */
	public boolean type(String what, String text) {
		View view = find(what) != null ? find(what) : scrollTo(what);
		if (view instanceof TextView && !(view instanceof EditText)) {
			view = fieldAfter(view, EditText.class); // a label: the field under it
		}
		if (view instanceof SearchView) {
			((SearchView) view).setQuery(text, true);
		} else if (view instanceof EditText) {
			EditText field = (EditText) view;
			field.requestFocus();
			field.setText(text);
			ViewParent parent = field.getParent();
			while (parent != null && !(parent instanceof SearchView)) {
				parent = parent.getParent();
			}
			if (parent != null) {
				((SearchView) parent).setQuery(text, true);
			}
		} else if (!typeInPage(what, text)) {
			System.out.println("(no field: " + what + ")");
			return false;
		}
		settle();
		return true;
	}

	/** The first view of a kind that follows a label on the screen (the field the label names). */
	private View fieldAfter(View label, Class<? extends View> kind) {
		List<View> views = new ArrayList<>();
		collect(label.getRootView(), views);
		for (int i = views.indexOf(label) + 1; i > 0 && i < views.size(); i++) {
			if (kind.isInstance(views.get(i))) {
				return views.get(i);
			}
		}
		return label;
	}

	/**
	 * Chooses an entry of a drop-down list (a Spinner) found by its id name, the entry it shows, or
	 * the label before it, as a person opens the list and taps the entry.
	 */
	public boolean choose(String what, String entry) {
		View view = find(what) != null ? find(what) : scrollTo(what);
		if (view != null && !(view instanceof Spinner)) {
			view = view.getParent() instanceof Spinner ? (View) view.getParent() : fieldAfter(view, Spinner.class);
		}
		if (view instanceof Spinner) {
			Spinner spinner = (Spinner) view;
			for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
				if (String.valueOf(spinner.getAdapter().getItem(i)).trim().equalsIgnoreCase(entry.trim())
						|| shows(spinner.getAdapter().getDropDownView(i, null, spinner), entry)) {
					spinner.setSelection(i);
					settle();
					return true;
				}
			}
		}
		System.out.println("(nothing to choose: " + what + " = " + entry + ")");
		return false;
	}

	/** Whether a row (not yet on the screen) shows the text. */
	private static boolean shows(View row, String text) {
		if (row instanceof TextView && String.valueOf(((TextView) row).getText()).trim().equalsIgnoreCase(text.trim())) {
			return true;
		}
		for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
			if (shows(((ViewGroup) row).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The WebViews a person sees, topmost window first. */
	private List<WebView> webViews() {
		List<WebView> pages = new ArrayList<>();
		for (View root : touchable()) {
			pages.addAll(WebPages.webViews(root));
		}
		return pages;
	}

	private boolean typeInPage(String what, String text) {
		for (WebView page : webViews()) {
			if (web.type(page, what, text)) {
				return true;
			}
		}
		return false;
	}

	/** Opens a link from outside the app (a mail, a browser): Android hands it to the activity that claims it. */
	public void open(String link) {
		if (stack.isEmpty() && services.isEmpty()) {
			createServices();
		}
		launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE), -1);
		settle();
	}

	/** Chooses an action-bar menu item by its title or id name; "home" is the action bar's up button. */
	public boolean menu(String what) {
		Activity activity = activity();
		if (activity == null) {
			return false;
		}
		ShadowActivity shadow = shadowOf(activity);
		if (what.equalsIgnoreCase("home")) {
			shadow.clickMenuItem(android.R.id.home);
			settle();
			return true;
		}
		Menu menu = optionsMenu(activity);
		for (int i = 0; menu != null && i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (!item.isVisible()) {
				continue;
			}
			String name = activity.getResources().getResourceEntryName(item.getItemId());
			if ((item.getTitle() != null && item.getTitle().toString().equalsIgnoreCase(what))
					|| name.equals(what) || ("id:" + name).equals(what)) {
				if (item.getActionView() instanceof SearchView) {
					item.expandActionView();
				}
				shadow.clickMenuItem(item.getItemId());
				settle();
				return true;
			}
		}
		System.out.println("(no menu item: " + what + ")");
		return false;
	}

	private Menu optionsMenu(Activity activity) {
		ShadowActivity shadow = shadowOf(activity);
		Menu menu = shadow.getOptionsMenu();
		if (menu == null) {
			activity.invalidateOptionsMenu();
			settle();
			menu = shadow.getOptionsMenu();
		}
		if (menu == null) {
			// The window builds its options panel as Android does: the activity's and its fragments' items.
			menu = new RoboMenu(activity);
			activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
			activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		}
		return menu;
	}

	/** The titles of the action-bar menu items the top activity shows now, as a person sees them on opening the menu. */
	public List<String> menuItems() {
		List<String> titles = new ArrayList<>();
		Menu menu = activity() == null ? null : optionsMenu(activity());
		for (int i = 0; menu != null && i < menu.size(); i++) {
			if (menu.getItem(i).isVisible() && menu.getItem(i).getTitle() != null) {
				titles.add(menu.getItem(i).getTitle().toString());
			}
		}
		return titles;
	}

	/**
	 * Turns the phone's network off or on (airplane mode, Wi-Fi out of reach): the connection the
	 * system reports changes and the system's sticky connectivity broadcast goes out, as Android
	 * sends it. Connections the app opens are not cut.
	 */
	public void network(boolean on) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(manager).setActiveNetworkInfo(on ? info : null);
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on);
		app.sendStickyBroadcast(change);
		settle();
	}

	/**
	 * The back key, pressed and let go, as Android sends it to the window that has the focus (the top
	 * dialog, else the activity's): its focused views take it first (a drawer closes only when it holds
	 * the focus itself), then the dialog or the activity.
	 */
	public void back() {
		List<View> windows = touchable();
		if (!windows.isEmpty()) {
			View window = windows.get(windows.size() - 1);
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		settle();
	}

	/** The texts a person sees: the activity's title and views, then showing dialogs, then the last toast. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		Activity activity = activity();
		if (activity == null) {
			return "(the app is closed)\n";
		}
		out.append("[").append(activity.getClass().getSimpleName()).append("]");
		if (activity.getActionBar() != null && activity.getActionBar().isShowing()
				&& activity.getActionBar().getTitle() != null) {
			out.append(" ").append(activity.getActionBar().getTitle());
		}
		out.append("\n");
		List<View> roots = roots();
		for (int i = roots.size() - 1; i >= 0; i--) {
			if (i < roots.size() - 1) {
				out.append(isPanel(roots.get(i)) ? "-- panel --\n" : "-- dialog --\n");
			}
			List<View> views = new ArrayList<>();
			collect(roots.get(i), views);
			for (View view : views) {
				if (view instanceof WebView) {
					for (String line : web.lines((WebView) view)) {
						out.append("  ").append(line).append("\n");
					}
				}
				if (view instanceof android.widget.ProgressBar && !(view instanceof android.widget.AbsSeekBar)
						&& !((android.widget.ProgressBar) view).isIndeterminate()) {
					android.widget.ProgressBar bar = (android.widget.ProgressBar) view;
					out.append("  (progress ").append(bar.getProgress() * 100 / Math.max(1, bar.getMax())).append("%)\n");
				}
				if (view.isClickable() && icon(view) != null) {
					out.append("  (icon ").append(icon(view)).append(")\n");
				}
				if (view instanceof TextView) {
					CharSequence text = ((TextView) view).getText();
					String hint = ((TextView) view).getHint() == null ? "" : ((TextView) view).getHint().toString();
					if (text != null && text.toString().trim().length() > 0) {
						if (((TextView) view).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod) {
							text = text.toString().replaceAll(".", "\u2022"); // a password shows as dots
						}
						out.append(view instanceof EditText ? "  [" + text + "]" : "  " + text);
						if (view instanceof CompoundButton) {
							out.append(((CompoundButton) view).isChecked() ? " (on)" : " (off)");
						}
						out.append("\n");
					} else if (view instanceof EditText) {
						out.append("  [").append(hint).append("]\n");
					}
				}
			}
		}
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast == null && ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null) {
			// A toast with its own view shows that view's texts.
			toast = texts(ShadowToast.getLatestToast().getView()).trim();
		}
		if (toast != null) {
			out.append("toast: ").append(toast).append("\n");
		}
		return out.toString();
	}

	private static String texts(View view) {
		String out = view instanceof TextView ? ((TextView) view).getText() + " " : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out += texts(((ViewGroup) view).getChildAt(i));
		}
		return out;
	}

	/** Saves what the screen shows as a PNG. */
	public void shot(String path) throws Exception {
		List<View> roots = roots();
		if (roots.isEmpty()) {
			return;
		}
		View base = roots.get(roots.size() - 1);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		base.draw(canvas);
		for (int i = roots.size() - 2; i >= 0; i--) {
			View dialog = roots.get(i);
			canvas.save();
			if (isPanel(dialog)) {
				// A panel lies where its window was placed, over the activity.
				WindowManager.LayoutParams params = (WindowManager.LayoutParams) dialog.getLayoutParams();
				canvas.translate(params.x, params.y);
			} else {
				canvas.drawColor(0x80000000);
				canvas.translate((base.getWidth() - dialog.getWidth()) / 2f, (base.getHeight() - dialog.getHeight()) / 2f);
			}
			dialog.draw(canvas);
			canvas.restore();
		}
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
