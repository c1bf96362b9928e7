package h3scratch

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.welvilia.quiz.science.DailyQuizActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ShotTest {
    @Test
    fun shot() {
        val a = Robolectric.buildActivity(DailyQuizActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        val root = a.window.decorView
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        FileOutputStream("/work/build-h3/cal.png").use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
