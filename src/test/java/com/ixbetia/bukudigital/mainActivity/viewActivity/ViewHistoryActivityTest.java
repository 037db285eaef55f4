package com.ixbetia.bukudigital.mainActivity.viewActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetia.bukudigital.AppTest;
import com.ixbetia.bukudigital.R;
import com.ixbetia.bukudigital.mainActivity.ViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ViewHistoryActivityTest extends AppTest {

    /** ViewHistoryActivity as the item's history button starts it. */
    private ViewHistoryActivity openHistory(String kode) throws Exception {
        ViewActivity view = showItem(kode);
        view.findViewById(R.id.bt_history).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(view).getNextStartedActivityForResult();
        assertEquals(4, forResult.requestCode);
        return Robolectric.buildActivity(ViewHistoryActivity.class, forResult.intent).setup().get();
    }

    @Test
    public void listsTheItemsHistory() throws Exception {
        String kode = backend.addItem("Trigona", "Kotak Madu", "2024-3-5", "Dibeli");
        backend.addHistory(kode, "2024-1-2", "Dipindah ke kebun");
        backend.addHistory(kode, "2024-2-13", "Dipanen");
        ViewHistoryActivity history = openHistory(kode);
        RecyclerView list = history.findViewById(R.id.rv_main);
        await(() -> list.getChildCount() == 2);

        assertEquals("02-01-2024", text(list.getChildAt(0), R.id.tv_tanggalsejarah));
        assertEquals("Dipindah ke kebun", text(list.getChildAt(0), R.id.tv_uraiansejarah));
        assertEquals("13-02-2024", text(list.getChildAt(1), R.id.tv_tanggalsejarah));
        assertEquals(View.GONE, history.findViewById(R.id.textKeterangan).getVisibility());
        assertEquals(View.VISIBLE, history.findViewById(R.id.fab_menu).getVisibility());
    }

    @Test
    public void noHistoryShowsTheNoteAndATrashedItemGetsNoAddButton() throws Exception {
        String kode = backend.addItem("Tabulampot", "Mangga", "null", "");
        Intent intent = new Intent(app, ViewHistoryActivity.class).putExtra("kode_barang", kode).putExtra("keterangan", "restore");
        ViewHistoryActivity history = Robolectric.buildActivity(ViewHistoryActivity.class, intent).setup().get();
        await(() -> history.findViewById(R.id.textKeterangan).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, history.findViewById(R.id.fab_menu).getVisibility());
    }
}
