/*
 * Lets the user edit one item's name, acquisition date and description and posts the result to a
 * server script. onCreate styles the action bar, binds the form, wires a bottom date-picker dialog
 * and the two buttons, then getDataIntent fills the form from the starting extras. The date lives
 * in two forms: the field shows dd-MM-yyyy, while tanggalperolehan holds the sent text, first the
 * extra's value, then after the dialog's OK its unpadded year-month-day text. A server response
 * closes the screen with RESULT_OK; a network error leaves it open.
 */
package com.ixbetia.bukudigital.mainActivity.viewActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import com.ixbetia.bukudigital.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class ViewEditActivity extends AppCompatActivity {
    /*
    DECLARE
     */
    // Action Bar
    ActionBar actionBar;

    // Circular Image View
    CircularImageView civ_profile;

    // Edit Text
    EditText tiet_kodebarang, tiet_jenisbarang, tiet_namabarang, tiet_uraianperolehan;
    /**
     * tv_tanggalperolehan and tiet_tanggalperolehan are looked up by the same id, so both refer to
     * one view.
     */
    TextView tiet_tanggalperolehan, tv_tanggalperolehan;

    // Tombol
    TextView buttonCancel, buttonOK;

    // Strings
    String kodebarang, jenisbarang, namabarang;
    /**
     * tglKirim is the date chosen in the dialog as unpadded year-month-day text; it becomes
     * tanggalperolehan only when the dialog's OK is pressed.
     */
    String tanggalperolehan, tglKirim;
    String uraianperolehan, alamatgambar;
    /**
     * tglBaru is the dd-MM-yyyy text for the form field and tglBaru2 the dd MMM yyyy text for the
     * dialog header, both derived from tglKirim.
     */
    String tglBaru, tglBaru2;

    /**
     * Shared with the dialog; on each open they are set from today or from the field text, except
     * when that text fails to parse.
     */
    int day, month, year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
        Set Tampilan Action Bar
         */
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true); // enable it to display a  custom view in the action bar.
        actionBar.setElevation(0); // menghilangkan shadow dibawah action bar
        actionBar.setTitle("Ubah Data");
        actionBar.show();

        // Mengubah warna ActionBar sesuai colorPrimary
        TypedValue typedValue = new TypedValue();
        // Resolves colorPrimary to a resource id; ContextCompat.getColor needs that id, so the
        // theme attribute must point at a color resource rather than a raw value.
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, typedValue.resourceId)));

        // Membuat tampilan title di action bar bisa terlihat
        actionBar.setDisplayShowTitleEnabled(true);
        // For add icon back in action bar
        actionBar.setDisplayShowHomeEnabled(true);

        /*
        Memanggil Desain aktivitas
         */
        setContentView(R.layout.activity_view_edit);

        /*
        Inisialisasi
         */
        tiet_kodebarang = findViewById(R.id.tiet_kodebarang);
        tiet_jenisbarang = findViewById(R.id.tiet_jenisbarang);
        tiet_namabarang = findViewById(R.id.tiet_namabarang);
        tiet_tanggalperolehan = findViewById(R.id.tiet_tanggalperolehan);
        tiet_uraianperolehan = findViewById(R.id.tiet_uraianperolehan);

        civ_profile = findViewById(R.id.civ_profile);

        /*
        Inisialisasi Tombol
         */
        buttonCancel = findViewById(R.id.buttonCancel);
        buttonOK = findViewById(R.id.buttonOK);

        /*
        Inisialisasi Text View
         */
        tv_tanggalperolehan = findViewById(R.id.tiet_tanggalperolehan);

        // Menampilkan dialog pemilih tanggal perolehan
        tv_tanggalperolehan.setOnClickListener(new View.OnClickListener() {
            // Fields of the listener, so each tap replaces them with the views of a freshly
            // inflated dialog.
            TextView buttonCancel, buttonOK;
            DatePicker dp_tanggal;
            TextView tv_tanggal;

            @Override
            public void onClick(View view) {
                // Sembunyikan Keyboard
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // Inisialisasi Alert Dialog
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ViewEditActivity.this);

                // Menghubungkan dengan Desain
                ViewGroup viewGroup = findViewById(android.R.id.content);
                // The content view is passed only so layout params resolve; attachToRoot is false
                // because the dialog owns this view.
                View dialogView = LayoutInflater.from(ViewEditActivity.this).inflate(R.layout.custom_dialog_date_picker, viewGroup, false);
                // Define Inisialisasi Buttons
                tv_tanggal = dialogView.findViewById(R.id.tv_tanggal);
                dp_tanggal = dialogView.findViewById(R.id.dp_tanggal);
                buttonCancel = dialogView.findViewById(R.id.buttonCancel);
                buttonOK = dialogView.findViewById(R.id.buttonOK);

                // Date Picker
                // getting Current date from java.util.Calendar class
                final Calendar calendar = Calendar.getInstance();

                // An empty field starts the picker at today; otherwise the shown dd-MM-yyyy text
                // is parsed back, with the month reduced by one to match Calendar's zero-based
                // months, so 03 becomes 2.
                if (tv_tanggalperolehan.getText().toString().equals("")) {
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                } else {
                    String desiredDateString = tv_tanggalperolehan.getText().toString();
                    DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                    try {
                        Date desiredDate = df.parse(desiredDateString);

                        year = Integer.parseInt(new SimpleDateFormat("yyyy").format(desiredDate));
                        month = Integer.parseInt(new SimpleDateFormat("MM").format(desiredDate)) - 1;
                        day = Integer.parseInt(new SimpleDateFormat("dd").format(desiredDate));
                    } catch (ParseException e) {
                        // On failure year, month and day keep what they held before, which is zero
                        // on the very first open.
                        e.printStackTrace();
                    }
                }

                // One is added back for the text form, unpadded: month index 2 and day 9 give a
                // middle part of 3-9, which yyyy-MM-dd still parses because numeric fields accept
                // fewer digits.
                tglKirim = year + "-" + (month + 1) + "-" + day;
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat outputFormat2 = new SimpleDateFormat("dd MMM yyyy");
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // If parsing fails, tglBaru and tglBaru2 keep their earlier values and the
                    // header shows those.
                    tglBaru = outputFormat.format(inputFormat.parse(tglKirim));
                    tglBaru2 = outputFormat2.format(inputFormat.parse(tglKirim));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                tv_tanggal.setText(tglBaru2);

                // setOnDateChangedListener needs API 26, so the listener goes through init, which
                // every API level has.
                // set on changed listener for date picker
                dp_tanggal.init(year, month, day, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int yearPicker, int monthOfYear, int dayOfMonth) {
                        // set day of month , month and year value in the edit text
                        month = monthOfYear + 1;
                        // Same unpadded year-month-day shape as on open, built from the picker's
                        // values, so OK stores text in the shape updateData sends.
                        tglKirim = yearPicker + "-" + month + "-" + dayOfMonth;

                        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
                        SimpleDateFormat outputFormat2 = new SimpleDateFormat("dd MMM yyyy");
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                        // Cleared first so a failed parse leaves the header blank rather than
                        // showing the previous pick.
                        tglBaru = null;
                        tglBaru2 = null;
                        try {
                            tglBaru = outputFormat.format(inputFormat.parse(tglKirim));
                            tglBaru2 = outputFormat2.format(inputFormat.parse(tglKirim));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        tv_tanggal.setText(tglBaru2);
                    }
                });

                alertDialogBuilder.setView(dialogView);
                final AlertDialog alertDialog = alertDialogBuilder.create();

                // Mengatur Posisi di bawah layar
                alertDialog.getWindow().setGravity(Gravity.BOTTOM);

                // The layout size is applied after show, since showing sets the window's layout
                // attributes and would replace a size set earlier.
                alertDialog.show();

                // Menghilangkan Background
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                // Tombol Cancel
                buttonCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Cancel discards the pick: neither the field nor tanggalperolehan
                        // changes.
                        alertDialog.dismiss();
                    }
                });

                // Tombol OK dan Kembali ke Halaman yang Sama
                buttonOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Only this copies the pick out: the field gets dd-MM-yyyy and
                        // tanggalperolehan the unpadded text that updateData sends.
                        tv_tanggalperolehan.setText(tglBaru);
                        tanggalperolehan = tglKirim;

                        alertDialog.dismiss();
                    }
                });

            }
        });

        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sembunyikan Keyboard
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                updateData();
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set, so the caller receives RESULT_CANCELED.
                finish();
            }
        });

        /*
        Panggil Method
         */
        getDataIntent();
    }

    /**
     * Runs after every listener is set. When extras exist they must hold every key with a non-null
     * value, since the date and image values are compared with equals. With no extras all fields
     * stay null and only the text boxes are cleared, so updateData would send the text "null" for
     * code, type and date.
     */
    void getDataIntent() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            kodebarang = bundle.getString("kode_barang");
            jenisbarang = bundle.getString("jenis_barang");
            namabarang = bundle.getString("nama_barang");
            tanggalperolehan = bundle.getString("tanggal_perolehan");
            uraianperolehan = bundle.getString("uraian_perolehan");
            alamatgambar = bundle.getString("alamat_gambar");

            tiet_kodebarang.setText(kodebarang);
            tiet_jenisbarang.setText(jenisbarang);
            tiet_namabarang.setText(namabarang);

            // Condition
            // Jika Tanggal Perolehan di database adalah '0000-00-00', maka tampilkan dengan ''
            // Jika Tanggal Perolehan di database bukan default, maka tampilkan dengan format tanggal 'dd-MM-yyyy'
            if (tanggalperolehan.equals("0000-00-00")) {
                tiet_tanggalperolehan.setText("");
            } else {
                String formattedDate;

                SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    formattedDate = outputFormat.format(inputFormat.parse(tanggalperolehan));
                } catch (ParseException e) {
                    // setText(null) shows an empty field, so text that does not match the pattern
                    // leaves the date blank.
                    formattedDate = null;
                    e.printStackTrace();
                }
                tiet_tanggalperolehan.setText(formattedDate);
            }

            tiet_uraianperolehan.setText(uraianperolehan);

            // Condition
            // Jika Gambar di database kosong, lalu cek apa itu Trigona atau Tabulampot, dan tampilkan default gambarnya
            // Jika Gambar di database ada, maka gambar dari database yang ditampilkan
            if (alamatgambar.equals("null") || alamatgambar.isEmpty()) {
                // alamatgambar is the literal text "null" (or empty) when no picture is stored, the
                // same rule as in the search list.
                if (jenisbarang.equals("Trigona")) {
                    Picasso.get().load("https://www.bukudigital.example/AndroidStudio/projects/buku_digital/gambar/barang/trigona_blur.jpg").into(civ_profile);
                } else {
                    Picasso.get().load("https://www.bukudigital.example/AndroidStudio/projects/buku_digital/gambar/barang/tabulampot_blur.jpg").into(civ_profile);
                }
            } else {
                // A stored address is loaded as-is into the round image view.
                Picasso.get().load(alamatgambar).into(civ_profile);
            }
        } else {
            tiet_kodebarang.setText("");
            tiet_jenisbarang.setText("");
            tiet_namabarang.setText("");
            tiet_tanggalperolehan.setText("");
            tiet_uraianperolehan.setText("");
        }
    }

    void updateData() {
        // One Calendar reading feeds both values, so the date and time describe the same instant.
        Date currentTime = Calendar.getInstance().getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String tanggalUpdate = sdf.format(currentTime);

        // Hours on a 24-hour clock, with milliseconds.
        sdf = new SimpleDateFormat("HH:mm:ss.SSS");
        String jamUpdate = sdf.format(currentTime);

        String link = "https://www.bukudigital.example/AndroidStudio/projects/buku_digital/android/java/updateData.php";

        // Code and type come from the extras and are not editable here; name and description are
        // read from the form at send time; "" + turns a null field into the text "null".
        AndroidNetworking.post(link)
                .addBodyParameter("kodeBarang", "" + kodebarang)
                .addBodyParameter("jenisBarang", "" + jenisbarang)
                .addBodyParameter("namaBarang", "" + tiet_namabarang.getText().toString())
                .addBodyParameter("tanggalPerolehan", "" + tanggalperolehan)
                .addBodyParameter("uraianPerolehan", "" + tiet_uraianperolehan.getText().toString())
                .addBodyParameter("tanggalUpdate", tanggalUpdate)
                .addBodyParameter("jamUpdate", jamUpdate)
                .setTag("Update Data")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("responEdit", "" + response);

                        try {
                            // getBoolean throws if status is missing or not a boolean; the catch
                            // only logs it and the screen stays open. Both branches return
                            // RESULT_OK with this screen's own start intent and close.
                            if (response.getBoolean("status")) {
                                // Jika berhasil mengubah data
                                Intent returnIntent = getIntent();
                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();

                            } else {
                                // Jika gagal, tetap kembali ke halaman sebelumnya
                                Intent returnIntent = getIntent();
                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // The form stays open with its input, so OK can be pressed again.
                        Toast.makeText(ViewEditActivity.this, "Gagal Mengubah Data!", Toast.LENGTH_SHORT).show();
                    }
                });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3 is the only one handled: its RESULT_OK becomes this screen's own result
        // without closing it.
        if (requestCode == 3) {

            if (resultCode == Activity.RESULT_OK) {
                Intent returnIntent = getIntent();
                setResult(Activity.RESULT_OK, returnIntent);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish call, including the ones after a server response, so each exit uses
        // the fade animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
