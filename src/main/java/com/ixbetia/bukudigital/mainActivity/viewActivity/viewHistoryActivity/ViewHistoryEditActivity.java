/*
 * Collects a date and a text for a new history entry and posts them with the item code to the
 * server. The date comes only from pilihTanggal's dialog. That dialog sets both tanggal, which is
 * where the dialog opens next time, and tglKirim, the string sent. The OK button calls kirimData
 * only once tglKirim is set and the text is non-empty. kirimData closes with RESULT_OK only on a
 * true status; a false status toasts and keeps the form open, and a network error only logs.
 * finish is overridden so every exit fades.
 */
package com.ixbetia.bukudigital.mainActivity.viewActivity.viewHistoryActivity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.ixbetia.bukudigital.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONObject;

/**
 * Form for a new history entry of the item in the "kode_barang" extra. On server success it
 * returns RESULT_OK, so the history list reloads.
 */
public class ViewHistoryEditActivity extends AppCompatActivity {

    ActionBar actionBar;
    TextView tiet_tanggalsejarah, buttonOK, buttonCancel;
    EditText tiet_uraiansejarah;
    /**
     * tglKirim stays null until a date is confirmed, and that null is what the OK button's first
     * check catches.
     */
    String kodebarang, tglKirim;
    // The date last picked; the dialog opens on it, and on today before the first pick.
    Calendar tanggal = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setElevation(0);
        actionBar.setTitle("Tambah Sejarah");
        actionBar.show();
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, typedValue.resourceId)));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        setContentView(R.layout.activity_view_history_edit);

        kodebarang = getIntent().getStringExtra("kode_barang");
        tiet_tanggalsejarah = findViewById(R.id.tiet_tanggalsejarah);
        tiet_uraiansejarah = findViewById(R.id.tiet_uraiansejarah);
        buttonOK = findViewById(R.id.buttonOK);
        buttonCancel = findViewById(R.id.buttonCancel);

        tiet_tanggalsejarah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pilihTanggal();
            }
        });

        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first gap, date before text; a text of only
                // spaces is not empty to TextUtils.isEmpty and passes.
                if (TextUtils.isEmpty(tglKirim)) {
                    Toast.makeText(ViewHistoryEditActivity.this, "Tanggal sejarah harus diisi", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(tiet_uraiansejarah.getText().toString())) {
                    tiet_uraiansejarah.requestFocus();
                    Toast.makeText(ViewHistoryEditActivity.this, "Uraian sejarah harus diisi", Toast.LENGTH_SHORT).show();
                } else {
                    kirimData();
                }
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult leaves RESULT_CANCELED, so the caller gets no
                // RESULT_OK and the history list does not reload.
                finish();
            }
        });
    }

    /** The date dialog of the other forms; OK keeps the picked date. */
    void pilihTanggal() {
        // Inflated with the content view as parent only for its layout parameters, not attached to
        // it; the dialog's setView attaches it.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_date_picker, findViewById(android.R.id.content), false);
        final TextView tv_tanggal = dialogView.findViewById(R.id.tv_tanggal);
        final DatePicker dp_tanggal = dialogView.findViewById(R.id.dp_tanggal);
        TextView dialogCancel = dialogView.findViewById(R.id.buttonCancel);
        TextView dialogOK = dialogView.findViewById(R.id.buttonOK);

        // judul formats the header, for example 7 May 2023 shows as 07 followed by the locale's
        // short month name and 2023.
        final SimpleDateFormat judul = new SimpleDateFormat("dd MMM yyyy");
        tv_tanggal.setText(judul.format(tanggal.getTime()));
        // The picker opens on tanggal and moving it only rewrites the header; tanggal changes only
        // on OK, so Cancel keeps the previous date.
        dp_tanggal.init(tanggal.get(Calendar.YEAR), tanggal.get(Calendar.MONTH), tanggal.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, which is what GregorianCalendar expects, so it passes
                // through without adjustment.
                tv_tanggal.setText(judul.format(new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime()));
            }
        });

        final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(dialogView).create();
        // Gravity is set before show and the width and transparent background after it, giving a
        // full-width sheet at the bottom of the screen.
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        dialogOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sent unpadded as year-month-day, as the other forms send their dates.
                tanggal = new GregorianCalendar(dp_tanggal.getYear(), dp_tanggal.getMonth(), dp_tanggal.getDayOfMonth());
                // Example: picking 7 May 2023 gives month index 4, so tglKirim becomes 2023-5-7
                // after the +1 and the field shows 07-05-2023.
                tglKirim = dp_tanggal.getYear() + "-" + (dp_tanggal.getMonth() + 1) + "-" + dp_tanggal.getDayOfMonth();
                tiet_tanggalsejarah.setText(new SimpleDateFormat("dd-MM-yyyy").format(tanggal.getTime()));
                alertDialog.dismiss();
            }
        });
    }

    void kirimData() {
        // kodebarang is joined to an empty string, so a missing extra is sent as the text null
        // rather than leaving the parameter out.
        AndroidNetworking.post("https://www.buku-digital.example/AndroidStudio/projects/buku_digital/android/java/tambahSejarah.php")
                .addBodyParameter("kodeBarang", "" + kodebarang)
                .addBodyParameter("tanggalSejarah", tglKirim)
                .addBodyParameter("uraianSejarah", tiet_uraiansejarah.getText().toString())
                .setTag("Tambah Sejarah")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("cekTambahSejarah", "" + response);
                        try {
                            // A response without a status key throws into the catch, so the form
                            // stays open with no message.
                            if (response.getBoolean("status")) {
                                // The incoming intent is handed back as result data, and RESULT_OK
                                // is what makes the history list reload.
                                setResult(RESULT_OK, getIntent());
                                finish();
                            } else {
                                Toast.makeText(ViewHistoryEditActivity.this, "Gagal Menambahkan Sejarah!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Only the error body is logged; the form stays open with its input, so OK
                        // can be pressed again.
                        Log.d("ErrorTambahSejarah", "" + anError.getErrorBody());
                    }
                });
    }

    @Override
    public void finish() {
        // The fade applies to Cancel, a successful send and back navigation alike, as all of them
        // end here.
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
