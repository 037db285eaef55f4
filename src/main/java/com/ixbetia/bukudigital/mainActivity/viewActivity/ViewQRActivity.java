/*
 * Draws a QR code for an item and lets the user save or share it as a picture. onCreate wires up
 * the save and share buttons, then scrollRefresh schedules createQR on the main thread. createQR
 * reads the item code into kodebarang, encodes the code, recolours it, puts a logo in the centre,
 * and shows the result. Save and share both write the bitmap currently shown, and they rely on
 * kodebarang having been set by that delayed step. Permission requests come back through
 * onRequestPermissionsResult, which then saves the picture.
 */
package com.ixbetia.bukudigital.mainActivity.viewActivity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.ixbetia.bukudigital.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows a QR code that encodes the cariData.php URL for one item code. The image can be saved as
 * Pictures/Buku Digital/<kodebarang>.jpg and shared from that file through the app's FileProvider.
 */
public class ViewQRActivity extends AppCompatActivity {

    //ImageView
    ImageView iv_output;

    //LinearLayout
    LinearLayout ll_imageQR, ll_shareQR, formQR;

    //RelativeLayout
    RelativeLayout loadingLayout;

    //Variable Global
    ActionBar actionBar;
    /**
     * Tags the storage permission request so that onRequestPermissionsResult can tell its answer
     * apart.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    String kodebarang;
    /**
     * Held in a field but opened and closed inside a single createFile call.
     */
    OutputStream outputStream;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get the ActionBar here to configure the way it behaves.
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setElevation(0);

        //Set Properties of ActionBar
        actionBar.setTitle("Kode QR");
        actionBar.show();

        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        actionBar.setBackgroundDrawable(
                new ColorDrawable(ContextCompat.getColor(this, typedValue.resourceId)));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        setContentView(R.layout.activity_view_qr);

        //Initialize
        iv_output = findViewById(R.id.iv_output);
        ll_imageQR = findViewById(R.id.nav_qr);
        ll_shareQR = findViewById(R.id.nav_share);
        loadingLayout = findViewById(R.id.loadingLayout);
        formQR = findViewById(R.id.formQR);

