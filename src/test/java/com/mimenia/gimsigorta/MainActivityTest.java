/*
 * Checks the home screen for a visitor and for a logged-in customer: the time-of-day greeting and
 * background, the news list and its detail page, the slideshow and its stop when the screen is
 * destroyed, the no-network toast, and which customer-only buttons show. Several tests wait for
 * the backend log to show the statistics post.
 */
package com.mimenia.gimsigorta;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    @Test
    public void visitorSeesGreetingNewsAndSlides() {
        MainActivity home = start(MainActivity.class);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 6 through 17 are expected to give the day greeting and wall_gunduz background;
        // hour 5 or 18 gives the evening ones.
        boolean day = hour > 5 && hour < 18;
        assertEquals(day ? "İyi Günler" : "İyi Akşamlar", text(home, R.id.iyiGunlerText));
        assertEquals(day ? R.mipmap.wall_gunduz : R.mipmap.wall_gece,
                shadowOf(home.findViewById(R.id.fadeRelative).getBackground()).getCreatedFromResId());
        assertEquals("Sn. Ziyaretçi", text(home, R.id.sayinText));
        assertEquals(View.GONE, home.findViewById(R.id.mainOdemeler).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.anaMenuSayacText).getVisibility());

        // Waits for three news rows, then reads row 1 by building its view through the adapter's
        // getView.
        ListView news = awaitRows(home, R.id.mainNewsList, 3);
        assertEquals("DASK hatırlatması", rowText(news, 1, R.id.mainNewsBaslik));
        assertEquals("05.12.2026", rowText(news, 1, R.id.mainNewsTarih));
        assertEquals("İkinci Sigorta", rowText(news, 1, R.id.mainNewsKonu));
        awaitLogged("istatistikler {\"istatistik_isim\": \"Ziyaretçi\", \"istatistik_sayfa\": \"Ana Sayfa\"}");

        // After two slides load, the test expects i to read 1, then 2, then 1 across two
        // seven-second steps of the main looper, with the second slide image requested over http
        // in between; by the end the fade layer is gone.
        await(() -> home.slaytImageCount == 2);
        assertEquals(1, home.i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(2, home.i);
        awaitLogged("GET http://insurer.example/mobil/slayt_resim/2.jpg");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(1, home.i);
        assertEquals(View.GONE, home.findViewById(R.id.fadeRelative).getVisibility());
        assertNotSentPlain("insert_istatistik");
    }

    @Test
    public void slideshowStopsWithTheHomeScreen() {
        // The controller is kept so the activity can be paused, stopped and destroyed; seven
        // seconds later i must still be 1.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> home.get().slaytImageCount == 2);
        home.pause().stop().destroy();
        idleFor(7000);
        assertEquals(1, home.get().i);
    }

    @Test
    public void newsRowOpensItsDetail() {
        MainActivity home = start(MainActivity.class);
        ListView news = awaitRows(home, R.id.mainNewsList, 3);
        // Position 1 opens the detail for the second news row, whose title and text the detail
        // screen shows and whose image it fetches.
        news.performItemClick(null, 1, 1);
        HaberDetayActivity detay = follow(HaberDetayActivity.class);
        assertEquals("DASK hatırlatması", text(detay, R.id.haberDetayBaslik));
        assertEquals("Zorunlu deprem sigortanızı yenilemeyi unutmayın.", text(detay, R.id.haberDetayAciklama));
        awaitLogged("GET http://agency.example/mobil/haber_resim/2.jpg");
        awaitLogged("\"istatistik_sayfa\": \"Haber : DASK hatırlatması\"");
        assertNotSentPlain("insert_istatistik");
    }

    @Test
    public void warnsWithoutNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the home screen show the internet-required toast as it
        // starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start(MainActivity.class);
        assertEquals("Uygulamamızı kullanmak için internet bağlantınızın bulunması gerekiyor.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerSeesNameAndOwnButtons() {
        login(CUSTOMER_TC, CUSTOMER_PASSWORD);
        // Started after login, the home screen greets the customer by name and shows the payments
        // and counter buttons.
        MainActivity home = start(MainActivity.class);
        assertEquals("Sn. Ahmet Yılmaz", text(home, R.id.sayinText));
        assertEquals(View.VISIBLE, home.findViewById(R.id.mainOdemeler).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.anaMenuSayacText).getVisibility());
    }
}
