/*
 * Binds one search result per position to a card in a RecyclerView, reading six parallel string
 * lists that must share indices and length. onBindViewHolder picks an image (the stored address,
 * or a placeholder chosen by the item's type), reformats the acquisition date from yyyy-MM-dd to
 * dd-MM-yyyy, and wires a card click that hides the keyboard and opens ViewActivity with the
 * item's six values as extras. The item count comes from array_kodebarang alone, so every other
 * list must be at least as long.
 */
package com.ixbetia.bukudigital.mainActivity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.ixbetia.bukudigital.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;


@SuppressWarnings("Lint")
public class mainSearchRecycleViewAdapter extends RecyclerView.Adapter<mainSearchRecycleViewAdapter.MyViewHolder> {
    TextView buttonCancel;
    TextView buttonOK;
    TextView textDialog;
    private Context mContext;

    /**
     * Parallel lists indexed by adapter position; the adapter keeps the caller's lists themselves,
     * so each must hold one non-null entry per item in the same order.
     */
    private ArrayList<String> array_kodebarang;
    private ArrayList<String> array_jenisbarang;
    private ArrayList<String> array_namabarang;
    private ArrayList<String> array_tanggalperolehan;
    private ArrayList<String> array_uraianperolehan;
    private ArrayList<String> array_alamatgambar;

    public mainSearchRecycleViewAdapter(Context mContext, ArrayList<String> array_kodebarang, ArrayList<String> array_jenisbarang, ArrayList<String> array_namabarang, ArrayList<String> array_tanggalperolehan, ArrayList<String> array_uraianperolehan, ArrayList<String> array_alamatgambar) {
        this.mContext = mContext;
        this.array_kodebarang = array_kodebarang;
        this.array_jenisbarang = array_jenisbarang;
        this.array_namabarang = array_namabarang;
        this.array_tanggalperolehan = array_tanggalperolehan;
        this.array_uraianperolehan = array_uraianperolehan;
        this.array_alamatgambar = array_alamatgambar;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's root layout params resolve.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_main_recycle_view, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Condition
        // Jika Gambar di database kosong, lalu cek apa itu Trigona atau Tabulampot, dan tampilkan default gambarnya
        // Jika Gambar di database ada, maka gambar dari database yang ditampilkan
        if (array_alamatgambar.get(position).equals("null") || array_alamatgambar.get(position).isEmpty()) {
            // The stored address is the literal text "null" (or empty) when no picture exists. Any
            // type other than exactly "Trigona" gets the tabulampot placeholder.
            if (array_jenisbarang.get(position).equals("Trigona")) {
                Picasso.get().load("https://www.bukudigital.example/AndroidStudio/projects/buku_digital/gambar/barang/trigona_blur.jpg").into(holder.iv_alamatgambar);
            } else {
                Picasso.get().load("https://www.bukudigital.example/AndroidStudio/projects/buku_digital/gambar/barang/tabulampot_blur.jpg").into(holder.iv_alamatgambar);
            }
        } else {
            // The stored value is used as the load target as-is, so it must be a complete address
            // Picasso can fetch.
            Picasso.get().load(array_alamatgambar.get(position)).into(holder.iv_alamatgambar);
        }

        // Menampilkan Kode Barang
        holder.tv_kodebarang.setText(array_kodebarang.get(position));
        // Menampilkan Nama Barang Sesuai Database
        holder.tv_namabarang.setText(array_namabarang.get(position));

        // Condition
        // Jika Tanggal Perolehan di database adalah '0000-00-00', maka tampilkan dengan ''
        // Jika Tanggal Perolehan di database bukan default, maka tampilkan dengan format tanggal 'dd-MM-yyyy'
        if (array_tanggalperolehan.get(position).equals("0000-00-00")) {
            holder.tv_tanggalperolehan.setText("");
        } else {
            // Menampilkan tanggal perolehan sesuai uraian
            String tanggal = array_tanggalperolehan.get(position);
            String formattedDate;

            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");

            try {
                // SimpleDateFormat is lenient by default, so an out-of-range part such as month 13
                // rolls over into the next year instead of failing; only text not shaped like the
                // pattern reaches the catch.
                formattedDate = outputFormat.format(inputFormat.parse(tanggal));
            } catch (ParseException e) {
                formattedDate = null;
                e.printStackTrace();
            }

            // A date that does not parse is left blank.
            holder.tv_tanggalperolehan.setText(formattedDate == null ? "" : "pada tanggal " + formattedDate);
        }

        // Menampilkan uraian perolehan sesuai uraian
        holder.tv_uraianperolehan.setText(array_uraianperolehan.get(position));

        // Membuka halaman detail barang saat kartu diklik
        holder.cv_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sembunyikan Keyboard
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                Intent intent = new Intent(mContext, ViewActivity.class);

                // Values are read at the position this holder was bound with, under plain string
                // keys that any receiver must spell identically.
                intent.putExtra("kode_barang", array_kodebarang.get(position));
                intent.putExtra("jenis_barang", array_jenisbarang.get(position));
                intent.putExtra("nama_barang", array_namabarang.get(position));
                intent.putExtra("tanggal_perolehan", array_tanggalperolehan.get(position));
                intent.putExtra("uraian_perolehan", array_uraianperolehan.get(position));
                intent.putExtra("alamat_gambar", array_alamatgambar.get(position));

                // The cast requires mContext to be a SearchActivity; any other context throws
                // ClassCastException after the new activity has already been started.
                mContext.startActivity(intent);
                ((SearchActivity) mContext).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the code list only; a shorter companion list makes get(position)
        // throw during binding.
        return array_kodebarang.size();
    }

    /**
     * Holds the card and its views, looked up once per inflated row so each bind does not search
     * the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CardView cv_main;
        public TextView tv_kodebarang, tv_namabarang, tv_tanggalperolehan, tv_uraianperolehan;
        public ImageView iv_alamatgambar;

        public MyViewHolder(View itemView) {
            super(itemView);

            cv_main = itemView.findViewById(R.id.cv_main);

            tv_kodebarang = itemView.findViewById(R.id.tv_kodebarang);
            tv_namabarang = itemView.findViewById(R.id.tv_namabarang);
            tv_tanggalperolehan = itemView.findViewById(R.id.tv_tanggalperolehan);
            tv_uraianperolehan = itemView.findViewById(R.id.tv_uraianperolehan);

            // The image view's layout id is iv_gambar, not iv_alamatgambar.
            iv_alamatgambar = itemView.findViewById(R.id.iv_gambar);
        }

    }
}
