/*
 * Form screen for adding one item. The user picks one of two item types from a bottom dialog and
 * types a name, and may open an acquisition section to give a description and a date chosen in a
 * second bottom dialog. The dialogs write their choices into shared fields (rb, profile, tglKirim,
 * tglBaru, tglBaru2, year, month, day), which the form's OK handler and validasiData read later.
 * OK copies the form text into fields and validasiData checks them. Only a passing form reaches
 * kirimData, which posts everything with the current date and time to a PHP endpoint and closes
 * with RESULT_OK or RESULT_CANCELED depending on the JSON status. Every close goes through
 * finish(), which adds a fade transition.
 */
package com.ixbetia.bukudigital.mainActivity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

/**
 * State lives in fields rather than locals because the anonymous listeners below run later, and
 * several of them read and write the same values.
 */
public class AddActivity extends AppCompatActivity {

    ActionBar actionBar;

    EditText et_namabarang, et_uraianperolehan;
    TextView tv_jenisbarang, textDialog, buttonOK, buttonCancel, tv_tanggalperolehan;
    LinearLayout ll_perolehan, ll_lainnya;
    LinearLayout tombol_lainnya;
    /**
     * rb and profile come from the type dialog. tglKirim is an unpadded year-month-day text, so a
     * month of 3 appears as -3- rather than -03-. tglBaru is the dd-MM-yyyy text for the form, and
     * tglBaru2 is the dd MMM yyyy text for the dialog header.
     */
    String jenisbarang, namabarang, uraianperolehan, tanggalperolehan, profile, rb, tglKirim, tglBaru, tglBaru2;
    DatePickerDialog.OnDateSetListener setListener;
    /**
     * Date last loaded into the picker. Month is zero-based here, as DatePicker.init expects, so a
     * shown month of 11 is stored as 10.
     */
    int year, month, day;
    View v_space;

    CircularImageView civ_profile;
    ImageView civ_profile2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Mengubah Action-bar
        actionBar = getSupportActionBar();
        // The theme must supply an action bar, because the result of getSupportActionBar() is used
        // directly.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setElevation(0);
        actionBar.setTitle("Tambah Data");
        actionBar.show();

        //Mengubah Warna Action-bar berdasarkan Tema yang dipilih

