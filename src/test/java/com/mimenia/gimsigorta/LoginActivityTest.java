/*
 * Covers the customer login screen: a sign-in from home greets the customer by toast and writes
 * the session to default shared preferences, while a missing field or wrong password keeps the
 * screen open and writes nothing.
 */
package com.mimenia.gimsigorta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void customerLogsInFromHome() {
        login(CUSTOMER_TC, CUSTOMER_PASSWORD);
        assertEquals("Hoşgeldiniz Ahmet Yılmaz", ShadowToast.getTextOfLatestToast());
        // Each key is read with a default that differs from the expected value, so each must have
        // been written by the login.
        assertEquals(1, preferences().getInt("Giris", 0));
        assertEquals(1, preferences().getInt("MusteriId", 0));
        assertEquals("Ahmet Yılmaz", preferences().getString("MusteriIsim", ""));
        assertEquals("05001112233", preferences().getString("MusteriTelefon", ""));
    }

    @Test
    public void emptyFieldWarnsAndWrongPasswordIsRefused() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.userEdit, CUSTOMER_TC);
        click(login, R.id.login);
        assertEquals("Lütfen bilgilerinizi eksiksiz doldurunuz. ", ShadowToast.getTextOfLatestToast());
        // With the password empty the check fails before any request, so the backend log holds no
        // giris_musteri call.
        assertFalse(backendLog().contains("giris_musteri"));

        type(login, R.id.sifreEdit, "yanlis");
        click(login, R.id.login);
        awaitToast("Giriş bilgileriniz hatalı!");
        assertFalse(login.isFinishing());
        assertEquals(0, preferences().getInt("Giris", 0));
    }
}
