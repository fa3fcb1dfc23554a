/*
 * Phone stand-in, web pages: stands in for the WebView's browser engine, which renders nothing under
 * Robolectric. For each WebView on the screen it loads the URL the app asked it to load with a plain
 * HTTP client (cookies kept in android.webkit.CookieManager, redirects followed as a browser follows
 * them), or reads the page the app gave it with loadData, and calls the app's WebViewClient as a
 * WebView does: shouldOverrideUrlLoading for redirects, link taps and GET form submissions,
 * onPageStarted/onPageFinished, onReceivedHttpAuthRequest for an HTTP authentication challenge
 * (Basic), onReceivedError for a failed load or a scheme no browser loads. It keeps the loaded page
 * (parsed with jsoup) so a person can read it, fill in its fields and press its buttons and links.
 */
package host;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.FormElement;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

class WebPages {

	private static final Pattern REALM = Pattern.compile("realm=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

	/** What one WebView shows: the load last handed on, and the page it ended on. */
	private static class Shown {
		String handled;
		String url;
		Document page;
	}

	private final Map<WebView, Shown> shown = new WeakHashMap<>();

	/** Loads what the app asked each WebView among the given views to load; true if anything was loaded. */
	boolean pump(List<View> roots) {
		boolean loaded = false;
		for (View root : roots) {
			for (WebView view : webViews(root)) {
				Shown s = state(view);
				String last = shadowOf(view).getLastLoadedUrl();
				// A new loadUrl call (the same URL loaded again is a new string too).
				if (last != null && last != s.handled) {
					s.handled = last;
					navigate(view, last, "GET", null, false, false);
					loaded = true;
				}
			}
		}
		return loaded;
	}

	private Shown state(WebView view) {
		Shown s = shown.get(view);
		if (s == null) {
			s = new Shown();
			shown.put(view, s);
		}
		return s;
	}

	static List<WebView> webViews(View root) {
		List<WebView> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View view, List<WebView> out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof WebView) {
			out.add((WebView) view);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	private static WebViewClient client(WebView view) {
		WebViewClient client = shadowOf(view).getWebViewClient();
		return client != null ? client : new WebViewClient();
	}

	/**
	 * One navigation of the main frame. ask: the app's client is asked first (a navigation the page
	 * started with a GET, and every redirect; never a loadUrl from the app or a POST).
	 */
	private void navigate(WebView view, String url, String method, String body, boolean ask, boolean gesture) {
		WebViewClient client = client(view);
		String current = url;
		boolean redirect = false;
		for (int hop = 0; hop < 20; hop++) {
			if (ask && client.shouldOverrideUrlLoading(view, request(current, method, redirect, gesture))) {
				return;
			}
			String scheme = Uri.parse(current).getScheme();
			if ("about".equalsIgnoreCase(scheme)) {
				Answer blank = new Answer();
				blank.body = new byte[0];
				show(view, current, blank);
				return;
			}
			if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
				client.onReceivedError(view, WebViewClient.ERROR_UNSUPPORTED_SCHEME, "net::ERR_UNKNOWN_URL_SCHEME", current);
				return;
			}
			Answer answer;
			try {
				answer = fetch(view, current, method, body, null);
			} catch (IOException e) {
				client.onReceivedError(view, WebViewClient.ERROR_CONNECT, String.valueOf(e), current);
				return;
			}
			if (answer.location != null) {
				current = answer.location;
				if (!"POST".equals(method) || answer.status != 307 && answer.status != 308) {
					method = "GET";
					body = null;
				}
				ask = true;
				redirect = true;
				continue;
			}
			if (answer.status == 401 && answer.realm != null) {
				challenge(view, current, method, body, answer, true);
				return;
			}
			show(view, current, answer);
			return;
		}
		client.onReceivedError(view, WebViewClient.ERROR_REDIRECT_LOOP, "net::ERR_TOO_MANY_REDIRECTS", current);
	}

	/** An HTTP authentication challenge: the app's client answers it through the handler. */
	private void challenge(final WebView view, final String url, final String method, final String body,
			final Answer answer, final boolean firstAttempt) {
		final Handler main = new Handler(Looper.getMainLooper());
		HttpAuthHandler handler = new HttpAuthHandler() {
			@Override
			public boolean useHttpAuthUsernamePassword() {
				return firstAttempt;
			}

			@Override
			public void proceed(final String username, final String password) {
				// Answered on the main thread, after the client's callback has returned.
				main.post(new Runnable() {
					public void run() {
						String credentials = Base64.getEncoder().encodeToString(
								(username + ":" + password).getBytes(StandardCharsets.UTF_8));
						try {
							Answer again = fetch(view, url, method, body, "Basic " + credentials);
							if (again.status == 401 && again.realm != null) {
								challenge(view, url, method, body, again, false);
							} else if (again.location != null) {
								navigate(view, again.location, "GET", null, true, false);
							} else {
								show(view, url, again);
							}
						} catch (IOException e) {
							client(view).onReceivedError(view, WebViewClient.ERROR_CONNECT, String.valueOf(e), url);
						}
					}
				});
			}

			@Override
			public void cancel() {
				main.post(new Runnable() {
					public void run() {
						show(view, url, answer);
					}
				});
			}
		};
		client(view).onReceivedHttpAuthRequest(view, handler, Uri.parse(url).getHost(), answer.realm);
	}

	/** The page a load ended on: kept for the person, then the client is told it has loaded. */
	private void show(WebView view, String url, Answer answer) {
		Shown s = state(view);
		s.url = url;
		s.page = Jsoup.parse(answer.text(), url);
		shadowOf(view).pushEntryToHistory(url);
		WebViewClient client = client(view);
		client.onPageStarted(view, url, null);
		client.onPageFinished(view, url);
	}

	private static WebResourceRequest request(final String url, final String method, final boolean redirect,
			final boolean gesture) {
		return new WebResourceRequest() {
			public Uri getUrl() {
				return Uri.parse(url);
			}

			public boolean isForMainFrame() {
				return true;
			}

			public boolean isRedirect() {
				return redirect;
			}

			public boolean hasGesture() {
				return gesture;
			}

			public String getMethod() {
				return method;
			}

			public Map<String, String> getRequestHeaders() {
				return Collections.emptyMap();
			}
		};
	}

	/** One HTTP answer. */
	private static class Answer {
		int status;
		String location;
		String realm;
		byte[] body;
		String charset = "UTF-8";

		String text() {
			try {
				return new String(body, charset);
			} catch (IOException e) {
				return new String(body, StandardCharsets.UTF_8);
			}
		}
	}

	private static Answer fetch(WebView view, String url, String method, String body, String authorization)
			throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setInstanceFollowRedirects(false);
		c.setConnectTimeout(10000);
		c.setReadTimeout(30000);
		c.setRequestMethod(method);
		CookieManager cookies = CookieManager.getInstance();
		String cookie = cookies.getCookie(url);
		if (cookie != null && !cookie.isEmpty()) {
			c.setRequestProperty("Cookie", cookie);
		}
		if (authorization != null) {
			c.setRequestProperty("Authorization", authorization);
		}
		String agent = view.getSettings() == null ? null : view.getSettings().getUserAgentString();
		if (agent != null) {
			c.setRequestProperty("User-Agent", agent);
		}
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		Answer answer = new Answer();
		answer.status = c.getResponseCode();
		List<String> setCookies = c.getHeaderFields().get("Set-Cookie");
		if (setCookies != null) {
			for (String value : setCookies) {
				cookies.setCookie(url, value);
			}
		}
		String location = c.getHeaderField("Location");
		if (answer.status >= 300 && answer.status < 400 && location != null) {
			// An absolute location may name any scheme (an app's own); a relative one is resolved.
			answer.location = location.matches("^[A-Za-z][A-Za-z0-9+.-]*:.*") ? location
					: new URL(new URL(url), location).toString();
		}
		String authenticate = c.getHeaderField("WWW-Authenticate");
		if (authenticate != null && authenticate.trim().toLowerCase().startsWith("basic")) {
			Matcher m = REALM.matcher(authenticate);
			answer.realm = m.find() ? m.group(1) : "";
		}
		String type = c.getContentType();
		if (type != null && type.toLowerCase().contains("charset=")) {
			answer.charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).replace("\"", "").trim();
		}
		InputStream in = answer.status >= 400 ? c.getErrorStream() : c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			in.close();
		}
		answer.body = out.toByteArray();
		return answer;
	}

	/* ---------- what a person does with a page ---------- */

	/**
	 * The page a WebView shows: the one loaded from a URL, else one given by loadDataWithBaseURL (as
	 * it is) or by loadData (Base64, or percent-encoded as in a data: URL); null before any.
	 */
	private Document page(WebView view) {
		Shown s = shown.get(view);
		ShadowWebView.LoadDataWithBaseURL html = shadowOf(view).getLastLoadDataWithBaseURL();
		if ((s == null || s.page == null) && html != null && html.data != null) {
			return Jsoup.parse(html.data);
		}
		ShadowWebView.LoadData data = shadowOf(view).getLastLoadData();
		if ((s == null || s.page == null) && data != null) {
			try {
				return Jsoup.parse("base64".equals(data.encoding)
						? new String(Base64.getDecoder().decode(data.data), StandardCharsets.UTF_8)
						: URLDecoder.decode(data.data.replace("+", "%2B"), "UTF-8"));
			} catch (IOException | IllegalArgumentException e) {
				return null;
			}
		}
		return s == null ? null : s.page;
	}

	/** The texts a person sees on the page: words, fields ([value] or [label]) and buttons, one a line. */
	List<String> lines(WebView view) {
		List<String> lines = new ArrayList<>();
		Document page = page(view);
		if (page == null) {
			return lines;
		}
		StringBuilder text = new StringBuilder();
		walk(page.body(), text, lines);
		flush(text, lines);
		return lines;
	}

	private void walk(Element element, StringBuilder text, List<String> lines) {
		String tag = element.normalName();
		if (tag.equals("script") || tag.equals("style") || tag.equals("head")) {
			return;
		}
		if (tag.equals("input") || tag.equals("textarea") || tag.equals("select")) {
			String type = element.attr("type").toLowerCase();
			if (type.equals("hidden")) {
				return;
			}
			flush(text, lines);
			if (type.equals("submit") || type.equals("button")) {
				lines.add(element.attr("value"));
			} else {
				String value = tag.equals("textarea") ? element.text() : element.val();
				if (type.equals("password") && !value.isEmpty()) {
					value = value.replaceAll(".", "\u2022");
				}
				lines.add("[" + (value.isEmpty() ? element.attr("placeholder") : value) + "]");
			}
			return;
		}
		boolean block = !tag.equals("span") && !tag.equals("b") && !tag.equals("i") && !tag.equals("em")
				&& !tag.equals("strong") && !tag.equals("a") && !tag.equals("label");
		if (block || tag.equals("label")) {
			flush(text, lines);
		}
		for (Node child : element.childNodes()) {
			if (child instanceof TextNode) {
				text.append(((TextNode) child).text());
			} else if (child instanceof Element) {
				walk((Element) child, text, lines);
			}
		}
		if (block || tag.equals("label")) {
			flush(text, lines);
		}
	}

	private static void flush(StringBuilder text, List<String> lines) {
		String line = text.toString().replaceAll("\\s+", " ").trim();
		if (!line.isEmpty()) {
			lines.add(line);
		}
		text.setLength(0);
	}

	/** The words that name a field: its label, placeholder or name. */
	private static String label(Element field) {
		for (Element parent = field.parent(); parent != null; parent = parent.parent()) {
			if (parent.normalName().equals("label")) {
				return parent.ownText().trim();
			}
		}
		if (!field.id().isEmpty()) {
			Element label = field.ownerDocument().selectFirst("label[for=" + field.id() + "]");
			if (label != null) {
				return label.text().trim();
			}
		}
		return !field.attr("placeholder").isEmpty() ? field.attr("placeholder") : field.attr("name");
	}

	private static boolean names(Element element, String what) {
		String w = what.trim();
		if (w.startsWith("id:")) {
			String id = w.substring(3);
			return id.equals(element.id()) || id.equals(element.attr("name"));
		}
		String text = element.normalName().equals("input") ? element.attr("value") : element.text();
		return text.trim().equalsIgnoreCase(w) || label(element).equalsIgnoreCase(w)
				|| element.attr("placeholder").equalsIgnoreCase(w) || element.attr("name").equalsIgnoreCase(w);
	}

	/** Types into a field of the page, found by its label, placeholder, name or "id:"; false if none. */
	boolean type(WebView view, String what, String text) {
		Document page = page(view);
		if (page == null) {
			return false;
		}
		for (Element field : page.select("input:not([type=hidden]):not([type=submit]):not([type=button]), textarea")) {
			if (names(field, what)) {
				if (field.normalName().equals("textarea")) {
					field.text(text);
				} else {
					field.val(text);
				}
				return true;
			}
		}
		return false;
	}

	/** Presses a button or link of the page, found by its text or "id:"; false if none. */
	boolean tap(WebView view, String what) {
		Document page = page(view);
		if (page == null) {
			return false;
		}
		for (Element element : page.select("button, input[type=submit], input[type=button], a[href]")) {
			if (!names(element, what)) {
				continue;
			}
			if (element.normalName().equals("a")) {
				navigate(view, element.absUrl("href"), "GET", null, true, true);
				return true;
			}
			FormElement form = form(element);
			if (form == null || element.attr("type").equalsIgnoreCase("button")) {
				return true;
			}
			submit(view, form, element);
			return true;
		}
		return false;
	}

	private static FormElement form(Element element) {
		for (Element parent = element.parent(); parent != null; parent = parent.parent()) {
			if (parent instanceof FormElement) {
				return (FormElement) parent;
			}
		}
		return null;
	}

	/** Sends a form as a browser does: its fields, the pressed button's name and value, to its action. */
	private void submit(WebView view, FormElement form, Element button) {
		StringBuilder data = new StringBuilder();
		try {
			for (org.jsoup.Connection.KeyVal field : form.formData()) {
				append(data, field.key(), field.value());
			}
			if (!button.attr("name").isEmpty()) {
				append(data, button.attr("name"), button.attr("value"));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		String action = form.hasAttr("action") && !form.attr("action").isEmpty() ? form.absUrl("action") : state(view).url;
		if (form.attr("method").equalsIgnoreCase("post")) {
			navigate(view, action, "POST", data.toString(), false, true);
		} else {
			String url = action.replaceFirst("\\?.*$", "") + (data.length() > 0 ? "?" + data : "");
			navigate(view, url, "GET", null, true, true);
		}
	}

	private static void append(StringBuilder data, String key, String value) throws IOException {
		if (data.length() > 0) {
			data.append('&');
		}
		data.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
	}
}
