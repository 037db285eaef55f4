/*
 * Drives the add form through its dialogs and checks what reaches the back end. The first test
 * fills type, name, description and date, confirms, and expects RESULT_OK with the item stored and
 * its date padded to year-month-day. The second presses OK with each required field missing in
 * turn and expects one toast per field and nothing sent. The third sends a blank name that the
 * back end refuses, and expects a failure dialog whose OK closes the form with RESULT_CANCELED.
 */
package com.ixbetia.bukudigital.mainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbetia.bukudigital.AppTest;
import com.ixbetia.bukudigital.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddActivityTest extends AppTest {

    private AddActivity start() {
        return Robolectric.buildActivity(AddActivity.class, new Intent(app, AddActivity.class)).setup().get();
    }

    /**
     * Choosing a radio button closes the type dialog; waiting for that keeps a later latestDialog
     * call from returning this dialog.
     */
    private void pickType(AddActivity activity, int radioButton) throws Exception {
        activity.findViewById(R.id.tiet_jenisbarang).performClick();
        AlertDialog dialog = latestDialog();
        dialog.findViewById(radioButton).performClick();
        await(() -> !dialog.isShowing());
    }

    @Test
    public void addsTheItemAndReturnsOk() throws Exception {
        AddActivity activity = start();
        pickType(activity, R.id.rb_tabulampot);
        assertEquals("Tabulampot", ((TextView) activity.findViewById(R.id.tiet_jenisbarang)).getText().toString());
        ((EditText) activity.findViewById(R.id.tiet_namabarang)).setText("Mangga Arumanis");
        activity.findViewById(R.id.tombol_lainnya).performClick();
        ((EditText) activity.findViewById(R.id.tiet_uraianperolehan)).setText("Dibeli di pasar");
        activity.findViewById(R.id.tiet_tanggalperolehan).performClick();
        AlertDialog dateDialog = latestDialog();
        ((DatePicker) dateDialog.findViewById(R.id.dp_tanggal)).updateDate(2023, 4, 7);
        // updateDate takes a zero-based month, so 2023, 4, 7 is 7 May 2023, shown as 07-05-2023
        // and stored as 2023-05-07.
        dateDialog.findViewById(R.id.buttonOK).performClick();
        assertEquals("07-05-2023", ((TextView) activity.findViewById(R.id.tiet_tanggalperolehan)).getText().toString());
        // A date moved to and then cancelled changes nothing.
        activity.findViewById(R.id.tiet_tanggalperolehan).performClick();
        AlertDialog cancelled = latestDialog();
        ((DatePicker) cancelled.findViewById(R.id.dp_tanggal)).updateDate(2020, 0, 1);
        // Cancel closes the dialog without taking the picker's 1 January 2020, so the field still
        // shows the earlier date.
        cancelled.findViewById(R.id.buttonCancel).performClick();
        assertEquals("07-05-2023", text(activity, R.id.tiet_tanggalperolehan));

        activity.findViewById(R.id.buttonOK).performClick();
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // get(0) is the only stored item, because each test starts its own back end on a fresh
        // port.
        Map<String, String> item = backend.items().get(0);
        assertEquals("Tabulampot", item.get("jenis_barang"));
        assertEquals("Mangga Arumanis", item.get("nama_barang"));
        assertEquals("2023-05-07", item.get("tanggal_perolehan"));
        assertEquals("Dibeli di pasar", item.get("uraian_perolehan"));
    }

    @Test
    public void checksTheFormAndSendsNothing() throws Exception {
        AddActivity activity = start();
        // Each press reports only the first missing field, so one field is filled between presses
        // to reach the next message.
        activity.findViewById(R.id.buttonOK).performClick();
        assertEquals("Jenis barang harus diisi", ShadowToast.getTextOfLatestToast());

        pickType(activity, R.id.rb_trigona);
        activity.findViewById(R.id.buttonOK).performClick();
        assertEquals("Nama barang harus diisi", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.tiet_namabarang)).setText("Kotak Madu");
        activity.findViewById(R.id.tombol_lainnya).performClick();
        ((EditText) activity.findViewById(R.id.tiet_uraianperolehan)).setText("Hibah");
        activity.findViewById(R.id.buttonOK).performClick();
        assertEquals("Tanggal perolehan harus diisi", ShadowToast.getTextOfLatestToast());

        // The pause gives any request that was wrongly sent time to arrive before checking that
        // the back end is still empty.
        Thread.sleep(200);
        assertFalse(activity.isFinishing());
        assertTrue(backend.items().isEmpty());
    }

    @Test
    public void aRefusedItemShowsTheFailureAndCancels() throws Exception {
        AddActivity activity = start();
        pickType(activity, R.id.rb_trigona);
        ((EditText) activity.findViewById(R.id.tiet_namabarang)).setText(" ");
        activity.findViewById(R.id.buttonOK).performClick();
        // The failure dialog is told apart from the type dialog by having no rg_jenis radio group.
        await(() -> latestDialog().isShowing() && latestDialog().findViewById(R.id.rg_jenis) == null);

        AlertDialog failure = latestDialog();
        assertEquals("Gagal Menambahkan Data!", shadowOf(failure).getMessage().toString());
        failure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(activity::isFinishing);
        // The refused item ends with RESULT_CANCELED, which MainActivity answers with no toast.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
