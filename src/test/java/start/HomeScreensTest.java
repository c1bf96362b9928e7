/*
 * Opens the current and the older home activity through Start.open, which also saves their
 * screenshots, and tells the two apart by labels present or absent among the visible texts.
 */
package start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** Each home screen opens through the start command's code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeScreensTest {

    @Test
    public void appHomeOpens() throws Exception {
        List<String> texts = Start.open("com.welvilia.quiz.science.MainActivity");
        // Passing the list as the message prints every collected text when the check fails;
        // contains matches whole texts only.
        assertTrue(texts.toString(), texts.contains("Read Now") && !texts.contains("Rate"));
    }

    @Test
    public void olderHomeOpens() throws Exception {
        List<String> texts = Start.open("com.welvilia.science.MainActivity");
        assertTrue(texts.toString(), texts.contains("Rate") && !texts.contains("Achievements"));
    }
}
