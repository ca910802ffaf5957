/*
 * Renders the sub-agent's policy rows from a mainNewsObject list into custom_tali_anasayfa rows.
 * Each row's child views are cached in a ViewHolder kept as the row tag, so recycled rows skip the
 * lookups. Each row shows the title, the end date, the customer name in the Konu view and the
 * earnings text in the TumOdemeler view, with the point view hidden.
 */
package com.mimenia.gimsigorta;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class TaliAnaSayfaAdapter extends ArrayAdapter<mainNewsObject> {
    private final Activity context;
    private final ArrayList<mainNewsObject> list;


    public TaliAnaSayfaAdapter(Activity context, ArrayList<mainNewsObject> list) {
        // getView inflates its own layout, so the layout id handed to the superclass is not the
        // one the rows use.
        super(context, R.layout.custom_odemeler, list);
        this.context = context;
        this.list = list;

    }



    static class ViewHolder {

        TextView_Lato mainNewsBaslik, mainNewsTumOdemeler;
        Textview_lato_thin mainNewsTarih;
        TextView_Lato mainNewsKonu;
        View mainNewsTumOdemelerPoint;

    }

    public int getViewTypeCount() {

        return 1;

    }

    public int getItemViewType(int position) {

        return position;

    }

    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;

        TaliAnaSayfaAdapter.ViewHolder holder = null;
        if (rowView == null) {

            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.custom_tali_anasayfa, null);

                holder = new TaliAnaSayfaAdapter.ViewHolder();


                holder.mainNewsBaslik = (TextView_Lato) rowView.findViewById(R.id.mainNewsBaslik);
                holder.mainNewsTarih = (Textview_lato_thin) rowView.findViewById(R.id.mainNewsTarih);
                holder.mainNewsKonu = (TextView_Lato) rowView.findViewById(R.id.mainNewsKonu);

                holder.mainNewsTumOdemeler = (TextView_Lato) rowView.findViewById(R.id.mainNewsTumOdemeler);
                holder.mainNewsTumOdemelerPoint = rowView.findViewById(R.id.mainNewsTumOdemelerPoint);

                rowView.setTag(holder);

        } else {

            holder = (TaliAnaSayfaAdapter.ViewHolder) rowView.getTag();


        }


        if ((list != null) && (list.size() > 0)) {

                mainNewsObject staff = list.get(position);

                // YeniAlan holds either "Kazanç" with the amount or the not-entered placeholder,
                // both already formatted by TaliAnaSayfa.
                holder.mainNewsTumOdemeler.setText(staff.getYeniAlan());
                holder.mainNewsTumOdemelerPoint.setVisibility(View.GONE);

                holder.mainNewsBaslik.setText(staff.getNewsBaslik());
                // The stored Tarih is the raw end date, so the label prefix is added here rather
                // than in TaliAnaSayfa.
                holder.mainNewsTarih.setText("Bitiş Tarihi : " + staff.getNewsTarih());
                // The Konu view shows the customer name from Aciklama. The policy amount held in
                // Konu appears only as the click dialog's title.
                holder.mainNewsKonu.setText(staff.getNewsAciklama());

        }

        return rowView;
    }


}
