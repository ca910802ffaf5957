/*
 * Shows the logged-in customer's insurance policies, each with its end date and the whole days
 * left until then. onCreate reads the customer's name, Tc/Vergi and id from the default shared
 * preferences, attaches an empty objeList to a SayacAdapter and calls getUserSayac. That method
 * posts the id from a background task and, back on the UI thread, turns each returned policy into
 * a mainNewsObject appended to objeList before notifying the adapter. The jsonObject field carries
 * the server reply from doInBackground to onPostExecute. The exit label asks for confirmation,
 * then clears the stored login values and finishes the activity.
 */
package com.mimenia.gimsigorta;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SayacActivity extends AppCompatActivity {

    SharedPreferences preferences;
    String MusteriIsim, MusteriTcVergi;
    int MusteriId;
    TextView_Lato userNameText, userExitText;
    Textview_lato_thin userTcVergiText;
    JSONObject jsonObject;
    JSONParser jsonParser;
    ArrayList<String> odemeList = new ArrayList<String>(), tarihList = new ArrayList<String>();

    ListView mainNewsList;
    public ArrayAdapter<mainNewsObject> adapter;
    /**
     * Backing list shared with the adapter by reference. getUserSayac fills it and then notifies
     * the adapter, so it must stay the same instance.
     */
    public ArrayList<mainNewsObject> objeList;

    TextView islemText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayac);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        MusteriIsim = preferences.getString("MusteriIsim", "");
        MusteriTcVergi = preferences.getString("MusteriTcVergi", "");

        // Defaults to 0 when no customer id was stored, and that 0 is then sent as musteri_id.
        MusteriId = preferences.getInt("MusteriId", 0);

        userNameText = (TextView_Lato) findViewById(R.id.userNameText);
        userExitText = (TextView_Lato) findViewById(R.id.userExitText);
        userTcVergiText = (Textview_lato_thin) findViewById(R.id.userTcVergiText);

        islemText = (TextView) findViewById(R.id.islemText);
        // Stays hidden until getUserSayac gets a reply whose success is not 1, and is then made
        // visible.
        islemText.setVisibility(View.GONE);

        userNameText.setText(MusteriIsim);
        userTcVergiText.setText("Tc/Vergi : " + MusteriTcVergi);

        objeList = new ArrayList<mainNewsObject>();
        mainNewsList = (ListView) findViewById(R.id.mainNewsList);
        adapter = new SayacAdapter(SayacActivity.this, objeList);
        mainNewsList.setAdapter(adapter);

        getUserSayac();

        userExitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog alertDialog = new AlertDialog.Builder(SayacActivity.this).create();
                alertDialog.setTitle("Örnek Ajans");

                alertDialog.setMessage("Çıkış yapmak istediğinizden emin misiniz?");
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Çıkış Yap",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Logging out resets Giris and MusteriId to 0 and blanks the
                                // stored name, Tc/Vergi and phone. commit writes these
                                // synchronously, before the activity finishes.
                                SharedPreferences.Editor editor = preferences.edit();

                                editor.putInt("Giris", 0);
                                editor.putInt("MusteriId", 0);

                                editor.putString("MusteriIsim", "");
                                editor.putString("MusteriTcVergi", "");
                                editor.putString("MusteriTelefon", "");

                                editor.commit();

                                Toasty.success(getApplicationContext(), "Uygulamamızı kullandığınız için teşekkür eder, iyi günler dileriz.", Toast.LENGTH_LONG, true).show();

                                finish();

                                dialog.dismiss();
                            }
                        });

                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Vazgeç",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                dialogInterface.dismiss();
                            }
                        });

                alertDialog.show();

            }
        });

    }

    private void getUserSayac() {

        // Emptied first so a repeat call does not append copies of earlier rows. The adapter is
        // only notified after the reply is parsed.
        objeList.clear();

        // Shown before the task starts. Both branches of onPostExecute dismiss it, so any new exit
        // path must do the same.
        final ProgressDialog ringProgressDialog = ProgressDialog.show(SayacActivity.this, "Lütfen Bekleyiniz.", "Kampanyalar ve Duyurular yükleniyor.", true);

        new AsyncTask<String, Void, String>() {

            // Stays 0 unless the reply parses and carries success. Any exception, including a
            // network failure or a non-JSON body, also leaves the result as "0".
            int success = 0;

            @Override
            protected String doInBackground(String... params) {

                jsonParser = new JSONParser();


                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("musteri_id", String.valueOf(MusteriId));
                parameters.put("sigorta_turu", "Hepsi");

                try {

                    // Writes the shared jsonObject field, which onPostExecute reads once this
                    // background step returns.
                    jsonObject = new JSONObject(jsonParser.sendPostRequestForImage("https://insurance.example/mobil/get_user_custom_sigorta.php", parameters));

                    success = jsonObject.getInt("success");

                } catch (Exception e) {

                    if (e.getMessage() != null) {

                        Log.e("", e.getMessage());

                    }

                    success = 0;
                }
                // Returned as a string, so onPostExecute compares it against "1". Any other
                // success value, such as 2, takes the failure branch.
                return String.valueOf(success);

            }

            @Override
            protected void onPostExecute(String result) {

                if (result.equals("1")) {

                    String bitisTarihi, sigortaAd, sayacSure, sigortaPlaka;

                    try {

                        JSONArray jsonArray = jsonObject.getJSONArray("pro");

                        for (int a = 0; a < jsonArray.length(); a++) {

                            // This local shadows the jsonObject field inside the loop, while the
                            // field still holds the whole reply.
                            JSONObject jsonObject = jsonArray.getJSONObject(a);

                            bitisTarihi = jsonObject.getString("sigorta_bitis_tarihi");
                            sigortaAd = jsonObject.getString("sigorta_ad");
                            sigortaPlaka = jsonObject.getString("sigorta_plaka");

                            sayacSure = "";

                            // Expects day, month and year separated by dots. A date in another
                            // form throws ParseException, which is caught, so the row is still
                            // added with an empty day count.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                            try {

                                Date bitisDate = sdf.parse(bitisTarihi);

                                // The end date parses to midnight, while the calendar carries the
                                // current time, and long division truncates toward zero. An end
                                // date 33 hours ahead gives 1, one 9 hours ahead gives 0, and one
                                // 36 hours past gives -1.
                                Calendar cal = Calendar.getInstance();

                                // Whole days left until the end date
                                sayacSure = String.valueOf((bitisDate.getTime() - cal.getTimeInMillis()) / (1000 * 60 * 60 * 24));

                            } catch (ParseException e) {

                                e.printStackTrace();

                            }

                            mainNewsObject newsObject = new mainNewsObject();

                            newsObject.setNewsBaslik(sigortaAd);

                            // Only these two policy types get the plate appended to the end-date
                            // line.
                            if (sigortaAd.equals("Kasko") || sigortaAd.equals("Zorunlu Trafik Sigortası")) {

                                newsObject.setNewsTarih("Bitiş Tarihi : " + bitisTarihi + "   Plaka : " + sigortaPlaka);

                            } else {

                                newsObject.setNewsTarih("Bitiş Tarihi : " + bitisTarihi);

                            }

                            newsObject.setNewsKonu("Kalan Süre : " + sayacSure + " Gün");
                            objeList.add(newsObject);

                        }


                    } catch (JSONException e) {

                        // A JSON error stops the loop, but rows added before it stay in objeList
                        // and are still shown below.
                        e.printStackTrace();
                    }

                    // With success 1 but no rows, the adapter is not notified and islemText stays
                    // hidden, so the list simply stays empty.
                    if (objeList.size() > 0) {

                        adapter.notifyDataSetChanged();

                    }

                    ringProgressDialog.dismiss();


                } else {

                    ringProgressDialog.dismiss();
                    islemText.setVisibility(View.VISIBLE);
                }

            }
        }.execute(null, null, null);

    }

}
