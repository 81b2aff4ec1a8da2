/*
 * Turns storage volume mount and unmount events into a Flow of VolumeChangeInfo, using
 * StorageManager.StorageVolumeCallback on API 30 and above and media broadcasts below it. Both
 * producers share uuidPathMap, which updateMap rebuilds from QCL_SAFFunc.getStorageInfo when
 * collection starts, so an event that lacks a path or uuid can be matched to its pair. Each
 * collection bumps the collector counter on start and lowers it on completion.
 * collectVolumeChangeInfo reads that counter to decide whether to reuse the cached flow or build a
 * new one.
 */
package com.lanmetro.common.library.sdcard

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Environment
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import androidx.annotation.StringDef
import com.lanmetro.debugtools.DebugLog
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

object QCL_VolumeChangeHelper {

    /**
     * uuid to absolute path on API 30+, absolute path to uuid below.
     */
    private val uuidPathMap = mutableMapOf<String, String>()
    /**
     * Guards every read and write of uuidPathMap, since callbacks, receivers and updateMap run on
     * different threads.
     */
    private val uuidLock = Any()
    /**
     * Number of collections of either flow that have started and not yet completed.
     */
    private val collector = AtomicInteger()

    data class VolumeChangeInfo(
            val uuid: String,
            val path: String,
            @State
            val state: String
    ) {
        companion object {
            const val MOUNTED = "mounted"
            const val UNMOUNTED = "unmounted"

            @StringDef(MOUNTED, UNMOUNTED)
            @Retention(AnnotationRetention.SOURCE)
            annotation class State
        }
    }

    /**
     * Last flow built by createFlow, returned again while collector is above zero.
     */
    private var _collectStorageFlow: Flow<VolumeChangeInfo>? = null

    private fun createFlow(ctx: Context): Flow<VolumeChangeInfo> {
        val flow = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            storageVolumeCallbackFlow(ctx)
        } else {
            volumeChangeBroadCastReceiverFlow(ctx)
        }.distinctUntilChanged()
        _collectStorageFlow = flow

