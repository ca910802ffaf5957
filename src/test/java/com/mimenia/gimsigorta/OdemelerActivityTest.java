/*
 * Follows a logged-in customer from the home screen's payments button to the ledger, checking the
 * remaining total, the debt and payment rows, a row's description dialog and the logout
 * confirmation. A second customer checks that an amount with kuruş keeps two decimals and the
 * screen stays up.
 */
package com.mimenia.gimsigorta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class OdemelerActivityTest extends AppTest {

    @Test
    public void ledgerShowsDebtsPaymentsAndWhatRemains() {
        login(CUSTOMER_TC, CUSTOMER_PASSWORD);
        click(start(MainActivity.class), R.id.mainOdemeler);
        OdemelerActivity payments = follow(OdemelerActivity.class);
        // Four rows are expected for this customer, with a remaining total of 4200 in the header
        // and islemText hidden once data arrives.
        ListView rows = awaitRows(payments, R.id.mainNewsList, 4);
        assertEquals("Ahmet Yılmaz", text(payments, R.id.userNameText));
        assertEquals("Kalan Ödeme : 4200 ₺", text(payments, R.id.userTcVergiText));
        assertEquals(View.GONE, payments.findViewById(R.id.islemText).getVisibility());
        assertEquals("Borç", rowText(rows, 0, R.id.mainNewsBaslik));
        assertEquals("Toplam Miktar : 4200 ₺", rowText(rows, 0, R.id.mainNewsTarih));
        assertEquals("Tarih : 15.03.2029", rowText(rows, 0, R.id.mainNewsKonu));
        assertEquals("Ödeme", rowText(rows, 1, R.id.mainNewsBaslik));
        assertEquals("Toplam Miktar : 1500 ₺", rowText(rows, 1, R.id.mainNewsTarih));

        rows.performItemClick(null, 1, 1);
        // Tapping the second row opens an AlertDialog whose message is that entry's description.
        AlertDialog aciklama = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Kasko ilk taksit", ((TextView) aciklama.findViewById(android.R.id.message)).getText().toString());

        // The negative button confirms logout here: after the looper idles, Giris reads 0 against
        // a default of 1 and the screen is finishing.
        click(payments, R.id.userExitText);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("Giris", 1));
        assertTrue(payments.isFinishing());
        assertNotSentPlain("get_user_borc_by_name");
    }

    @Test
    public void amountWithKurusLeavesTheLedgerOpen() {
        login("55555555555", "zeynep123");
        click(start(MainActivity.class), R.id.mainOdemeler);
        // Two rows are awaited for this customer; the amount in row 1 must keep its decimals as
        // 450.50.
        ListView rows = awaitRows(follow(OdemelerActivity.class), R.id.mainNewsList, 2);
        assertEquals("Toplam Miktar : 450.50 ₺", rowText(rows, 1, R.id.mainNewsTarih));
    }
}
