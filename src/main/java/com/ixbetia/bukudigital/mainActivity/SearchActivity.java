/*
 * Shows a vertical list of goods that match the text in a search box, with results fetched from a
 * server as the user types. Every change or submit of the query calls getData, which sends a GET
 * request with the encoded name. An answer is kept only if the box still holds the text it was
 * asked for. It then fills fresh lists, and a new mainSearchRecycleViewAdapter is built over them.
 * An empty query is sent once at start, so the list has content before any typing.
 */
package com.ixbetia.bukudigital.mainActivity;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.ixbetia.bukudigital.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {

    RecyclerView rv_main;
    mainSearchRecycleViewAdapter recycleViewAdapter;
    /**
     * Six parallel lists with one entry per result row at the same index; the adapter reads row i
     * from index i of each.
     */
    ArrayList<String> array_kodebarang, array_jenisbarang, array_namabarang, array_tanggalperolehan, array_uraianperolehan, array_alamatgambar;
    ActionBar actionBar;
    SearchView searchView;


    /**
     * The action bar is hidden at once, so the layout's own search box takes its place; the
     * styling after hide() only matters if the bar is shown again.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

            actionBar = getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setElevation(0);
            actionBar.setTitle("Pencarian Data");
            actionBar.hide();
            TypedValue typedValue = new TypedValue();
            // With resolveRefs true, the theme's colorPrimary reference is resolved into
            // typedValue.resourceId, which ContextCompat.getColor turns into a color.
            getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, typedValue.resourceId)));
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            setContentView(R.layout.activity_search);

            searchView = findViewById(R.id.cari_barang);

            rv_main = findViewById(R.id.rv_main);
            // The list's own size does not depend on how many rows it holds, so RecyclerView need
            // not relayout itself when the adapter changes.
            rv_main.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
            rv_main.setLayoutManager(layoutManager);

            // Focus goes to the search box when the screen opens.
            searchView.requestFocusFromTouch();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Returning false leaves the query to the SearchView's default submit handling
                    // as well.
                    getData(s);

                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {

                    // Each keystroke sends a request of its own, so several answers can be in
                    // flight at once; the check in onResponse keeps only the current one.
                    getData(s);

                    return false;
                }
            });
            // The first fill uses an empty name; which rows come back for it is decided by the
            // server.
            getData("");
    }

    /**
     * Builds new lists on each call, so the adapter from an earlier response keeps its own lists.
     * The clear() calls run on lists that are already empty.
     * Each answer calls it, so two answers never fill the same lists.
     */
    void initializeArray() {
        array_kodebarang    = new ArrayList<>();
        array_jenisbarang = new ArrayList<>();
        array_namabarang = new ArrayList<>();
        array_tanggalperolehan = new ArrayList<>();
        array_uraianperolehan = new ArrayList<>();
        array_alamatgambar = new ArrayList<>();
        array_kodebarang.clear();
        array_jenisbarang.clear();
        array_namabarang.clear();
        array_tanggalperolehan.clear();
        array_uraianperolehan.clear();
        array_alamatgambar.clear();
    }

    /**
     * Uri.encode escapes the query, so a space in the name goes out as %20. Only the answer to the
     * query now in the search box is shown; answers to earlier queries are dropped.
     */
    public void getData(final String namabarang) {
        AndroidNetworking.get("https://www.bukudigital.example/AndroidStudio/Projects/buku_digital/android/java/cariDataGabung.php?namaBarang="+Uri.encode(namabarang))
                .setTag("Get Data")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Example: typing "a" then "ab" sends two requests. If the answer for "a"
                        // arrives last, it no longer equals the box text "ab" and is dropped.
                        if (!namabarang.equals(searchView.getQuery().toString())) {
                            return;
                        }
                        initializeArray();
                        try {
                            // A missing status or result key, or a row without one of the six
                            // fields, throws here. The catch only logs, so no new adapter is set
                            // and the previous rows stay on screen.
                            Boolean status = response.getBoolean("status");
                            // With status false nothing matches, and the list is emptied.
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
                                    array_alamatgambar.add(obj.getString("alamat_gambar"));
                                }
                                // A new adapter is set for each answer instead of changing the old
                                // one, so the old adapter's lists are never touched again.
                                recycleViewAdapter = new mainSearchRecycleViewAdapter(SearchActivity.this, array_kodebarang, array_jenisbarang, array_namabarang, array_tanggalperolehan, array_uraianperolehan, array_alamatgambar);
                                rv_main.setAdapter(recycleViewAdapter);
                            } else {
                                rv_main.setAdapter(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failed search shows no rows rather than those of an earlier query.
                        if (namabarang.equals(searchView.getQuery().toString())) {
                            rv_main.setAdapter(null);
                            Toast.makeText(SearchActivity.this, "Gagal Mencari Data!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override public void onPause() {
        super.onPause();
        // Clearing focus when the screen is paused takes focus off the search box.
        searchView.clearFocus();
    }

    @Override public void onResume() {
        super.onResume();
    }
    @Override public void finish() {
        super.finish();
        // Zero for both animations turns off the closing transition.
        overridePendingTransition(0, 0);
    }
}
