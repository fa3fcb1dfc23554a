/*
 * Phone stand-in, console: runs the app in the Phone host and reads a person's commands from
 * standard input, one a line. Started by stubs/start through JUnit's runner under Robolectric.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneConsole {

	private static final String HELP = "commands: tap <text> | tap id:<name> | tap icon:<image name> | tapat <percent> <text or id:name> | type <text or id:name> = <text> | "
			+ "menu (lists the items) | menu <title or id:name or home> | back | network off|on | open <link> | wait [ms] | screen | shot <file.png> | quit"
			+ " | scroll <text or id:name> (down the lists until it shows) | press <text or id:name> (long press) | drag <text> = <text it is dropped on> | swipe <text> (off the screen sideways)"
			+ " | tapin <text or id:name> = <text of its list row>"
			+ " | choose <list's text, id:name or label> = <entry> | pick <file> (what the gallery gives back when next opened)";

	@Test
	public void run() throws Exception {
		String host = System.getProperty("portal.host");
		if (host != null) {
			// The app's own Settings, pointed at the replacement server on this machine.
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
			editor.putString("host", host).apply();
		}
		Phone phone = new Phone().start();
		phone.waitFor(3000);
		System.out.println(HELP);
		System.out.print(phone.screen());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			String command = line.split("\\s+", 2)[0].toLowerCase();
			String rest = line.length() > command.length() ? line.substring(command.length()).trim() : "";
			try {
				switch (command) {
					case "tap":
						phone.tap(rest);
						break;
					case "tapat":
						String[] at = rest.split("\\s+", 2);
						phone.tapAt(at[1], Integer.parseInt(at[0]));
						break;
					case "type":
						int split = rest.indexOf('=');
						phone.type(rest.substring(0, split).trim(), rest.substring(split + 1).trim());
						break;
					case "menu":
						if (rest.isEmpty()) {
							System.out.println("menu: " + phone.menuItems());
							continue;
						}
						phone.menu(rest);
						break;
					case "press":
						phone.longPress(rest);
						break;
					case "drag":
					case "tapin":
						String[] pair = rest.split("=", 2);
						if (command.equals("drag")) {
							phone.drag(pair[0].trim(), pair[1].trim());
						} else {
							phone.tapInRow(pair[0].trim(), pair[1].trim());
						}
						break;
					case "swipe":
						phone.swipe(rest);
						break;
					case "scroll":
						if (phone.scrollTo(rest) == null) {
							System.out.println("(not found on scrolling: " + rest + ")");
						}
						break;
					case "choose":
						String[] choice = rest.split("=", 2);
						phone.choose(choice[0].trim(), choice[1].trim());
						break;
					case "pick":
						phone.answer(null, null, Activity.RESULT_OK,
								new Intent().setData(Uri.fromFile(new File(rest))).putExtras(new Bundle()));
						System.out.println("the next gallery or camera opened gives back " + rest);
						continue;
					case "back":
						phone.back();
						break;
					case "network":
						phone.network(!rest.equalsIgnoreCase("off"));
						break;
					case "open":
						phone.open(rest);
						break;
					case "wait":
						phone.waitFor(rest.isEmpty() ? 1000 : Long.parseLong(rest));
						break;
					case "screen":
						break;
					case "shot":
						phone.shot(rest);
						System.out.println("saved " + rest);
						continue;
					case "quit":
						return;
					default:
						System.out.println(HELP);
						continue;
				}
			} catch (RuntimeException e) {
				System.out.println("(" + e + ")");
			}
			System.out.print(phone.screen());
		}
	}
}