        //Event Listener
        ll_imageQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runtime permission check. When the permission is already granted, the picture is
                // saved at once. Otherwise the save happens later, from
                // onRequestPermissionsResult, if the user grants it.
                int result = ContextCompat.checkSelfPermission(ViewQRActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (result == PackageManager.PERMISSION_GRANTED) {
                    createFile();
                } else {
                    askPermission();
                }
            }
        });

        ll_shareQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri bmpUri = null;
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Buku Digital");
                ((BitmapDrawable) iv_output.getDrawable()).getBitmap();
                // When the file does not exist yet, it is written first so the shared path names
                // an existing image; without the storage permission it is asked for, and nothing
                // is shared until the picture is saved. Both branches build the same path.
                if (new File(file, kodebarang + ".jpg").exists()) {
                    // The authority must match a FileProvider declared with the package name plus
                    // ".fileprovider". The file must also lie under a path that provider exposes,
                    // or getUriForFile throws IllegalArgumentException.
                    String pathKey = "" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Buku Digital/" + kodebarang + ".jpg";
                    bmpUri = FileProvider.getUriForFile(ViewQRActivity.this, getPackageName() + ".fileprovider", new File(pathKey));
                } else if (ContextCompat.checkSelfPermission(ViewQRActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    askPermission();
                    return;
                } else {
                    // createFile writes the picture synchronously, so the file is on disk before
                    // its URI is built.
                    createFile();
                    String pathKey = "" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Buku Digital/" + kodebarang + ".jpg";
                    bmpUri = FileProvider.getUriForFile(ViewQRActivity.this, getPackageName() + ".fileprovider", new File(pathKey));
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                // Lets the app the user picks read the content URI without holding storage
                // permission itself.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "share via"));
            }
        });

        scrollRefresh();
    }

    /**
     * Posts the QR drawing to the main looper at least 10 ms later. After it runs, the loading
     * layout is hidden and the form shown.
     */
    public void scrollRefresh() {
        /*Set Refresh Loading*/
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // perform your operation
                createQR();
                loadingLayout.setVisibility(View.GONE);
                formQR.setVisibility(View.VISIBLE);
            }
        }, 10);
    }

    private void createQR() {
        //Get QR
        kodebarang = getIntent().getExtras().getString("kode_barang");
        String urlData = "https://www.buku-digital.example/AndroidStudio/projects/buku_digital/android/java/cariData.php?"
                + "kodeBarang=" + kodebarang;
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            // A 350 by 350 size is requested, but width and height are read back from the matrix
            // and used for every later step.
            BitMatrix bitMatrix = multiFormatWriter.encode(urlData, BarcodeFormat.QR_CODE, 350, 350);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // Row-major pixel buffer: the pixel at (x, y) sits at y * width + x. For a width of
            // 350, (2, 1) lands at index 352.
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    // Dark modules take a fixed colour and light modules take white.
                    pixels[offset + x] = bitMatrix.get(x, y) ? Color.parseColor("#FF018786") : Color.WHITE;
                }
            }

            // BarcodeEncoder gives a bitmap the same size as the matrix. setPixels then overwrites
            // all of it with the recoloured buffer, using a stride equal to the width.
            Bitmap qr_bitmap = barcodeEncoder.createBitmap(bitMatrix);
            qr_bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            Bitmap logo_bitmap_original = BitmapFactory.decodeResource(getResources(), R.mipmap.usertile_qr);
            // The logo is scaled to 50 by 50 pixels without filtering before it is drawn over the
            // middle of the code.
            Bitmap logo_bitmap = Bitmap.createScaledBitmap(logo_bitmap_original, 50, 50, false);
            iv_output.setImageBitmap(mergeBitmaps(logo_bitmap, qr_bitmap));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    private void askPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Saves the shown bitmap as a maximum-quality JPEG named after the item code. If the folder is
     * missing, mkdir creates only that last folder and the method calls itself once the folder
     * exists. If the folder cannot be made, nothing is saved and no message appears.
     */
    private void createFile() {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Buku Digital");
        Bitmap bm;
        if (file.exists()) {
            // Casts the ImageView's drawable to BitmapDrawable, which is the type setImageBitmap
            // installs.
            bm = ((BitmapDrawable) iv_output.getDrawable()).getBitmap();
            final File picture = new File(file, kodebarang + ".jpg");
            try {
                outputStream = new FileOutputStream(picture);
                bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                Toast.makeText(getApplicationContext(), "Kode QR disimpan sebagai gambar", Toast.LENGTH_SHORT).show();
                // Asks the media scanner to index the new file so it appears in gallery apps.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(picture));
                sendBroadcast(intent);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            file.mkdir();
            if (file.isDirectory()) {
                createFile();
            }
        }
    }

    /**
     * Returns a new bitmap with the parent's size and config: the parent drawn at the origin, the
     * child centred on top. With a 350-pixel canvas and a 50-pixel child, the child goes at (350 -
     * 50) / 2 = 150 on both axes. Integer division rounds odd differences down.
     */
    public Bitmap mergeBitmaps(Bitmap child, Bitmap parent) {
        int parentHeight = parent.getHeight();
        int parentWidth = parent.getWidth();

        Bitmap mergedBitmap = Bitmap.createBitmap(parentWidth, parentHeight, parent.getConfig());

        Canvas mergeCanvas = new Canvas(mergedBitmap);
        int canvasWidth = mergeCanvas.getWidth();
        int canvasHeight = mergeCanvas.getHeight();

        mergeCanvas.drawBitmap(parent, new Matrix(), null);
        mergeCanvas.drawBitmap(child, (canvasWidth - child.getWidth()) / 2, (canvasHeight - child.getHeight()) / 2, null);
        return mergedBitmap;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults array means the request was cancelled, and it is treated
                // as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Saves whether the request came from the save button or the share button.
                    // Sharing needs another tap once the file exists.
                    createFile();
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the slide-down transition to every way of closing this screen.
        overridePendingTransition(R.anim.slide_out_down, R.anim.slide_in_down);
    }
}
