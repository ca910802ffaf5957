/*
 * Checks that the manifest routes the instance-ID refresh action to MyFirebaseInstanceIDService,
 * then starts that service and waits for the backend to log the current token with fixed DeviceId,
 * First and Sistem fields.
 */
package com.mimenia.gimsigorta;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyFirebaseInstanceIDServiceTest extends AppTest {

    @Test
    public void tokenRefreshPostsTheTokenToTheBackend() {
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MyFirebaseInstanceIDService.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(refresh, 0).get(0).serviceInfo.name);
        // startCommand runs onStartCommand with start id 1, as the system would on delivering the
        // intent.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, refresh).create().startCommand(0, 1);
        awaitLogged("tokenler {\"DeviceId\": \"NoNeed\", \"First\": \"1\", \"Sistem\": \"android\", \"Token\": \""
                + FirebaseInstanceId.getInstance().getToken() + "\"}");
    }
}
