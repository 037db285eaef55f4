package com.ixbetia.bukudigital.mainActivity.viewActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.widget.DatePicker;
import android.widget.EditText;

import com.ixbetia.bukudigital.AppTest;
import com.ixbetia.bukudigital.R;
import com.ixbetia.bukudigital.mainActivity.ViewActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ViewEditActivityTest extends AppTest {

    @Test
    public void savesTheChangesAndTheItemReloads() throws Exception {
        String kode = backend.addItem("Trigona", "Kotak Madu", "2024-3-5", "Dibeli");
        ViewActivity view = showItem(kode);
        view.findViewById(R.id.nav_edit).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(view).getNextStartedActivityForResult();
        assertEquals(3, forResult.requestCode);

        ViewEditActivity edit = Robolectric.buildActivity(ViewEditActivity.class, forResult.intent).setup().get();
        assertEquals("05-03-2024", text(edit, R.id.tiet_tanggalperolehan));
        ((EditText) edit.findViewById(R.id.tiet_namabarang)).setText("Kotak Madu Besar");
        // The picked date is kept below API 26 too, where DatePicker has no setOnDateChangedListener.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        edit.findViewById(R.id.tiet_tanggalperolehan).performClick();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        AlertDialog dateDialog = latestDialog();
        DatePicker picker = dateDialog.findViewById(R.id.dp_tanggal);
        assertEquals(2, picker.getMonth());
        picker.updateDate(2022, 0, 2);
        dateDialog.findViewById(R.id.buttonOK).performClick();
        edit.findViewById(R.id.buttonOK).performClick();
        await(edit::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        Map<String, String> item = backend.items().get(0);
        assertEquals("Kotak Madu Besar", item.get("nama_barang"));
        assertEquals("2022-01-02", item.get("tanggal_perolehan"));
        assertEquals("Dibeli", item.get("uraian_perolehan"));

        shadowOf(view).receiveResult(forResult.intent, Activity.RESULT_OK, new Intent());
        await(() -> text(view, R.id.tiet_namabarang).equals("Kotak Madu Besar"));
        assertEquals("Dibeli pada tanggal 02-01-2022", text(view, R.id.tiet_uraianperolehan));
    }
}
