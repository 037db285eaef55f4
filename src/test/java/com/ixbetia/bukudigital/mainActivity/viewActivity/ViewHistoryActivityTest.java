package com.ixbetia.bukudigital.mainActivity.viewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetia.bukudigital.AppTest;
import com.ixbetia.bukudigital.R;
import com.ixbetia.bukudigital.mainActivity.ViewActivity;
import com.ixbetia.bukudigital.mainActivity.viewActivity.viewHistoryActivity.ViewHistoryEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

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
    public void addsAnEntryThatTheListShowsOnReturn() throws Exception {
        String kode = backend.addItem("Tabulampot", "Mangga", "null", "");
        ViewHistoryActivity history = openHistory(kode);
        await(() -> history.findViewById(R.id.textKeterangan).getVisibility() == View.VISIBLE);
        history.findViewById(R.id.fab_menu).performClick();
        ShadowActivity.IntentForResult add = shadowOf(history).getNextStartedActivityForResult();
        assertEquals(4, add.requestCode);
        ViewHistoryEditActivity edit = Robolectric.buildActivity(ViewHistoryEditActivity.class, add.intent).setup().get();

        EditText uraian = edit.findViewById(R.id.tiet_uraiansejarah);
        uraian.setText("Diberi pupuk");
        edit.findViewById(R.id.buttonOK).performClick();
        assertEquals("Tanggal sejarah harus diisi", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.tiet_tanggalsejarah).performClick();
        AlertDialog dateDialog = latestDialog();
        ((DatePicker) dateDialog.findViewById(R.id.dp_tanggal)).updateDate(2024, 5, 9);
        dateDialog.findViewById(R.id.buttonOK).performClick();
        assertEquals("09-06-2024", text(edit, R.id.tiet_tanggalsejarah));
        uraian.setText("");
        edit.findViewById(R.id.buttonOK).performClick();
        assertEquals("Uraian sejarah harus diisi", ShadowToast.getTextOfLatestToast());
        uraian.setText("Diberi pupuk");
        edit.findViewById(R.id.buttonOK).performClick();
        await(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        shadowOf(history).receiveResult(add.intent, Activity.RESULT_OK, new Intent());
        RecyclerView list = history.findViewById(R.id.rv_main);
        await(() -> list.getChildCount() == 1);
        assertEquals("09-06-2024", text(list.getChildAt(0), R.id.tv_tanggalsejarah));
        assertEquals("Diberi pupuk", text(list.getChildAt(0), R.id.tv_uraiansejarah));
    }

    @Test
    public void noHistoryShowsTheNoteAndATrashedItemGetsNoAddButton() throws Exception {
        String kode = backend.addItem("Tabulampot", "Mangga", "null", "");
        Intent intent = new Intent(app, ViewHistoryActivity.class).putExtra("kode_barang", kode).putExtra("keterangan", "restore");
        ViewHistoryActivity history = Robolectric.buildActivity(ViewHistoryActivity.class, intent).setup().get();
        await(() -> history.findViewById(R.id.textKeterangan).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, history.findViewById(R.id.fab_menu).getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheBarAndSaysSo() throws Exception {
        backend.stop();
        Intent intent = new Intent(app, ViewHistoryActivity.class).putExtra("kode_barang", "BRG-0001").putExtra("keterangan", "");
        ViewHistoryActivity history = Robolectric.buildActivity(ViewHistoryActivity.class, intent).setup().get();
        await(() -> "Gagal Memuat Sejarah!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(history.getSupportActionBar().isShowing());
    }
}
