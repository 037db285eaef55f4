/*
 * Sets up the home screen. It themes the action bar, fills the slider with two picture addresses,
 * and wires three buttons that open the add form, the search screen and the trash with a fade
 * transition. Only the add form is started for a result, under request code 1. onActivityResult
 * answers a RESULT_OK on that code with a confirmation toast, while the other two screens return
 * nothing here.
 */
package com.ixbetia.bukudigital;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ixbetia.bukudigital.mainActivity.AddActivity;
import com.ixbetia.bukudigital.mainActivity.SearchActivity;
import com.ixbetia.bukudigital.mainActivity.mainSliderAdapter;
import com.ixbetia.bukudigital.model.SliderItem;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: a slider with a picture of each kind of item, and the ways to add, search and the
 * trash. AddActivity returning RESULT_OK (request code 1) is confirmed with a Toast.
 */
public class MainActivity extends AppCompatActivity {

    ActionBar actionBar;
    SliderView sv_main;
    mainSliderAdapter sliderAdapter;
    Button bt_tambah, bt_cari, bt_sampah;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must supply an action bar, since the result is used at once without a null
        // check.
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setElevation(0);
        actionBar.setTitle("Beranda");
        actionBar.show();
        // colorPrimary is resolved following references, and its resourceId goes to
        // ContextCompat.getColor, so the theme attribute has to point at a color resource rather
        // than hold a raw color value.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, typedValue.resourceId)));
        actionBar.setDisplayShowTitleEnabled(true);
        setContentView(R.layout.activity_main);

        sv_main = findViewById(R.id.sv_main);
        bt_tambah = findViewById(R.id.bt_tambah);
        bt_cari = findViewById(R.id.bt_cari);
        bt_sampah = findViewById(R.id.bt_sampah);

        // The adapter is attached while still empty; renewItems below hands it the list once it is
        // built.
        sliderAdapter = new mainSliderAdapter(this);
        sv_main.setSliderAdapter(sliderAdapter);
        List<SliderItem> sliderItems = new ArrayList<>();
        // One slider page per file name, so two pages, each address being the shared picture
        // folder plus the name.
        for (String gambar : new String[]{"trigona_blur.jpg", "tabulampot_blur.jpg"}) {
            SliderItem sliderItem = new SliderItem();
            sliderItem.setImageUrl("https://www.bukudigital.example/AndroidStudio/projects/buku_digital/gambar/barang/" + gambar);
            sliderItems.add(sliderItem);
        }
        sliderAdapter.renewItems(sliderItems);

        bt_tambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 is the value onActivityResult tests for, so the two must change
                // together.
                startActivityForResult(new Intent(MainActivity.this, AddActivity.class), 1);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        bt_cari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        bt_sampah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, TrashActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as the form being cancelled or refused, shows nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Toast.makeText(this, "Data berhasil ditambahkan", Toast.LENGTH_SHORT).show();
        }
    }
}
