/*
 * Shows the logged-in customer's payment records and remaining balance. onCreate reads the stored
 * name, sets up the list and calls getUserBorc. getUserBorc posts the name on a background thread
 * while a progress dialog shows. On the main thread it then turns each "pro" row into a list item
 * and adds up the received and given amounts. The exit button clears the stored login and closes
 * the screen, and tapping a row shows its description in a dialog.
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

public class OdemelerActivity extends AppCompatActivity {

    SharedPreferences preferences;
    JSONParser jsonParser;
    JSONObject jsonObject;
    TextView_Lato userExitText,userNameText;
    TextView islemText;
    /**
     * Both are read once in onCreate; only MusteriIsim is sent to the server.
     */
    String MusteriIsim,MusteriTcVergi;
    Textview_lato_thin userTcVergiText;
    ArrayList<String> odemeList=new ArrayList<String>();
    ArrayList<String> tarihList =new ArrayList<String>();
    ListView mainNewsList;
    public ArrayList<mainNewsObject> objeList;
    public ArrayAdapter<mainNewsObject> adapter;

    /**
     * Running totals that start at 0 and grow by each parsed row; only onCreate calls getUserBorc,
     * so they are summed once per activity.
     */
    int toplamAlinan=0;
    int toplamVerilen=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_odemeler);

        preferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        MusteriIsim=preferences.getString("MusteriIsim","");
        MusteriTcVergi=preferences.getString("MusteriTcVergi","");

        userNameText=(TextView_Lato)findViewById(R.id.userNameText);
        userExitText=(TextView_Lato)findViewById(R.id.userExitText);
        userTcVergiText=(Textview_lato_thin)findViewById(R.id.userTcVergiText);
        islemText=(TextView)findViewById(R.id.islemText);
        // Made visible by getUserBorc only when the server does not return success 1.
        islemText.setVisibility(View.GONE);

        userNameText.setText(MusteriIsim);


        objeList = new ArrayList<mainNewsObject>();
        mainNewsList=(ListView)findViewById(R.id.mainNewsList);
        // getUserBorc adds into objeList, the list given to this adapter.
        adapter = new OdemelerAdapter(this,objeList);
        mainNewsList.setAdapter(adapter);
        getUserBorc();

        userExitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog = new AlertDialog.Builder(OdemelerActivity.this).create();
                alertDialog.setTitle("Demo Insurance");
                alertDialog.setMessage("Çıkış yapmak istediğinizden emin misiniz?");
                alertDialog.setButton(alertDialog.BUTTON_NEGATIVE, "Çıkış Yap", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Logging out writes Giris 0 and blanks the customer fields; the home
                        // screen re-reads Giris in onResume and hides its member buttons.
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
                // This button only dismisses the dialog; no stored value changes.
                alertDialog.setButton(alertDialog.BUTTON_POSITIVE, "Vazgeç", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                });

                alertDialog.show();

            }
        });

        mainNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getUserBorc stored each row's description in the item's description slot, and
                // that text is shown here.
                mainNewsObject fp=objeList.get(position);
                AlertDialog alertDialog = new AlertDialog.Builder(OdemelerActivity.this).create();
                alertDialog.setTitle("Açıklama");
                alertDialog.setMessage(fp.getNewsAciklama());
                alertDialog.setButton(alertDialog.BUTTON_NEUTRAL, "Tamam", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alertDialog.show();
            }
        });

    }


    /**
     * The progress dialog is shown before the task starts and is dismissed in both result branches
     * of onPostExecute.
     */
    private void getUserBorc() {

        objeList.clear();
        final ProgressDialog ringProgressDialog = ProgressDialog.show(this, "Lütfen Bekleyiniz.", "İşleminiz Sürüyor...", true);
        AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... params) {

                    int success = 0;
                    jsonParser = new JSONParser();

                    HashMap<String, String> postData = new HashMap<>();
                    // Records are looked up by the stored customer name alone.
                    postData.put("isim", MusteriIsim);

                    try {
                        /*** Actually make the request to the Server ***/
                        jsonObject = new JSONObject(jsonParser.sendPostRequestForImage("https://insurer.example/mobil/get_user_borc_by_name.php", postData));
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
                    // A success of 1 with an empty "pro" array only dismisses the dialog and
                    // leaves the list and balance text unchanged; islemText appears only for
                    // results other than 1.
                    if(result.equals("1")) {

                        try {
                            JSONArray jsonArray = jsonObject.getJSONArray("pro");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);

                                String alinan=json.getString("alinan");
                                String verilen=json.getString("verilen");
                                String aciklama=json.getString("aciklama");
                                String tarih=json.getString("tarih");

                                mainNewsObject fpObj = new mainNewsObject();

                                // Amounts stay strings in the item: received goes in the title
                                // slot and given in the topic slot, next to the date and
                                // description.
                                fpObj.setNewsBaslik(alinan);
                                fpObj.setNewsTarih(tarih);
                                fpObj.setNewsKonu(verilen);
                                fpObj.setNewsAciklama(aciklama);
                                objeList.add(fpObj);

                                // Totals are ints, so a value such as "150.50" throws
                                // NumberFormatException, which is caught below.
                                toplamAlinan=toplamAlinan+Integer.parseInt(alinan);
                                toplamVerilen=toplamVerilen+Integer.parseInt(verilen);


                            }

                        } catch (JSONException | NumberFormatException e) {
                            // A bad row ends the loop; rows before it stay listed and counted, and
                            // the toast tells the user that not all payments loaded.
                            e.printStackTrace();
                            Toasty.error(getApplicationContext(), "Ödemelerinizin tamamı yüklenemedi!", Toast.LENGTH_LONG, true).show();
                        }
                        if(objeList.size()>0){
                            adapter.notifyDataSetChanged();
                            // The balance is received minus given. For example, rows of 500/200
                            // and 100/0 give 600 − 200 = 400.
                            int kalan=toplamAlinan-toplamVerilen;
                            userTcVergiText.setText("Kalan Ödeme : "+kalan+" ₺");
                        }
                        ringProgressDialog.dismiss();
                    }else{
                        ringProgressDialog.dismiss();
                        islemText.setVisibility(View.VISIBLE);

                    }
                }
            };
        asyncTask.execute(null, null, null);


    }


}
