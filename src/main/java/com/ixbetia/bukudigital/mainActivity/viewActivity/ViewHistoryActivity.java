/*
 * Shows the recorded history of one item, loaded from a server, and lets the user open an edit
 * screen to add to it. onCreate sets up the action bar and a vertical list, then reads the extras,
 * and getSejarah starts an asynchronous GET. Its callback fills three parallel lists and attaches
 * a new adapter, or shows the empty-state layout. The button starts the edit screen with request
 * code 4; when that screen returns RESULT_OK, the list reloads and RESULT_OK passes back to this
 * screen's caller. In "restore" mode the button is hidden, so the history can only be read.
 */
package com.ixbetia.bukudigital.mainActivity.viewActivity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixbetia.bukudigital.R;
import com.ixbetia.bukudigital.mainActivity.viewActivity.viewHistoryActivity.ViewHistoryEditActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewHistoryActivity extends AppCompatActivity {

    //Button
    ActionBar actionBar;
    FloatingActionButton fab_menu;

    //RecycleView
    RecyclerView rv_main;
    mainViewHistoryRecycleViewAdapter recycleViewAdapter;

    //Variable Global
    String keterangan, kodebarang;
    /**
     * Parallel lists in which one index is one history record. Each load replaces them, and the
     * adapter reads them by position.
     */
    ArrayList<String> array_kodebarang, array_tanggalsejarah, array_uraiansejarah;

    //LinearLayout
    LinearLayout ll_keterangan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the ActionBar here to configure the way it behaves.
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setElevation(0);

        //Set Properties of ActionBar
        actionBar.setTitle("Sejarah Barang");
        // The bar stays hidden until the first server response or error arrives, which shows it.
        actionBar.hide();

        // Resolves the theme's colorPrimary attribute to its resource id, then turns that into the
        // bar's background colour.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        actionBar.setBackgroundDrawable(
                new ColorDrawable(ContextCompat.getColor(this, typedValue.resourceId)));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        setContentView(R.layout.activity_view_history);

        //Initialize
        rv_main = findViewById(R.id.rv_main);
        ll_keterangan = findViewById(R.id.textKeterangan);
        fab_menu = findViewById(R.id.fab_menu);
        // Lets RecyclerView skip re-measuring itself when the adapter's contents change.
        rv_main.setHasFixedSize(true);

        //RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_main.setLayoutManager(layoutManager);

        //Event Listener FAB MENU
        fab_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current item code so the edit screen knows which item to add to.
                // Request code 4 must match the check in onActivityResult.
                Intent tambahSejarah = new Intent(ViewHistoryActivity.this, ViewHistoryEditActivity.class);
                tambahSejarah.putExtra("kode_barang", kodebarang);
                startActivityForResult(tambahSejarah, 4);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        getDataIntent();
    }

   /**
    * Reads the item code and mode from the launching intent. When there are no extras at all, no
    * request is made and kodebarang stays null.
    */
   void getDataIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            kodebarang = bundle.getString("kode_barang");
            keterangan = bundle.getString("keterangan");
            // Restore mode hides the add button, so the history cannot be added to from this
            // screen.
            if (keterangan.equals("restore")) {
                fab_menu.setVisibility(View.GONE);
            }
            getSejarah(kodebarang);
        }
    }

    /**
     * Builds new list objects rather than reusing the old ones. An adapter from an earlier load
     * therefore keeps its own lists until a new adapter replaces it.
     */
    void initializeArray() {
        array_kodebarang = new ArrayList<>();
        array_tanggalsejarah = new ArrayList<>();
        array_uraiansejarah = new ArrayList<>();
        array_kodebarang.clear();
        array_tanggalsejarah.clear();
        array_uraiansejarah.clear();
    }

    public void getSejarah(String kodebarang) {
        // The lists are reset before the request, because the callback appends to whatever lists
        // the fields hold when it runs.
        initializeArray();
        // The item code is sent as the kodeBarang query parameter. The response arrives on the
        // listener below.
        AndroidNetworking.get("https://www.buku-digital.example/AndroidStudio/projects/buku_digital/android/java/ambilSejarah.php" + "?kodeBarang=" + kodebarang)
                .setTag("Get Data")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        actionBar.show();
                        try {
                            // Expects a boolean "status". When it is true, a "result" array of
                            // objects must follow, each holding the string keys kode_barang,
                            // tanggal_sejarah and uraian_sejarah. A missing key throws and is
                            // caught below, so the previous adapter stays on screen.
                            Boolean status = response.getBoolean("status");
                            if (status) {
                                JSONArray result = response.getJSONArray("result");
                                Log.d("respon", "" + result);
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject object = result.getJSONObject(i);
                                    array_kodebarang.add(object.getString("kode_barang"));
                                    array_tanggalsejarah.add(object.getString("tanggal_sejarah"));
                                    array_uraiansejarah.add(object.getString("uraian_sejarah"));
                                }
                                // A new adapter is attached on every successful load instead of
                                // notifying the old one of changes.
                                recycleViewAdapter = new mainViewHistoryRecycleViewAdapter(ViewHistoryActivity.this,
                                        array_kodebarang, array_tanggalsejarah, array_uraiansejarah);
                                rv_main.setAdapter(recycleViewAdapter);
                                ll_keterangan.setVisibility(View.GONE);
                            } else {
                                // A false status leaves any existing adapter in place and shows
                                // the empty-state layout over it.
                                ll_keterangan.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network or parsing failure, the bar still appears so the user can
                        // navigate back. The list is left as it was.
                        actionBar.show();
                        Toast.makeText(ViewHistoryActivity.this, "Gagal Memuat Sejarah!", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the request-4 screen reloads the list. Returning the
        // original intent with RESULT_OK tells this screen's caller that the data changed.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            getSejarah(kodebarang);
            setResult(RESULT_OK, getIntent());
        }
    }

    /**
     * Finish the activity
     */
    @Override
    public void finish() {
        super.finish();
        // Applies the fade transition to every way of closing the screen, including the back
        // button.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
