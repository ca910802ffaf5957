/*
 * Renders the customer's policy rows built by SayacActivity into custom_odemeler rows. It keeps
 * each row's looked-up child views in a ViewHolder stored on the row tag, so recycled rows reuse
 * them. Texts are bound unchanged from the object's Baslik, Tarih and Konu, which SayacActivity
 * has already formatted. The TumOdemeler label and its point view are hidden on every bind.
 */
package com.mimenia.gimsigorta;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class SayacAdapter extends ArrayAdapter<mainNewsObject> {
    private final Activity context;
    private final ArrayList<mainNewsObject> list;


    public SayacAdapter(Activity context, ArrayList<mainNewsObject> list) {
        super(context, R.layout.custom_odemeler, list);
        this.context = context;
        this.list = list;

    }



    /**
     * Holds the TumOdemeler label and point view alongside the three text views, so binding needs
     * all five ids present in the inflated layout.
     */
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

        SayacAdapter.ViewHolder holder = null;
        if (rowView == null) {

            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.custom_odemeler, null);

                holder = new SayacAdapter.ViewHolder();


                holder.mainNewsBaslik = (TextView_Lato) rowView.findViewById(R.id.mainNewsBaslik);
                holder.mainNewsTarih = (Textview_lato_thin) rowView.findViewById(R.id.mainNewsTarih);
                holder.mainNewsKonu = (TextView_Lato) rowView.findViewById(R.id.mainNewsKonu);

                holder.mainNewsTumOdemeler = (TextView_Lato) rowView.findViewById(R.id.mainNewsTumOdemeler);
                holder.mainNewsTumOdemelerPoint = rowView.findViewById(R.id.mainNewsTumOdemelerPoint);

                rowView.setTag(holder);

        } else {

            holder = (SayacAdapter.ViewHolder) rowView.getTag();


        }


        // With a null or empty list, the row is returned without any of its texts set.
        if ((list != null) && (list.size() > 0)) {

                mainNewsObject staff = list.get(position);

                // Hidden on each bind rather than once at inflation, so new and recycled rows end
                // up the same.
                holder.mainNewsTumOdemeler.setVisibility(View.GONE);
                holder.mainNewsTumOdemelerPoint.setVisibility(View.GONE);

                holder.mainNewsBaslik.setText(staff.getNewsBaslik());
                holder.mainNewsTarih.setText(staff.getNewsTarih());
                holder.mainNewsKonu.setText(staff.getNewsKonu());

        }

        return rowView;
    }


}
