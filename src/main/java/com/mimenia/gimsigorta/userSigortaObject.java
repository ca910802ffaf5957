/*
 * Holds one insurance record. UserSigortaActivity fills it from each entry of the server's "pro"
 * array, and UserSigortaAdapter reads it for a row. The accessors store and return values as
 * given, with no checks; text fields stay null until set, and the id stays 0.
 */
package com.mimenia.gimsigorta;

public class userSigortaObject {

    private String userSigortaTarih;
    /**
     * The firm name. The adapter matches it exactly against its firm-name resource to find a phone
     * number and a URL.
     */
    private String userSigortaFirma;
    private String userSigortaPlaka;
    private String userSigortaBelgeSeri;
    private String userSigortaKurumlarUrl;
    /**
     * userSigortaPoliceId forms the policy PDF address in the adapter, and userSigortaTutar is
     * shown as the price. userSigortaMuayene holds the muayene text, or the "Giriniz »" prompt the
     * activity puts in when the value is empty.
     */
    private String userSigortaPoliceId,userSigortaTutar,userSigortaMuayene;

    /**
     * The server's record id. The activity takes it from a tapped row and sends it with the chosen
     * muayene date.
     */
    private int userSigortaId;

    public String getUserSigortaTarih() {
        return userSigortaTarih;
    }

    public void setUserSigortaTarih(String userSigortaTarih) {
        this.userSigortaTarih = userSigortaTarih;
    }

    public String getUserSigortaFirma() {
        return userSigortaFirma;
    }

    public void setUserSigortaFirma(String userSigortaFirma) {
        this.userSigortaFirma = userSigortaFirma;
    }

    public String getUserSigortaPlaka() {
        return userSigortaPlaka;
    }

    public void setUserSigortaPlaka(String userSigortaPlaka) {
        this.userSigortaPlaka = userSigortaPlaka;
    }

    public String getUserSigortaBelgeSeri() {
        return userSigortaBelgeSeri;
    }

    public void setUserSigortaBelgeSeri(String userSigortaBelgeSeri) {
        this.userSigortaBelgeSeri = userSigortaBelgeSeri;
    }

    public String getUserSigortaKurumlarUrl() {
        return userSigortaKurumlarUrl;
    }

    public void setUserSigortaKurumlarUrl(String userSigortaKurumlarUrl) {
        this.userSigortaKurumlarUrl = userSigortaKurumlarUrl;
    }

    public String getUserSigortaPoliceId() {
        return userSigortaPoliceId;
    }

    public void setUserSigortaPoliceId(String userSigortaPoliceId) {
        this.userSigortaPoliceId = userSigortaPoliceId;
    }

    public String getUserSigortaTutar() {
        return userSigortaTutar;
    }

    public void setUserSigortaTutar(String userSigortaTutar) {
        this.userSigortaTutar = userSigortaTutar;
    }

    public int getUserSigortaId() {
        return userSigortaId;
    }

    public void setUserSigortaId(int userSigortaId) {
        this.userSigortaId = userSigortaId;
    }

    public String getUserSigortaMuayene() {
        return userSigortaMuayene;
    }

    public void setUserSigortaMuayene(String userSigortaMuayene) {
        this.userSigortaMuayene = userSigortaMuayene;
    }
}
