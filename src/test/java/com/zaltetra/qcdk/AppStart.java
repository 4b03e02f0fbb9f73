package com.zaltetra.qcdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zaltetra.qcdk.activity.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (mvn -B -ntp test -Dtest=AppStart): starts the API replacement,
 * launches the LAUNCHER activity, follows it to the screen it opens (the guide on a first run), taps
 * through to MainActivity, and for each screen prints the texts it shows and saves a PNG under
 * target/screens/. Not a test: surefire's default includes leave it out of `mvn test`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends ApiTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("API replacement: " + server.baseUrl());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent intent = nextStarted(launcher);
        Activity screen = show(intent);
        View page = screen.findViewById(R.id.iv_guide);
        if (page != null) {
            click(page);
            show(nextStarted(screen));
        }
    }

    private Activity show(Intent intent) throws Exception {
        Class<? extends Activity> clazz = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = start(clazz, intent);
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + clazz.getSimpleName() + " shows:");
        System.out.println(texts(root));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, clazz.getSimpleName() + ".png");
        try {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + png.getPath());
        } catch (RuntimeException | LinkageError e) {
            System.out.println("no PNG could be made: " + e);
        }
        return activity;
    }
}
