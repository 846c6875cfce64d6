/*
 * Runs on a fixed time rather than waiting on a condition. After each tab click it idles the main
 * looper 50 times with 20 ms sleeps, about one second, for the server's answers. It then walks the
 * decor view for visible texts and draws the whole window into a bitmap the size of the window.
 */
package com.vellato.shoppingguide;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dataoke.shoppingguide.app651322.R;
import com.vellato.shoppingguide.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (mvn -B test -Dtest=StartExample): plays the host with the server of stubs/
 * running, launches MainActivity, visits each tab, prints the texts each screen shows and saves
 * target/screen-N.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = startMain();
        int[] tabs = {R.id.tv_main_tab_home, R.id.tv_main_tab_nine, R.id.tv_main_tab_personal};
        for (int i = 1; i <= tabs.length; i++) {
            activity.findViewById(tabs[i - 1]).performClick();
            for (int wait = 0; wait < 50; wait++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View decor = activity.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder("Screen " + i + ":");
            collectTexts(decor, texts);
            System.out.println(texts);
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream creates no
            // folders, so target must already exist.
            try (FileOutputStream out = new FileOutputStream("target/screen-" + i + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not visible, or has no visible area on screen, is skipped along with all
        // its children, so pager pages off screen print nothing.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // TextViews with no text, including empty buttons and edit fields, add no line.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        // The loop condition tests instanceof on every pass, so for a plain view the loop ends at
        // once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
