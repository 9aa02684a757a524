/*
 * Boots the app through Launcher as a one-off run rather than a check. It prints the title shown
 * and renders the window's decor view into a PNG file.
 */
package king.james.bible.android;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import king.james.bible.android.activity.MainFragmentActivity;

import wiktoria.goroch.die_bibel.app.R;

/**
 * The README's start command, not a test: starts the app under Robolectric as its launcher
 * does, prints the title shown and saves a picture of the window as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainFragmentActivity activity = Launcher.start().get();
        TextView title = (TextView) activity.findViewById(R.id.main_page_title_text);
        System.out.println("Title shown: " + title.getText());
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the configured
        // qualifiers. For example, 411dp at xxhdpi's 3 pixels per dp is 1233 pixels wide.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(picture));
        // The path is relative and resolves against the working directory. The target directory
        // must already exist, or the stream fails to open.
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the window: " + file.getAbsolutePath());
    }
}
