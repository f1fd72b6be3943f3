package app.buffer;

// shared instance, created on the first ShortBufferReader construction
public abstract class ReaderHolder {
    /**
     * Null until the first ShortBufferReader is constructed; later constructions reuse it.
     */
    public static BufferReaderImpl instance = null;
}
