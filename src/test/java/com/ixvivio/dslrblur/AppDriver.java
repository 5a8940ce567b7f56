/*
 * Before each test, points Robolectric's external storage at /sdcard and moves any existing photo
 * folder aside. It also starts an HTTP server on a free loopback port and points both catalogue
 * URLs at fresh paths that answer an empty JSON object. After each test, stops the server, deletes
 * the photo folder's files, restores what it moved and resets Glide. The static helpers start
 * activities from intents, follow the intents an activity started, spin the main looper while
 * other threads work, and write single-colour JPEGs.
 */
package com.ixvivio.dslrblur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.ixvivio.util.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as Android does under Robolectric: the launcher from the manifest, the activities
 * it starts, the device's /sdcard, and promo catalogues served on this machine. A photo folder
 * already on the machine is set aside during each test and put back afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {
    static final File PHOTO_FOLDER = new File("/sdcard/DSLRPhoto");
    private static final File SET_ASIDE = new File("/sdcard/DSLRPhoto.set-aside-by-tests");
    /**
     * True when /sdcard did not exist before the test, so teardown removes only a directory the
     * test brought about; delete fails on a non-empty one.
     */
    private boolean madeSdcard;
    private HttpServer server;
    /**
     * Counts serve calls and gives each its own path: /1, /2 and so on.
     */
    private int served;
    /**
     * Query string of the latest request to any served path, or null before the first request.
     */
    String lastQuery;

    @Before
    public void setUpDevice() throws IOException {
        madeSdcard = !new File("/sdcard").exists();
        // Returns false when there is no folder to move, and that result is ignored.
        PHOTO_FOLDER.renameTo(SET_ASIDE);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
        // Port 0 lets the system pick a free port, which serve reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        // Every test starts with empty catalogues here, so none reaches the fixed 8089 address; a
        // test repoints a URL with another serve call before launching.
        AppConfig.url = serve(200, "{}");
        AppConfig.weLoveUrl = serve(200, "{}");
    }

    @After
    public void tearDownDevice() throws Exception {
        server.stop(0);
        // listFiles gives null when the folder is missing or is a plain file, as in the
        // unsavable-photo test; the delete below then removes that file.
        File[] files = PHOTO_FOLDER.listFiles();
        for (File file : files == null ? new File[0] : files) {
            // Clears one level only, which also removes an empty subfolder such as the album
            // test's.
            file.delete();
        }
        PHOTO_FOLDER.delete();
        SET_ASIDE.renameTo(PHOTO_FOLDER);
        if (madeSdcard) {
            new File("/sdcard").delete();
        }
        // Glide keeps a singleton built on the first test's application.
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        // Clearing that static field by reflection leaves the next test to build its own instance.
        glide.set(null, null);
    }

    /** Serves body with status at a new path of this test's server, and returns its URL. */
    String serve(final int status, String body) {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String path = "/" + ++served;
        server.createContext(path, exchange -> {
            lastQuery = exchange.getRequestURI().getQuery();
            // A length of -1 sends no body, so serve(500, "") answers with the status alone;
            // writing the empty array then adds nothing.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the manifest's launcher activity, as the home screen does, with extras if given. */
    static <T extends Activity> T startLauncher(Intent extras) {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (extras != null) {
            launch.putExtras(extras);
        }
        return start(launch);
    }

    /** Builds the activity an intent names, as Android would on startActivity. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start and resume and makes the activity visible, as a real launch
            // does.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A component that names no class fails the test instead of throwing a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** The intent from started last, which must name an activity of type. */
    static Intent nextStarted(Activity from, Class<? extends Activity> type) {
        // Each call takes the next queued intent off the list; with none left it is null, and the
        // next line fails with a NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Runs the main looper, and lets Glide's and the HTTP client's threads work, until done. */
    static void idleUntil(BooleanSupplier done) {
        // Ten seconds of wall time pass before the assertion fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advances the looper's clock 20 ms, running whatever falls due, then sleeps so other
            // threads can post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A JPEG in the photo folder, every pixel of it color. */
    static File writeJpeg(String name, int width, int height, int color) throws IOException {
        // Creates the folder so callers need not.
        PHOTO_FOLDER.mkdirs();
        File file = new File(PHOTO_FOLDER, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }
}
