/*
 * Tests the agent side, reached through five WhatsApp taps on the contact screen: the agent page's
 * policy rows, earnings total, customer and payment dialogs, quotes sent in the agent's name, and
 * the agent login's checks. agentPage is package-visible and SayacActivityTest also uses it for an
 * agent with no data.
 */
package com.mimenia.gimsigorta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TaliAnaSayfaTest extends AppTest {

    static final String AGENT_TC = "33333333333", AGENT_PASSWORD = "tali123";

    /** Logs an agent in from the contact screen's fifth WhatsApp tap, and gives the agent page that opens. */
    static TaliAnaSayfa agentPage(String tc, String password) {
        IletisimActivity contact = IletisimActivityTest.openFromHome();
        // tap runs 0 to 4, giving the five taps that open TaliLogin.
        for (int tap = 0; tap < 5; tap++) {
            click(contact, R.id.whatsappLinear);
        }
        signIn(follow(TaliLogin.class), tc, password);
        return follow(TaliAnaSayfa.class);
    }

    private static String latestMessage() {
        // String.valueOf turns a missing message into "null", so a comparison with it fails
        // instead of throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void agentSeesPoliciesEarningsAndPayments() {
        TaliAnaSayfa page = agentPage(AGENT_TC, AGENT_PASSWORD);
        ListView rows = awaitRows(page, R.id.mainNewsList, 3);
        assertEquals("Mehmet Kaya", text(page, R.id.userNameText));
        assertEquals("Toplam Kazanç : 670 ₺", text(page, R.id.userTcVergiText));
        assertEquals("Kasko - Plaka : 34 ABC 123", rowText(rows, 0, R.id.mainNewsBaslik));
        assertEquals("Bitiş Tarihi : 15.03.2030", rowText(rows, 0, R.id.mainNewsTarih));
        assertEquals("Ahmet Yılmaz", rowText(rows, 0, R.id.mainNewsKonu));
        assertEquals("Kazanç : 420 ₺", rowText(rows, 0, R.id.mainNewsTumOdemeler));
        // A row without an earning shows the not-yet-entered text in the earnings column instead
        // of an amount.
        assertEquals("Henüz girilmedi.", rowText(rows, 1, R.id.mainNewsTumOdemeler));
        assertEquals("Tamamlayıcı Sağlık", rowText(rows, 2, R.id.mainNewsBaslik));

        // Tapping row 0 shows that customer's name; the positive button then dials the customer's
        // phone, seen as a tel: intent after the looper idles.
        rows.performItemClick(null, 0, 0);
        AlertDialog customer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ahmet Yılmaz", latestMessage());
        customer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals("tel:05001112233", started().getDataString());

        // The payments total arrives from the backend later, so the test waits until the latest
        // dialog's message becomes 1150 ₺.
        click(page, R.id.userOdemeText);
        await(() -> "1150 ₺".equals(latestMessage()));
        assertNotSentPlain("get_tali_sigorta", "get_tali_odeme");
    }

    @Test
    public void earningWithKurusLeavesThePageOpen() {
        // With a single row, the test only needs the page to survive an earning with kuruş.
        TaliAnaSayfa page = agentPage("66666666666", "tali789");
        awaitRows(page, R.id.mainNewsList, 1);
        assertFalse(page.isFinishing());
    }

    @Test
    public void agentQuotesOnCustomersBehalf() {
        // On the agent page userExitText opens the quote form, and the quote goes out with the
        // agent's name in teklif_kimden instead of gim.
        click(agentPage(AGENT_TC, AGENT_PASSWORD), R.id.userExitText);
        FiyatTeklifActivity form = follow(FiyatTeklifActivity.class);
        type(form, R.id.teklifAdEdit, "Deniz Er");
        type(form, R.id.teklifMailEdit, "deniz@example.com");
        click(form, R.id.teklifGonderText);
        await(form::isFinishing);
        awaitLogged("\"teklif_isim\": \"Deniz Er-Android-\", \"teklif_kimden\": \"Mehmet Kaya\"");
    }

    @Test
    public void agentLoginWarnsRefusesAndRemembers() {
        TaliLogin login = start(TaliLogin.class);
        // Both fields are empty here, so the incomplete-fields toast shows and no giris_tali
        // request is made.
        click(login, R.id.login);
        assertEquals("Lütfen bilgilerinizi eksiksiz doldurunuz. ", ShadowToast.getTextOfLatestToast());
        assertFalse(backendLog().contains("giris_tali"));
        type(login, R.id.userEdit, AGENT_TC);
        type(login, R.id.sifreEdit, "yanlis");
        click(login, R.id.login);
        awaitToast("Giriş bilgileriniz hatalı!");
        assertFalse(login.isFinishing());

        type(login, R.id.sifreEdit, AGENT_PASSWORD);
        click(login, R.id.login);
        await(login::isFinishing);
        assertEquals(TaliAnaSayfa.class.getName(), started().getComponent().getClassName());
        // A new TaliLogin comes up with the last TC filled in and the password empty, and
        // preferences must hold no TaliSifre key.
        TaliLogin again = start(TaliLogin.class);
        assertEquals(AGENT_TC, text(again, R.id.userEdit));
        assertEquals("", text(again, R.id.sifreEdit));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("TaliSifre"));
        assertNotSentPlain("giris_tali");
    }
}
