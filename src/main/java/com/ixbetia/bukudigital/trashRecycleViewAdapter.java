/*
 * RecyclerView adapter that shows items from six parallel string lists, one card per index, and
 * opens a detail screen for the tapped item. The item count comes from array_kodebarang, so every
 * other list must be at least as long and in the same order. Binding fills in the text, turns a
 * stored yyyy-MM-dd date into a display phrase, and uses Picasso to load either the stored picture
 * or a placeholder chosen by type. A tap starts ViewActivity for a result through the context,
 * which is cast to TrashActivity, so the adapter must be built with that activity.
 */
package com.ixbetia.bukudigital;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.ixbetia.bukudigital.mainActivity.ViewActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class trashRecycleViewAdapter extends RecyclerView.Adapter<trashRecycleViewAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * The lists are kept by reference, so the caller changes them in place and must tell the
     * adapter through its notify methods.
     */
    private ArrayList<String> array_kodebarang, array_jenisbarang, array_namabarang, array_tanggalperolehan, array_uraianperolehan, array_alamatgambar;
    TextView textDialog, buttonOK, buttonCancel;

    // Constructor

    public trashRecycleViewAdapter(Context mContext, ArrayList<String> array_kodebarang, ArrayList<String> array_jenisbarang, ArrayList<String> array_namabarang, ArrayList<String> array_tanggalperolehan, ArrayList<String> array_uraianperolehan, ArrayList<String> array_alamatgambar) {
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
        // Each row inflates template_main_recycle_view detached from the parent, because
        // RecyclerView attaches it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_main_recycle_view,parent,false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // A missing picture is stored as the text "null" (or empty), not as a Java null. Such rows
        // get a placeholder chosen by type: "Trigona" gets one image, and every other type gets the
        // other.
        if (array_alamatgambar.get(position).equals("null") || array_alamatgambar.get(position).isEmpty()){
            if (array_jenisbarang.get(position).equals("Trigona")){
                Picasso.get().load("https://files.example/AndroidStudio/projects/buku_digital/gambar/barang/trigona_blur.jpg").into(holder.iv_alamatgambar);
            }else{
                Picasso.get().load("https://files.example/AndroidStudio/projects/buku_digital/gambar/barang/tabulampot_blur.jpg").into(holder.iv_alamatgambar);
            }
        }else{
            // Any other stored value is passed to Picasso as the image address.
            Picasso.get().load(array_alamatgambar.get(position)).into(holder.iv_alamatgambar);
        }

        holder.tv_kodebarang.setText(array_kodebarang.get(position));

        holder.tv_namabarang.setText(array_namabarang.get(position));

        // 0000-00-00 marks a date that was never set, and it is shown as nothing.
        if (array_tanggalperolehan.get(position).equals("0000-00-00")){
            holder.tv_tanggalperolehan.setText("");
        }else{

            String tanggal = array_tanggalperolehan.get(position);

            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");

            String outputDateString = null;
            try {
                // The stored date is parsed as yyyy-MM-dd and shown as dd-MM-yyyy. If parsing
                // fails, outputDateString stays null and the date is left blank.
                outputDateString = outputFormat.format(inputFormat.parse(tanggal));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.tv_tanggalperolehan.setText(outputDateString == null ? "" : "pada tanggal " +outputDateString);

        }

        holder.tv_uraianperolehan.setText(array_uraianperolehan.get(position));

        holder.cv_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, ViewActivity.class);
                // ViewActivity receives only the item code. Its result returns to TrashActivity
                // under request code 2.
                i.putExtra("kode_barang", array_kodebarang.get(position));
                ((TrashActivity)mContext).startActivityForResult(i, 2);
                ((TrashActivity)mContext).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Rows are counted from array_kodebarang alone. A shorter list at the same position makes
        // onBindViewHolder throw IndexOutOfBoundsException.
        return array_kodebarang.size();
    }

    // Class ViewHolder

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public CardView cv_main;
        public TextView tv_kodebarang;
        public TextView tv_namabarang;
        public TextView tv_tanggalperolehan;
        public TextView tv_uraianperolehan;
        public ImageView iv_alamatgambar;

        public MyViewHolder(View itemView) {
            super(itemView);

            cv_main = itemView.findViewById(R.id.cv_main);
            tv_kodebarang = itemView.findViewById(R.id.tv_kodebarang);
            tv_namabarang = itemView.findViewById(R.id.tv_namabarang);
            tv_tanggalperolehan = itemView.findViewById(R.id.tv_tanggalperolehan);
            tv_uraianperolehan = itemView.findViewById(R.id.tv_uraianperolehan);
            // The iv_alamatgambar field is bound to the iv_gambar view id in the row layout.
            iv_alamatgambar = itemView.findViewById(R.id.iv_gambar);

        }
    }

}
