/*
 * Starts the app from its launch intent and walks the home screen. It checks that the launcher
 * resolves to MainActivity and waits for both slider pages to load their pictures from the
 * in-process back end. Then it clicks each button and checks which activity that click starts. The
 * add button's result is fed back as RESULT_OK to check the confirmation toast.
 */
package com.ixbetia.bukudigital;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.ixbetia.bukudigital.mainActivity.AddActivity;
import com.ixbetia.bukudigital.mainActivity.SearchActivity;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Also the app's start here: the launcher, as the manifest names it, with the back end in-process. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void startsWithTheSliderAndItsWaysOut() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        SliderView slider = main.findViewById(R.id.sv_main);
        // Pages are created asynchronously, so the test waits for two children before reading
        // them; two matches the two file names in onCreate.
        await(() -> slider.getChildCount() == 2);
        assertEquals(2, slider.getAdapter().getCount());
        for (int page = 0; page < 2; page++) {
            ImageView picture = slider.getChildAt(page).findViewById(R.id.iv_auto_image_slider);
            // Each picture comes over the network, so its drawable appears only after await has
            // run the looper through the loader's callbacks.
            await(() -> picture.getDrawable() != null);
        }

        main.findViewById(R.id.bt_tambah).performClick();
        ShadowActivity.IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AddActivity.class.getName(), add.intent.getComponent().getClassName());
        // receiveResult delivers RESULT_OK under the request code the add button used, 1, which is
        // the only case that shows the toast.
        shadowOf(main).receiveResult(add.intent, Activity.RESULT_OK, new Intent());
        assertEquals("Data berhasil ditambahkan", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.bt_cari).performClick();
        // getNextStartedActivity takes the oldest intent off the queue, so each check sees the
        // intent of its own click.
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.bt_sampah).performClick();
        assertEquals(TrashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
