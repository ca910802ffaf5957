/*
 * Builds list rows for insurance records and picks which parts of a row appear from the insurance
 * type string the activity passes in. A row is inflated once and its views are cached in a
 * ViewHolder on the row's tag; each getView then fills them from the record at that position. Firm
 * names from the records are matched by index against three string-array resources read in the
 * constructor, giving a support phone number and a web address. Button taps open a policy PDF, a
 * form or firm page in a viewer, or the dialer.
 */
package com.mimenia.gimsigorta;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class UserSigortaAdapter extends ArrayAdapter<userSigortaObject> {

    private final Activity context;
    /**
     * Used to index rows in getView; it is the activity's objeList, so the activity's updates show
     * up here.
     */
    private final ArrayList<userSigortaObject> list;
    String userSigorta;

    /**
     * Parallel arrays: index i of firmaTelList and of firmaUrlList belongs to firmaList[i], so the
     * three resources must list the firms in the same order.
     */
    String[] firmaList;
    String[] firmaUrlList;
    String[] firmaTelList;


    public UserSigortaAdapter(Activity context, ArrayList<userSigortaObject> list,String userSigorta) {
        super(context, R.layout.custom_user_sigorta, list);
        this.context = context;
        this.list = list;
        this.userSigorta = userSigorta;

        firmaList = context.getResources().getStringArray(R.array.acente_arrays);
        firmaTelList = context.getResources().getStringArray(R.array.acente_tel_arrays);
        firmaUrlList = context.getResources().getStringArray(R.array.acente_url_arrays);


    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds a row's views so that reused rows skip the findViewById calls.
     */
    static class ViewHolder {
        TextView_Lato userCustomBelgeSeri,userCustomPlaka,userCustomFirma,userCustomTarih,userCustomPolice,userCustomTutanak,userCustomDestek,userCustomOdeme;
        Textview_lato_thin userCustomBelgeSeriBaslik;
        RelativeLayout relativePlakaBelge;
        LinearLayout linearTutanak;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse, so one is inflated and a holder
        // attached. Otherwise the holder stored earlier is read back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(R.layout.custom_user_sigorta, null,true);


            viewHolder = new ViewHolder();

            viewHolder.userCustomBelgeSeri = (TextView_Lato) convertView.findViewById(R.id.userCustomBelgeSeri);
            viewHolder.userCustomPlaka = (TextView_Lato) convertView.findViewById(R.id.userCustomPlaka);
            viewHolder.userCustomFirma = (TextView_Lato) convertView.findViewById(R.id.userCustomFirma);
            viewHolder.userCustomTarih = (TextView_Lato) convertView.findViewById(R.id.userCustomTarih);
            viewHolder.relativePlakaBelge = (RelativeLayout) convertView.findViewById(R.id.relativePlakaBelge);
            viewHolder.linearTutanak = (LinearLayout) convertView.findViewById(R.id.linearTutanak);
            viewHolder.userCustomDestek = (TextView_Lato) convertView.findViewById(R.id.userCustomDestek);
            viewHolder.userCustomOdeme = (TextView_Lato) convertView.findViewById(R.id.userCustomOdeme);
            viewHolder.userCustomTutanak = (TextView_Lato) convertView.findViewById(R.id.userCustomTutanak);
            viewHolder.userCustomPolice = (TextView_Lato) convertView.findViewById(R.id.userCustomPolice);
            viewHolder.userCustomBelgeSeriBaslik = (Textview_lato_thin) convertView.findViewById(R.id.userCustomBelgeSeriBaslik);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // With an empty list the row is returned without being filled.
        if(list != null && list.size() > 0) {
            final userSigortaObject item = list.get(position);

            // The branch depends only on the type held by the whole adapter, so every row of one
            // list takes the same branch. For Kasko and traffic rows, the field named after the
            // document series is relabeled and shows the muayene value instead.
            if (userSigorta.equals("Kasko") || userSigorta.equals("Zorunlu Trafik Sigortası")) {
                viewHolder.userCustomBelgeSeriBaslik.setText("Muayene Tarihi");
                viewHolder.relativePlakaBelge.setVisibility(View.VISIBLE);
                viewHolder.linearTutanak.setVisibility(View.VISIBLE);

                viewHolder.userCustomPlaka.setText(item.getUserSigortaPlaka());
                viewHolder.userCustomBelgeSeri.setText(item.getUserSigortaMuayene());
            }
            else if(userSigorta.equals("Tamamlayıcı Sağlık")){
                viewHolder.relativePlakaBelge.setVisibility(View.GONE);
                viewHolder.linearTutanak.setVisibility(View.VISIBLE);
                viewHolder.userCustomTutanak.setText("Anlaşmalı Kurumlar");
            }
            else{
                // Other types hide both the plate area and the button row. Setting visibility in
                // every branch keeps a reused row from carrying over an earlier state.
                viewHolder.relativePlakaBelge.setVisibility(View.GONE);
                viewHolder.linearTutanak.setVisibility(View.GONE);
            }


            viewHolder.userCustomTarih.setText(item.getUserSigortaTarih());
            viewHolder.userCustomFirma.setText(item.getUserSigortaFirma());

            // Listeners are set again on each call, so a reused row's buttons act on the record it
            // now shows, captured in the final item.
            viewHolder.userCustomPolice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The address is a fixed prefix, then the policy id, then ".pdf"; whichever
                    // app handles ACTION_VIEW opens it.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/policeler/"+item.getUserSigortaPoliceId()+".pdf"));
                    context.startActivity(browserIntent);
                }
            });
            viewHolder.userCustomTutanak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // One button serves both labels: for health rows it opens the firm URL, and
                    // for the rest it opens a fixed form PDF.
                    if(userSigorta.equals("Tamamlayıcı Sağlık")) {
                        String url = getFirmaUrl(item.getUserSigortaFirma());
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        context.startActivity(i);
                    }
                    else {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/mobil/tutanak.pdf"));
                        context.startActivity(browserIntent);
                    }
                }
            });


            viewHolder.userCustomDestek.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                   // A firm with no match gives an empty number, so the dialer opens with no
                   // number filled in.
                   String destekPhone = getDestekPhone(item.getUserSigortaFirma());

                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + destekPhone));
                    context.startActivity(callIntent);

                }
            });

            viewHolder.userCustomOdeme.setText("Ücret : "+item.getUserSigortaTutar()+" ₺");


        }




        return convertView;
    }

    /**
     * A linear search for the first exact, case-sensitive match of the firm name. It returns the
     * phone at that index, or "" when nothing matches. Example: a firm equal to firmaList[2]
     * yields firmaTelList[2].
     */
    private String getDestekPhone(String firma) {
        String tel = "";

        for(int i = 0;i < firmaList.length;i++){
            if(firma.equals(firmaList[i])){
                tel = firmaTelList[i];
                break;
            }
        }
        return tel;
    }

    /**
     * The same lookup, run against the URL array. It returns "" when no firm name matches.
     */
    private String getFirmaUrl(String firma) {
        String url = "";

        for(int i = 0;i < firmaList.length;i++){
            if(firma.equals(firmaList[i])){
                url = firmaUrlList[i];
                break;
            }
        }
        return url;
    }
}
