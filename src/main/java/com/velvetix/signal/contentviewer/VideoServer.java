/*
 * Decrypts the file and streams it to local HTTP clients. start binds a loopback ServerSocket and
 * runs the accept loop on a daemon thread, and each accepted connection gets its own thread
 * running serve. serve reads the request headers, opens a fresh VideoStream, writes the status and
 * headers, then copies decrypted bytes from the requested offset. The connection threads share
 * only the file path and the IAES, which loadBlock locks while decrypting. stop closes the server
 * socket, which ends the accept loop, so start must be called before stop.
 */
package com.velvetix.signal.contentviewer;

import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.Utility;
import com.velvetix.signal.util.encryption.IAES;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves one encrypted (.s2g) content file, decrypted, over HTTP on 127.0.0.1, so that the viewers,
 * which read a path or a URL, get the plain bytes without a plain copy on storage. After the
 * 512-byte s2g header the file holds the content in blocks of 65536 bytes; block n is decrypted
 * with the content key and block index n (IAES.Decrypt), the last block may be shorter. A Range
 * request ("bytes=N-") is answered from the block holding byte N.
 */
public class VideoServer implements Runnable {

	private static final String TAG = VideoServer.class.getName();

	private static final int HEADER_SIZE = 512;
	/**
	 * Example: content byte 100000 lies in block 1 (100000 / 65536), at position 34464 in it, and
	 * block 1 starts at file offset 512 + 65536 = 66048.
	 */
	private static final int BLOCK_SIZE = 65536;
	/**
	 * Only the start is captured, so for "bytes=100-200" the reply still runs from byte 100 to the
	 * last byte.
	 */
	private static final Pattern RANGE = Pattern.compile("(?i)^range:\\s*bytes=(\\d+)-");

	private final String contentFilePath;
	private final IAES decryptor;
	private ServerSocket serverSocket;

	public VideoServer(String contentFilePath, IAES decryptor) {
		this.contentFilePath = contentFilePath;
		this.decryptor = decryptor;
	}

	/**
	 * Starts listening on a free loopback port.
	 *
	 * @return the URL of the decrypted content
	 */
	public String start() throws IOException {
		serverSocket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(this, TAG);
		// As a daemon, the accept thread does not keep the process alive.
		thread.setDaemon(true);
		thread.start();
		// The file name only decorates the URL; serve never reads the request path.
		return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + new File(contentFilePath).getName();
	}

