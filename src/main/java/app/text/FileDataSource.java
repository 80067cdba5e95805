/*
 * Channel that writes bytes either to a given OutputStream or to a RandomAccessFile opened at
 * location. writeToFile has an effect only after openFile has run, and closeFile drops the handle
 * again. release shuts the channel down while holding lock. getFileLength reads filePath, a field
 * separate from location.
 */
package app.text;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;

public class FileDataSource extends Channel2 {
	public int flags;
	public ByteBuilder encoder = new ByteBuilder();
    public String filePath = "";
	public String location = "";
	public RandomAccessFile randomFile = null;
	public long position = 0;
	public LongCounterState[] buffers = new LongCounterState[] {new LongCounterState(),new LongCounterState()};
	public int limit = 0;
	static {
		StringUtil.normalize(" ");
		StringUtil.normalize("");
	}
	public FileDataSource(Object initiator, Object attachment) {
		this(initiator, null, attachment);
	}
	public FileDataSource(Object initiator, Socket socket, Object attachment) {
		super(initiator, null, attachment);
		setTimeout(60);
		setBlocking(true);
	}
	@Override
	public void resolveMode() {
		// A non-zero requestedMode wins; otherwise size 10 with limit 10 gives mode 2, and size 4
		// with limit 10 gives mode 1.
		if ((mode = requestedMode) == 0) {
			mode = size == limit ? 2 : 1;
		}
	}
	public void release() throws CodeException {
		synchronized(lock) {
			// The early return makes repeated release calls harmless; otherwise shutdown, encoder
			// clear and finish run in that order while lock is held.
			if (isClosed()) {
				return;
			}
			shutdown(false);
			encoder.clear();
			finish(true, true);
		}
	}
	
	public boolean hasLocation() {
		return location.length() != 0;
	}
	@Override
	public void reset() {
		super.reset();
		state = 1;
	}
	public String getLocation() {
		return location;
	}
	public void closeFile() {
		if (randomFile != null) {
			try {
				randomFile.close();
			} catch (IOException e) {
			}
			finally {
				// Cleared in finally, so even a failed close leaves no stale handle and a second
				// call does nothing.
				randomFile = null;
			}
		}
	}
	public void openFile(long offset) throws CodeException {
		try {
			randomFile = FileAccess.current.open(location, offset);
		} catch (IOException e) {
			throw new CodeException(null, 304, Messages.get("", 48, 24, 78) + location + "");
		}
	}
	public long getFileLength() {
		long length = 0;
		// A null or empty filePath yields 0; a path that does not exist throws code 303.
		if (filePath != null && filePath.length() > 0) {
		File file = new File(filePath);
		if (!file.exists()) {
			throw new CodeException(null, 303, Messages.get("", 18, 30, 1) );
		}
			length = file.length();
		}		
		return length;
	}
	public void setLocation(String location) {
		// Null is stored as an empty string, so location is never null for hasLocation or the
		// error messages.
		if (location != null) {
			this.location = location;
		} else {
			this.location = "";
		}
		if (this.location.length() > 0) {
		}
	}
	@Override
	public void onWritten(int size, byte[] buf) {
		throw null;
	}
	/**
	 * Writes data to output
	 * @param data
	 * @param len
	 * @throws CodeException
	 */
	public void write(byte[] data, int len) throws CodeException {
		// Passes the whole array and no stream, so the data always goes through writeRaw.
		writeOut(data, 0, data.length, len, null);
	}
	public void writeOut(byte[] data, int start, int count, int len, OutputStream out) throws CodeException {
		if (out != null) {
			try {
				out.write(data, start, count);
				// With a stream, onWritten gets the byte count unless len is 1; an IOException
				// becomes code 304 carrying the stream's message.
				if (len != 1) {
					onWritten(count, data);
				}
			} catch (IOException e) {
				throw new CodeException(null, 304, e.getMessage());
			}
		} else {
			writeRaw(data, start, count, len);
		}
	}
	/**
	 * 	Writes data to file
	 * @param data data of bytes
	 * @param start start of bytes
	 * @param count bytes count
	 * @param cs bytes written after data, if any
	 * @throws CodeException 
	 */
	public void writeToFile(byte[] data, int start, int count, byte[] cs) throws CodeException {
		// Nothing is written while no file is open; cs must be non-null and is written only when
		// non-empty.
		if (randomFile != null) {
			try {
				randomFile.write(data, start, count);
				if (cs.length > 0) {
					randomFile.write(cs);
				}
			} catch (IOException e) {
				closeFile();//try close file for exceptions, if any
				throw new CodeException(null, 304, Messages.get("", 101, 19, 48) + location + "");
			}
		}
	}
}
