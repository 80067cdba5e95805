/*
 * Tracks Stream objects by 64-bit ID, where the low two bits give one of four kinds, each capped
 * by a limit picked by the owner's client flag. open derives IDs from a counter; released and
 * cleared IDs are appended to freeIds.
 */
package app.text;

import java.util.Hashtable;
import java.util.Vector;

/** Keeps track of open streams by stream ID. */
public class StreamTable {
    public Hashtable streams = new Hashtable();
    public long nextId = 0;
    public LogContext owner = null;
    public Vector freeIds = new Vector();

    public long clientLimit = 0;
    public long serverLimit = 0;
    public long clientOddLimit = 0;
    public long serverOddLimit = 0;

    public StreamTable(LogContext context) {
        super();

        owner = context;
    }

    public void release(long streamId) {
        streams.remove(Long.valueOf(streamId));
        freeIds.add(Long.valueOf(streamId));
    }

    public Stream allocate(long streamId) {
        // Every key is scanned to count streams of the same kind; limits default to zero, so
        // allocate returns null until they are set.
        int streamType = (int)(streamId & 3);
        long limit = 0;

        int count = 0;
        for (IteratorCursor cursor = new IteratorCursor(streams.keySet().iterator()); cursor.advance();) {
            int id = (int)(((Long)(cursor.current)).longValue() & 3);

            if (id == streamType) {
                count++;
            }
        }

        if (streamType == 0) {
            // Kinds 0 and 1 swap the client pair of limits by the client flag; kinds 2 and 3 do
            // the same with the server pair.
            limit = owner.isClient ? clientLimit : clientOddLimit;
        }
        else if (streamType == 1) {
            limit = owner.isClient ? clientOddLimit : clientLimit;
        }
        else if (streamType == 2) {
            limit = owner.isClient ? serverLimit : serverOddLimit;
        }
        else {
            limit = owner.isClient ? serverOddLimit : serverLimit;
        }

        if (count < limit) {
            Stream result = new Stream(owner, streamId);
            streams.put(streamId, result);
            return result;
        }

        return null;
    }

    public Stream find(long streamId) {
        return (Stream)streams.get(Long.valueOf(streamId));
    }

    public void clearAll() {
        for (IteratorCursor cursor = new IteratorCursor(streams.keySet().iterator()); cursor.advance();) {
            freeIds.add(cursor.current);
        }

        streams.clear();
    }

    public Stream open(boolean isBidirectional, boolean isSecure) {
        long streamId = nextId;

        if (isSecure) {
            // Example: nextId 3, secure and bidirectional gives 12 (kind 0); not secure and
            // unidirectional gives 13 + 2 = 15 (kind 3).
            streamId = streamId << 2;
        }
        else {
            streamId = (streamId << 2) + 1;
        }

        if (!isBidirectional) {
            streamId += 2;
        }

        streamId = streamId & 0x7fffffffffffffffL;
        // The counter advances even when allocate returns null.
        nextId++;
        return allocate(streamId);
    }
}
