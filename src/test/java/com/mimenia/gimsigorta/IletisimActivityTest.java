/*
 * Checks the contact screen: its rows copy a number, dial, open a web page, open a map view or a
 * mail chooser, and the toolbar closes the screen. A second test counts WhatsApp taps: the fifth
 * opens the agent login and the sixth does not.
 */
package com.mimenia.gimsigorta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class IletisimActivityTest extends AppTest {

    /**
     * Package-visible so TaliAnaSayfaTest can reach the agent login through this screen.
     */
    static IletisimActivity openFromHome() {
        click(start(MainActivity.class), R.id.anaMenuIletisimText);
        return follow(IletisimActivity.class);
    }

    @Test
    public void rowsCopyDialMailAndOpenPages() {
        IletisimActivity contact = openFromHome();
        click(contact, R.id.whatsappLinear);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("05000000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Telefon numarası kopyalandı.", ShadowToast.getTextOfLatestToast());

        click(contact, R.id.telefonActionLinear);
        assertEquals("tel:+900000000000", started().getDataString());
        click(contact, R.id.webActionLinear);
        assertEquals("http://agency-site.example", started().getDataString());
        click(contact, R.id.adresActionLinear);
        assertEquals(Intent.ACTION_VIEW, started().getAction());
        click(contact, R.id.mailActionLinear);
        // The mail row starts a chooser, so the send intent sits in the chooser's EXTRA_INTENT;
        // after it the screen is finishing.
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("info@agency-site.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(contact.isFinishing());
        awaitLogged("\"istatistik_sayfa\": \"İletişim\"");
        assertNotSentPlain("insert_istatistik");

        // A fresh instance is needed for the toolbar check, since the first screen is already
        // finishing.
        IletisimActivity again = start(IletisimActivity.class);
        click(again, R.id.toolbar);
        assertTrue(again.isFinishing());
    }

    @Test
    public void everyFifthWhatsappTapOpensAgentLogin() {
        IletisimActivity contact = openFromHome();
        for (int tap = 1; tap < 5; tap++) {
            click(contact, R.id.whatsappLinear);
        }
        // The first four taps copy the number but start nothing; getNextStartedActivity gives null
        // when no intent is queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        click(contact, R.id.whatsappLinear);
        assertEquals(TaliLogin.class.getName(), started().getComponent().getClassName());
        click(contact, R.id.whatsappLinear);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
