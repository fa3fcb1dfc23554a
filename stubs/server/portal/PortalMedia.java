/*
 * Stands in for the portal server's media files (the streams the contentprovider.do playlists point
 * at): a minimal MP4 made in code, with no samples. Its movie header (mvhd) carries the stream's
 * duration, which is what the player stand-in reads, so a VOD program has a length and ends.
 */
package portal;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

final class PortalMedia {

	/** The movie header counts time in milliseconds. */
	private static final int TIMESCALE = 1000;

	private PortalMedia() {
	}

	/**
	 * An MP4 file: ftyp, then moov holding mvhd (version 0), then an empty mdat. A negative
	 * duration is written as all ones, which MP4 uses for a length that is not known (live).
	 */
	static byte[] mp4(long durationMs) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(24);
			out.writeBytes("ftypisom");
			out.writeInt(0x200);
			out.writeBytes("isommp42");
			out.writeInt(8 + 108);
			out.writeBytes("moov");
			out.writeInt(108);
			out.writeBytes("mvhd");
			out.writeInt(0); // version 0, no flags
			out.writeInt(0); // creation time
			out.writeInt(0); // modification time
			out.writeInt(TIMESCALE);
			out.writeInt(durationMs < 0 ? 0xFFFFFFFF : (int) durationMs);
			out.writeInt(0x00010000); // rate 1.0
			out.writeShort(0x0100); // volume 1.0
			out.write(new byte[10]); // reserved
			for (int m : new int[] {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) {
				out.writeInt(m); // unity matrix
			}
			out.write(new byte[24]); // pre-defined
			out.writeInt(2); // next track id
			out.writeInt(8);
			out.writeBytes("mdat");
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
