/*
 * What the tests share: Robolectric keeps static state (the Room singleton, the DataStore file)
 * from one test to the next in the same sandbox, so each test starts from an empty database and
 * empty settings; helpers to store settings and to wait for work on background threads.
 */
package com.ixvatra.ns

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import com.ixvatra.ns.data.local.AppDatabase
import com.ixvatra.ns.data.local.SettingsManager
import com.ixvatra.ns.data.local.dataStore
import com.ixvatra.ns.data.remote.NetworkModule
import com.ixvatra.ns.domain.model.AppSettings
import com.ixvatra.ns.stub.BackendStub
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities

object TestSupport {
    val app: NSApplication get() = ApplicationProvider.getApplicationContext()

    fun freshState() {
        NetworkModule.configBaseUrl = "http://127.0.0.1:1/"   // no config server unless a test starts the stub
        connectNetwork(app)
        val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
        runBlocking { app.dataStore.edit { it.clear() } }
    }

    /** The device is on mobile data with internet, as a route's phone is. */
    fun connectNetwork(context: Context) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Starts the backend's stand-in and points the app's config server at it. */
    fun startStub(): BackendStub = BackendStub().start().also { NetworkModule.configBaseUrl = it.url }

    fun db(): AppDatabase = AppDatabase.getDatabase(app)

    fun settings(): AppSettings = runBlocking { SettingsManager(app).settingsFlow.first() }

    fun saveSettings(change: (AppSettings) -> AppSettings) = runBlocking {
        val manager = SettingsManager(app)
        manager.saveSettings(change(manager.settingsFlow.first()))
    }

    /** Runs the main looper until [done] holds, for work that finishes on other threads. */
    fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }
}
