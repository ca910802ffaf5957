/*
 * Shows one news item. The title and text come from intent extras, and Picasso loads the image
 * from a server path built from the item id. After the views are filled, insertIstatistik posts a
 * page view labelled with the title on a background thread, and its result is not acted on.
 */
package com.mimenia.gimsigorta;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONObject;

public class HaberDetayActivity extends AppCompatActivity {

    JSONParser jsonParser;
    JSONObject jsonObject;

    ImageView haberDetayImage;
    MyTextView_Helvatica_Light haberDetayBaslik, haberDetayAciklama;
    SharedPreferences preferences;
    /**
     * Kept as a field because the background task reads it to build the statistics page label.
     */
    String baslik;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_haber_detay);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A missing id extra falls back to 1, so item 1's image is requested; id 7 gives an image
        // path ending in 7.jpg.
        int id = getIntent().getIntExtra("HaberDetayId", 1);
        baslik = getIntent().getStringExtra("HaberDetayBaslik");
        String aciklama = getIntent().getStringExtra("HaberDetayAciklama");
        String resim = "http://agency.example/mobil/haber_resim/" + id + ".jpg";

        haberDetayBaslik = (MyTextView_Helvatica_Light) findViewById(R.id.haberDetayBaslik);
        haberDetayAciklama = (MyTextView_Helvatica_Light) findViewById(R.id.haberDetayAciklama);
        haberDetayImage = (ImageView) findViewById(R.id.haberDetayImage);
        haberDetayBaslik.setText(baslik);
        haberDetayAciklama.setText(aciklama);
        Picasso.with(getApplicationContext()).load(resim).into(haberDetayImage);
        insertIstatistik();
    }

    private void insertIstatistik() {
        new AsyncTask<String, Void, String>() {
            protected String doInBackground(String... args) {
                int success = 0;
                jsonParser = new JSONParser();
                String isim = preferences.getString("MusteriIsim", "Ziyaretçi");
                // An empty stored name is also replaced, since getString returns a stored empty
                // string unchanged.
                if (isim.equals("")) {
                    isim = "Ziyaretçi";
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("istatistik_isim", isim);
                // The label joins a fixed prefix with the title, e.g. title Kampanya gives "Haber
                // : Kampanya".
                map.put("istatistik_sayfa", "Haber : " + baslik);
                try {
                    jsonObject = new JSONObject(jsonParser.sendPostRequestForImage("https://agency.example/mobil/insert_istatistik.php", map));
                    success = jsonObject.getInt("success");
                } catch (Exception e) {
                    if (e.getMessage() != null) Log.e("", e.getMessage());
                }
                return String.valueOf(success);
            }

            protected void onPostExecute(String result) {
                if (result.equals("1")) {
                } else {

                }
            }
        }.execute(null, null, null);
    }
}
