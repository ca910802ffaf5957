/*
 * Binds a list of mainNewsObject entries to rows inflated from custom_odemeler. Each row shows a
 * payment or debt label, a total amount and a date. getView reuses a recycled row when one is
 * given, reading the cached child views from the ViewHolder stored as that row's tag, and
 * otherwise inflates a new row and attaches a fresh holder. The list passed to the constructor is
 * kept and read directly, so rows show whatever the caller has placed in it.
 */
package com.mimenia.gimsigorta;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class OdemelerAdapter extends ArrayAdapter<mainNewsObject> {
    private final Activity context;
    private final ArrayList<mainNewsObject> list;


    public OdemelerAdapter(Activity context, ArrayList<mainNewsObject> list) {
        super(context, R.layout.custom_odemeler, list);
        this.context = context;
        this.list = list;

    }



    /**
     * Caches the three text views looked up once per inflated row, so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {

        TextView_Lato mainNewsBaslik;
        Textview_lato_thin mainNewsTarih;
        TextView_Lato mainNewsKonu;


    }

    public int getViewTypeCount() {

        return 1;

    }

    public int getItemViewType(int position) {

        return position;

    }

    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;

        OdemelerAdapter.ViewHolder holder = null;
        if (rowView == null) {

            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.custom_odemeler, null);

                holder = new OdemelerAdapter.ViewHolder();


                holder.mainNewsBaslik = (TextView_Lato) rowView.findViewById(R.id.mainNewsBaslik);
                holder.mainNewsTarih = (Textview_lato_thin) rowView.findViewById(R.id.mainNewsTarih);
                holder.mainNewsKonu = (TextView_Lato) rowView.findViewById(R.id.mainNewsKonu);

                // Storing the holder on the row lets the else branch recover it when this row view
                // comes back recycled.
                rowView.setTag(holder);

        } else {

            holder = (OdemelerAdapter.ViewHolder) rowView.getTag();


        }


        if ((list != null) && (list.size() > 0)) {

                mainNewsObject staff = list.get(position);

                // A title of "0" marks a payment (amount in Konu); otherwise the title holds the debt amount
                if (staff.getNewsBaslik().equals("0")) {

                    holder.mainNewsBaslik.setText("\u00d6deme");
                    holder.mainNewsTarih.setText("Toplam Miktar : " + staff.getNewsKonu() + " \u20BA");

                } else {

                    holder.mainNewsBaslik.setText("Borç");
                    holder.mainNewsTarih.setText("Toplam Miktar : " + staff.getNewsBaslik() + " \u20BA");

                }

                holder.mainNewsKonu.setText("Tarih : " + staff.getNewsTarih());



        }

        return rowView;
    }


}