        return flow
    }

    /**
     * When collectVolumeChangeInfo is collected by more than one subscriber,
     * api level < 30: each of subscriber is running as well as API 30.
     */
    fun collectVolumeChangeInfo(ctx: Context): Flow<VolumeChangeInfo> {
        // A positive count with no cached flow resets the count to zero before building. Each
        // collection of a returned flow is cold and still registers its own callback or receiver.
        return if (collector.get() > 0) {
            //Prevent initializing StorageFlow more than once when using QCL_VolumeChangeHelper apply to multi-subscriber
            _collectStorageFlow ?: run {
                collector.set(0)
                createFlow(ctx)
            }
        } else {
            createFlow(ctx)
        }
    }

    private fun storageVolumeCallbackFlow(ctx: Context) = callbackFlow<VolumeChangeInfo> {
        val storageManager = ctx.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        // Callbacks run on this single thread, not on the collector's dispatcher, which is why map
        // access is synchronized.
        val executor = Executors.newSingleThreadExecutor()
        val storageVolumeCallback = object : StorageManager.StorageVolumeCallback() {
            override fun onStateChanged(volume: StorageVolume) {
                DebugLog.log("storageVolumeCallbackFlow onStateChange, uuid:${volume.uuid}, state:${volume.state}")
                // Fall back to the stored map when the volume reports no directory.
                val uuid = volume.uuid ?: ""
                val path = volume.directory?.absolutePath ?: synchronized(uuidLock) {
                    uuidPathMap[uuid] ?: ""
                }

                if (path.isEmpty()) {
                    // Events for volumes without a known path are ignored.
                    DebugLog.log("storageVolumeCallbackFlow state chagne event is ignored, uuid:${volume.uuid}, state:${volume.state}")
                    return
                }
                // Read-only mounts count as mounted, and any state not listed, such as checking,
                // falls to unmounted.
                val state = when (volume.state) {
                    Environment.MEDIA_MOUNTED, Environment.MEDIA_MOUNTED_READ_ONLY -> VolumeChangeInfo.MOUNTED
                    Environment.MEDIA_EJECTING, Environment.MEDIA_UNMOUNTED, Environment.MEDIA_REMOVED, Environment.MEDIA_BAD_REMOVAL -> VolumeChangeInfo.UNMOUNTED
                    else -> VolumeChangeInfo.UNMOUNTED
                }
                // trySend does not suspend inside the callback, and a failed send is dropped
                // without throwing.
                trySend(VolumeChangeInfo(uuid = uuid, path = path, state = state))
                // Remembering the path on mount lets a later unmount whose volume has no directory
                // still report it, through the fallback above.
                if (state == VolumeChangeInfo.MOUNTED) {
                    synchronized(uuidLock) {
                        uuidPathMap[uuid] = path
                    }
                } else {
                    synchronized(uuidLock) {
                        uuidPathMap.remove(uuid)
                    }
                }
            }
        }
        storageManager.registerStorageVolumeCallback(executor, storageVolumeCallback)

        // Suspends until the collector cancels, then unregisters before stopping the executor, so
        // no callback is queued on a shut-down executor.
        awaitClose {
            storageManager.unregisterStorageVolumeCallback(storageVolumeCallback)
            executor.shutdown()
        }

    }.onStart {
        // onStart runs before the callbackFlow body registers, so the map is filled before the
        // first event arrives.
        updateMap(ctx)
        collector.incrementAndGet()
    }.onCompletion {
        // Runs on normal completion, cancellation or failure alike, keeping collector balanced
        // with the increment in onStart.
        collector.decrementAndGet()
    }

    private fun volumeChangeBroadCastReceiverFlow(ctx: Context) = callbackFlow<VolumeChangeInfo> {
        val intentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_MEDIA_EJECT)
            addAction(Intent.ACTION_MEDIA_MOUNTED)
            addAction(Intent.ACTION_MEDIA_BAD_REMOVAL)
            // Media broadcasts carry the mount point as a file URI, and without this scheme the
            // filter matches none of them.
            addDataScheme("file")
        }
        val volumeChangeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent == null) return
                val state = when (intent.action) {
                    Intent.ACTION_MEDIA_MOUNTED -> VolumeChangeInfo.MOUNTED

                    Intent.ACTION_MEDIA_EJECT, Intent.ACTION_MEDIA_BAD_REMOVAL -> {
                        VolumeChangeInfo.UNMOUNTED
                    }
                    Intent.ACTION_MEDIA_UNMOUNTED, Intent.ACTION_MEDIA_REMOVED -> {
                        VolumeChangeInfo.UNMOUNTED
                    }
                    else -> {
                        //should not be here
                        DebugLog.log("Un handle intent action, which shouldn't happen")
                        return
                    }
                }
                // Below API 30 the map is keyed by path, so the intent's path is the lookup key,
                // and an unknown path gives an empty uuid.
                val path = intent.data?.path ?: ""
                val uuid = synchronized(uuidLock) {
                    uuidPathMap[path] ?: ""
                }

                DebugLog.log("volumeChangeBroadCastReceiverFlow intent: ${intent.action} , path: $path, uuid: $uuid")

                trySend(
                        VolumeChangeInfo(
                                uuid = uuid,
                                path = path,
                                state = state
                        )
                )
                if (state == VolumeChangeInfo.MOUNTED) {
                    // Rebuilding the whole map makes the new volume's uuid known to later events,
                    // while the uuid sent just above came from the map as it stood before this
                    // rebuild.
                    updateMap(ctx)
                } else {
                    synchronized(uuidLock) {
                        uuidPathMap.remove(path)
                    }
                }
            }
        }
        // Registered on the given context, so events arrive on that context's main thread.
        ctx.registerReceiver(volumeChangeReceiver, intentFilter)
        awaitClose { ctx.unregisterReceiver(volumeChangeReceiver) }
    }.onStart {
        updateMap(ctx)
        collector.incrementAndGet()
    }.onCompletion {
        collector.decrementAndGet()
    }

    /*
     * Create or overwrite a new path - uuid map.
     */
    private fun updateMap(ctx: Context) {
        // The clear and refill happen under one lock, so readers never see a half-built map.
        synchronized(uuidLock) {
            val storageInfo = QCL_SAFFunc.getStorageInfo(ctx)
            uuidPathMap.clear()
            val newMap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // For a volume with uuid 1234-ABCD mounted at /storage/1234-ABCD, this gives
                // 1234-ABCD → /storage/1234-ABCD. A null uuid becomes an empty key, and with
                // duplicate keys the last entry wins.
                storageInfo.associate { (it.mUUID ?: "") to it.mAbsolutePath }
            } else {
                // The same volume here is keyed the other way, /storage/1234-ABCD → 1234-ABCD,
                // matching the path lookup in the broadcast receiver.
                storageInfo.associate { it.mAbsolutePath to (it.mUUID ?: "") }
            }
            uuidPathMap.putAll(newMap)
        }
    }

}