	public void stop() {
		try {
			// Closing the socket makes the blocked accept throw, and the loop in run then sees
			// isClosed and ends.
			serverSocket.close();
		} catch (IOException e) {
			SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>", e);
		}
	}

	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				// Each connection runs on its own thread, so a player can hold several ranged
				// connections at once.
				final Socket socket = serverSocket.accept();
				new Thread(new Runnable() {
					@Override
					public void run() {
						serve(socket);
					}
				}, TAG).start();
			} catch (IOException e) {
				// After stop, the exception from accept is expected and is not logged.
				if (!serverSocket.isClosed()) {
					SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>", e);
				}
			}
		}
	}

	private void serve(Socket socket) {
		VideoStream stream = null;
		try {
			InputStream in = socket.getInputStream();
			String requestLine = readLine(in);
			long start = 0;
			boolean ranged = false;
			// Headers are read up to the blank line or the end of input; if several Range headers
			// are sent, the last one wins.
			for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
				Matcher m = RANGE.matcher(line);
				if (m.find()) {
					start = Long.parseLong(m.group(1));
					ranged = true;
				}
			}
			// Each connection opens its own VideoStream, so file positions and loaded blocks are
			// never shared.
			stream = new VideoStream();
			long length = stream.length();
			OutputStream out = socket.getOutputStream();
			if (ranged && start >= length) {
				out.write(("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + length
						+ "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
				return;
			}
			StringBuilder header = new StringBuilder(ranged ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
			header.append("Content-Type: application/octet-stream\r\nAccept-Ranges: bytes\r\nConnection: close\r\n");
			// Example: with length 200000 and start 100000, Content-Length is 100000 and
			// Content-Range is "bytes 100000-199999/200000".
			header.append("Content-Length: ").append(length - start).append("\r\n");
			if (ranged) {
				header.append("Content-Range: bytes ").append(start).append('-').append(length - 1).append('/').append(length).append("\r\n");
			}
			out.write(header.append("\r\n").toString().getBytes("ISO-8859-1"));
			// A HEAD request, or a connection that sent no request line, gets the headers only.
			if (requestLine != null && !requestLine.startsWith("HEAD")) {
				stream.seek(start);
				byte[] buffer = new byte[8192];
				int count;
				while ((count = stream.read(buffer, 0, buffer.length)) > 0) {
					out.write(buffer, 0, count);
				}
			}
			out.flush();
		} catch (IOException e) {
			// the player closes connections it no longer needs
			SignalLogger.d(TAG, Utility.getMethodName() + "connection ended: " + e.getMessage());
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
				socket.close();
			} catch (IOException e) {
				SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>", e);
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				line.write(c);
			}
		}
		// Returns null only when the stream ended before any byte; a blank line yields "", which
		// ends the header loop.
		return c == -1 && line.size() == 0 ? null : line.toString("ISO-8859-1");
	}

	/**
	 * The plain content, read block by block from the encrypted file.
	 */
	class VideoStream extends InputStream {

		private final RandomAccessFile file;
		/**
		 * Index -1 with an empty block means nothing is loaded yet, so the first read loads block
		 * 0.
		 */
		private long blockIndex = -1;
		private byte[] block = new byte[0];
		private int blockPos = 0;

		VideoStream() throws IOException {
			file = new RandomAccessFile(contentFilePath, "r");
		}

		long length() throws IOException {
			// A file shorter than the header has length 0.
			return Math.max(0, file.length() - HEADER_SIZE);
		}

		void seek(long position) throws IOException {
			loadBlock(position / BLOCK_SIZE);
			// The min keeps blockPos inside a short last block, so a read from there returns -1.
			blockPos = (int) Math.min(position % BLOCK_SIZE, block.length);
		}

		private void loadBlock(long index) throws IOException {
			long offset = HEADER_SIZE + index * BLOCK_SIZE;
			// The size is clipped to the bytes left in the file, and is 0 past the end, so
			// readFully never runs past the end.
			int size = (int) Math.max(0, Math.min(BLOCK_SIZE, file.length() - offset));
			byte[] data = new byte[size];
			file.seek(offset);
			file.readFully(data);
			if (size > 0) {
				// One IAES serves every connection thread, so each decryption holds its lock.
				synchronized (decryptor) {
					data = decryptor.Decrypt(data, index);
				}
				// A block that cannot be decrypted becomes an IOException, which ends that
				// connection.
				if (data == null) {
					throw new IOException("block " + index + " could not be decrypted");
				}
			}
			block = data;
			blockIndex = index;
			blockPos = 0;
		}

		@Override
		public int read() throws IOException {
			byte[] one = new byte[1];
			return read(one, 0, 1) == 1 ? one[0] & 0xFF : -1;
		}

		@Override
		public int read(byte[] buffer, int offset, int count) throws IOException {
			if (blockPos >= block.length) {
				// A block shorter than BLOCK_SIZE is the last one. When the content is an exact
				// multiple of BLOCK_SIZE, the next load comes back empty and the check below ends
				// the stream.
				if (block.length < BLOCK_SIZE && blockIndex >= 0) {
					return -1;
				}
				loadBlock(blockIndex + 1);
				if (block.length == 0) {
					return -1;
				}
			}
			// A read never crosses a block boundary, so it may return fewer bytes than asked, and
			// serve loops until -1.
			int n = Math.min(count, block.length - blockPos);
			System.arraycopy(block, blockPos, buffer, offset, n);
			blockPos += n;
			return n;
		}

		@Override
		public void close() throws IOException {
			file.close();
		}
	}
}
