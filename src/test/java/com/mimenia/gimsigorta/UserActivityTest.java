/*
 * Tests the customer page opened by login: cards for policy types the customer holds lead to the
 * policy list, the others to a quote form filled with the customer's details. It also checks the
 * error toast for a customer with no policies, and that logging out clears the session so a
 * resumed home screen hides the customer buttons and sends Bana Özel to the login screen.
 */
package com.mimenia.gimsigorta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class UserActivityTest extends AppTest {

    @Test
    public void heldTypesOpenPoliciesOthersOpenTheQuote() {
        UserActivity page = login(CUSTOMER_TC, CUSTOMER_PASSWORD);
        // The policy answer arrives from the backend later, so the test waits for userKaskoVar to
        // show before reading the other cards.
        await(() -> page.findViewById(R.id.userKaskoVar).getVisibility() == View.VISIBLE);
        assertEquals("Ahmet Yılmaz", text(page, R.id.userNameText));
        assertEquals("Tc/Vergi : 11111111111", text(page, R.id.userTcVergiText));
        assertEquals(View.GONE, page.findViewById(R.id.userKaskoYok).getVisibility());
        assertEquals("Detaylar için tıklayınız.", text(page, R.id.userKaskoLabel));
        assertEquals(View.VISIBLE, page.findViewById(R.id.userTamamlayiciSaglikVar).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.userKonutVar).getVisibility());
        // This customer holds no Dask policy, so its card shows the Yok view, hides its image and
        // asks the user to tap for a quote.
        assertEquals(View.GONE, page.findViewById(R.id.userDaskVar).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.userDaskYok).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.userResimDask).getVisibility());
        assertEquals("Teklif almak için tıklayınız.", text(page, R.id.userDaskLabel));
        awaitLogged("\"istatistik_sayfa\": \"Bana Özel\"");

        click(page, R.id.userKaskoCard);
        Intent policies = started();
        assertEquals(UserSigortaActivity.class.getName(), policies.getComponent().getClassName());
        // The held card passes the type name and customer id 1 as extras to UserSigortaActivity.
        assertEquals("Kasko", policies.getStringExtra("UserSigorta"));
        assertEquals(1, policies.getIntExtra("UserMusteriId", 0));

        click(page, R.id.userDaskCard);
        // The unheld Dask card opens the quote form with name, TC and phone filled in and the
        // spinner set to Dask.
        FiyatTeklifActivity form = follow(FiyatTeklifActivity.class);
        assertEquals("Ahmet Yılmaz", text(form, R.id.teklifAdEdit));
        assertEquals("11111111111", text(form, R.id.teklifTcEdit));
        assertEquals("05001112233", text(form, R.id.teklifTelefonEdit));
        assertEquals("Dask", ((Spinner) form.findViewById(R.id.sigorta_spinner)).getSelectedItem().toString());
        assertNotSentPlain("get_user_sigorta", "insert_istatistik");
    }

    @Test
    public void customerWithoutPoliciesGetsError() {
        login("22222222222", "ayse123");
        // awaitToast is needed because the toast comes only after the backend answers for this
        // customer.
        awaitToast("Sigortalarınız bulunamadı!");
    }

    @Test
    public void logoutAsksThenClearsSessionAndHomeHidesCustomerButtons() {
        login(CUSTOMER_TC, CUSTOMER_PASSWORD);
        // The home controller is kept so it can be paused and resumed after logout, to see its
        // buttons change.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        click(home.get(), R.id.anaMenuBanaOzelText);
        UserActivity page = follow(UserActivity.class);
        click(page, R.id.userExitText);
        AlertDialog check = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button confirms the logout; after idling, Giris reads 0 against a default
        // of 1.
        check.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("Giris", 1));
        assertTrue(page.isFinishing());

        // Pausing then resuming the live home screen hides its customer-only buttons, and Bana
        // Özel now starts LoginActivity.
        home.pause().resume();
        assertEquals(View.GONE, home.get().findViewById(R.id.mainOdemeler).getVisibility());
        assertEquals(View.GONE, home.get().findViewById(R.id.anaMenuSayacText).getVisibility());
        click(home.get(), R.id.anaMenuBanaOzelText);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }
}
