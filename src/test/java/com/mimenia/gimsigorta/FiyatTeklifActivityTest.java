/*
 * Drives the quote form opened from the home screen and checks what it sends to the backend, which
 * toast it shows and when it closes. Each test starts through openFromHome; plateFields picks a
 * spinner position and reports the shared visibility of the plate and document-serial rows.
 */
package com.mimenia.gimsigorta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FiyatTeklifActivityTest extends AppTest {

    private static FiyatTeklifActivity openFromHome() {
        click(start(MainActivity.class), R.id.teklifAlText);
        return follow(FiyatTeklifActivity.class);
    }

    /**
     * Idling 100 ms lets the spinner's selection callback run before the rows are read; both rows
     * must agree, so one visibility is returned.
     */
    private static int plateFields(FiyatTeklifActivity form, int selection) {
        ((Spinner) form.findViewById(R.id.sigorta_spinner)).setSelection(selection);
        idleFor(100);
        assertEquals(form.teklifPlakaLinear.getVisibility(), form.teklifBelgeSeriNoLinear.getVisibility());
        return form.teklifPlakaLinear.getVisibility();
    }

    @Test
    public void visitorSendsQuoteFromHome() {
        FiyatTeklifActivity form = openFromHome();
        type(form, R.id.teklifAdEdit, "Zeynep Ak");
        type(form, R.id.teklifTelefonEdit, "05550000000");
        assertEquals(View.VISIBLE, plateFields(form, 2));
        type(form, R.id.teklifPlakaEdit, "35 TST 35");
        click(form, R.id.teklifGonderText);
        await(form::isFinishing);
        assertEquals("Teklifiniz bize iletildi. En kısa sürede sizinle iletişime geçeceğiz. ", ShadowToast.getTextOfLatestToast());
        // The expected text must match the logged quote exactly, key order and spacing included:
        // the name gets the -Android- suffix, untyped fields arrive empty, and position 2 gave the
        // traffic insurance type.
        awaitLogged("\"teklif_isim\": \"Zeynep Ak-Android-\", \"teklif_kimden\": \"gim\", \"teklif_mail\": \"\", "
                + "\"teklif_plaka\": \"35 TST 35\", \"teklif_sigorta\": \"Zorunlu Trafik Sigortası\", \"teklif_tc_vergi\": \"\", \"teklif_telefon\": \"05550000000\"}");
        awaitLogged("\"istatistik_sayfa\": \"Hemen Fiyat Al\"");
        assertNotSentPlain("insert_istatistik");
    }

    @Test
    public void quoteThatDoesNotReachTheAgencyIsReported() {
        FiyatTeklifActivity form = openFromHome();
        // Only a mail is typed, which satisfies the phone-or-mail check, so the failure that
        // follows comes from the network.
        type(form, R.id.teklifMailEdit, "deniz@example.com");
        // offline points the default proxy selector at a closed local port, so the send fails and
        // the form reports it by toast instead of closing.
        offline(() -> {
            click(form, R.id.teklifGonderText);
            awaitToast("Teklifiniz iletilemedi. Lütfen tekrar deneyiniz.");
        });
        assertFalse(form.isFinishing());
    }

    @Test
    public void plateFieldsShowOnlyForVehicles() {
        FiyatTeklifActivity form = openFromHome();
        // Positions 1 and 2 show the plate rows and 0, 3 and 10 hide them; 2 comes last to see the
        // rows return after being hidden.
        assertEquals(View.GONE, plateFields(form, 0));
        assertEquals(View.VISIBLE, plateFields(form, 1));
        assertEquals(View.GONE, plateFields(form, 3));
        assertEquals(View.VISIBLE, plateFields(form, 2));
        assertEquals(View.GONE, plateFields(form, 10));
    }

    @Test
    public void withoutPhoneAndMailWarnsAndSendsNothing() {
        FiyatTeklifActivity form = openFromHome();
        type(form, R.id.teklifAdEdit, "Bora Can");
        click(form, R.id.teklifGonderText);
        assertEquals("Sizinle iletişim kurabilmemiz için lütfen telefon veya mail adresinizden birini giriniz..", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // Queued work gets a chance to run before checking that no quote request reached the
        // backend.
        idleFor(100);
        assertFalse(backendLog().contains("insert_teklif"));
    }
}
