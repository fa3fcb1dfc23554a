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
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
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
	/** Results apps outside this one give (see answer). */
	private final List<Object[]> outsideAnswers = new ArrayList<>();
	/** What the windows were last drawn into (see drawFrame). */
	private Bitmap frame;
	/** The browser engine behind the app's WebViews. */
	private final WebPages web = new WebPages();

	public Phone() {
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

	private void launch(Intent intent, int requestCode) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			if (info == null && requestCode >= 0 && answerOutside(intent)) {
				return;
			}
			if (info == null) {
				System.out.println("(no activity for " + intent + ")");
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

	/** The activity a person sees, or null when the app has closed. */
	public Activity activity() {
		return stack.isEmpty() ? null : top().activity();
	}

	/** Runs the main looper and hands on started activities and services, and finished activities. */
	public void settle() {
		for (int round = 0; round < 50; round++) {
			ShadowLooper.idleMainLooper();
			boolean changed = web.pump(roots());
			Intent service;
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				ServiceController<? extends Service> controller = service.getComponent() == null ? null
						: services.get(service.getComponent().getClassName());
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
					} else {
						Entry entry = stack.remove(i);
						entry.controller.pause().stop().destroy();
					}
					changed = true;
				}
			}
			if (!changed) {
				return;
			}
		}
	}

	/** Lets time pass: the main looper's clock moves on and background work finishes. */
	public void waitFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			settle();
			ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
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

	/** The roots a person can touch, topmost first: showing dialogs, then the activity's window. */
	private List<View> roots() {
		List<View> roots = new ArrayList<>();
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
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
		return view.getWidth() == 0 || view.getGlobalVisibleRect(rect);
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

	/** A visible view by its id name ("id:name") or by its text or description, topmost window first. */
	public View find(String what) {
		for (View root : roots()) {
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
	 * Scrolls the lists and scroll views on the screen, from their top down, as a person looks for a
	 * view (by id name or text) below the fold; the view once it shows, else null.
	 */
	public View scrollTo(String what) {
		List<View> scrollables = new ArrayList<>();
		for (View root : roots()) {
			List<View> views = new ArrayList<>();
			collect(root, views);
			for (View view : views) {
				if (view instanceof AbsListView || view instanceof ScrollView) {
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
				if (found != null || !view.canScrollVertically(1)) {
					if (found != null) {
						return found;
					}
					break;
				}
				if (view instanceof AbsListView) {
					((AbsListView) view).scrollListBy(Math.max(1, view.getHeight() / 3));
				} else {
					view.scrollBy(0, Math.max(1, view.getHeight() / 3));
				}
			}
		}
		return null;
	}

	/** Taps a view: its own click, else the list row it stands in, else the nearest clickable parent. */
	public boolean tap(String what) {
		View view = find(what) != null ? find(what) : scrollTo(what);
		for (WebView page : view == null ? webViews() : new ArrayList<WebView>()) {
			if (web.tap(page, what)) {
				settle();
				return true;
			}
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
				if (String.valueOf(spinner.getAdapter().getItem(i)).trim().equalsIgnoreCase(entry.trim())) {
					spinner.setSelection(i);
					settle();
					return true;
				}
			}
		}
		System.out.println("(nothing to choose: " + what + " = " + entry + ")");
		return false;
	}

	/** The WebViews a person sees, topmost window first. */
	private List<WebView> webViews() {
		List<WebView> pages = new ArrayList<>();
		for (View root : roots()) {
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

	/** The back key. */
	public void back() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				dialogs.get(i).onBackPressed();
				settle();
				return;
			}
		}
		if (activity() != null) {
			activity().onBackPressed();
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
				if (view instanceof TextView) {
					CharSequence text = ((TextView) view).getText();
					String hint = ((TextView) view).getHint() == null ? "" : ((TextView) view).getHint().toString();
					if (text != null && text.toString().trim().length() > 0) {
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
		if (toast != null) {
			out.append("toast: ").append(toast).append("\n");
		}
		return out.toString();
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
