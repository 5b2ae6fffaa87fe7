// The start (README's start command): does the device's part and no more. The DCS stand-in is
// registered by DcsHostApplication; this adds the system app's provider and the download server,
// launches the app's launcher activity as the device would, runs the main looper until the first
// screen is drawn, prints the screen's visible texts and writes a PNG of the window to
// target/start.png. It clicks and checks nothing. Its name is no test's, so only -Dtest=AppStart
// runs it.
package host

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class AppStart {

    @Test
    fun start() {
        val server = DownloadServer().start()
        DcsStandIn.port = server.server.port
        ThirdAppProvider.register()

        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        val window = activity.window.decorView

        // The first screen is drawn once the active tab shows its sections.
        val end = System.currentTimeMillis() + 20000
        while (System.currentTimeMillis() < end && !drawn(window)) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        ShadowLooper.idleMainLooper()

        val texts = ArrayList<String>()
        collectTexts(window, texts)
        println("Screen: ${activityClass.simpleName}")
        texts.forEach { println("  $it") }

        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        val png = File("target/start.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Window written to ${png.absolutePath}")
        server.shutdown()
    }

    private fun drawn(view: View): Boolean = when {
        !view.isShown -> false
        view is RecyclerView -> view.childCount > 0
        view is ViewGroup -> (0 until view.childCount).any { drawn(view.getChildAt(it)) }
        else -> false
    }

    private fun collectTexts(view: View, texts: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) texts += view.text.toString().replace('\n', ' ')
        if (view is ViewGroup) (0 until view.childCount).forEach { collectTexts(view.getChildAt(it), texts) }
    }
}