        TypedValue typedValue = new TypedValue();
        // Resolves colorPrimary with references followed. Only the resulting resourceId is used
        // below, so the attribute must point to a color resource rather than hold a literal color
        // value.
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);

        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(AddActivity.this, typedValue.resourceId)));

        actionBar.setDisplayShowTitleEnabled(true);
        //menampilkan Home
        actionBar.setDisplayShowHomeEnabled(true);

        setContentView(R.layout.activity_add);

        tv_jenisbarang = findViewById(R.id.tiet_jenisbarang);
        et_namabarang = findViewById(R.id.tiet_namabarang);
        et_uraianperolehan = findViewById(R.id.tiet_uraianperolehan);
        ll_perolehan = findViewById(R.id.ll_perolehan);
        ll_lainnya = findViewById(R.id.ll_lainnya);
        tombol_lainnya = findViewById(R.id.tombol_lainnya);

        tv_tanggalperolehan = findViewById(R.id.tiet_tanggalperolehan);

        civ_profile = findViewById(R.id.civ_profile);
        civ_profile2 = findViewById(R.id.civ_profile2);

        v_space = findViewById(R.id.v_space_profile);

        buttonOK = findViewById(R.id.buttonOK);
        buttonCancel = findViewById(R.id.buttonCancel);

        // saat mayarkan (onclick) di tombol tv_jenisbarang atau tiet_jenisbarang akan terbuka custom dialog alert dengan dua radio button
        tv_jenisbarang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Closes any open keyboard before the bottom dialog appears.
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // Fixed once when the dialog opens: 400 ms if a type is already shown, 100 ms if
                // none is. It is the wait between picking a radio button and closing the dialog.
                final int delay;

                AlertDialog.Builder builder = new AlertDialog.Builder(AddActivity.this);
                ViewGroup viewGroup = findViewById(android.R.id.content);//mengambil id dari content nya (yang dimaksud panel diatasnya)
                View dialogView = LayoutInflater.from(AddActivity.this).inflate(R.layout.custom_dialog_alert_radio_button, viewGroup, false);

                textDialog = dialogView.findViewById(R.id.textDialog);
                final RadioGroup rg_jenis = dialogView.findViewById(R.id.rg_jenis);
                final RadioButton rb_trigona = dialogView.findViewById(R.id.rb_trigona);
                final RadioButton rb_tabulampot = dialogView.findViewById(R.id.rb_tabulampot);

                // untuk select jumlah delay sebelum show image berdasarkan klik yang sebelumnya
                if (tv_jenisbarang.getText().toString().equals("Trigona")){
                    rb_trigona.setChecked(true);
                    delay = 400;
                }else if(tv_jenisbarang.getText().toString().equals("Tabulampot")){
                    rb_tabulampot.setChecked(true);
                    delay = 400;
                }else{
                    // With no type shown yet, this makes sure no button starts checked.
                    rg_jenis.clearCheck();
                    delay = 100;
                }

                textDialog.setText("Pilih jenis barang");

                builder.setView(dialogView);
                final AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setGravity(Gravity.BOTTOM);

                alertDialog.show();
                // The transparent background and full-width, wrap-height size are applied to the
                // window after show().
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Radio group
                rg_jenis.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Only a change of selection fires this, so tapping the type that is
                        // already checked leaves the dialog open. Each case sets both the image
                        // URL and the label that the delayed task reads.
                        switch (checkedId){
                            case R.id.rb_trigona:
                                profile = "https://files.example/AndroidStudio/projects/buku_digital/gambar/barang/trigona_blur.jpg";
                                rb = "Trigona";
                                break;

                            case R.id.rb_tabulampot:
                                profile = "https://files.example/AndroidStudio/projects/buku_digital/gambar/barang/tabulampot_blur.jpg";
                                rb = "Tabulampot";
                                break;
                        }
                        // menunggu sesuai nilai delay sebelum menutup dialog
                        new Handler(Looper.getMainLooper()).postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {

                                        // Runs on the main looper, so views can be changed here.
                                        // It reads rb and profile when it runs, not when it was
                                        // posted.
                                        alertDialog.dismiss();

                                        tv_jenisbarang.setText(rb);
                                        // The same image is loaded into both views, so either one
                                        // can be shown when civ_profile is tapped.
                                        Picasso.get().load(profile).into(civ_profile);
                                        Picasso.get().load(profile).into(civ_profile2);
                                        // Turns tapping civ_profile back on, since its own click
                                        // handler turns it off while no type is shown.
                                        civ_profile.setClickable(true);

                                        // langsung fokus pada tiet_namabarang
                                       et_namabarang.requestFocus();

                                    }
                                }, delay
                        );

                    }
                });

            }
        });

        // saat mayarkan (onclick) pada image dan saat tv_jenisbarang belum terisi kondisi tombol image tidak bisa diklik
        civ_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once a type is set, a tap hides the small image and its spacer and shows
                // civ_profile2 in their place. Nothing in this class switches them back.
                if (tv_jenisbarang.getText().equals("")){
                    civ_profile.setClickable(false);
                }else{
                    civ_profile.setVisibility(View.GONE);
                    civ_profile2.setVisibility(View.VISIBLE);
                    v_space.setVisibility(View.GONE);
                }
            }
        });

        // saat mayarkan (onclick) di tombol tiet_tanggalperolehan atau tv_tanggalperolehan akan terbuka dialog DatePicker
        tv_tanggalperolehan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                AlertDialog.Builder builder = new AlertDialog.Builder(AddActivity.this);

                ViewGroup viewGroup = findViewById(android.R.id.content);//mengambil id dari content nya (yang dimaksud panel diatasnya)
                View dialogView = LayoutInflater.from(AddActivity.this).inflate(R.layout.custom_dialog_date_picker, viewGroup, false);

                final TextView tv_tanggal = dialogView.findViewById(R.id.tv_tanggal);
                final DatePicker dp_tanggal = dialogView.findViewById(R.id.dp_tanggal);

                // These local buttons belong to the date dialog and shadow the activity's buttonOK
                // and buttonCancel fields, so the handlers set below act only on the dialog.
                final TextView buttonCancel = dialogView.findViewById(R.id.buttonCancel);
                final TextView buttonOK = dialogView.findViewById(R.id.buttonOK);

                Calendar calendar = Calendar.getInstance();
                // cek apakah tv_tanggalperolehan sudah terisi atau belum
                if (tv_tanggalperolehan.getText().toString().equals("")){
                    // Default tanggal adalah tanggal hari ini
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    day = calendar.get(Calendar.DAY_OF_MONTH);

                }else{
                    // Existing text is in dd-MM-yyyy form and is split back into fields. For
                    // example, day 7, month 11 and year Y give year Y, month 10 (zero-based) and
                    // day 7.
                    String dateString = tv_tanggalperolehan.getText().toString();
                    DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                    try {
                        Date date = formatter.parse(dateString);
                        year = Integer.parseInt(new SimpleDateFormat("yyyy").format(date));
                        month = Integer.parseInt(new SimpleDateFormat("MM").format(date))-1;
                        day =  Integer.parseInt(new SimpleDateFormat("dd").format(date));
                    } catch (ParseException e) {
                        // If parsing fails, year, month and day keep the values they held from the
                        // last opening.
                        e.printStackTrace();
                    }
                }

                // Built without zero padding, for example Y-11-7. The yyyy-MM-dd format below
                // still parses it, because SimpleDateFormat accepts fewer digits when parsing
                // numbers.
                tglKirim = year+"-"+(month+1)+"-"+day;

                SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat outputFormat2 = new SimpleDateFormat("dd MMM yyyy");
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");

                try {
                    // Both display strings come from tglKirim. tglBaru (dd-MM-yyyy) fills the form
                    // on OK, and tglBaru2 (month abbreviation in the default locale) labels the
                    // dialog.
                    tglBaru = outputFormat.format(inputFormat.parse(tglKirim));
                    tglBaru2 = outputFormat2.format(inputFormat.parse(tglKirim));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Memperbaharui Custom AlertDialog DatePicker berdasarkan value yang telah dibuat sebelumnya
                dp_tanggal.init(year, month, day, null);
                tv_tanggal.setText(tglBaru2);

                //update tv_tanggal pada dialog setelah memilih tgl baru pada DatePicker
                dp_tanggal.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The year and dayOfMonth parameters shadow the fields, so only the month
                        // field changes here, and it now holds the 1-based month. All three fields
                        // are recomputed on the next opening, either from the form text or from
                        // today.
                        month = monthOfYear+1;
                        // tglKirim follows the picker as it moves. Only OK makes it the date that
                        // gets submitted.
                        tglKirim = year+"-"+month+"-"+dayOfMonth;

                        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
                        SimpleDateFormat outputFormat2 = new SimpleDateFormat("dd MMM yyyy");
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");

                        // Both display strings are cleared first, so a failed parse leaves them
                        // null rather than keeping the previous date.
                        tglBaru = null;
                        tglBaru2 = null;
                        try {
                            tglBaru = outputFormat.format(inputFormat.parse(tglKirim));
                            tglBaru2 = outputFormat2.format(inputFormat.parse(tglKirim));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Mengubah text yang tertera di tv_tanggal pada DatePicker berdasarkan tanggal baru
                        tv_tanggal.setText(tglBaru2);

                    }
                });


                builder.setView(dialogView);

                final AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setGravity(Gravity.BOTTOM);

                alertDialog.show();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel only closes the dialog. The form text and tanggalperolehan keep
                        // their earlier values even if the picker was moved.
                        alertDialog.dismiss();
                    }
                });

                buttonOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Mengubah isian tv_tanggalperolehan pada AddActivity berdasarkan tanggal baru
                        tv_tanggalperolehan.setText(tglBaru);
                        // The posted value is the unpadded year-month-day text, for example
                        // Y-11-7, while the form shows tglBaru.
                        tanggalperolehan = tglKirim;
                        alertDialog.dismiss();
                    }
                });

            }
        });

        // ketika mayalarkan (onclick) tombol_lainnya, akan menyembunyikan ll_lainnya dan memperlihatkan ll_perolehan
        tombol_lainnya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A one-way switch that reveals the acquisition fields. No handler here hides them
                // again.
                ll_lainnya.setVisibility(View.GONE);
                ll_perolehan.setVisibility(View.VISIBLE);
            }
        });

        // jika menayakan (onclick) di tombol OK, akan diperiksa terlebih dahulu inputan user
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // mengisikan text yang ada di tiap EditText ataupun TextView ke dalam var
                jenisbarang = tv_jenisbarang.getText().toString();
                namabarang = et_namabarang.getText().toString();
                // The submitted date, tanggalperolehan, is the year-month-day form of the dd-MM-yyyy
                // text on screen. It is set by the date dialog's OK and stays null until then.
                uraianperolehan = et_uraianperolehan.getText().toString();

                // Validation reads the fields just copied, plus tanggalperolehan as the date
                // dialog left it.
                validasiData();


            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Checks run in order and stop at the first problem: type, then name, each with a toast and
     * focus. The description and date are optional but only as a pair. If both are empty or both
     * are filled, the form is posted. If only one is given, a toast asks for the other. For
     * example, a type, a name and a description with no date picked stops at the date message.
     */
    void validasiData(){
        if (TextUtils.isEmpty(jenisbarang)){
            tv_jenisbarang.requestFocus();
            Toast.makeText(AddActivity.this, "Jenis barang harus diisi", Toast.LENGTH_SHORT).show();

        }else if(TextUtils.isEmpty(namabarang)){
            et_namabarang.requestFocus();
            Toast.makeText(AddActivity.this, "Nama barang harus diisi", Toast.LENGTH_SHORT).show();

        }else{
            if (TextUtils.isEmpty(uraianperolehan) && TextUtils.isEmpty(tanggalperolehan)){
                kirimData();
            }else if(TextUtils.isEmpty(uraianperolehan)){
                et_uraianperolehan.requestFocus();
                Toast.makeText(AddActivity.this, "Uraian perolehan harus diisi", Toast.LENGTH_SHORT).show();

            }else if(TextUtils.isEmpty(tanggalperolehan)){
                // The date has no text field to focus, so only the toast is shown.
                Toast.makeText(AddActivity.this, "Tanggal perolehan harus diisi", Toast.LENGTH_SHORT).show();

            }else{
                kirimData();
            }

        }

    }

    /**
     * Posts the form as body parameters together with today's date (yyyy-MM-dd) and the current
     * time to the millisecond. The request is asynchronous, and the listener below decides the
     * activity's result when the reply arrives.
     */
    void kirimData(){

        // One timestamp feeds both fields, so the date and time describe the same instant.
        Date currentTime = Calendar.getInstance().getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String tgl = sdf.format(currentTime);

        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss.SSS");
        String jam = sdf2.format(currentTime);

        // Joining with "" turns a null field into the text "null". A date never picked is sent
        // empty instead.
        AndroidNetworking.post("https://files.example/AndroidStudio/projects/buku_digital/android/java/tambahData.php")
                .addBodyParameter("jenisBarang", ""+jenisbarang)
                .addBodyParameter("namaBarang", ""+namabarang)
                .addBodyParameter("tanggalPerolehan", tanggalperolehan == null ? "" : tanggalperolehan)
                .addBodyParameter("uraianPerolehan", ""+uraianperolehan)
                .addBodyParameter("tanggalUpdate", tgl)
                .addBodyParameter("jamUpdate", jam)
                .setPriority(Priority.MEDIUM)
                .setTag("Tambah Data")
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("cekTambah",""+response);

                        try {
                            // Both keys must be present. A missing key or a non-boolean status
                            // throws, which is caught below and logged, and the activity stays
                            // open with no result set.
                            Boolean status = response.getBoolean("status");
                            response.getString("result");
                            Log.d("status",""+status);

                            if (status){

                                // The starting intent is handed back with RESULT_OK so the caller
                                // can react to the added item.
                                Intent i = getIntent();
                                setResult(RESULT_OK,i);
                                finish();

                            }else{

                                // On a false status, a non-cancelable dialog makes the user press
                                // its button, which closes the screen with RESULT_CANCELED.
                                new AlertDialog.Builder(AddActivity.this)
                                        .setMessage("Gagal Menambahkan Data!")
                                        .setPositiveButton("Kembali", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                Intent ii = getIntent();
                                                setResult(RESULT_CANCELED,ii);
                                                finish();
                                            }
                                        })
                                        .setCancelable(false)
                                        .show();

                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network error is logged and shown. The form stays open with its input,
                        // so OK can be pressed again.
                        Log.d("ErrorTambahData",""+anError.getErrorBody());
                        Toast.makeText(AddActivity.this, "Gagal Menambahkan Data!", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Cancel, the success path and the failure dialog's button all call this, so each gets the
     * fade transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

}
