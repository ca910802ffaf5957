/*
 * Robolectric tests log in as a customer, open one policy card's list screen and check each row's
 * text, the intents its buttons start and the inspection-date picker. openPolicies and clickInRow
 * are the shared steps: every test first opens the list, then builds rows from its adapter and
 * clicks inside them.
 */
package com.mimenia.gimsigorta;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UserSigortaActivityTest extends AppTest {

    private static ListView openPolicies(int card, int count) {
        UserActivity page = login(CUSTOMER_TC, CUSTOMER_PASSWORD);
        // The card is clicked only once userKaskoVar is visible, so the click lands after the user
        // page has loaded; the list is then awaited until it holds count rows.
        await(() -> page.findViewById(R.id.userKaskoVar).getVisibility() == View.VISIBLE);
        click(page, card);
        return awaitRows(follow(UserSigortaActivity.class), R.id.userSigortaList, count);
    }

    /**
     * Builds a fresh row view from the adapter instead of using a laid-out child, and returns the
     * intent that the click started.
     */
    private static Intent clickInRow(ListView rows, int position, int id) {
        rows.getAdapter().getView(position, null, rows).findViewById(id).performClick();
        return started();
    }

    @Test
    public void kaskoPoliciesShowAndTakeAnInspectionDate() {
        ListView rows = openPolicies(R.id.userKaskoCard, 2);
        assertEquals("15.03.2030", rowText(rows, 0, R.id.userCustomTarih));
        assertEquals("Birinci Sigorta", rowText(rows, 0, R.id.userCustomFirma));
        assertEquals("Ücret : 4200 ₺", rowText(rows, 0, R.id.userCustomOdeme));
        assertEquals("34 ABC 123", rowText(rows, 0, R.id.userCustomPlaka));
        assertEquals("Muayene Tarihi", rowText(rows, 0, R.id.userCustomBelgeSeriBaslik));
        assertEquals("Giriniz »", rowText(rows, 0, R.id.userCustomBelgeSeri));
        assertEquals("06 XYZ 789", rowText(rows, 1, R.id.userCustomPlaka));

        assertEquals("https://app.example/policeler/P1001.pdf", clickInRow(rows, 0, R.id.userCustomPolice).getDataString());
        assertEquals("http://app.example/mobil/tutanak.pdf", clickInRow(rows, 0, R.id.userCustomTutanak).getDataString());
        Intent destek = clickInRow(rows, 1, R.id.userCustomDestek);
        assertEquals(Intent.ACTION_DIAL, destek.getAction());
        assertEquals("tel:08500000002", destek.getDataString());

        // Clicking row 1 opens a date picker. Its month is zero-based, so updateDate(2031, 2, 5)
        // yields 05.03.2031 in both the logged request and the row.
        rows.performItemClick(null, 1, 1);
        idleFor(100);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2031, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitLogged("muayene {\"id\": \"2\", \"muayene\": \"05.03.2031\"}");
        await(() -> rows.getAdapter().getCount() == 2 && "05.03.2031".equals(rowText(rows, 1, R.id.userCustomBelgeSeri)));
        // The three request names must not appear among requests sent in plain form.
        assertNotSentPlain("get_user_custom_sigorta", "insert_istatistik", "insert_muayene");
    }

    @Test
    public void complementaryHealthOpensContractedInstitutions() {
        ListView rows = openPolicies(R.id.userTamamlayiciSaglikCard, 1);
        View row = rows.getAdapter().getView(0, null, rows);
        // For this policy type the plate and document block is hidden, and the report button
        // instead opens the insurer's contracted-institutions page.
        assertEquals(View.GONE, row.findViewById(R.id.relativePlakaBelge).getVisibility());
        assertEquals("Anlaşmalı Kurumlar", rowText(rows, 0, R.id.userCustomTutanak));
        assertEquals("http://ucuncu-sigorta.example/anlasmali-kurumlar", clickInRow(rows, 0, R.id.userCustomTutanak).getDataString());
    }
}
