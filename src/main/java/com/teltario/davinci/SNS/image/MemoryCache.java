package com.teltario.davinci.SNS.image;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps by URL, kept under a limit in bytes; the least recently used go first. The default limit
 * is a quarter of the heap.
 */
public class MemoryCache {
	private final Map<String, Bitmap> mCache = new LinkedHashMap<String, Bitmap>(16, 0.75f, true);
	private final long mLimit;
	private long mSize = 0;

	public MemoryCache() {
		this(Runtime.getRuntime().maxMemory() / 4);
	}

	public MemoryCache(long limit) {
		mLimit = limit;
	}

	public synchronized Bitmap get(String id) {
		return mCache.get(id);
	}

	public synchronized void put(String id, Bitmap bitmap) {
		mSize -= sizeOf(mCache.put(id, bitmap));
		mSize += sizeOf(bitmap);
		Iterator<Map.Entry<String, Bitmap>> it = mCache.entrySet().iterator();
		while (mSize > mLimit && it.hasNext()) {
			mSize -= sizeOf(it.next().getValue());
			it.remove();
		}
	}

	public synchronized void clear() {
		mCache.clear();
		mSize = 0;
	}

	private static long sizeOf(Bitmap bitmap) {
		return bitmap == null ? 0 : (long) bitmap.getRowBytes() * bitmap.getHeight();
	}
}
