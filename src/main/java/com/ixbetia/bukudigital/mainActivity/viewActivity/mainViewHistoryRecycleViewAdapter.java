/*
 * Binds three parallel string lists to cards, one card per index, showing each record's date and
 * description. The row count comes from the code list, so the date and description lists must be
 * at least as long. Dates arrive as yyyy-MM-dd and are shown as dd-MM-yyyy. The all-zero date and
 * any unparseable date both show as blank.
 */
package com.ixbetia.bukudigital.mainActivity.viewActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetia.bukudigital.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class mainViewHistoryRecycleViewAdapter extends RecyclerView.Adapter<mainViewHistoryRecycleViewAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<String> array_kodebarang, array_tanggalsejarah, array_uraiansejarah;
    TextView textDialog, buttonOK, buttonCancel;

    public mainViewHistoryRecycleViewAdapter(Context mContext, ArrayList<String> array_kodebarang,
                                      ArrayList<String> array_tanggalsejarah, ArrayList<String> array_uraiansejarah) {
        this.mContext = mContext;
        this.array_kodebarang = array_kodebarang;
        this.array_tanggalsejarah = array_tanggalsejarah;
        this.array_uraiansejarah = array_uraiansejarah;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        //Initialize
        public CardView cv_main;
        public TextView tv_tanggalsejarah, tv_uraiansejarah;

        public MyViewHolder(View itemView) {
            super(itemView);
            cv_main = itemView.findViewById(R.id.cv_main);
            tv_tanggalsejarah= itemView.findViewById(R.id.tv_tanggalsejarah);
            tv_uraiansejarah = itemView.findViewById(R.id.tv_uraiansejarah);
        }
    }

    @NonNull
    @Override
    public mainViewHistoryRecycleViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.template_main_view_recycle_view, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull mainViewHistoryRecycleViewAdapter.MyViewHolder myViewHolder, int i) {

        // The all-zero placeholder date is shown as empty text instead of being parsed.
        if (array_tanggalsejarah.get(i).equals("0000-00-00")) {
            myViewHolder.tv_tanggalsejarah.setText("");
        } else {
            String time = array_tanggalsejarah.get(i);
            String date = "";
            // Both formats are built on every bind. Parsing with the yyyy-MM-dd pattern and
            // formatting with dd-MM-yyyy reverses the order of day and year.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat date_fromString = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date mDate = date_fromString.parse(time);
                date = dateFormat.format(mDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            myViewHolder.tv_tanggalsejarah.setText(date);
        }
        myViewHolder.tv_uraiansejarah.setText(array_uraiansejarah.get(i));
    }

    @Override
    public int getItemCount() {
        // The item count uses the code list, while binding indexes the date and description lists
        // at the same position.
        return array_kodebarang.size();
    }
}
