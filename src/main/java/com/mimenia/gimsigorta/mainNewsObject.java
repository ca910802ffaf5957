/*
 * Plain holder for one news entry, made of an id and six text fields. Each getter and setter
 * stores and returns the value unchanged, with no checks, so text fields that were never set read
 * as null.
 */
package com.mimenia.gimsigorta;

public class mainNewsObject {

    /**
     * newsId stays 0 until setNewsId is called, so a 0 read here can't be told apart from an id
     * that was never set.
     */
    private int newsId;
    private String newsBaslik;
    private String newsTarih;
    private String newsLokasyon;
    private String newsKonu;
    private String newsAciklama;
    private String yeniAlan;




    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public String getNewsBaslik() {
        return newsBaslik;
    }

    public void setNewsBaslik(String newsBaslik) {
        this.newsBaslik = newsBaslik;
    }

    public String getNewsTarih() {
        return newsTarih;
    }

    public void setNewsTarih(String newsTarih) {
        this.newsTarih = newsTarih;
    }

    public String getNewsLokasyon() {
        return newsLokasyon;
    }

    public void setNewsLokasyon(String newsLokasyon) {
        this.newsLokasyon = newsLokasyon;
    }

    public String getNewsKonu() {
        return newsKonu;
    }

    public void setNewsKonu(String newsKonu) {
        this.newsKonu = newsKonu;
    }

    public String getNewsAciklama() {
        return newsAciklama;
    }

    public void setNewsAciklama(String newsAciklama) {
        this.newsAciklama = newsAciklama;
    }

    public String getYeniAlan() {
        return yeniAlan;
    }

    public void setYeniAlan(String yeniAlan) {
        this.yeniAlan = yeniAlan;
    }
}
