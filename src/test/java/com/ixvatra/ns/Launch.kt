/*
 * Starts the app the way a device would, with Robolectric as the host: the backend's stand-in
 * (stubs/) on this machine as the company's server and config server, a phone with mobile data,
 * the real NSApplication and MainActivity run until the screen settles, then the screen is saved
 * as target/screen.png.
 * Run it with the README's start command (mvn test -Dtest=Launch); the test suite leaves it out.
 */
package com.ixvatra.ns

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.test.core.app.ApplicationProvider
import com.ixvatra.ns.data.remote.NetworkModule
import com.ixvatra.ns.stub.BackendStub
import com.ixvatra.ns.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")   // a phone's screen; the tests keep the default one
class Launch {
    @Test
    fun run() {
        val stub = BackendStub().start()
        NetworkModule.configBaseUrl = stub.url
        TestSupport.connectNetwork(ApplicationProvider.getApplicationContext())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        repeat(50) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val out = File(System.getProperty("user.dir"), "target/screen.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to $out")
        stub.stop()
    }
}
