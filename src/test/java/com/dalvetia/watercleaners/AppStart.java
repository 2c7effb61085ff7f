/*
 * Boots the app from the launcher activity its manifest declares, under Robolectric with the local
 * backend started, then prints the texts the first screen shows and writes a PNG of it, drawn in
 * native graphics mode at a fixed screen size.
 */
package com.dalvetia.watercleaners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetia.watercleaners.server.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the launcher activity that the manifest names, under Robolectric as the host,
 * with the local backend running. Prints the texts the screen shows and writes
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Started without the reset that AppTest performs before its tests.
        LocalBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("the manifest names no launcher activity", launch);
        // The class comes from the resolved launch intent's component, so the run follows
        // whichever activity the manifest marks as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling runs the work the activity posted during setup, so the printed texts include what
        // it shows after that.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + launcher.getSimpleName());
        printTexts(root);

        // 720 by 1280 pixels is the qualifiers' 360dp by 640dp at xhdpi's factor of 2; the decor
        // view is measured and laid out to exactly that before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path under the working directory's target folder, which must already exist or
        // the stream cannot be opened.
        File out = new File("target/start-screen.png");
        FileOutputStream stream = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("== screenshot: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped along with all of its children, so hidden or gone
        // subtrees print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A TextView with empty text prints its hint instead; when both are empty nothing
            // prints.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println(shown);
            }
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            System.out.println(view.getContentDescription());
        }
        // Children are visited depth-first in order, so texts print in the order of the view tree.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
