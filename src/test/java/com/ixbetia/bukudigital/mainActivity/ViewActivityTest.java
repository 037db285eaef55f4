/*
 * Checks the item screen against the in-process back end. It covers the fields of a loaded item,
 * and the history section shown for one item and hidden for the other. It checks closing with a
 * toast when the code is unknown or the back end is down, and the text of the share intent. Last,
 * it checks that deletion keeps the item stored, marked restore, so search lists only the other
 * item.
 */
package com.ixbetia.bukudigital.mainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetia.bukudigital.AppTest;
import com.ixbetia.bukudigital.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewActivityTest extends AppTest {

    @Test
    public void showsTheItemAndHidesAnEmptyHistory() throws Exception {
        String madu = backend.addItem("Trigona", "Kotak Madu", "2024-3-5", "Dibeli");
        ViewActivity activity = showItem(madu);
        assertEquals(madu, text(activity, R.id.tiet_kodebarang));
        assertEquals("Kotak Madu", text(activity, R.id.tiet_namabarang));
        // Description and date are joined into one line, with 2024-3-5 shown as 05-03-2024.
        assertEquals("Dibeli pada tanggal 05-03-2024", text(activity, R.id.tiet_uraianperolehan));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.history).getVisibility());

        ViewActivity bare = showItem(backend.addItem("Tabulampot", "Mangga", "null", ""));
        assertEquals("Mangga", text(bare, R.id.tiet_namabarang));
        // The item stored with the text null as its date and an empty description is the one whose
        // history section is hidden.
        assertEquals(View.GONE, bare.findViewById(R.id.history).getVisibility());
    }

    @Test
    public void aFailedLoadSaysSoAndCloses() throws Exception {
        // A code that was never added to this back end, so the load finds no item.
        Intent unknown = new Intent(app, ViewActivity.class).putExtra("kode_barang", "BRG-9999");
        ViewActivity activity = Robolectric.buildActivity(ViewActivity.class, unknown).setup().get();
        await(activity::isFinishing);
        assertEquals("Gagal Memuat Data!", ShadowToast.getTextOfLatestToast());

        // With the back end stopped the second load fails at the network level and must also close
        // with a toast, making two toasts in all.
        backend.stop();
        ViewActivity offline = Robolectric.buildActivity(ViewActivity.class, unknown).setup().get();
        await(offline::isFinishing);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void sharesTheNameAndCode() throws Exception {
        String madu = backend.addItem("Trigona", "Kotak Madu", "2024-3-5", "Dibeli");
        ViewActivity activity = showItem(madu);
        activity.findViewById(R.id.nav_share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through a chooser, so the actual send intent sits in the chooser's
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("Kotak Madu\n" + madu));
    }

    @Test
    public void deletesTheItemIntoTheTrash() throws Exception {
        String madu = backend.addItem("Trigona", "Kotak Madu", "2024-3-5", "Dibeli");
        backend.addItem("Tabulampot", "Mangga", "null", "");
        ViewActivity activity = showItem(madu);
        deleteItem(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The deleted item is still stored, its keterangan now restore, which is what puts it in
        // the trash.
        assertEquals("restore", backend.items().get(0).get("keterangan"));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class)).setup().get();
        RecyclerView list = search.findViewById(R.id.rv_main);
        // Search then lists only the item that was not deleted.
        await(() -> list.getChildCount() == 1);
        assertEquals("Mangga", text(list.getChildAt(0), R.id.tv_namabarang));
    }
}
