package app.buffer;

import java.nio.ByteBuffer;

public class ShortBufferReader {
    public ByteBuffer buffer;
    public int offset;
    public int limit;
    public int count;

    public ShortBufferReader() {
        if (ReaderHolder.instance == null) ReaderHolder.instance = new BufferReaderImpl();
    }

    // reads the short at offset + index, or 0 when index is at or past the limit
    public final int readShort(int index) {
        if (index >= limit) return 0;
        // Absolute read in the buffer's own byte order; the buffer's position stays unchanged.
        return buffer.getShort(offset + index);
    }
}
