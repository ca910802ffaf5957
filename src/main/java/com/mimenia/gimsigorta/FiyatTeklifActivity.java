/*
 * Collects a quote request for an insurance type, posts it to a server, and logs a page visit when
 * the screen opens. onCreate wires the views and registers the spinner so onItemSelected can show
 * or hide the plate and document rows. When UserFiyatAl is set, it also prefills name, ID, phone
 * and insurance type from intent extras. Tapping the send text copies every input into the string
 * fields and requires a phone or mail. insertTeklif then posts them on a background thread and
 * closes the screen only when the server returns a success value of 1. insertIstatistik runs once
 * per onCreate and its result is not acted on.
 */
package com.mimenia.gimsigorta;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

import org.json.JSONObject;

public class FiyatTeklifActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    EditText teklifAdEdit, teklifTcEdit, teklifTelefonEdit, teklifMailEdit, teklifPlakaEdit, teklifBelgeEdit;
    TextView_Lato teklifGonderText;
    LinearLayout teklifPlakaLinear, teklifBelgeSeriNoLinear;

    /**
     * Form values captured on each send tap; the background task reads these fields, so they are
     * filled before insertTeklif starts.
     */
    String sigorta = "", ad = "", tc = "", tel = "", mail = "", plaka = "", belge = "";

    JSONParser jsonParser;
    JSONObject jsonObject;
    Spinner sigorta_spinner;
    /**
     * Set only when UserFiyatAl is true; a missing FiyatMusteriId extra gives 0.
     */
    int MusteriId;
    Boolean UserFiyatAl = false;
    SharedPreferences preferences;
    /**
     * Sent as teklif_kimden; onCreate reloads it from preference key TeklifKimden, and "gim" is
     * used when that key is absent.
     */
    String teklifKimden = "gim";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fiyat_teklif);
        // Keeps the soft keyboard closed when the screen opens, so the form shows first.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        teklifPlakaLinear = (LinearLayout) findViewById(R.id.teklifPlakaLinear);
        teklifBelgeSeriNoLinear = (LinearLayout) findViewById(R.id.teklifBelgeSeriNoLinear);
        sigorta_spinner = (Spinner) findViewById(R.id.sigorta_spinner);
        sigorta_spinner.setOnItemSelectedListener(this);
        teklifAdEdit = (EditText) findViewById(R.id.teklifAdEdit);
        teklifTcEdit = (EditText) findViewById(R.id.teklifTcEdit);
        teklifTelefonEdit = (EditText) findViewById(R.id.teklifTelefonEdit);
        teklifMailEdit = (EditText) findViewById(R.id.teklifMailEdit);
        teklifPlakaEdit = (EditText) findViewById(R.id.teklifPlakaEdit);
        teklifBelgeEdit = (EditText) findViewById(R.id.teklifBelgeEdit);
        teklifKimden = preferences.getString("TeklifKimden", "gim");
        // True means the caller passed customer details, so the form is prefilled and the spinner
        // preselected.
        UserFiyatAl = getIntent().getBooleanExtra("UserFiyatAl", false);
        if (UserFiyatAl) {
            MusteriId = getIntent().getIntExtra("FiyatMusteriId", 0);
            teklifAdEdit.setText(getIntent().getStringExtra("FiyatMusteriIsim"));
            teklifTcEdit.setText(getIntent().getStringExtra("FiyatMusteriTcVergi"));
            teklifTelefonEdit.setText(getIntent().getStringExtra("FiyatMusteriTelefon"));
            // The listener was registered above, so preselecting position 1 or 2 also leads
            // onItemSelected to reveal the plate and document rows.
            sigorta_spinner.setSelection(spinnerIndexGetir(getIntent().getStringExtra("FiyatSigorta")));
        }
        teklifGonderText = (TextView_Lato) findViewById(R.id.teklifGonderText);
        teklifGonderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sigorta = sigorta_spinner.getSelectedItem().toString();
                ad = teklifAdEdit.getText().toString();
                tc = teklifTcEdit.getText().toString();
                tel = teklifTelefonEdit.getText().toString();
                mail = teklifMailEdit.getText().toString();
                plaka = teklifPlakaEdit.getText().toString();
                belge = teklifBelgeEdit.getText().toString();
                // Name, ID, plate and document may all be empty; only missing both contacts blocks
                // the request, so tel "" with any mail text still sends.
                if (tel.equals("") && mail.equals("")) {
                    Toasty.warning(getApplicationContext(),"Sizinle iletişim kurabilmemiz için lütfen telefon veya mail adresinizden birini giriniz..",Toast.LENGTH_LONG,true).show();
                } else insertTeklif();
            }
        });
        insertIstatistik();
    }

    /**
     * Maps an insurance name to a spinner position by exact, case-sensitive match, e.g. "Dask"
     * gives 6; any other name gives 0, the position that hides the plate and document rows.
     */
    private int spinnerIndexGetir(String sigorta) {
        int index = 0;
        if (sigorta.equals("Kasko")) index = 1;
        else if (sigorta.equals("Zorunlu Trafik Sigortası")) index = 2;
        else if (sigorta.equals("Tamamlayıcı Sağlık")) index = 3;
        else if (sigorta.equals("İşyeri Sigortası")) index = 4;
        else if (sigorta.equals("Konut Sigortası")) index = 5;
        else if (sigorta.equals("Dask")) index = 6;
        else if (sigorta.equals("Genel Sağlık Sigortası")) index = 7;
        else if (sigorta.equals("All Risk")) index = 8;
        else if (sigorta.equals("Mali Mesuliyet")) index = 9;
        else if (sigorta.equals("Ferdi Kaza")) index = 10;
        return index;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Only positions 1 and 2 show the plate and document serial rows; position 0 and every
        // position above 2 hide both, e.g. 6 falls to default.
        switch (i) {
            case 0:
                teklifPlakaLinear.setVisibility(View.GONE);
                teklifBelgeSeriNoLinear.setVisibility(View.GONE);
                break;
            case 1:
                teklifPlakaLinear.setVisibility(View.VISIBLE);
                teklifBelgeSeriNoLinear.setVisibility(View.VISIBLE);
                break;
            case 2:
                teklifPlakaLinear.setVisibility(View.VISIBLE);
                teklifBelgeSeriNoLinear.setVisibility(View.VISIBLE);
                break;
            default:
                teklifPlakaLinear.setVisibility(View.GONE);
                teklifBelgeSeriNoLinear.setVisibility(View.GONE);
        }

    }

    private void insertTeklif() {
        // The indeterminate dialog stays up until onPostExecute dismisses it, on both the success
        // and failure branch.
        final ProgressDialog ringProgressDialog = ProgressDialog.show(FiyatTeklifActivity.this, "Lütfen Bekleyiniz.", "Teklifiniz bize iletiliyor.", true);
        new AsyncTask<String, Void, String>() {
            protected String doInBackground(String... args) {
                jsonParser = new JSONParser();
                int success = 0;
                HashMap<String, String> map = new HashMap<>();
                map.put("teklif_sigorta", sigorta);
                // The name is sent with a "-Android-" suffix; onClick reloads ad from the input
                // before every send, so a retry carries the suffix once, not twice.
                ad = ad + "-Android-";
                map.put("teklif_isim", ad);
                map.put("teklif_tc_vergi", tc);
                map.put("teklif_telefon", tel);
                map.put("teklif_mail", mail);
                map.put("teklif_plaka", plaka);
                map.put("teklif_belge", belge);
                map.put("teklif_kimden", teklifKimden);
                try {
                    // Any network, parsing or missing-key failure goes to the catch and leaves
                    // success at 0, which onPostExecute treats as failure.
                    jsonObject = new JSONObject(jsonParser.sendPostRequestForImage("https://agency.example/mobil/insert_teklif.php", map));
                    success = jsonObject.getInt("success");
                } catch (Exception e) {
                    if (e.getMessage() != null) Log.e("", e.getMessage());
                }
                return String.valueOf(success);
            }

            protected void onPostExecute(String result) {
                // Only the exact string "1" counts as success and closes the screen; otherwise the
                // screen stays open with the inputs kept for another try.
                if (result.equals("1")) {
                    Toasty.success(getApplicationContext(),"Teklifiniz bize iletildi. En kısa sürede sizinle iletişime geçeceğiz. ",Toast.LENGTH_LONG,true).show();
                    finish();
                    ringProgressDialog.dismiss();
                } else {
                    ringProgressDialog.dismiss();
                    Toasty.error(getApplicationContext(),"Teklifiniz iletilemedi. Lütfen tekrar deneyiniz.",Toast.LENGTH_LONG,true).show();
                }
            }
        }.execute(null, null, null);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Logs a view of this screen under the stored customer name, labelled Hemen Fiyat Al; the
     * success value is computed, but both branches of onPostExecute do nothing.
     */
    private void insertIstatistik() {
        new AsyncTask<String, Void, String>() {
            protected String doInBackground(String... args) {
                int success = 0;
                jsonParser = new JSONParser();
                String isim = preferences.getString("MusteriIsim", "Ziyaretçi");
                // getString falls back to its default only when the key is missing, so a stored
                // empty name needs this separate check.
                if (isim.equals("")) {
                    isim = "Ziyaretçi";
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("istatistik_isim", isim);
                map.put("istatistik_sayfa", "Hemen Fiyat Al");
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
