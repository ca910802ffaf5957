/*
 * Shows the signed-in customer's insurance dashboard. It reads the customer's id, name, tax/ID
 * number and phone from default shared preferences, posts the id to a server endpoint on a
 * background task, and collects each returned policy name into sigortaList. SigortaListeDoldur
 * then switches each of ten product cards between an owned and a not-owned look by exact string
 * match against that list. onClick uses the same match to open UserSigortaActivity for an owned
 * policy or FiyatTeklifActivity for a quote. After a successful listing, a second background post
 * records a page-visit statistic, and the exit text clears the stored login values after
 * confirmation.
 */
package com.mimenia.gimsigorta;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick method serves all ten cards and the exit
 * text, dispatching on the clicked view's id.
 */
public class UserActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Header views: the name, the exit action, and the tax/ID line, all filled in prepareMe from
     * stored preferences.
     */
    TextView_Lato userNameText;
    TextView_Lato userExitText;
    Textview_lato_thin userTcVergiText;

    /**
     * Default shared preferences, assigned first in prepareMe. They supply the customer fields and
     * receive the writes made in onClick, and insertIstatistik reads the name from them again.
     */
    SharedPreferences preferences;
    /**
     * Both background tasks reassign these two fields. jsonObject holds the most recent parsed
     * server response, and the listing task's onPostExecute reads it after its own doInBackground
     * has set it.
     */
    JSONParser jsonParser;
    JSONObject jsonObject;

    /**
     * Customer fields copied once from preferences in prepareMe. MusteriId is posted to the server
     * and passed to both target activities; the other three go only to FiyatTeklifActivity.
     */
    int MusteriId;
    String MusteriIsim;
    String MusteriTcVergi;
    String MusteriTelefon;

    /**
     * Image views exist only for six products (Kasko, İşyeri, Trafik, Tamamlayıcı Sağlık, Konut,
     * Dask). The four remaining product toggles change only their text views.
     */
    CircleImageView userResimKasko;
    CircleImageView userResimIsyeri;
    CircleImageView userResimTrafik;
    CircleImageView userResimTamSaglik;
    CircleImageView userResimKonut;
    CircleImageView userResimDask;

    /**
     * Ten product cards, each registered to this activity's onClick in prepareMe.
     */
    CardView userKaskoCard;
    CardView userTrafikCard;
    CardView userTamamlayiciSaglikCard;
    CardView userIsyeriCard;
    CardView userKonutCard;
    CardView userDaskCard;
    CardView userGenelSaglikCard;
    CardView userAllRiskCard;
    CardView userMaliMesulCard;
    CardView userFerdiCard;

    /**
     * Each product has a triple of views. The Yok view is shown when the product is absent from
     * sigortaList, the Var view when it is present, and the label's text changes with that state.
     */
    TextView_Lato userKaskoYok;
    TextView    userKaskoVar;
    Textview_lato_thin userKaskoLabel;

    TextView_Lato userTrafikYok;
    TextView    userTrafikVar;
    Textview_lato_thin userTrafikLabel;

    TextView_Lato userTamamlayiciSaglikYok;
    TextView    userTamamlayiciSaglikVar;
    Textview_lato_thin userTamamlayiciSaglikLabel;

    TextView_Lato userIsyeriYok;
    TextView    userIsyeriVar;
    Textview_lato_thin userIsyeriLabel;

    TextView_Lato userKonutYok;
    TextView    userKonutVar;
    Textview_lato_thin userKonutLabel;

    TextView_Lato userDaskYok;
    TextView    userDaskVar;
    Textview_lato_thin userDaskLabel;

    TextView_Lato userGenelSaglikYok;
    TextView    userGenelSaglikVar;
    Textview_lato_thin userGenelSaglikLabel;

    TextView_Lato userAllRiskYok;
    TextView    userAllRiskVar;
    Textview_lato_thin userAllRiskLabel;

    TextView_Lato userMaliMesulYok;
    TextView    userMaliMesulVar;
    Textview_lato_thin userMaliMesulLabel;

    TextView_Lato userFerdiYok;
    TextView    userFerdiVar;
    Textview_lato_thin userFerdiLabel;

    /**
     * Policy names returned by the server, matched with exact, case- and accent-sensitive
     * String.equals through contains. Duplicates do no harm because only membership is tested. The
     * list is cleared at the start of each getUserSigorta.
     */
    ArrayList<String> sigortaList = new ArrayList<>();

    /**
     * Inflates activity_user before prepareMe, because every findViewById in prepareMe depends on
     * that layout being set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        prepareMe();
    }

    /**
     * Binds every view, registers click listeners, loads the customer fields, then starts the
     * server load. The views must be bound before getUserSigorta runs, since its callback calls
     * SigortaListeDoldur, which touches all of them.
     */
    private void prepareMe(){
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Each cast must match the view class declared in the layout for that id, or the cast
        // throws ClassCastException at startup.
        userNameText = (TextView_Lato)findViewById(R.id.userNameText);
        userExitText =(TextView_Lato)findViewById(R.id.userExitText);
        userTcVergiText = (Textview_lato_thin)findViewById(R.id.userTcVergiText);

        userResimKasko = (CircleImageView)findViewById(R.id.userResimKasko);
        userResimIsyeri = (CircleImageView)findViewById(R.id.userResimIsyeri);
        userResimTrafik = (CircleImageView)findViewById(R.id.userResimTrafik);
        userResimTamSaglik = (CircleImageView)findViewById(R.id.userResimTamSaglik);
        userResimKonut = (CircleImageView)findViewById(R.id.userResimKonut);
        userResimDask = (CircleImageView)findViewById(R.id.userResimDask);

        // Registering the listener right after each lookup lets one onClick handle every card; a
        // card left unregistered would simply do nothing on tap.
        userKaskoCard = (CardView)findViewById(R.id.userKaskoCard);
        userKaskoCard.setOnClickListener(this);
        userTrafikCard = (CardView)findViewById(R.id.userTrafikCard);
        userTrafikCard.setOnClickListener(this);
        userTamamlayiciSaglikCard = (CardView)findViewById(R.id.userTamamlayiciSaglikCard);
        userTamamlayiciSaglikCard.setOnClickListener(this);
        userIsyeriCard = (CardView)findViewById(R.id.userIsyeriCard);
        userIsyeriCard.setOnClickListener(this);
        userKonutCard = (CardView)findViewById(R.id.userKonutCard);
        userKonutCard.setOnClickListener(this);
        userDaskCard = (CardView)findViewById(R.id.userDaskCard);
        userDaskCard.setOnClickListener(this);
        userGenelSaglikCard = (CardView)findViewById(R.id.userGenelSaglikCard);
        userGenelSaglikCard.setOnClickListener(this);
        userAllRiskCard = (CardView)findViewById(R.id.userAllRiskCard);
        userAllRiskCard.setOnClickListener(this);
        userMaliMesulCard = (CardView)findViewById(R.id.userMaliMesulCard);
        userMaliMesulCard.setOnClickListener(this);
        userFerdiCard = (CardView)findViewById(R.id.userFerdiCard);
        userFerdiCard.setOnClickListener(this);

        // Every product's Yok, Var and Label views are looked up by id, and SigortaListeDoldur
        // uses all of them. A missing id in the layout would make that method fail with a null
        // reference.
        userKaskoYok = (TextView_Lato)findViewById(R.id.userKaskoYok);
        userKaskoVar = (TextView)findViewById(R.id.userKaskoVar);
        userKaskoLabel = (Textview_lato_thin)findViewById(R.id.userKaskoLabel);

        userTrafikYok = (TextView_Lato)findViewById(R.id.userTrafikYok);
        userTrafikVar = (TextView)findViewById(R.id.userTrafikVar);
        userTrafikLabel = (Textview_lato_thin)findViewById(R.id.userTrafikLabel);

        userTamamlayiciSaglikYok = (TextView_Lato)findViewById(R.id.userTamamlayiciSaglikYok);
        userTamamlayiciSaglikVar = (TextView)findViewById(R.id.userTamamlayiciSaglikVar);
        userTamamlayiciSaglikLabel = (Textview_lato_thin)findViewById(R.id.userTamamlayiciSaglikLabel);

        userIsyeriYok = (TextView_Lato)findViewById(R.id.userIsyeriYok);
        userIsyeriVar = (TextView)findViewById(R.id.userIsyeriVar);
        userIsyeriLabel = (Textview_lato_thin)findViewById(R.id.userIsyeriLabel);

        userKonutYok = (TextView_Lato)findViewById(R.id.userKonutYok);
        userKonutVar = (TextView)findViewById(R.id.userKonutVar);
        userKonutLabel = (Textview_lato_thin)findViewById(R.id.userKonutLabel);

        userDaskYok = (TextView_Lato)findViewById(R.id.userDaskYok);
        userDaskVar = (TextView)findViewById(R.id.userDaskVar);
        userDaskLabel = (Textview_lato_thin)findViewById(R.id.userDaskLabel);

        userGenelSaglikYok = (TextView_Lato)findViewById(R.id.userGenelSaglikYok);
        userGenelSaglikVar = (TextView)findViewById(R.id.userGenelSaglikVar);
        userGenelSaglikLabel = (Textview_lato_thin)findViewById(R.id.userGenelSaglikLabel);

        userAllRiskYok = (TextView_Lato)findViewById(R.id.userAllRiskYok);
        userAllRiskVar = (TextView)findViewById(R.id.userAllRiskVar);
        userAllRiskLabel = (Textview_lato_thin)findViewById(R.id.userAllRiskLabel);

        userMaliMesulYok = (TextView_Lato)findViewById(R.id.userMaliMesulYok);
        userMaliMesulVar = (TextView)findViewById(R.id.userMaliMesulVar);
        userMaliMesulLabel = (Textview_lato_thin)findViewById(R.id.userMaliMesulLabel);

        userFerdiYok = (TextView_Lato)findViewById(R.id.userFerdiYok);
        userFerdiVar = (TextView)findViewById(R.id.userFerdiVar);
        userFerdiLabel = (Textview_lato_thin)findViewById(R.id.userFerdiLabel);



        // Falls back to 0 and empty strings when nothing is stored. These are the same values the
        // exit handler writes back, so after logout the screen shows an empty name and the listing
        // posts musteri_id "0".
        MusteriId = preferences.getInt("MusteriId",0);
        MusteriIsim = preferences.getString("MusteriIsim","");
        MusteriTcVergi = preferences.getString("MusteriTcVergi","");
        MusteriTelefon = preferences.getString("MusteriTelefon","");

        userNameText.setText(MusteriIsim);
        // The prefix is always shown. With an empty MusteriTcVergi the line shows only the prefix
        // and the colon.
        userTcVergiText.setText("Tc/Vergi : "+MusteriTcVergi);
        userExitText.setOnClickListener(this);

        // Started last, so the server response is applied to views that are already bound and
        // filled with the customer's header data.
        getUserSigorta();
    }

    /**
     * Sets both the owned and the not-owned state explicitly for each product, so calling it again
     * after the list changes leaves no stale visibility. For example, with sigortaList ["Kasko",
     * "Dask"], those two cards show their Var view, image and details label. The other eight show
     * their Yok view and the quote label.
     */
    private void SigortaListeDoldur(){

        // The owned branch hides Yok, shows Var and the image, and sets the details text. The else
        // branch reverses all four, so a card never shows both Yok and Var.
        if(sigortaList.contains("Kasko")){
            userKaskoYok.setVisibility(View.GONE);
            userKaskoVar.setVisibility(View.VISIBLE);
            userKaskoLabel.setText("Detaylar i\u00e7in t\u0131klay\u0131n\u0131z.");
            userResimKasko.setVisibility(View.VISIBLE);
        }else{
            userKaskoYok.setVisibility(View.VISIBLE);
            userKaskoVar.setVisibility(View.GONE);
            userKaskoLabel.setText("Teklif almak i\u00e7in t\u0131klay\u0131n\u0131z.");
            userResimKasko.setVisibility(View.GONE);
        }

        // The matched string must equal both the server's SigortaAd value and the string tested
        // for this card in onClick. If any of the three differ, the card shows as not owned and
        // opens the quote screen.
        if(sigortaList.contains("Zorunlu Trafik Sigortas\u0131")){
            userTrafikYok.setVisibility(View.GONE);
            userTrafikVar.setVisibility(View.VISIBLE);
            userTrafikLabel.setText("Detaylar i\u00e7in t\u0131klay\u0131n\u0131z.");
            userResimTrafik.setVisibility(View.VISIBLE);
        }else{
            userTrafikYok.setVisibility(View.VISIBLE);
            userTrafikVar.setVisibility(View.GONE);
            userTrafikLabel.setText("Teklif almak i\u00e7in t\u0131klay\u0131n\u0131z.");
            userResimTrafik.setVisibility(View.GONE);
        }

        if(sigortaList.contains("Tamamlay\u0131c\u0131 Sa\u011fl\u0131k")){
            userTamamlayiciSaglikYok.setVisibility(View.GONE);
            userTamamlayiciSaglikVar.setVisibility(View.VISIBLE);
            userTamamlayiciSaglikLabel.setText("Detaylar i\u00e7in t\u0131klay\u0131n\u0131z.");
            userResimTamSaglik.setVisibility(View.VISIBLE);
        }else{
            userTamamlayiciSaglikYok.setVisibility(View.VISIBLE);
            userTamamlayiciSaglikVar.setVisibility(View.GONE);
            userTamamlayiciSaglikLabel.setText("Teklif almak i\u00e7in t\u0131klay\u0131n\u0131z.");
            userResimTamSaglik.setVisibility(View.GONE);
        }

        if(sigortaList.contains("\u0130\u015fyeri Sigortas\u0131")){
            userIsyeriYok.setVisibility(View.GONE);
            userIsyeriVar.setVisibility(View.VISIBLE);
            userIsyeriLabel.setText("Detaylar i\u00e7in t\u0131klay\u0131n\u0131z.");
            userResimIsyeri.setVisibility(View.VISIBLE);
        }else{
            userIsyeriYok.setVisibility(View.VISIBLE);
            userIsyeriVar.setVisibility(View.GONE);
            userIsyeriLabel.setText("Teklif almak i\u00e7in t\u0131klay\u0131n\u0131z.");
            userResimIsyeri.setVisibility(View.GONE);
        }

        if(sigortaList.contains("Konut Sigortas\u0131")){
            userKonutYok.setVisibility(View.GONE);
            userKonutVar.setVisibility(View.VISIBLE);
            userKonutLabel.setText("Detaylar i\u00e7in t\u0131klay\u0131n\u0131z.");
            userResimKonut.setVisibility(View.VISIBLE);
        }else{
            userKonutYok.setVisibility(View.VISIBLE);
            userKonutVar.setVisibility(View.GONE);
            userKonutLabel.setText("Teklif almak i\u00e7in t\u0131klay\u0131n\u0131z.");
            userResimKonut.setVisibility(View.GONE);
        }

        if(sigortaList.contains("Dask")){
            userDaskYok.setVisibility(View.GONE);
            userDaskVar.setVisibility(View.VISIBLE);
            userDaskLabel.setText("Detaylar i\u00e7in t\u0131klay\u0131n\u0131z.");
            userResimDask.setVisibility(View.VISIBLE);
        }else{
            userDaskYok.setVisibility(View.VISIBLE);
            userDaskVar.setVisibility(View.GONE);
            userDaskLabel.setText("Teklif almak i\u00e7in t\u0131klay\u0131n\u0131z.");
            userResimDask.setVisibility(View.GONE);
        }

        // From here on, products have no image view, so only the Yok/Var visibility and the label
        // text are toggled.
        if(sigortaList.contains("Genel Sa\u011fl\u0131k Sigortas\u0131")){
            userGenelSaglikYok.setVisibility(View.GONE);
            userGenelSaglikVar.setVisibility(View.VISIBLE);
            userGenelSaglikLabel.setText("Detaylar i\u00e7in t\u0131klay\u0131n\u0131z.");
        }else{
            userGenelSaglikYok.setVisibility(View.VISIBLE);
            userGenelSaglikVar.setVisibility(View.GONE);
            userGenelSaglikLabel.setText("Teklif almak i\u00e7in t\u0131klay\u0131n\u0131z.");
        }

        if(sigortaList.contains("All Risk")){
            userAllRiskYok.setVisibility(View.GONE);
            userAllRiskVar.setVisibility(View.VISIBLE);
            userAllRiskLabel.setText("Detaylar i\u00e7in t\u0131klay\u0131n\u0131z.");
        }else{
            userAllRiskYok.setVisibility(View.VISIBLE);
            userAllRiskVar.setVisibility(View.GONE);
            userAllRiskLabel.setText("Teklif almak i\u00e7in t\u0131klay\u0131n\u0131z.");
        }

        if(sigortaList.contains("Mali Mesuliyet")){
            userMaliMesulYok.setVisibility(View.GONE);
            userMaliMesulVar.setVisibility(View.VISIBLE);
            userMaliMesulLabel.setText("Detaylar i\u00e7in t\u0131klay\u0131n\u0131z.");
        }else{
            userMaliMesulYok.setVisibility(View.VISIBLE);
            userMaliMesulVar.setVisibility(View.GONE);
            userMaliMesulLabel.setText("Teklif almak i\u00e7in t\u0131klay\u0131n\u0131z.");
        }

        if(sigortaList.contains("Ferdi Kaza")){
            userFerdiYok.setVisibility(View.GONE);
            userFerdiVar.setVisibility(View.VISIBLE);
            userFerdiLabel.setText("Detaylar i\u00e7in t\u0131klay\u0131n\u0131z.");
        }else{
            userFerdiYok.setVisibility(View.VISIBLE);
            userFerdiVar.setVisibility(View.GONE);
            userFerdiLabel.setText("Teklif almak i\u00e7in t\u0131klay\u0131n\u0131z.");
        }

    }

    /**
     * Writes TeklifKimden="gim" with a synchronous commit before dispatching. This happens on
     * every click handled here, including the exit text, so the value is stored before any target
     * activity starts.
     */
    @Override
    public void onClick(View v) {
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putString("TeklifKimden","gim");
        preferencesEditor.commit();
        switch (v.getId()){
            case R.id.userExitText:
                // Built with create() and configured with setButton so that each button gets its
                // own listener, then shown with check.show() below.
                AlertDialog check = new AlertDialog.Builder(this).create();
                check.setTitle("Example Insurance");
                check.setMessage("\u00c7\u0131k\u0131\u015f yapmak istedi\u011finizden emin misiniz?");
                // The negative button performs the logout and the positive button only cancels.
                // Swapping the two constants would swap which button logs out.
                check.setButton(AlertDialog.BUTTON_NEGATIVE, "\u00c7\u0131k\u0131\u015f Yap", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Resets Giris to 0 and the customer fields to the same defaults prepareMe
                        // reads. commit writes them before the activity finishes.
                        SharedPreferences.Editor preferencesEditor = preferences.edit();
                        preferencesEditor.putInt("Giris",0);
                        preferencesEditor.putInt("MusteriId",0);
                        preferencesEditor.putString("MusteriIsim","");
                        preferencesEditor.putString("MusteriTcVergi","");
                        preferencesEditor.putString("MusteriTelefon","");
                        preferencesEditor.commit();
                        Toasty.success(getApplicationContext(),"Uygulamam\u0131z\u0131 kulland\u0131\u011f\u0131n\u0131z i\u00e7in te\u015fekk\u00fcr eder, iyi g\u00fcnler dileriz.",Toast.LENGTH_LONG,true).show();
                        // finish closes this screen and returns to whatever is below it on the
                        // back stack. The dialog is then dismissed explicitly so it does not stay
                        // attached to a finishing activity.
                        finish();
                        dialog.dismiss();
                    }
                });

                // Only closes the dialog; no preferences other than TeklifKimden have changed at
                // this point.
                check.setButton(AlertDialog.BUTTON_POSITIVE, "Vazge\u00e7", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                check.show();
                break;

            // Every card case has the same shape. An owned product opens UserSigortaActivity with
            // the product name, the UserKaskoTrafik flag and the customer id. Otherwise
            // FiyatTeklifActivity receives UserFiyatAl=true, the product name and all four
            // customer fields.
            case R.id.userKaskoCard:
                if(sigortaList.contains("Kasko")){
                    Intent intent = new Intent(getApplicationContext(), UserSigortaActivity.class);
                    intent.putExtra("UserSigorta","Kasko");
                    // UserKaskoTrafik is true only for the Kasko and traffic cards; the eight
                    // other owned-product cases pass false.
                    intent.putExtra("UserKaskoTrafik",true);
                    intent.putExtra("UserMusteriId",MusteriId);
                    startActivity(intent);
                }else{
                    // The quote path sends name, tax/ID and phone as well as the id, so the quote
                    // screen gets the customer data without reading preferences itself.
                    Intent intent = new Intent(getApplicationContext(), FiyatTeklifActivity.class);
                    intent.putExtra("UserFiyatAl",true);
                    intent.putExtra("FiyatSigorta","Kasko");
                    intent.putExtra("FiyatMusteriId",MusteriId);
                    intent.putExtra("FiyatMusteriIsim",MusteriIsim);
                    intent.putExtra("FiyatMusteriTcVergi",MusteriTcVergi);
                    intent.putExtra("FiyatMusteriTelefon",MusteriTelefon);
                    startActivity(intent);
                }
                break;
            case R.id.userTrafikCard:
                // Uses the same exact string as SigortaListeDoldur, so a card showing as owned
                // always opens the details screen here.
                if(sigortaList.contains("Zorunlu Trafik Sigortas\u0131")){
                    Intent intent = new Intent(getApplicationContext(), UserSigortaActivity.class);
                    intent.putExtra("UserSigorta","Zorunlu Trafik Sigortas\u0131");
                    intent.putExtra("UserKaskoTrafik",true);
                    intent.putExtra("UserMusteriId",MusteriId);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getApplicationContext(), FiyatTeklifActivity.class);
                    intent.putExtra("UserFiyatAl",true);
                    intent.putExtra("FiyatSigorta","Zorunlu Trafik Sigortas\u0131");
                    intent.putExtra("FiyatMusteriId",MusteriId);
                    intent.putExtra("FiyatMusteriIsim",MusteriIsim);
                    intent.putExtra("FiyatMusteriTcVergi",MusteriTcVergi);
                    intent.putExtra("FiyatMusteriTelefon",MusteriTelefon);
                    startActivity(intent);
                }
                break;
            // From this card on, every owned-product case passes UserKaskoTrafik=false.
            case R.id.userTamamlayiciSaglikCard:
                if(sigortaList.contains("Tamamlay\u0131c\u0131 Sa\u011fl\u0131k")){
                    Intent intent = new Intent(getApplicationContext(), UserSigortaActivity.class);
                    intent.putExtra("UserSigorta","Tamamlay\u0131c\u0131 Sa\u011fl\u0131k");
                    intent.putExtra("UserKaskoTrafik",false);
                    intent.putExtra("UserMusteriId",MusteriId);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getApplicationContext(), FiyatTeklifActivity.class);
                    intent.putExtra("UserFiyatAl",true);
                    intent.putExtra("FiyatSigorta","Tamamlay\u0131c\u0131 Sa\u011fl\u0131k");
                    intent.putExtra("FiyatMusteriId",MusteriId);
                    intent.putExtra("FiyatMusteriIsim",MusteriIsim);
                    intent.putExtra("FiyatMusteriTcVergi",MusteriTcVergi);
                    intent.putExtra("FiyatMusteriTelefon",MusteriTelefon);
                    startActivity(intent);
                }
                break;
            case R.id.userIsyeriCard:
                if(sigortaList.contains("\u0130\u015fyeri Sigortas\u0131")){
                    Intent intent = new Intent(getApplicationContext(), UserSigortaActivity.class);
                    intent.putExtra("UserSigorta","\u0130\u015fyeri Sigortas\u0131");
                    intent.putExtra("UserKaskoTrafik",false);
                    intent.putExtra("UserMusteriId",MusteriId);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getApplicationContext(), FiyatTeklifActivity.class);
                    intent.putExtra("UserFiyatAl",true);
                    intent.putExtra("FiyatSigorta","\u0130\u015fyeri Sigortas\u0131");
                    intent.putExtra("FiyatMusteriId",MusteriId);
                    intent.putExtra("FiyatMusteriIsim",MusteriIsim);
                    intent.putExtra("FiyatMusteriTcVergi",MusteriTcVergi);
                    intent.putExtra("FiyatMusteriTelefon",MusteriTelefon);
                    startActivity(intent);
                }
                break;
            case R.id.userKonutCard:
                if(sigortaList.contains("Konut Sigortas\u0131")){
                    Intent intent = new Intent(getApplicationContext(), UserSigortaActivity.class);
                    intent.putExtra("UserSigorta","Konut Sigortas\u0131");
                    intent.putExtra("UserKaskoTrafik",false);
                    intent.putExtra("UserMusteriId",MusteriId);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getApplicationContext(), FiyatTeklifActivity.class);
                    intent.putExtra("UserFiyatAl",true);
                    intent.putExtra("FiyatSigorta","Konut Sigortas\u0131");
                    intent.putExtra("FiyatMusteriId",MusteriId);
                    intent.putExtra("FiyatMusteriIsim",MusteriIsim);
                    intent.putExtra("FiyatMusteriTcVergi",MusteriTcVergi);
                    intent.putExtra("FiyatMusteriTelefon",MusteriTelefon);
                    startActivity(intent);
                }
                break;
            case R.id.userDaskCard:
                if(sigortaList.contains("Dask")){
                    Intent intent = new Intent(getApplicationContext(), UserSigortaActivity.class);
                    intent.putExtra("UserSigorta","Dask");
                    intent.putExtra("UserKaskoTrafik",false);
                    intent.putExtra("UserMusteriId",MusteriId);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getApplicationContext(), FiyatTeklifActivity.class);
                    intent.putExtra("UserFiyatAl",true);
                    intent.putExtra("FiyatSigorta","Dask");
                    intent.putExtra("FiyatMusteriId",MusteriId);
                    intent.putExtra("FiyatMusteriIsim",MusteriIsim);
                    intent.putExtra("FiyatMusteriTcVergi",MusteriTcVergi);
                    intent.putExtra("FiyatMusteriTelefon",MusteriTelefon);
                    startActivity(intent);
                }
                break;
            case R.id.userGenelSaglikCard:
                if(sigortaList.contains("Genel Sa\u011fl\u0131k Sigortas\u0131")){
                    Intent intent = new Intent(getApplicationContext(), UserSigortaActivity.class);
                    intent.putExtra("UserSigorta","Genel Sa\u011fl\u0131k Sigortas\u0131");
                    intent.putExtra("UserKaskoTrafik",false);
                    intent.putExtra("UserMusteriId",MusteriId);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getApplicationContext(), FiyatTeklifActivity.class);
                    intent.putExtra("UserFiyatAl",true);
                    intent.putExtra("FiyatSigorta","Genel Sa\u011fl\u0131k Sigortas\u0131");
                    intent.putExtra("FiyatMusteriId",MusteriId);
                    intent.putExtra("FiyatMusteriIsim",MusteriIsim);
                    intent.putExtra("FiyatMusteriTcVergi",MusteriTcVergi);
                    intent.putExtra("FiyatMusteriTelefon",MusteriTelefon);
                    startActivity(intent);
                }
                break;
            case R.id.userAllRiskCard:
                if(sigortaList.contains("All Risk")){
                    Intent intent = new Intent(getApplicationContext(), UserSigortaActivity.class);
                    intent.putExtra("UserSigorta","All Risk");
                    intent.putExtra("UserKaskoTrafik",false);
                    intent.putExtra("UserMusteriId",MusteriId);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getApplicationContext(), FiyatTeklifActivity.class);
                    intent.putExtra("UserFiyatAl",true);
                    intent.putExtra("FiyatSigorta","All Risk");
                    intent.putExtra("FiyatMusteriId",MusteriId);
                    intent.putExtra("FiyatMusteriIsim",MusteriIsim);
                    intent.putExtra("FiyatMusteriTcVergi",MusteriTcVergi);
                    intent.putExtra("FiyatMusteriTelefon",MusteriTelefon);
                    startActivity(intent);
                }
                break;
            case R.id.userMaliMesulCard:
                if(sigortaList.contains("Mali Mesuliyet")){
                    Intent intent = new Intent(getApplicationContext(), UserSigortaActivity.class);
                    intent.putExtra("UserSigorta","Mali Mesuliyet");
                    intent.putExtra("UserKaskoTrafik",false);
                    intent.putExtra("UserMusteriId",MusteriId);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getApplicationContext(), FiyatTeklifActivity.class);
                    intent.putExtra("UserFiyatAl",true);
                    intent.putExtra("FiyatSigorta","Mali Mesuliyet");
                    intent.putExtra("FiyatMusteriId",MusteriId);
                    intent.putExtra("FiyatMusteriIsim",MusteriIsim);
                    intent.putExtra("FiyatMusteriTcVergi",MusteriTcVergi);
                    intent.putExtra("FiyatMusteriTelefon",MusteriTelefon);
                    startActivity(intent);
                }
                break;
            case R.id.userFerdiCard:
                if(sigortaList.contains("Ferdi Kaza")){
                    Intent intent = new Intent(getApplicationContext(), UserSigortaActivity.class);
                    intent.putExtra("UserSigorta","Ferdi Kaza");
                    intent.putExtra("UserKaskoTrafik",false);
                    intent.putExtra("UserMusteriId",MusteriId);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getApplicationContext(), FiyatTeklifActivity.class);
                    intent.putExtra("UserFiyatAl",true);
                    intent.putExtra("FiyatSigorta","Ferdi Kaza");
                    intent.putExtra("FiyatMusteriId",MusteriId);
                    intent.putExtra("FiyatMusteriIsim",MusteriIsim);
                    intent.putExtra("FiyatMusteriTcVergi",MusteriTcVergi);
                    intent.putExtra("FiyatMusteriTelefon",MusteriTelefon);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Loads the customer's policies and renders them. It clears the list first so a repeat call
     * does not add names twice. The four-argument ProgressDialog.show is indeterminate and not
     * cancelable, so the dialog stays until one of the two onPostExecute branches dismisses it.
     */
    private void getUserSigorta(){
        sigortaList.clear();
        final ProgressDialog ringProgressDialog = ProgressDialog.show(UserActivity.this, "L\u00fctfen Bekleyiniz.","Sigortalar\u0131n\u0131z Listeleniyor.", true);
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {

                // success starts at 0. Any exception, such as a network failure, a response that
                // is not JSON, or a missing "success" key, leaves it at 0, and onPostExecute then
                // takes the error branch.
                int success = 0;
                jsonParser = new JSONParser();

                HashMap<String, String> mappedValues = new HashMap<String, String>();
                // The id is sent as its decimal string; for example MusteriId 42 is posted as
                // musteri_id=42, and an unset id is posted as 0.
                mappedValues.put("musteri_id",String.valueOf(MusteriId));

                try {
                    // The raw response text is parsed here, off the main thread, and kept in the
                    // jsonObject field so that onPostExecute can read the "pro" array without
                    // parsing it again.
                    jsonObject = new JSONObject(jsonParser.sendPostRequestForImage("https://insurance-app.example/mobil/get_user_sigorta.php", mappedValues));
                    success = jsonObject.getInt("success");
                } catch (Exception e) {
                    // Log.e does not accept a null message, so exceptions with no message are
                    // skipped instead of logged.
                    if (e.getMessage() != null) {
                        Log.e("", e.getMessage());
                    }
                }
                // Returned as text; only the exact string "1" counts as success in onPostExecute.
                // A server value of 2, for example, becomes "2" and is treated as failure.
                return String.valueOf(success);
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs on the main thread, so sigortaList and the views are changed only here and
                // never from the background method.
                if(result.equals("1")){

                    JSONArray jsonArray;
                    try {
                        // Each element of "pro" contributes its SigortaAd string. For example, pro
                        // [{"SigortaAd":"Kasko"},{"SigortaAd":"Dask"}] gives the list [Kasko,
                        // Dask]. An element without SigortaAd throws JSONException, which skips
                        // SigortaListeDoldur, although names added before that element stay in the
                        // list and onClick still uses them.
                        jsonArray = jsonObject.getJSONArray("pro");
                        for (int i=0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);
                            sigortaList.add(data.getString("SigortaAd"));
                        }

                        // Called only after the whole array is read, so each card is set from the
                        // complete list in a single pass.
                        SigortaListeDoldur();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Started only after "pro" has been read, because insertIstatistik reassigns
                    // jsonObject on its own background thread. It runs even when parsing threw, as
                    // long as success was 1.
                    insertIstatistik();

                    // The dialog is dismissed after the cards are updated, so the user never sees
                    // them half-rendered behind a closed dialog.
                    ringProgressDialog.dismiss();
                }else{
                    ringProgressDialog.dismiss();
                    // On failure the cards keep the state set in the layout, because
                    // SigortaListeDoldur is not called on this path.
                    Toasty.error(getApplicationContext(),"Sigortalar\u0131n\u0131z bulunamad\u0131!",Toast.LENGTH_LONG,true).show();
                }
            }
        }.execute(null, null, null);
    }

    /**
     * Posts a visit record naming the customer and this page. It is started from getUserSigorta
     * only after a successful listing, and its response does not affect the screen.
     */
    private void insertIstatistik(){
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {

                int success = 0;
                jsonParser = new JSONParser();
                // The getString default applies only when the key is missing. The equals check
                // also replaces a stored empty name, which is what the exit handler writes, so
                // both cases send the same fallback name.
                String isim = preferences.getString("MusteriIsim","Ziyaret\u00e7i");
                if(isim.equals("")){
                    isim = "Ziyaret\u00e7i";
                }
                HashMap<String, String> mappedValues = new HashMap<String, String>();
                mappedValues.put("istatistik_isim",isim);
                // The page label is fixed, so every record from this screen carries the same
                // istatistik_sayfa value whatever the outcome of the listing.
                mappedValues.put("istatistik_sayfa","Bana \u00d6zel");


                try {
                    jsonObject = new JSONObject(jsonParser.sendPostRequestForImage("https://insurance-app.example/mobil/insert_istatistik.php", mappedValues));
                    // As in the listing task, any failure leaves success at 0 and is only logged;
                    // nothing is retried.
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
                // Neither outcome changes the screen or any stored value, so success and failure
                // of the statistics post look the same to the user.
                if(result.equals("1")){

                }
            }
        }.execute(null, null, null);
    }
}
