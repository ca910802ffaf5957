/*
 * Builds the home screen. It picks a day or night greeting by the hour, fades out an intro
 * overlay, and shows or hides member-only buttons from the stored login flag. Menu taps open other
 * screens. Data loads as a chain of background requests: getMainNews fills the news list, on
 * success insertIstatistik posts a page-view record, and on its success getSlayt fetches slide ids
 * and starts the slide timer. Each step starts only from the previous step's onPostExecute, so the
 * shared jsonParser and jsonObject fields are written by one request at a time.
 */
package com.mimenia.gimsigorta;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the animation listener so that onAnimationEnd can remove the overlay once its
 * fade-out completes.
 */
public class MainActivity extends AppCompatActivity implements Animation.AnimationListener {

    RelativeLayout anaLinear;
    ImageView mainOdemeler;
    RelativeLayout fadeRelative;
    Animation fadeOutAnimation,fadeInAnimation;
    JSONParser jsonParser;
    JSONObject jsonObject;
    ImageView slaytImage;

    SharedPreferences preferences;
    /**
     * Login flag from the "Giris" preference: 0 means no customer is logged in, and any other
     * value is treated as logged in.
     */
    int giris;

    ImageView teklifAlText,anaMenuBanaOzelText,anaMenuIletisimText,anaMenuSayacText;
    TextView_Lato sayinText;
    TextView_Lato iyiGunlerText;

    ListView mainNewsList;
    public ArrayList<mainNewsObject> objeList;
    public ArrayAdapter<mainNewsObject> adapter;

    /**
     * Base for slide images; each image URL is this path, then a slide id from imageUrlList, then
     * ".jpg".
     */
    String slaytPath="http://insurer.example/mobil/slayt_resim/";
    /**
     * Slide ids appended by getSlayt and read by index in the timer.
     */
    ArrayList<String> imageUrlList=new ArrayList<String>();

