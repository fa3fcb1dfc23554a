package com.velvetix.signal.desktop;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/**
 * The toolkit's external app runner, run with the system's printf as the tool.
 */
public class ExternalAppConnectorTest {

	@Test
	public void runAppPassesDashParametersAndSplitsOutputIntoLines() {
		final List<String> lines = new ArrayList<String>();
		ExternalAppConnector app = new ExternalAppConnector() {
			@Override
			public void processOutputLine(String line) {
				lines.add(line);
			}
		};
		app.setExecutablePath("/usr/bin/");
		app.setExecutableName("printf");
		// Runs as: /usr/bin/printf -L%s\r\nB\n one  (printf turns the escapes into CR and LF).
		app.addParameter("L%s\\r\\nB\\n", "one");

		assertEquals(ExternalAppConnector.RESULT_SUCCESS, app.runApp());
		assertEquals(Arrays.asList("-Lone", "B"), lines);

		app.setExecutableName("no-such-tool");
		assertEquals(ExternalAppConnector.RESULT_MISSING_EXE, app.runApp());

		// a full name without a path; the output's last line has no LF
		lines.clear();
		app.setExecutablePath(null);
		app.setExecutableName("/usr/bin/printf");
		app.flushParams();
		app.addParameter("L%s", "one");
		assertEquals(ExternalAppConnector.RESULT_SUCCESS, app.runApp());
		assertEquals(Arrays.asList("-Lone"), lines);

		// a custom output watcher gets the standard output
		app.mOutputWatcherClass = RecordingWatcher.class;
		assertEquals(ExternalAppConnector.RESULT_SUCCESS, app.runApp());
		assertEquals(Arrays.asList("-Lone"), RECORDED);
	}

	static final List<String> RECORDED = new CopyOnWriteArrayList<String>();

	public static class RecordingWatcher extends OutputWatcher {
		@Override
		public void processOutputLine(String line) {
			RECORDED.add(line);
		}
	}
}
