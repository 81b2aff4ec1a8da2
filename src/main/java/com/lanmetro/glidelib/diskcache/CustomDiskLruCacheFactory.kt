/*
 * Builds a Glide disk cache in the default Glide folder under the app's cache directory. It keeps
 * only a weak reference to the most recently built wrapper, so entries whose names start with a
 * given prefix can later be removed through it.
 */
package com.lanmetro.glidelib.diskcache

import android.content.Context
import android.util.Log
import com.bumptech.glide.load.engine.cache.DiskCache
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

class CustomDiskLruCacheFactory(private val ctx: Context, private val diskCacheSize:Long): DiskCache.Factory{

	private var diskCacheRef: WeakReference<CustomDiskLruCacheWrapper>? = null

	fun getCacheDir(): File {
		return File(ctx.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR)
	}

	override fun build(): DiskCache {
		val diskLruCacheWrapper = CustomDiskLruCacheWrapper(getCacheDir(), diskCacheSize)
		diskCacheRef = WeakReference(diskLruCacheWrapper)
		return diskLruCacheWrapper
	}

	@kotlin.jvm.Throws(IOException::class)
	fun clearCacheByPrefix(prefix: String) {
		// Only logs when build has not run yet or the wrapper has already been garbage-collected;
		// no files are touched in either case.
		diskCacheRef?.let{ ref ->
			ref.get()?.let { it.deletePrefixFile(prefix) }
			?: Log.i("CustomDiskLruCacheFactory", "diskCacheRef got release or not created yet!")
		} ?: Log.i("CustomDiskLruCacheFactory", "diskCacheRef got release or not created yet!")
	}
}
