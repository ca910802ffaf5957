/*
 * Lists one customer's insurance records of one type and lets the user attach a muayene date to a
 * record. The type and the customer id arrive as intent extras. onCreate binds an empty list to
 * UserSigortaAdapter and calls getUserCustomSigorta, which fetches the records in the background,
 * fills objeList and then starts insertIstatistik to report the page view. Tapping a row stores
 * its id in sigortaId and opens MyDatePickerFragment, whose picker calls back onDateSet. onDateSet
 * formats the date for setMuayene, which reloads the whole list on success. All the tasks share
 * the jsonObject and jsonParser fields.
 */
package com.mimenia.gimsigorta;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSigortaActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {


    JSONObject jsonObject;
    JSONParser jsonParser;

    ListView userSigortaList;
    SharedPreferences preferences;

    /**
     * objeList is the same list object the adapter is built with, so changes made here show after
     * notifyDataSetChanged.
     */
    public ArrayList<userSigortaObject> objeList;
    public ArrayAdapter<userSigortaObject> adapter;

    /**
     * sigortaId links the tapped row to the later onDateSet callback and is kept across recreation
     * through onSaveInstanceState.
     */
    int  userMusteriId, sigortaId = 0;

    String userSigorta;
    Boolean userKaskoTrafik;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sigorta);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


        userSigorta = getIntent().getStringExtra("UserSigorta");
        userKaskoTrafik = getIntent().getBooleanExtra("UserKaskoTrafik",false);
        userMusteriId = getIntent().getIntExtra("UserMusteriId", 0);
        // Restores the record picked before recreation, so a date chosen in a restored picker
        // still targets that record.
        if (savedInstanceState != null) {
            sigortaId = savedInstanceState.getInt("SigortaId");
        }

        objeList = new ArrayList<>();

        userSigortaList = (ListView) findViewById(R.id.userSigortaList);


        // The adapter gets the type string and uses it to decide which parts of each row to show.
        adapter = new UserSigortaAdapter(UserSigortaActivity.this,objeList,userSigorta);

        userSigortaList.setAdapter(adapter);

        getUserCustomSigorta(userSigorta,userMusteriId);

        userSigortaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes objeList directly, which matches the rows shown because the
                // adapter uses the same list.
                sigortaId = objeList.get(position).getUserSigortaId();

                // The fragment casts its host activity to OnDateSetListener, which this class
                // implements, so the chosen date comes back to onDateSet.
                DialogFragment newFragment = new MyDatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "date picker");
            }
        });


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SigortaId", sigortaId);
    }

    private void getUserCustomSigorta(final String sigortaTuru, final int musteriId) {

        // Clearing and notifying before the request empties the screen, so a reload after
        // setMuayene doesn't show old rows next to new ones.
        objeList.clear();
        adapter.notifyDataSetChanged();
        final ProgressDialog ringProgressDialog = ProgressDialog.show(UserSigortaActivity.this, "Lütfen Bekleyiniz.", sigortaTuru + " Listeleniyor.", true);

        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                int success = 0;
                jsonParser = new JSONParser();
                HashMap<String, String> map = new HashMap<>();
                // The customer id is sent as text; 0 is what an intent without the extra yields.
                map.put("musteri_id", String.valueOf(musteriId));
                map.put("sigorta_turu", sigortaTuru);


                try {

                    jsonObject = new JSONObject(jsonParser.sendPostRequestForImage("https://app.example/mobil/get_user_custom_sigorta.php", map));

                    success = jsonObject.getInt("success");


                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.e("", e.getMessage());
                    }
                }
                return String.valueOf(success);
            }

            @Override
            protected void onPostExecute(String s) {

                if (s.equals("1")) {
                    try {
                        JSONArray proArray = jsonObject.getJSONArray("pro");

                        for (int i = 0; i < proArray.length(); i++) {

                            // This local hides the jsonObject field inside the loop body, so the
                            // field still holds the whole response.
                            JSONObject jsonObject = proArray.getJSONObject(i);

                            int sigortaId = jsonObject.getInt("sigorta_id");
                            String sigortaDate = jsonObject.getString("sigorta_bitis_tarihi");
                            String sigortaFirma = jsonObject.getString("sigorta_acente");
                            String sigortaPlaka = jsonObject.getString("sigorta_plaka");
                            String sigortaBelgeSeri= jsonObject.getString("sigorta_belge_seri_no");
                            String sigortaPolice= jsonObject.getString("sigorta_police");
                            String sigortaTutar = jsonObject.getString("sigorta_tutar");
                            String sigortaMuayene = jsonObject.getString("sigorta_muayene");

                            // An empty muayene value is replaced by the prompt "Giriniz »", which
                            // the adapter shows in place of a date on Kasko and traffic rows.
                            if(sigortaMuayene.equals("")){
                                sigortaMuayene = "Giriniz »";
                            }

                            userSigortaObject obje = new userSigortaObject();
                            obje.setUserSigortaId(sigortaId);
                            obje.setUserSigortaTarih(sigortaDate);
                            obje.setUserSigortaFirma(sigortaFirma);
                            obje.setUserSigortaPoliceId(sigortaPolice);
                            obje.setUserSigortaPlaka(sigortaPlaka);
                            obje.setUserSigortaBelgeSeri(sigortaBelgeSeri);
                            obje.setUserSigortaTutar(sigortaTutar);
                            obje.setUserSigortaMuayene(sigortaMuayene);


                            objeList.add(obje);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Notifies only when at least one record was added; the clear at the start
                    // already notified for the empty state.
                    if (objeList.size() > 0) {
                        adapter.notifyDataSetChanged();
                    }

                    // Started only after the response has been read, because its task assigns the
                    // same jsonObject field.
                    insertIstatistik();

                    ringProgressDialog.dismiss();


                } else {
                    // A success value other than 1, which includes a failed request, ends with the
                    // not-found toast and an empty list.
                    ringProgressDialog.dismiss();
                    Toasty.error(getApplicationContext(), "Sigortalarınız bulunamadı!", Toast.LENGTH_LONG, true).show();
                }


            }
        }.execute(null, null, null);
    }


    /**
     * Reports a view of this insurance type under the stored customer name. The reply is parsed,
     * but onPostExecute does nothing with the result, so the user sees no outcome.
     */
    public void insertIstatistik() {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                int success = 0;
                jsonParser = new JSONParser();
                // A missing "MusteriIsim" and an empty one both end up as "Ziyaretçi".
                String userMusteriIsim = preferences.getString("MusteriIsim","Ziyaretçi");
                if(userMusteriIsim.equals("")){
                    userMusteriIsim = "Ziyaretçi";
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("istatistik_isim", userMusteriIsim);
                map.put("istatistik_sayfa", "Sigorta : " + userSigorta);


                try {

                    jsonObject = new JSONObject(jsonParser.sendPostRequestForImage("https://app.example/mobil/insert_istatistik.php", map));

                    success = jsonObject.getInt("success");


                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.e("", e.getMessage());
                    }
                }
                return String.valueOf(success);
            }

            @Override
            protected void onPostExecute(String s) {


            }
        }.execute(null, null, null);
    }

    /**
     * The fragment manager recreates this fragment after a configuration change, which needs a
     * public static class with a no-argument constructor.
     */
    public static class MyDatePickerFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), (DatePickerDialog.OnDateSetListener) getActivity(), year, month, day);
        }
    }

    /**
     * Sends the formatted date and the record id to the server. On success it reloads the list
     * through getUserCustomSigorta so the row shows the stored value; otherwise it shows an error
     * toast and leaves the list as it is.
     */
    public void setMuayene(final String tarih, final int id) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                int success = 0;
                jsonParser = new JSONParser();
                HashMap<String, String> map = new HashMap<>();
                // id+"" turns the int into its decimal text.
                map.put("id",id+"");
                map.put("muayene", tarih);


                try {

                    jsonObject = new JSONObject(jsonParser.sendPostRequestForImage("https://app.example/mobil/insert_muayene.php", map));

                    success = jsonObject.getInt("success");


                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.e("", e.getMessage());
                    }
                }
                return String.valueOf(success);
            }

            @Override
            protected void onPostExecute(String s) {

                if (s.equals("1")) {


                    getUserCustomSigorta(userSigorta,userMusteriId);

                } else {
                    Toasty.error(getApplicationContext(), "Muayene tarihi kaydedilemedi!", Toast.LENGTH_LONG, true).show();
                }


            }
        }.execute(null, null, null);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        // DatePicker months run from 0 to 11, so one is added, and a one-digit day or month gets a
        // leading zero. Example: dayOfMonth 5 and month 2 give gun "05" and ay "03", which are
        // sent as "05.03." followed by the year.
        String ay = ""+(month+1);
        String gun = ""+dayOfMonth;
        if(String.valueOf(month+1).length() == 1){
            ay = "0"+(month+1);
        }
        if(String.valueOf(dayOfMonth).length() == 1){
            gun = "0"+dayOfMonth;
        }
        Log.e("Deneme",gun+ay+year);

        // sigortaId is the row tapped last, or the restored value after recreation.
        setMuayene(gun+"."+ay+"."+year,sigortaId);

    }
}
