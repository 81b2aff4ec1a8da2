/*
 * Implements Glide's disk cache over a DiskLruCache that is opened lazily and holds one value per
 * entry. Each entry name is Glide's safe key, prefixed by a group id when one is found. The group
 * id comes from reading the sourceKey field of Glide's resource and data cache key classes by
 * reflection; when that source is a ServerUrlWrapper, its serverUid becomes the prefix, so
 * deletePrefixFile can drop a group's entries by file name. Writes to one entry name are
 * serialized by a ref-counted lock per name, and clear deletes the cache and drops it so the next
 * access reopens it.
 */
package com.lanmetro.glidelib.diskcache

import android.util.Log
import com.bumptech.glide.disklrucache.DiskLruCache
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator
import com.bumptech.glide.util.Preconditions
import com.lanmetro.glidelib.ssl.ServerUrlWrapper
import java.io.File
import java.io.IOException
import java.util.ArrayDeque
import java.util.HashMap
import java.util.Queue
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class CustomDiskLruCacheWrapper(private val directory: File, private val maxSize: Long): DiskCache {

    private var diskLruCache: DiskLruCache? = null
    private val writeLocker: DiskCacheWriteLocker = DiskCacheWriteLocker()
    private val safeKeyGenerator: SafeKeyGenerator by lazy { SafeKeyGenerator() }
    /**
     * Loaded by name in init; it stays null if the class cannot be found, and getGroupPrefix then
     * skips that branch.
     */
    private var resourceKeyClass: Class<*>? = null
    private var dataKeyClass: Class<*>? = null

    init {
        try {
            resourceKeyClass = Class.forName("com.bumptech.glide.load.engine.ResourceCacheKey")
        } catch (e:Exception) {
            e.printStackTrace()
            Log.w(TAG, "Can't find class: com.bumptech.glide.load.engine.ResourceCacheKey")
        }
        try {
            dataKeyClass = Class.forName("com.bumptech.glide.load.engine.DataCacheKey")
        } catch (e:Exception) {
            e.printStackTrace()
            Log.w(TAG, "Can't find class: com.bumptech.glide.load.engine.DataCacheKey")
        }
    }

    /**
     * Example: prefix "s1" and safe key "ab12" give "s1:ab12"; an empty prefix leaves the safe key
     * unchanged.
     */
    private fun refineDiskCacheKey(key: Key, safeKey: String): String {
        return getGroupPrefix(key).let {
            if (it.length>0) { "$it:$safeKey" } else { safeKey }
        }
    }

    private fun getGroupPrefix(key: Key): String {
        // Reads the private sourceKey field by reflection; keys matching neither class, or whose
        // source is not a ServerUrlWrapper, get an empty prefix.
        if (resourceKeyClass!=null && key.javaClass.isAssignableFrom(resourceKeyClass)) {
            val field = resourceKeyClass!!.getDeclaredField("sourceKey")
            field.isAccessible = true
            return retrieveGroupPrefixFromClasses(field.get(key))
        } else if (dataKeyClass!=null && key.javaClass.isAssignableFrom(dataKeyClass)) {
            val field = dataKeyClass!!.getDeclaredField("sourceKey")
            field.isAccessible = true
            return retrieveGroupPrefixFromClasses(field.get(key))
        }
        return ""
    }

    private fun retrieveGroupPrefixFromClasses(obj: Any): String {
        return when(obj) {
            is ServerUrlWrapper -> {
                obj.serverUid
            }
            else -> { "" }
        }
    }

    private fun getSafeKey(key: Key): String {
        return safeKeyGenerator.getSafeKey(key).let { refineDiskCacheKey(key, it) }
    }

    /**
     * A missing entry and an IOException while opening or reading both yield null.
     */
    override fun get(key: Key): File? {
        val safeKey = getSafeKey(key)
        try {
            val value = getDiskCache().get(safeKey)
            if (value != null) {
                return value.getFile(0)
            }
        } catch (e: IOException) {
        }
        return null
    }

    override fun put(key: Key, writer: DiskCache.Writer) {
        val safeKey = getSafeKey(key)
        // The per-name lock keeps two puts for the same name from editing at once; the outer
        // finally releases it even when an IOException is swallowed.
        writeLocker.acquire(safeKey)
        try {
            val current = getDiskCache().get(safeKey)
            // An existing entry is kept and the writer is never called.
            if (current != null) {
                return
            }
            val diskCacheEditor = getDiskCache().edit(safeKey)
                ?: throw IllegalStateException("Had two simultaneous puts for: $safeKey")
            try {
                val file = diskCacheEditor.getFile(0)
                // Only a write that reports success is committed; otherwise abortUnlessCommitted
                // in the finally discards the partial file.
                if (writer.write(file)) {
                    diskCacheEditor.commit()
                }
            } finally {
                diskCacheEditor.abortUnlessCommitted()
            }
        } catch (e: IOException) {
        } finally {
            writeLocker.release(safeKey)
        }
    }

    override fun delete(key: Key) {
        val safeKey = getSafeKey(key)
        try {
            getDiskCache().remove(safeKey)
        } catch (e: IOException) {
        }
    }

    @kotlin.jvm.Throws(IOException::class)
    fun deletePrefixFile(prefix: String) {
        // Entry files carry a dot suffix after the entry name, so stripping the last suffix
        // recovers the name, e.g. "s1:ab12.0" becomes "s1:ab12". A missing directory gives null
        // and nothing is removed.
        val files = directory.listFiles()
        files?.let { files.filter { it.name.startsWith(prefix) }.forEach { file ->
            val filename = file.name.substringBeforeLast(".")
            getDiskCache().remove(filename)
        }}
    }

    override fun clear() {
        try {
            // resetDiskCache runs even when delete fails, so the next getDiskCache call opens a
            // fresh instance.
            getDiskCache().delete()
        } catch (e: IOException) {
        } finally {
            resetDiskCache()
        }
    }

    /**
     * Synchronized together with resetDiskCache, so concurrent callers open the cache only once
     * after each reset.
     */
    @Synchronized
    private fun getDiskCache(): DiskLruCache {
        if (diskLruCache == null) {
            diskLruCache = DiskLruCache.open(directory, APP_VERSION,
                VALUE_COUNT, maxSize
            )
        }
        return diskLruCache!!
    }

    @Synchronized
    private fun resetDiskCache() {
        diskLruCache = null
    }

    /**
     * Hands out one ReentrantLock per entry name, counted by interestedThreads, so the map entry
     * is removed and returned to the pool only when the last waiting or holding thread releases
     * it.
     */
    class DiskCacheWriteLocker {
        private val locks: MutableMap<String, WriteLock> = HashMap()
        private val writeLockPool: WriteLockPool = WriteLockPool()

        fun acquire(safeKey: String) {
            var writeLock: WriteLock?
            synchronized(this) {
                writeLock = locks[safeKey]
                if (writeLock == null) {
                    writeLock = writeLockPool.obtain()
                    locks[safeKey] = writeLock!!
                }
                writeLock!!.interestedThreads++
            }
            // Locking happens outside the monitor, so a thread blocked on one name does not stop
            // others from acquiring locks for different names.
            writeLock!!.lock.lock()
        }

        fun release(safeKey: String) {
            var writeLock: WriteLock?
            synchronized(this) { writeLock = Preconditions.checkNotNull(locks[safeKey])
                // A release without a matching acquire fails here with IllegalStateException.
                check(!(writeLock!!.interestedThreads < 1)) { ("Cannot release a lock that is not held" + ", safeKey: " + safeKey + ", interestedThreads: " + writeLock!!.interestedThreads) }
                writeLock!!.interestedThreads--
                if (writeLock!!.interestedThreads == 0) {
                    val removed = locks.remove(safeKey)
                    check(removed == writeLock) {
                        ("Removed the wrong lock" +
                                ", expected to remove: " + writeLock +
                                ", but actually removed: " + removed +
                                ", safeKey: " +
                                safeKey)
                    }
                    // Only add back locks that we've created to keep the set of returned objects
                    // small. We verify that removed == writeLock above to make sure this is a lock we
                    // created.
                    writeLockPool.offer(removed!!)
                }
            }
            writeLock!!.lock.unlock()
        }

        /**
         * Keeps at most MAX_POOL_SIZE (10) spare lock objects for reuse; any further offered locks
         * are simply dropped.
         */
        private class WriteLockPool {
            private val pool: Queue<WriteLock> = ArrayDeque()
            fun obtain(): WriteLock {
                var result: WriteLock?
                synchronized(pool) { result = pool.poll() }
                return if (result == null) WriteLock() else result!!
            }

            fun offer(writeLock: WriteLock) {
                synchronized(pool) {
                    if (pool.size < MAX_POOL_SIZE) {
                        pool.offer(writeLock)
                    }
                }
            }

            companion object {
                private const val MAX_POOL_SIZE = 10
            }
        }

        private class WriteLock {
            val lock: Lock = ReentrantLock()
            var interestedThreads = 0
        }
    }

    companion object {
        const val TAG = "Q_DiskLruCacheWrapper"
        const val SHOW_LOG = false
        private const val APP_VERSION = 1
        private const val VALUE_COUNT = 1

    }
}
