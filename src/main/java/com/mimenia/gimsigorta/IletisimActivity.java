/*
 * Contact screen where each row starts an action: copy a phone number to the clipboard, open the
 * dialer, compose an email through a chooser, open the website, or open a map location. The copy
 * row also counts taps in kacKezBastim, launches TaliLogin on the fifth and resets the count.
 * Tapping the toolbar closes the screen. insertIstatistik logs the visit once per onCreate in the
 * background.
 */
package com.mimenia.gimsigorta;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONObject;

public class IletisimActivity extends AppCompatActivity {

    LinearLayout whatsappLinear, telefonActionLinear, mailActionLinear, webActionLinear, adresActionLinear;
    Toolbar toolbar;

    JSONParser jsonParser;
    JSONObject jsonObject;
    SharedPreferences preferences;
    int giris;
    /**
     * Tap counter for the copy row; it lives only as long as this activity instance, so reopening
     * the screen starts again at 0.
     */
    int kacKezBastim = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iletisim);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        giris = preferences.getInt("Giris", 0);
        whatsappLinear = (LinearLayout) findViewById(R.id.whatsappLinear);
        telefonActionLinear = (LinearLayout) findViewById(R.id.telefonActionLinear);
        mailActionLinear = (LinearLayout) findViewById(R.id.mailActionLinear);
        webActionLinear = (LinearLayout) findViewById(R.id.webActionLinear);
        adresActionLinear = (LinearLayout) findViewById(R.id.adresActionLinear);

        whatsappLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every fifth tap opens the agent login screen
                kacKezBastim = kacKezBastim + 1;
                // For taps 1 to 5, taps 1–4 only copy, and tap 5 also opens TaliLogin and sets the
                // count back to 0; the copy and toast below still run on that tap.
                if (kacKezBastim == 5) {
                    Intent intent = new Intent(IletisimActivity.this, TaliLogin.class);
                    startActivity(intent);
                    kacKezBastim = 0;
                }
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied text", "05000000000");
                clipboard.setPrimaryClip(clip);
                Toast.makeText(IletisimActivity.this, "Telefon numarası kopyalandı.", Toast.LENGTH_SHORT).show();
            }
        });
        telefonActionLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialer, so the user still confirms the call and no
                // call permission is involved.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:+900000000000"));
                startActivity(intent);
            }
        });
        mailActionLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });
        webActionLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri url = Uri.parse("http://agency-site.example");
                Intent intent = new Intent(Intent.ACTION_VIEW, url);
                startActivity(intent);
            }
        });
        adresActionLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a map search for fixed coordinates in whichever app handles ACTION_VIEW
                // for this URI.
                Uri url = Uri.parse("https://www.google.com/maps/search/?api=1&query=0.000000,0.000000");
                Intent intent = new Intent(Intent.ACTION_VIEW, url);
                startActivity(intent);
            }
        });
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A tap anywhere on the toolbar closes the screen.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        insertIstatistik();
    }

    /**
     * Builds a plain-text send intent with a fixed recipient and prefilled subject and body
     * prompts, then shows it through a chooser.
     */
    protected void sendEmail() {
        String[] TO = {"info@agency-site.example"};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Konu : ");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Mesajınız : ");

        try {
            startActivity(Intent.createChooser(emailIntent, "E-Posta Gönder"));
            // The screen closes as soon as the chooser starts; it stays open only when
            // ActivityNotFoundException is caught, which shows a toast instead.
            finish();
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(IletisimActivity.this,
                    "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Visit logging labelled İletişim; a failure only reaches the log with success left at 0, and
     * onPostExecute does nothing with either result.
     */
    private void insertIstatistik() {
        new AsyncTask<String, Void, String>() {
            protected String doInBackground(String... args) {
                int success = 0;
                jsonParser = new JSONParser();
                String isim = preferences.getString("MusteriIsim", "Ziyaretçi");
                if (isim.equals("")) {
                    isim = "Ziyaretçi";
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("istatistik_isim", isim);
                map.put("istatistik_sayfa", "İletişim");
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
