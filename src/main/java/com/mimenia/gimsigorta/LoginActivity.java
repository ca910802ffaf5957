/*
 * Customer login. The form needs both the user field and the password, then getGiris posts them on
 * a background thread and reads the first customer record from the response. On success, the
 * record goes into default preferences: Giris set to 1, plus id, name, tax number and phone. A
 * welcome toast is then shown, UserActivity starts and this screen finishes. The password
 * keyboard's send action follows the same path as tapping login.
 */
package com.mimenia.gimsigorta;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    JSONParser jsonParser;
    JSONObject jsonObject;

    EditText userEdit, sifreEdit;
    TextView login;
    SharedPreferences preferences;
    int giris;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        giris = preferences.getInt("Giris", 0);
        userEdit = (EditText) findViewById(R.id.userEdit);
        sifreEdit = (EditText) findViewById(R.id.sifreEdit);
        sifreEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Maps the keyboard's send action to a click on login; login is assigned further
                // down, but this callback runs only after onCreate has set it.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    login.performClick();
                    return true;
                }
                return false;
            }
        });
        login = (TextView) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tc, sfr;
                tc = userEdit.getText().toString();
                sfr = sifreEdit.getText().toString();
                // Either field empty stops here with a warning; whitespace-only input counts as
                // filled and is sent.
                if (tc.equals("") || sfr.equals("")) {
                    Toasty.warning(getApplicationContext(), "Lütfen bilgilerinizi eksiksiz doldurunuz. ", Toast.LENGTH_LONG, true).show();
                } else getGiris(tc, sfr);
            }
        });
    }

    private void getGiris(String tc, String sfr) {
        // The dialog is dismissed on every path through onPostExecute, including the JSON error
        // branch.
        final ProgressDialog ringProgressDialog = ProgressDialog.show(LoginActivity.this, "Lütfen Bekleyiniz.", "Giriş bilgileriniz kontrol ediliyor.", true);
        new AsyncTask<String, Void, String>() {
            protected String doInBackground(String... args) {
                jsonParser = new JSONParser();
                // Stays 0 when the request, parsing or the success key fails, and onPostExecute
                // then reports wrong credentials.
                int success = 0;
                HashMap<String, String> map = new HashMap<>();
                map.put("musteri_tcvergi", tc);
                map.put("musteri_sifre", sfr);
                try {
                    jsonObject = new JSONObject(jsonParser
                            .sendPostRequestForImage("https://agency.example/mobil/giris_musteri.php", map));
                    success = jsonObject.getInt("success");
                } catch (Exception e) {
                    if (e.getMessage() != null) Log.e("", e.getMessage());
                }
                return String.valueOf(success);
            }

            protected void onPostExecute(String result) {
                if (result.equals("1")) {
                    try {
                        // Reads the first entry of the pro array from the jsonObject field, which
                        // doInBackground set before onPostExecute runs.
                        JSONObject musteri = jsonObject.getJSONArray("pro").getJSONObject(0);
                        int musteriId = musteri.getInt("MusteriId");
                        String musteriIsim = musteri.getString("MusteriIsim");
                        String musteriTcVergi = musteri.getString("MusteriTcVergi");
                        String musteriTelefon = musteri.getString("MusteriTelefon");

                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("Giris", 1);
                        editor.putInt("MusteriId", musteriId);
                        editor.putString("MusteriIsim", musteriIsim);
                        editor.putString("MusteriTcVergi", musteriTcVergi);
                        editor.putString("MusteriTelefon", musteriTelefon);
                        // commit writes synchronously, so the values are stored before the next
                        // screen is started.
                        editor.commit();

                        Toasty.success(getApplicationContext(), "Hoşgeldiniz " + musteriIsim, Toast.LENGTH_LONG, true).show();

                        Intent intent = new Intent(getApplicationContext(), UserActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP reuses a UserActivity already in the task,
                        // removing the activities above it instead of stacking another.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        LoginActivity.this.finish();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toasty.error(getApplicationContext(), "Giriş yapılamadı! Lütfen tekrar deneyiniz.", Toast.LENGTH_LONG, true).show();
                    }
                    ringProgressDialog.dismiss();
                } else {
                    ringProgressDialog.dismiss();
                    Toasty.error(getApplicationContext(), "Giriş bilgileriniz hatalı!", Toast.LENGTH_LONG, true).show();
                }
            }
        }.execute(null, null, null);
    }
}
