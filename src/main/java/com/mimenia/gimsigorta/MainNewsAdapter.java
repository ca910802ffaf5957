package com.mimenia.gimsigorta;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class MainNewsAdapter extends ArrayAdapter<mainNewsObject> {
    private final Activity context;
    private final ArrayList<mainNewsObject> list;


    public MainNewsAdapter(Activity context, ArrayList<mainNewsObject> list) {
        super(context, R.layout.custom_main_news, list);
        this.context = context;
        this.list = list;

    }



    static class ViewHolder {

        TextView_Lato mainNewsBaslik;
        Textview_lato_thin mainNewsTarih;
        TextView_Lato mainNewsKonu;


    }

    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;

        MainNewsAdapter.ViewHolder holder = null;
        if (rowView == null) {

            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.custom_main_news, null);

                holder = new MainNewsAdapter.ViewHolder();


                holder.mainNewsBaslik = (TextView_Lato) rowView.findViewById(R.id.mainNewsBaslik);
                holder.mainNewsTarih = (Textview_lato_thin) rowView.findViewById(R.id.mainNewsTarih);
                holder.mainNewsKonu = (TextView_Lato) rowView.findViewById(R.id.mainNewsKonu);

                rowView.setTag(holder);

        } else {

            holder = (MainNewsAdapter.ViewHolder) rowView.getTag();


        }


        if ((list != null) && (list.size() > 0)) {

                mainNewsObject staff = list.get(position);

                holder.mainNewsBaslik.setText(staff.getNewsBaslik());
                holder.mainNewsTarih.setText(staff.getNewsTarih());
                holder.mainNewsKonu.setText(staff.getNewsKonu());

        }

        return rowView;
    }


}
