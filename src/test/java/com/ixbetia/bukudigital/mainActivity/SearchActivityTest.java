/*
 * Adds three items and checks the search screen. All three are listed at first, and then two quick
 * queries leave only the rows matching the later one, kotak. It then checks each row's fields,
 * including the date shown as 05-03-2024 for 2024-3-5 and left empty for the text null. Last, it
 * checks that clicking a row opens ViewActivity with that item's code.
 */
package com.ixbetia.bukudigital.mainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetia.bukudigital.AppTest;
import com.ixbetia.bukudigital.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends AppTest {

    @Test
    public void listsTheMatchingItemsAndOpensOne() throws Exception {
        String madu = backend.addItem("Trigona", "Kotak Madu", "2024-3-5", "Dibeli");
        backend.addItem("Tabulampot", "Mangga", "null", "");
        String kecil = backend.addItem("Trigona", "Kotak Kecil", "null", "");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_main);
        // Waits for the adapter as well as the row count, since no rows exist until the first
        // answer sets one.
        await(() -> list.getAdapter() != null && list.getChildCount() == 3);

        // Two queries typed before either answer arrives: only the later one's rows show.
        SearchView box = activity.findViewById(R.id.cari_barang);
        box.setQuery("mangga", false);
        box.setQuery("kotak", false);
        // The pause lets both answers arrive; ending on two rows shows the earlier mangga answer
        // did not replace the kotak rows.
        Thread.sleep(500);
        await(() -> list.getChildCount() == 2);

        View first = list.getChildAt(0);
        assertEquals(madu, text(first, R.id.tv_kodebarang));
        assertEquals("Kotak Madu", text(first, R.id.tv_namabarang));
        assertEquals("pada tanggal 05-03-2024", text(first, R.id.tv_tanggalperolehan));
        assertEquals("Dibeli", text(first, R.id.tv_uraianperolehan));
        assertEquals(kecil, text(list.getChildAt(1), R.id.tv_kodebarang));
        // An item stored with the text null as its date gets an empty date line rather than a
        // formatted one.
        assertEquals("", text(list.getChildAt(1), R.id.tv_tanggalperolehan));

        first.findViewById(R.id.cv_main).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(madu, view.getStringExtra("kode_barang"));
    }
}
