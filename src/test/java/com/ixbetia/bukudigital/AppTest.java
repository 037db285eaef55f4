package com.ixbetia.bukudigital;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import backend.PictureLoaders;

import com.ixbetia.bukudigital.mainActivity.ViewActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What each test needs of a device and of the back end: Picasso's provider resolved (a device
 * creates it at start, Robolectric on first use) and the back-end stand-in started in-process,
 * with backend.url pointing the app and its picture loaders at it.
 */
public abstract class AppTest {

    protected Application app;
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        app.getContentResolver().acquireContentProviderClient("com.ixbetia.bukudigital.com.squareup.picasso").close();
        PictureLoaders.followBackendUrl(app);
        backend = BackendServer.start(0);
        System.setProperty("backend.url", "http://127.0.0.1:" + backend.port());
    }

    @After
    public void stopBackend() {
        System.clearProperty("backend.url");
        backend.stop();
    }

    /** ViewActivity started for an item as the lists start it, once the item has arrived. */
    protected ViewActivity showItem(String kode) throws Exception {
        return showItem(new Intent(app, ViewActivity.class).putExtra("kode_barang", kode));
    }

    protected static ViewActivity showItem(Intent intent) throws Exception {
        ViewActivity activity = Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
        await(() -> activity.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        return activity;
    }

    /** Deletes the shown item as a person does: the menu's delete, then "Hapus" in the dialog. */
    protected static void deleteItem(ViewActivity view) throws Exception {
        shadowOf(view).clickMenuItem(R.id.menu_delete);
        TextView hapus = latestDialog().findViewById(R.id.buttonOK);
        assertEquals("Hapus", hapus.getText().toString());
        hapus.performClick();
        await(view::isFinishing);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The dialog the screen showed last. */
    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Runs the main looper, its clock 10 ms on each round, until the condition holds, as answers
     * from the back end arrive.
     */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(10);
        }
    }
}
