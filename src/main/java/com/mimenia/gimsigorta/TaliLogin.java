/*
 * Signs in a tali user against a remote endpoint and, on success, stores the account in default
 * shared preferences and opens TaliAnaSayfa. onCreate prefills the fields from stored values and
 * wires both the keyboard send action and the login button to one check, which hands non-empty
 * input to getGiris. getGiris posts the credentials on a background thread and keeps the parsed
 * reply in the jsonObject field. onPostExecute then reads that field on the main thread, so the
 * field is state shared by the two halves of the task.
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

public class TaliLogin extends AppCompatActivity {

    JSONObject jsonObject;
    JSONParser jsonParser;

    TextView login;
    EditText userEdit, sifreEdit;

    SharedPreferences preferences;
    int giris, girisTali;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tali_login);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        giris = preferences.getInt("Giris", 0);
        // getGiris writes 1 under "GirisTali" after a successful login; an absent key reads as 0.
        girisTali = preferences.getInt("GirisTali", 0);


        userEdit = (EditText) findViewById(R.id.userEdit);
        sifreEdit = (EditText) findViewById(R.id.sifreEdit);


        // Prefill happens only after an earlier login. getString returns the empty default for a
        // missing key, and getGiris removes "TaliSifre" on success, so the password field can come
        // up empty.
        if (girisTali == 1) {
            userEdit.setText(preferences.getString("TaliTc", ""));
            sifreEdit.setText(preferences.getString("TaliSifre", ""));
        }

        sifreEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard's send action reuses the button's click path, so the check lives in
                // one place. login is assigned further down, which works because this listener can
                // only fire after onCreate has returned.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    login.performClick();
                    handled = true;
                }

                return handled;
            }
        });

        login = (TextView) findViewById(R.id.login);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tc = userEdit.getText().toString();
                String sfr = sifreEdit.getText().toString();

                // Both fields must be non-empty; input made only of spaces still passes this
                // check.
                if (!tc.equals("") && !sfr.equals("")) {
                    getGiris(tc, sfr);
                } else {
                    Toasty.warning(getApplicationContext(), "Lütfen bilgilerinizi eksiksiz doldurunuz. ", Toast.LENGTH_LONG, true).show();
                }

            }
        });

    }

    private void getGiris(final String tc, final String sfr) {
        // The indeterminate dialog stays up until onPostExecute dismisses it on either branch.
        final ProgressDialog ringProgressDialog = ProgressDialog.show(TaliLogin.this, "Lütfen Bekleyiniz.", "Giriş bilgileriniz kontrol ediliyor.", true);

        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                // success stays 0 when the request, the JSON parse or the "success" lookup throws,
                // so any failure reaches onPostExecute as "0" and shows the wrong-credentials
                // toast.
                int success = 0;
                jsonParser = new JSONParser();
                HashMap<String, String> map = new HashMap<>();
                map.put("tali_tc", tc);
                map.put("tali_sifre", sfr);

                try {

                    // The credentials go out as the form fields tali_tc and tali_sifre. The reply
                    // is kept in the field so onPostExecute can read the "pro" array from it.
                    jsonObject = new JSONObject(jsonParser.sendPostRequestForImage("https://app.example/mobil/giris_tali.php", map));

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

                // Only a success value of exactly 1 counts; any other number, such as 0 or 2, is
                // treated as rejected credentials.
                if (s.equals("1")) {
                    try {
                        // Takes the first element of "pro" as the account. A missing array, an
                        // empty array or a missing key throws JSONException, which shows an error
                        // toast and keeps the user on this screen.
                        JSONObject tali = jsonObject.getJSONArray("pro").getJSONObject(0);

                        int id = tali.getInt("tali_id");
                        String isim = tali.getString("tali_isim");

                        SharedPreferences.Editor editor = preferences.edit();

                        editor.putInt("GirisTali", 1);
                        editor.putInt("TaliId", id);
                        editor.putString("TaliIsim", isim);
                        // The password is removed from storage while the identity number is kept,
                        // so later visits prefill only the user field.
                        editor.remove("TaliSifre");
                        editor.putString("TaliTc", tc);
                        editor.commit();

                        Toasty.success(getApplicationContext(), "Hoşgeldiniz " + isim, Toast.LENGTH_LONG, true).show();
                        Intent intent = new Intent(getApplicationContext(), TaliAnaSayfa.class);
                        // CLEAR_TOP together with finish() keeps this login screen off the back
                        // stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();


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
