/*
 * Shows one item, looked up on the server by the code in the "kode_barang" extra, and offers QR,
 * edit, share, history and delete actions for it. getDataIntent reads the code and calls getData,
 * whose answer fills the item fields. The click handlers and the menu read those fields, so they
 * hold nothing until an answer has arrived. Edit and history are started for a result; when either
 * returns RESULT_OK the item is fetched again and RESULT_OK is set for this screen's caller. A
 * delete with a true status also ends the screen with RESULT_OK.
 */
package com.ixbetia.bukudigital.mainActivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import com.ixbetia.bukudigital.R;
import com.ixbetia.bukudigital.mainActivity.viewActivity.ViewEditActivity;
import com.ixbetia.bukudigital.mainActivity.viewActivity.ViewHistoryActivity;
import com.ixbetia.bukudigital.mainActivity.viewActivity.ViewQRActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewActivity extends AppCompatActivity {

    /**
     * Parallel lists, one entry per result row; only index 0 is copied into the single-value
     * fields below.
     */
    ArrayList<String> array_kodebarang, array_jenisbarang, array_namabarang, array_tanggalperolehan, array_uraianperolehan, array_keterangan, array_alamatgambar;
    /**
     * The shown item's values, taken from the first result row. textShare is what the share action
     * sends. tglBaru is the acquisition date as dd-MM-yyyy, or null when parsing failed.
     */
    String kodebarang, jenisbarang, namabarang, alamatgambar, tanggalperolehan, uraianperolehan, keterangan, textShare, tglBaru;
    TextView tiet_kodebarang, tiet_namabarang, tiet_uraianperolehan;
    CircularImageView civ_profile;
    Button bt_history;
    BottomAppBar bab_navigation;
    LinearLayout nav_qr, nav_edit, nav_share, history;
    RelativeLayout loadingLayout;
    NestedScrollView nsv_main;
    /**
     * The delete menu item, looked up each time onCreateOptionsMenu builds the menu.
     */
    private MenuItem item;
    ActionBar actionBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bar stays hidden until an answer arrives. getData then shows it and hides
        // loadingLayout.
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setElevation(0);
        actionBar.hide();
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, typedValue.resourceId)));
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        setContentView(R.layout.activity_view);

        tiet_kodebarang = findViewById(R.id.tiet_kodebarang);
        tiet_namabarang = findViewById(R.id.tiet_namabarang);
        tiet_uraianperolehan = findViewById(R.id.tiet_uraianperolehan);
        history = findViewById(R.id.history);
        civ_profile = findViewById(R.id.civ_profile);
        nsv_main = findViewById(R.id.nsv_main);
        nav_qr = findViewById(R.id.nav_qr);
        nav_edit = findViewById(R.id.nav_edit);
        nav_share = findViewById(R.id.nav_share);
        loadingLayout = findViewById(R.id.loadingLayout);
        bt_history = findViewById(R.id.bt_history);
        bab_navigation = findViewById(R.id.bab_navigation);


        // The handlers read the item fields at click time, so each sends whatever the latest
        // answer stored.
        nav_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QR screen gets only the code.
                Intent intent = new Intent(ViewActivity.this, ViewQRActivity.class);
                intent.putExtra("kode_barang",kodebarang);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });

        nav_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field but keterangan is passed, so the edit screen can start from the
                // current values; request code 3 marks its return in onActivityResult.
                Intent intent = new Intent(ViewActivity.this, ViewEditActivity.class);
                intent.putExtra("kode_barang",kodebarang);
                intent.putExtra("jenis_barang",jenisbarang);
                intent.putExtra("nama_barang",namabarang);
                intent.putExtra("tanggal_perolehan",tanggalperolehan);
                intent.putExtra("uraian_perolehan",uraianperolehan);
                intent.putExtra("alamat_gambar",alamatgambar);
                startActivityForResult(intent, 3);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        nav_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // textShare is set only when an answer is shown, so sharing before that puts a
                // null text in the extra.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, textShare);
                startActivity(Intent.createChooser(shareIntent,"share via"));
            }
        });

        bt_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 4 marks the history screen's return in onActivityResult.
                Intent intent = new Intent(ViewActivity.this, ViewHistoryActivity.class);
                intent.putExtra("kode_barang", kodebarang);
                intent.putExtra("keterangan", keterangan);
                startActivityForResult(intent,4);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        // Loading starts last, after every view and listener the answer writes to is in place.
        getDataIntent();
    }

    void getDataIntent() {
        Bundle b = getIntent().getExtras();
        // With no extras the code field is blanked and no request is sent, so the action bar stays
        // hidden.
        if (b != null) {
            kodebarang = b.getString("kode_barang");
            getData(kodebarang);
        } else {
            tiet_kodebarang.setText("");
        }
    }

    /**
     * Fresh lists are made before each request. A refetch after edit or history therefore starts
     * empty, and index 0 is that answer's first row.
     */
    void initializeArray() {
        array_kodebarang    = new ArrayList<>();
        array_jenisbarang   = new ArrayList<>();
        array_namabarang    = new ArrayList<>();
        array_tanggalperolehan  = new ArrayList<>();
        array_uraianperolehan  = new ArrayList<>();
        array_keterangan    = new ArrayList<>();
        array_alamatgambar  = new ArrayList<>();
        array_kodebarang.clear();
        array_jenisbarang.clear();
        array_namabarang.clear();
        array_tanggalperolehan.clear();
        array_uraianperolehan.clear();
        array_keterangan.clear();
        array_alamatgambar.clear();
    }

    public void getData(String kode) {
        initializeArray();
        // The code is URL-encoded into the query string, so spaces or symbols in it do not break
        // the request.
        AndroidNetworking.get("https://www.bukudigital.example/AndroidStudio/Projects/buku_digital/android/java/cariData.php?kodeBarang="+Uri.encode(kode))
                .setTag("Get Data")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Boolean status = response.getBoolean("status");
                            // With status true the rows are read and shown; with false the else
                            // branch shows a toast and closes the screen.
                            if (status) {
                                JSONArray data = response.getJSONArray("result");
                                Log.d("respon", "" + data);
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject obj = data.getJSONObject(i);
                                    array_kodebarang.add(obj.getString("kode_barang"));
                                    array_jenisbarang.add(obj.getString("jenis_barang"));
                                    array_namabarang.add(obj.getString("nama_barang"));
                                    array_tanggalperolehan.add(obj.getString("tanggal_perolehan"));
                                    array_uraianperolehan.add(obj.getString("uraian_perolehan"));
                                    array_keterangan.add(obj.getString("keterangan"));
                                    array_alamatgambar.add(obj.getString("alamat_gambar"));
                                    // These assignments run on every pass but always read index 0.
                                    // With several rows, the fields and the screen keep the first
                                    // row, redrawn once per row.
                                    kodebarang = array_kodebarang.get(0);
                                    jenisbarang = array_jenisbarang.get(0);
                                    namabarang = array_namabarang.get(0);
                                    alamatgambar = array_alamatgambar.get(0);
                                    tanggalperolehan = array_tanggalperolehan.get(0);
                                    keterangan = array_keterangan.get(0);
                                    uraianperolehan = array_uraianperolehan.get(0);

                                    // An empty uraianperolehan gives the short form: history
                                    // hidden, the description view left as it was, and a share
                                    // text of name and code only. Any other value shows history
                                    // and adds the acquisition date.
                                    if (uraianperolehan.equals("")) {
                                        actionBar.show();
                                        loadingLayout.setVisibility(View.GONE);
                                        // Keterangan "restore" hides the bottom navigation and the
                                        // delete menu item. The menu is made anew, as the answer
                                        // may come before it was first made.
                                        if (keterangan.equals("restore")) {
                                            bab_navigation.setVisibility(View.GONE);
                                            invalidateOptionsMenu();
                                        }
                                        // The text "null" or an empty address gets the fallback
                                        // picture. Any other value is loaded as an image URL.
                                        if (alamatgambar.equals("null") || alamatgambar.isEmpty()) {
                                            // The fallback picture depends on jenisbarang:
                                            // "Trigona" gets one image and every other type the
                                            // other.
                                            if (jenisbarang.equals("Trigona"))
                                                Picasso.get().load("https://www.bukudigital.example/AndroidStudio/Projects/buku_digital/gambar/barang/trigona_blur.jpg").into(civ_profile);
                                            else
                                                Picasso.get().load("https://www.bukudigital.example/AndroidStudio/Projects/buku_digital/gambar/barang/tabulampot_blur.jpg").into(civ_profile);

                                        } else {
                                            Picasso.get().load(alamatgambar).into(civ_profile);

                                        }

                                        tiet_kodebarang.setText(kodebarang);
                                        tiet_namabarang.setText(namabarang);
                                        history.setVisibility(View.GONE);
                                        textShare = namabarang+"\n"+kodebarang;
                                    }

                                    else {

                                        actionBar.show();
                                        loadingLayout.setVisibility(View.GONE);
                                        if (keterangan.equals("restore")) {
                                            bab_navigation.setVisibility(View.GONE);
                                            invalidateOptionsMenu();
                                        }
                                        // The same picture rule as in the short form above.
                                        if (alamatgambar.equals("null") || alamatgambar.isEmpty()) {
                                            if (jenisbarang.equals("Trigona"))
                                                Picasso.get().load("https://www.bukudigital.example/AndroidStudio/Projects/buku_digital/gambar/barang/trigona_blur.jpg").into(civ_profile);
                                            else
                                                Picasso.get().load("https://www.bukudigital.example/AndroidStudio/Projects/buku_digital/gambar/barang/tabulampot_blur.jpg").into(civ_profile);
                                        } else
                                            Picasso.get().load(alamatgambar).into(civ_profile);
                                        tiet_kodebarang.setText(kodebarang);
                                        tiet_namabarang.setText(namabarang);
                                        history.setVisibility(View.VISIBLE);

                                        // The parts are reordered from year-month-day to
                                        // day-month-year. Both formats are lenient by default, so
                                        // an out-of-range day or month rolls over instead of
                                        // failing.
                                        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
                                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                                        // Reset before parsing, so if parsing fails the text below
                                        // leaves the date out.
                                        tglBaru = null;
                                        try {
                                            // Text whose start does not match yyyy-MM-dd throws
                                            // ParseException. It is logged and tglBaru stays null.
                                            tglBaru = outputFormat.format(inputFormat.parse(tanggalperolehan));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        // Example: with a date, the description reads
                                        // uraianperolehan followed by " pada tanggal " and the
                                        // dd-MM-yyyy date; without one, uraianperolehan alone.
                                        String pada = tglBaru == null ? "" : " pada tanggal "+tglBaru;
                                        tiet_uraianperolehan.setText(uraianperolehan+pada);
                                        textShare = namabarang+"\n"+kodebarang+"\n\nPerolehan Barang:\n"+uraianperolehan+pada;

                                    }
                                }
                            } else {
                                // An unknown code: the screen says so and closes.
                                Toast.makeText(ViewActivity.this, "Gagal Memuat Data!", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } catch (Exception e) {
                            // A missing key or field throws here and is only logged. Whatever the
                            // loop set before the failing read stays on screen.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network or parse failure also closes the screen. The caller gets the
                        // result set last, or RESULT_CANCELED if none was set.
                        Toast.makeText(ViewActivity.this, "Gagal Memuat Data!", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menu_view, menu);
        // The delete item is hidden once a response has shown keterangan "restore".
        item = menu.findItem(R.id.menu_delete);
        // Before any answer keterangan is null, and "restore".equals(null) is false, so the item
        // starts visible.
        item.setVisible(!"restore".equals(keterangan));
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only the delete item is handled here; every other id goes to the superclass.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.menu_delete) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The content view serves only as the parent for layout parameters; attachToRoot false
            // keeps the dialog view out of it.
            ViewGroup viewGroup = findViewById(android.R.id.content);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_alert_simple, viewGroup, false);

            TextView textDialog = dialogView.findViewById(R.id.textDialog);
            TextView buttonCancel = dialogView.findViewById(R.id.buttonCancel);
            TextView buttonOK = dialogView.findViewById(R.id.buttonOK);

            textDialog.setText("Hapus "+kodebarang+"?");
            buttonOK.setText("Hapus");
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            // The gravity is set on the dialog's window before show, so the dialog opens at the
            // bottom of the screen.
            alertDialog.getWindow().setGravity(Gravity.BOTTOM);

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            buttonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the request goes out. On a network error only a
                    // toast appears, and the screen stays open.
                    alertDialog.dismiss();

                    AndroidNetworking.post("https://www.bukudigital.example/AndroidStudio/Projects/buku_digital/android/java/hapusData.php")
                            .addBodyParameter("kodeBarang", kodebarang)
                            .setPriority(Priority.MEDIUM)
                            .build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        Boolean status = response.getBoolean("status");
                                        Log.d("statuss", ""+status);
                                        // getString throws if result is missing. The catch only
                                        // logs, so no result is set and the screen stays open.
                                        response.getString("result");
                                        if (status) {
                                            Intent intent = getIntent();
                                            // RESULT_OK with the original intent tells the caller
                                            // the delete succeeded. A false status closes the
                                            // screen with RESULT_CANCELED instead.
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                        else {
                                            Intent intent = getIntent();
                                            setResult(RESULT_CANCELED, intent);
                                            finish();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                @Override
                                public void onError(ANError anError) {
                                    anError.printStackTrace();
                                    Toast.makeText(ViewActivity.this, "Gagal Menghapus Data!", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            });

            alertDialog.show();
            // These run after show(), once the dialog's window is set up. The transparent
            // background leaves only the custom layout visible, and MATCH_PARENT spans the full
            // screen width.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            // False lets normal menu processing go on; the dialog is already showing either way.
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes act alike. On RESULT_OK the item is fetched again and RESULT_OK is
        // set for the caller. Any other result leaves the screen and the earlier result unchanged.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                getData(kodebarang);
                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
            }
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                getData(kodebarang);
                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
            }
        }
    }

    @Override public void finish() {
        super.finish();
        // The fade animations apply on every close, including the closes from getData, from
        // onError and from delete.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
