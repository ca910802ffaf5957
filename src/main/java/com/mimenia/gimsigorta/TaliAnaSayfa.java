/*
 * Main screen for a sub-agent (tali) whose name comes from the default shared preferences. It
 * lists the policies tied to that name, totals the earnings they carry, shows a payment summary on
 * request and lets the user dial each customer. getTaliSigorta and getTaliOdeme each post TaliIsim
 * from a background task and handle the reply on the UI thread, passing it through the shared
 * jsonObject field. Policies go into objeList, which TaliAnaSayfaAdapter renders. Tapping a row
 * opens a dialog whose call button opens the dialer with that row's phone number. The userExitText
 * label stores TaliIsim as TeklifKimden and opens FiyatTeklifActivity.
 */
package com.mimenia.gimsigorta;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaliAnaSayfa extends AppCompatActivity {

    SharedPreferences preferences;
    JSONObject jsonObject;
    JSONParser jsonParser;

    ListView mainNewsList;
    public ArrayAdapter<mainNewsObject> adapter;
    public ArrayList<mainNewsObject> objeList;

    TextView islemText;
    TextView_Lato userNameText, userExitText, userOdemeText;
    Textview_lato_thin userTcVergiText;

    String TaliIsim, TaliTc;
    int TaliId;

    /**
     * Sum of the whole-number earnings across the rows of the latest getTaliSigorta run. It is
     * reset at the start of each run and shown in userTcVergiText.
     */
    int toplamKazanc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tali_ana_sayfa);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        TaliIsim = preferences.getString("TaliIsim", "");
        TaliTc = preferences.getString("TaliTc", "");

        TaliId = preferences.getInt("TaliId", 0);

        userNameText = (TextView_Lato) findViewById(R.id.userNameText);
        userExitText = (TextView_Lato) findViewById(R.id.userExitText);
        userOdemeText = (TextView_Lato) findViewById(R.id.userOdemeText);
        userTcVergiText = (Textview_lato_thin) findViewById(R.id.userTcVergiText);

        islemText = (TextView) findViewById(R.id.islemText);
        islemText.setVisibility(View.GONE);

        // userTcVergiText is left for getTaliSigorta to fill with the earnings total rather than a
        // Tc value.
        userNameText.setText(TaliIsim);

        objeList = new ArrayList<mainNewsObject>();
        mainNewsList = (ListView) findViewById(R.id.mainNewsList);
        adapter = new TaliAnaSayfaAdapter(TaliAnaSayfa.this, objeList);
        mainNewsList.setAdapter(adapter);

        getTaliSigorta();

        mainNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes objeList directly, which matches because the adapter renders
                // this same list in order.
                final mainNewsObject newsObject = objeList.get(position);

                // Lokasyon holds the customer's phone number
                final String tel = newsObject.getNewsLokasyon();

                AlertDialog alertDialog = new AlertDialog.Builder(TaliAnaSayfa.this).create();
                // The title is the policy amount text and the message is the customer name, both
                // as set in getTaliSigorta.
                alertDialog.setTitle(newsObject.getNewsKonu());
                alertDialog.setMessage(newsObject.getNewsAciklama());
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Arama Yap",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // ACTION_DIAL only opens the dialer with the number filled in; the
                                // user still places the call.
                                Intent intent = new Intent(android.content.Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + tel));
                                startActivity(intent);

                            }
                        });

                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Vazgeç",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                dialogInterface.dismiss();
                            }
                        });

                alertDialog.show();

            }
        });

        userExitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("TeklifKimden", TaliIsim);
                // commit writes synchronously, so TeklifKimden is stored before
                // FiyatTeklifActivity starts.
                editor.commit();

                Intent intent = new Intent(TaliAnaSayfa.this, FiyatTeklifActivity.class);
                startActivity(intent);

            }
        });

        userOdemeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap fetches the payment total from the server again rather than reusing an
                // earlier result.
                getTaliOdeme();

            }
        });

    }

    private void getTaliSigorta() {

        // The total and the list are both reset before the request, so a repeat call rebuilds them
        // from scratch.
        toplamKazanc = 0;

        objeList.clear();

        final ProgressDialog ringProgressDialog = ProgressDialog.show(TaliAnaSayfa.this, "Lütfen Bekleyiniz.", "Sigortalarınız yükleniyor.", true);

        new AsyncTask<String, Void, String>() {

            int success = 0;

            @Override
            protected String doInBackground(String... params) {

                jsonParser = new JSONParser();


                HashMap<String, String> parameters = new HashMap<>();
                // Policies are looked up by the sub-agent's name, not by TaliId.
                parameters.put("tali_isim", TaliIsim);

                try {

                    jsonObject = new JSONObject(jsonParser.sendPostRequestForImage("https://insurance.example/mobil/get_tali_sigorta.php", parameters));

                    success = jsonObject.getInt("success");

                } catch (Exception e) {

                    if (e.getMessage() != null) {

                        Log.e("", e.getMessage());

                    }

                    success = 0;
                }
                return String.valueOf(success);

            }

            @Override
            protected void onPostExecute(String result) {

                if (result.equals("1")) {

                    String bitisTarihi, sigortaAd, sigortaPlaka, sigortaTaliAlacak, sigortaTutar, musteriIsim, musteriTelefon;

                    try {

                        JSONArray jsonArray = jsonObject.getJSONArray("pro");

                        for (int a = 0; a < jsonArray.length(); a++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(a);

                            bitisTarihi = jsonObject.getString("sigorta_bitis_tarihi");
                            sigortaAd = jsonObject.getString("sigorta_ad");
                            sigortaPlaka = jsonObject.getString("sigorta_plaka");
                            sigortaTaliAlacak = jsonObject.getString("sigorta_tali_alacak");
                            sigortaTutar = jsonObject.getString("sigorta_tutar");
                            musteriIsim = jsonObject.getString("musteri_isim");
                            musteriTelefon = jsonObject.getString("musteri_telefon");


                            mainNewsObject newsObject = new mainNewsObject();

                            newsObject.setNewsTarih(bitisTarihi);
                            // Only these two types get the plate in the title. For other types the
                            // plate is read but not shown.
                            if (sigortaAd.equals("Zorunlu Trafik Sigortası") || sigortaAd.equals("Kasko")) {

                                newsObject.setNewsBaslik(sigortaAd + " - Plaka : " + sigortaPlaka);

                            } else {

                                newsObject.setNewsBaslik(sigortaAd);

                            }

                            // Aciklama and Lokasyon carry the customer name and phone that the
                            // row-click dialog uses.
                            newsObject.setNewsAciklama(musteriIsim);
                            newsObject.setNewsLokasyon(musteriTelefon);

                            newsObject.setNewsKonu("Poliçe Tutarı : " + sigortaTutar + " \u20BA");

                            // This placeholder text marks an earning not yet entered. It is shown
                            // as is and left out of the total.
                            if (sigortaTaliAlacak.equals("Henüz girilmedi.")) {

                                newsObject.setYeniAlan(sigortaTaliAlacak);

                            } else {

                                newsObject.setYeniAlan("Kazanç : " + sigortaTaliAlacak + " \u20BA");

                                // parseInt accepts only whole numbers. Earnings "150" and "200"
                                // make 350, while "150.5" throws NumberFormatException, which ends
                                // the loop with only the rows and total gathered so far.
                                toplamKazanc = toplamKazanc + Integer.parseInt(sigortaTaliAlacak);

                            }

                            objeList.add(newsObject);

                        }


                    } catch (JSONException | NumberFormatException e) {

                        e.printStackTrace();
                        // Rows and the total from before the failing record are still shown below,
                        // so this toast flags a partial list.
                        Toasty.error(getApplicationContext(), "Poliçelerinizin tamamı yüklenemedi!", Toast.LENGTH_LONG, true).show();
                    }

                    if (objeList.size() > 0) {

                        // Set only when at least one row exists. With an empty result, the label
                        // keeps its earlier text.
                        userTcVergiText.setText("Toplam Kazanç : " + toplamKazanc + " \u20BA");

                        adapter.notifyDataSetChanged();

                    }

                    ringProgressDialog.dismiss();


                } else {

                    ringProgressDialog.dismiss();
                    // Shown whenever success is not 1, including network or parsing failures
                    // caught in doInBackground.
                    islemText.setVisibility(View.VISIBLE);
                }

            }
        }.execute(null, null, null);

    }

    private void getTaliOdeme() {

        // Unlike getTaliSigorta, this changes neither objeList nor the total; it only shows a
        // dialog.
        final ProgressDialog ringProgressDialog = ProgressDialog.show(TaliAnaSayfa.this, "Lütfen Bekleyiniz.", "Yapılan ödemeniz yükleniyor.", true);

        new AsyncTask<String, Void, String>() {

            int success = 0;

            @Override
            protected String doInBackground(String... params) {

                jsonParser = new JSONParser();


                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("tali_isim", TaliIsim);

                try {

                    jsonObject = new JSONObject(jsonParser.sendPostRequestForImage("https://insurance.example/mobil/get_tali_odeme.php", parameters));

                    success = jsonObject.getInt("success");

                } catch (Exception e) {

                    if (e.getMessage() != null) {

                        Log.e("", e.getMessage());

                    }

                    success = 0;
                }
                return String.valueOf(success);

            }

            @Override
            protected void onPostExecute(String result) {

                if (result.equals("1")) {

                    try {

                        JSONArray jsonArray = jsonObject.getJSONArray("pro");
                        // Only the first entry of pro is read. An empty array makes getJSONObject
                        // throw JSONException, which the toast below handles.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                        // tali_toplam_odeme is taken as text and shown unchanged, without parsing
                        // it as a number.
                        String taliOdeme = jsonObject.getString("tali_toplam_odeme");

                        final AlertDialog alertDialog = new AlertDialog.Builder(TaliAnaSayfa.this).create();
                        alertDialog.setTitle("Yapılan Toplam Ödeme");
                        alertDialog.setMessage(taliOdeme + " \u20BA");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Tamam",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();

                                    }
                                });

                        alertDialog.show();

                    } catch (JSONException e) {

                        e.printStackTrace();
                        Toasty.error(getApplicationContext(), "Yapılan ödemeniz yüklenemedi!", Toast.LENGTH_LONG, true).show();
                    }

                    // Dismissed whether the summary dialog opened or the toast was shown.
                    ringProgressDialog.dismiss();


                } else {

                    // On failure, the progress dialog closes without any message to the user.
                    ringProgressDialog.dismiss();

                }

            }
        }.execute(null, null, null);

    }

}
