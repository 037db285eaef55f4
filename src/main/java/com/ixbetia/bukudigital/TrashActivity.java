/*
 * Shows the trashed items in a vertical list fetched from the server. getData starts six parallel
 * string lists, one per field, and fills them from the response's result array in the same order,
 * so index i of every list describes the same item. It then hands them to a new
 * trashRecycleViewAdapter. It runs once in onCreate and again whenever request code 2 comes back
 * with RESULT_OK.
 */
package com.ixbetia.bukudigital;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the deleted items. A row opens ViewActivity for request code 2, and RESULT_OK from it
 * reloads the list.
 */
public class TrashActivity extends AppCompatActivity {

    ActionBar actionBar;
    RecyclerView rv_main;
    trashRecycleViewAdapter recycleViewAdapter;
    ArrayList<String> array_kodebarang, array_jenisbarang, array_namabarang, array_tanggalperolehan, array_uraianperolehan, array_alamatgambar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setElevation(0);
        actionBar.setTitle("Sampah");
        actionBar.show();
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, typedValue.resourceId)));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        setContentView(R.layout.activity_trash);

        rv_main = findViewById(R.id.rv_main);
        // The layout manager is set before the first load, so the list can lay out as soon as
        // getData sets an adapter.
        rv_main.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        getData();
    }

    public void getData() {
        // Each call starts from empty lists, so a reload does not append the same rows a second
        // time.
        array_kodebarang = new ArrayList<>();
        array_jenisbarang = new ArrayList<>();
        array_namabarang = new ArrayList<>();
        array_tanggalperolehan = new ArrayList<>();
        array_uraianperolehan = new ArrayList<>();
        array_alamatgambar = new ArrayList<>();
        AndroidNetworking.get("https://www.bukudigital.example/AndroidStudio/Projects/buku_digital/android/java/ambilSampah.php")
                .setTag("Get Data")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A false status sets no new adapter, so whatever list was shown
                            // before stays; a response without status throws into the catch below.
                            if (response.getBoolean("status")) {
                                JSONArray data = response.getJSONArray("result");
                                Log.d("respon", "" + data);
                                // If an entry lacks any of the six keys, getString throws midway,
                                // the lists stay partly filled and no adapter is set for this
                                // load.
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject obj = data.getJSONObject(i);
                                    array_kodebarang.add(obj.getString("kode_barang"));
                                    array_jenisbarang.add(obj.getString("jenis_barang"));
                                    array_namabarang.add(obj.getString("nama_barang"));
                                    array_tanggalperolehan.add(obj.getString("tanggal_perolehan"));
                                    array_uraianperolehan.add(obj.getString("uraian_perolehan"));
                                    array_alamatgambar.add(obj.getString("alamat_gambar"));
                                }
                                // A new adapter is built on every load instead of notifying the
                                // old one, so the list always reflects the lists just filled.
                                recycleViewAdapter = new trashRecycleViewAdapter(TrashActivity.this, array_kodebarang, array_jenisbarang, array_namabarang, array_tanggalperolehan, array_uraianperolehan, array_alamatgambar);
                                rv_main.setAdapter(recycleViewAdapter);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 with RESULT_OK reloads; a plain back from the opened item keeps the
        // list unchanged.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            getData();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
