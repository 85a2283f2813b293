/*
 * Starts app-wide services when the process is created: it initializes the networking module, then
 * in a background coroutine reads the first emitted settings and saves a copy with a default
 * companyId and horizontal catalog layout, but only if no companyId is stored. It also serves as
 * Coil's ImageLoaderFactory, so image loads share one loader with bounded memory and disk caches.
 */
package com.ixvatra.ns

import android.app.Application
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.ixvatra.ns.data.local.SettingsManager
import com.ixvatra.ns.data.remote.NetworkModule
import com.ixvatra.ns.domain.model.CatalogLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class NSApplication : Application(), ImageLoaderFactory {

    override fun onCreate() {
        super.onCreate()
        // Initialize the networking module
        NetworkModule.initialize(this)

        // Store a default companyId and catalog layout when no companyId is set yet
        CoroutineScope(Dispatchers.IO).launch {
            val settingsManager = SettingsManager(this@NSApplication)
            val currentSettings = settingsManager.settingsFlow.first()
            if (currentSettings.companyId.isBlank()) {
                settingsManager.saveSettings(
                    currentSettings.copy(
                        companyId = "demo",
                        catalogLayout = CatalogLayout.HORIZONTAL
                    )
                )
            }
        }
    }

    /**
     * Override the app-wide [ImageLoader] to use memory + disk caching.
     */
    override fun newImageLoader(): ImageLoader {
        return ImageLoader.Builder(this)
            .memoryCache {
                MemoryCache.Builder(this)
                    .maxSizePercent(0.25) // Use up to 25 % of available RAM
                    .build()
            }
            .diskCache {
                DiskCache.Builder()
                    .directory(cacheDir.resolve("image_cache"))
                    .maxSizePercent(0.05) // Use up to 5 % of disk space
                    .build()
            }
            // Allow caching even without explicit Cache-Control headers
            .respectCacheHeaders(false)
            .build()
    }
}
