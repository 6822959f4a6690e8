package com.privevik.yaoi.bl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's host has no native libraries, so Fresco's native memory chunks (where fetched images wait for
 * decoding) keep their bytes here on the Java heap. Addresses carry the block in the high and the offset in the
 * low 32 bits, as Fresco adds offsets to the address it was given.
 */
@Implements(className = "com.facebook.imagepipeline.memory.NativeMemoryChunk", isInAndroidSdk = false)
public class ShadowNativeMemoryChunk {

    private static final Map<Long, byte[]> blocks = new ConcurrentHashMap<>();
    private static long next = 1;

    @Implementation
    protected static synchronized long nativeAllocate(int size) {
        long block = next++;
        blocks.put(block, new byte[size]);
        return block << 32;
    }

    @Implementation
    protected static void nativeFree(long address) {
        blocks.remove(address >>> 32);
    }

    @Implementation
    protected static void nativeCopyToByteArray(long address, byte[] array, int offset, int count) {
        System.arraycopy(blocks.get(address >>> 32), (int) address, array, offset, count);
    }

    @Implementation
    protected static void nativeCopyFromByteArray(long address, byte[] array, int offset, int count) {
        System.arraycopy(array, offset, blocks.get(address >>> 32), (int) address, count);
    }

    @Implementation
    protected static void nativeMemcpy(long to, long from, int count) {
        System.arraycopy(blocks.get(from >>> 32), (int) from, blocks.get(to >>> 32), (int) to, count);
    }

    @Implementation
    protected static byte nativeReadByte(long address) {
        return blocks.get(address >>> 32)[(int) address];
    }
}
