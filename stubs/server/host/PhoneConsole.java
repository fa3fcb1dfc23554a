/*
 * Phone stand-in, console: runs the app in the Phone host and reads a person's commands from
 * standard input, one a line. Started by stubs/start through JUnit's runner under Robolectric.
 */
package host;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneConsole {

	private static final String HELP = "commands: tap <text> | tap id:<name> | type <text or id:name> = <text> | "
			+ "menu <title or id:name or home> | back | open <link> | wait [ms] | screen | shot <file.png> | quit";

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
					case "type":
						int split = rest.indexOf('=');
						phone.type(rest.substring(0, split).trim(), rest.substring(split + 1).trim());
						break;
					case "menu":
						phone.menu(rest);
						break;
					case "back":
						phone.back();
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
