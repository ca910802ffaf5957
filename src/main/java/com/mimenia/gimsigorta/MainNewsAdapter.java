package com.mimenia.gimsigorta;

import android.app.Activity;

import java.util.ArrayList;

// A news row shows what a counter row shows: title (Baslik), date (Tarih) and firm (Konu)
public class MainNewsAdapter extends SayacAdapter {

    public MainNewsAdapter(Activity context, ArrayList<mainNewsObject> list) {
        super(context, list);
    }
}