    CountDownTimer timer;
    /**
     * i is the index of the next slide to show, and slaytImageCount is the size of imageUrlList
     * taken when getSlayt finishes; the timer wraps i back to 0 when it reaches that size.
     */
    int i,slaytImageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);

        anaLinear=(RelativeLayout)findViewById(R.id.anaLinear);
        fadeRelative=(RelativeLayout)findViewById(R.id.fadeRelative);
        iyiGunlerText=(TextView_Lato)findViewById(R.id.iyiGunlerText);
        mainOdemeler=(ImageView)findViewById(R.id.mainOdemeler);
        anaMenuSayacText=(ImageView)findViewById(R.id.anaMenuSayacText);


        // Hours 6 through 17 count as day. For example, 17:59 gives the day wallpaper and
        // greeting, while 18:00 or 05:30 gives the night ones.
        if(hourOfDay>5 && hourOfDay <18){
            fadeRelative.setBackgroundResource(R.mipmap.wall_gunduz);
            iyiGunlerText.setText("İyi Günler");
        }else{
            fadeRelative.setBackgroundResource(R.mipmap.wall_gece);
            iyiGunlerText.setText("İyi Akşamlar");
        }

        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(this);
        // The overlay fades out at launch, and onAnimationEnd then sets it GONE so it no longer
        // covers the screen.
        fadeRelative.startAnimation(fadeOutAnimation);



        preferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        giris=preferences.getInt("Giris",0);

        sayinText=(TextView_Lato)findViewById(R.id.sayinText);

        // Visitors get a generic name and no payments or counter buttons; a logged-in user gets
        // the stored customer name, with the visitor text as the fallback when no name is stored.
        if(giris==0){
            sayinText.setText("Sn. Ziyaretçi");
            mainOdemeler.setVisibility(View.GONE);
            anaMenuSayacText.setVisibility(View.GONE);
        }else{
            sayinText.setText("Sn. "+preferences.getString("MusteriIsim","Ziyaretçi"));
            mainOdemeler.setVisibility(View.VISIBLE);
            anaMenuSayacText.setVisibility(View.VISIBLE);
        }



        teklifAlText=(ImageView)findViewById(R.id.teklifAlText);
        teklifAlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores who the quote request comes from before opening the quote form; commit
                // writes synchronously, so the value is in place before the next screen starts.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("TeklifKimden", "gim");
                editor.commit();

                    Intent intent = new Intent(getApplicationContext(), FiyatTeklifActivity.class);
                    intent.putExtra("UserFiyatAl", false);
                    startActivity(intent);
            }
        });

        anaMenuBanaOzelText=(ImageView)findViewById(R.id.anaMenuBanaOzelText);
        anaMenuBanaOzelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the giris value last read in onCreate or onResume, so a login done on
                // another screen takes effect here once this activity resumes.
                if (giris == 0) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), UserActivity.class);
                    startActivity(intent);
                }
            }
        });

        anaMenuIletisimText=(ImageView)findViewById(R.id.anaMenuIletisimText);
        anaMenuIletisimText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), IletisimActivity.class);
                startActivity(intent);
            }
        });

        anaMenuSayacText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SayacActivity.class);
                startActivity(intent);
            }
        });


        // getMainNews adds into this same list and then notifies the adapter, rather than building
        // a new one.
        objeList = new ArrayList<mainNewsObject>();
        mainNewsList=(ListView)findViewById(R.id.mainNewsList);
        adapter = new MainNewsAdapter(this,objeList);
        mainNewsList.setAdapter(adapter);
        // Starts the request chain that continues into insertIstatistik and then getSlayt.
        getMainNews();

        mainNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is used directly as an index into objeList, the list given
                // to the adapter.
                mainNewsObject fp=objeList.get(position);
                Intent intent = new Intent(getApplicationContext(), HaberDetayActivity.class);
                intent.putExtra("HaberDetayId", fp.getNewsId());
                intent.putExtra("HaberDetayBaslik", fp.getNewsBaslik());
                intent.putExtra("HaberDetayAciklama", fp.getNewsAciklama());
                startActivity(intent);

            }
        });


        // The warning is only shown; the request chain started above still runs.
        if(!isNetworkAvailable()){
            Toasty.warning(getApplicationContext(), "Uygulamamızı kullanmak için internet bağlantınızın bulunması gerekiyor.", Toast.LENGTH_LONG).show();
        }

        mainOdemeler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, OdemelerActivity.class);
                startActivity(intent);
            }
        });



        // getSlayt sets i to 0 again before it shows the first slide.
        i=0;
        slaytImage=(ImageView)findViewById(R.id.slaytImage);

        // A 7-second countdown whose onFinish shows the next slide and restarts itself, so the
        // slide changes every 7 seconds; ticks do nothing. Only getSlayt starts it, and only once
        // at least one slide id has arrived.
        timer = new CountDownTimer(7000, 1000) { // adjust the milli seconds here

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                // Wraps the index. With 3 slides, getSlayt shows index 0 and sets i to 1; the
                // following finishes show 1 and then 2; when i reaches 3 it goes back to 0.
                if(i==slaytImageCount){
                    i=0;
                }
                Picasso.with(getApplicationContext()).load(slaytPath+imageUrlList.get(i)+".jpg").placeholder(R.drawable.slayt_holder).into(slaytImage);
                i++;
                // Restarting from onFinish is what keeps the rotation going; onDestroy cancels it.
                timer.start();
            }
        };

    }

    /**
     * getActiveNetworkInfo returns null when there is no active network, so both that case and a
     * network that is not connected give false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading the flag here hides the member buttons again after a logout on the payments
        // screen, which writes Giris 0 and finishes.
        giris=preferences.getInt("Giris",0);
        if(giris==0){
            mainOdemeler.setVisibility(View.GONE);
            anaMenuSayacText.setVisibility(View.GONE);
        }else{
            mainOdemeler.setVisibility(View.VISIBLE);
            anaMenuSayacText.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the rotation so onFinish does not keep restarting the timer after the activity is
        // gone.
        timer.cancel();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the fade-out hides the overlay.
        if (animation == fadeOutAnimation) {
            fadeRelative.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }



    /**
     * Fetches news with an empty POST body on a background thread. doInBackground returns the
     * server's success value as a string, or "0" when the request or parsing throws; onPostExecute
     * then builds list items from the "pro" array on the main thread.
     */
    private void getMainNews() {

        // Clearing first keeps items from piling up if this runs again.
        objeList.clear();

        AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {

                int success = 0;
                jsonParser = new JSONParser();

                HashMap<String, String> postData = new HashMap<>();

                try {
                    /*** Actually make the request to the Server ***/
                    jsonObject = new JSONObject(jsonParser.sendPostRequestForImage("http://insurer.example/mobil/get_haberler.php", postData));
                    /*** Get success from jsonObject */
                    success = jsonObject.getInt("success");
                } catch (Exception e) {
                    // Only non-null messages are logged; success stays 0, so onPostExecute skips
                    // parsing.
                    if (e.getMessage() != null) {
                        Log.e("", e.getMessage());
                    }
                }

                return String.valueOf(success);
            }

            @Override
            protected void onPostExecute(String result) {
                // Any result other than "1" skips the list and the rest of the chain, so no
                // statistic is posted and no slides load.
                if(result.equals("1")) {

                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("pro");
                        // A JSONException on any item ends the loop; items added before it stay in
                        // the list, and the chain still continues.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);

                            int HaberId=json.getInt("HaberId");
                            String HaberBaslik=json.getString("HaberBaslik");
                            String HaberAciklama=json.getString("HaberAciklama");
                            String HaberTarih=json.getString("HaberTarih");
                            String HaberLokasyon=json.getString("HaberLokasyon");
                            String HaberFirma=json.getString("HaberFirma");

                            mainNewsObject fpObj = new mainNewsObject();

                            fpObj.setNewsId(HaberId);
                            fpObj.setNewsBaslik(HaberBaslik);
                            fpObj.setNewsAciklama(HaberAciklama);
                            fpObj.setNewsTarih(HaberTarih);
                            fpObj.setNewsLokasyon(HaberLokasyon);
                            fpObj.setNewsKonu(HaberFirma);

                            objeList.add(fpObj);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The adapter is notified only when at least one item was parsed.
                    if(objeList.size()>0){
                        adapter.notifyDataSetChanged();
                    }
                    // The next request starts only after parsing is done, so it cannot overwrite
                    // jsonObject while the code above still reads it.
                    insertIstatistik();
                }
            }
        };
        asyncTask.execute(null, null, null);
    }


    /**
     * Posts a page-view record made of the stored customer name and a fixed page name; only a
     * success of 1 leads on to getSlayt.
     */
    private void insertIstatistik() {

        AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {

                int success = 0;
                jsonParser = new JSONParser();

                String isim=preferences.getString("MusteriIsim","Ziyaretçi");
                // Logout on the payments screen stores an empty name, so an empty value is mapped
                // to the visitor name just like a missing one.
                if(isim.equals("")){
                    isim="Ziyaretçi";
                }
                HashMap<String, String> postData = new HashMap<>();
                postData.put("istatistik_isim",isim);
                postData.put("istatistik_sayfa","Ana Sayfa");
                try {
                    /*** Actually make the request to the Server ***/
                    jsonObject = new JSONObject(jsonParser.sendPostRequestForImage("https://insurer.example/mobil/insert_istatistik.php", postData));
                    /*** Get success from jsonObject */
                    success = jsonObject.getInt("success");


                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.e("", e.getMessage());
                    }
                }

                return String.valueOf(success);
            }

            @Override
            protected void onPostExecute(String result) {
                if(result.equals("1")) {

                    getSlayt();

                }
            }
        };
        asyncTask.execute(null, null, null);
    }

    /**
     * Fetches slide ids, appends each "slayt_id" to imageUrlList, then shows the first slide and
     * starts the timer.
     */
    private void getSlayt() {

        AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {

                int success = 0;
                jsonParser = new JSONParser();

                HashMap<String, String> postData = new HashMap<>();

                try {
                    /*** Actually make the request to the Server ***/
                    jsonObject = new JSONObject(jsonParser.sendPostRequestForImage("http://insurer.example/mobil/get_slayt.php", postData));
                    /*** Get success from jsonObject */
                    success = jsonObject.getInt("success");
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.e("", e.getMessage());
                    }
                }

                return String.valueOf(success);
            }

            @Override
            protected void onPostExecute(String result) {
                if(result.equals("1")) {

                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("pro");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);

                            imageUrlList.add(json.getString("slayt_id"));

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The count is fixed here for the timer's wrap-around check.
                    slaytImageCount=imageUrlList.size();
                    i=0;
                    // Only start the slideshow when there is at least one slide
                    if(slaytImageCount>0){
                        Picasso.with(getApplicationContext()).load(slaytPath+imageUrlList.get(i)+".jpg").placeholder(R.drawable.slayt_holder).into(slaytImage);
                        i++;
                        timer.start();
                    }

                }
            }
        };
        asyncTask.execute(null, null, null);
    }

}
