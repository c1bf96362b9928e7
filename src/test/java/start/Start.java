/*
 * Opens one activity under Robolectric on a 360×640 dp xhdpi screen and reports what it shows. The
 * start test takes the class name from the activity system property and prints each text that open
 * returns. Open builds and resumes the activity, runs the main looper's pending tasks and draws
 * the window into a PNG under target/. It then walks the view tree for visible, non-empty texts,
 * and HomeScreensTest calls it directly.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: opens the activity named by -Dactivity (default: the app's MainActivity)
 * under Robolectric, prints the texts on its screen and saves a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "com.welvilia.quiz.science.MainActivity");
        for (String text : open(name)) {
            System.out.println(text);
        }
    }

    /** Starts the activity, returns the texts shown on it and writes target/<simple name>.png. */
    public static List<String> open(String className) throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), className);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs tasks posted while the activity started, so both the screenshot and the texts
        // include their changes.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The decor view spans the 360×640 dp screen, which at xhdpi (2 px per dp) gives a
        // 720×1280 px bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Names the file after the class's simple name and adds -older for the older package, so
        // the two MainActivity screens get separate files.
        File png = new File("target", className.substring(className.lastIndexOf('.') + 1)
                + (className.startsWith("com.welvilia.science") ? "-older" : "") + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view drops its whole subtree. Buttons are TextViews, so their labels
        // are collected too, each parent before its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
