/*
 * Checks the counter screen's per-policy rows for a logged-in customer, and that the ledger,
 * counter and agent pages each show islemText when the backend has nothing for their user.
 */
package com.mimenia.gimsigorta;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

public class SayacActivityTest extends AppTest {

    @Test
    public void counterShowsDaysLeftForEveryPolicy() throws Exception {
        login(CUSTOMER_TC, CUSTOMER_PASSWORD);
        click(start(MainActivity.class), R.id.anaMenuSayacText);
        SayacActivity sayac = follow(SayacActivity.class);
        ListView rows = awaitRows(sayac, R.id.mainNewsList, 4);
        // Whole days left are the millisecond gap from now to local midnight of 15.03.2030,
        // divided by 86,400,000 with integer division, so a gap of 10.5 days shows as 10.
        long daysLeft = (new SimpleDateFormat("dd.MM.yyyy").parse("15.03.2030").getTime() - Calendar.getInstance().getTimeInMillis()) / (1000 * 60 * 60 * 24);
        assertEquals("Kasko", rowText(rows, 0, R.id.mainNewsBaslik));
        assertEquals("Bitiş Tarihi : 15.03.2030   Plaka : 34 ABC 123", rowText(rows, 0, R.id.mainNewsTarih));
        assertEquals("Kalan Süre : " + daysLeft + " Gün", rowText(rows, 0, R.id.mainNewsKonu));
        assertEquals("Konut Sigortası", rowText(rows, 3, R.id.mainNewsBaslik));
        // Row 3 carries no plate, so its date text has no Plaka part.
        assertEquals("Bitiş Tarihi : 10.12.2030", rowText(rows, 3, R.id.mainNewsTarih));
        assertEquals("Tc/Vergi : 11111111111", text(sayac, R.id.userTcVergiText));
        assertNotSentPlain("get_user_custom_sigorta");
    }

    @Test
    public void emptyAnswersShowIslemText() {
        login("22222222222", "ayse123");
        MainActivity home = start(MainActivity.class);
        click(home, R.id.mainOdemeler);
        OdemelerActivity payments = follow(OdemelerActivity.class);
        // The home screen is clicked again after the ledger opens, so both screens stay alive and
        // are awaited together with the agent page.
        click(home, R.id.anaMenuSayacText);
        SayacActivity sayac = follow(SayacActivity.class);
        TaliAnaSayfa tali = TaliAnaSayfaTest.agentPage("44444444444", "tali456");
        await(() -> payments.findViewById(R.id.islemText).getVisibility() == View.VISIBLE
                && sayac.findViewById(R.id.islemText).getVisibility() == View.VISIBLE
                && tali.findViewById(R.id.islemText).getVisibility() == View.VISIBLE);
    }
}
