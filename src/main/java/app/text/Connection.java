/*
 * Defines a byte transport: a caller connects to an address, writes byte ranges, receives byte
 * arrays and closes, with connect, write and close able to fail with DataException.
 */
package app.text;

public interface Connection {
	byte[] receive();
	void close() throws DataException;
	void connect(String address) throws DataException;
	/**
	 * Sends the length bytes that start at offset in buffer; the flush flag is passed through to
	 * the implementation.
	 */
	void write(byte[] buffer, int offset, int length, boolean flush) throws DataException;
}
