/*
 * Sends the device's push-messaging token to the app server whenever Firebase reports a new one.
 * onTokenRefresh reads the token, and setToken posts it on a background thread with fixed
 * DeviceId, First and Sistem values. The result is only logged, and nothing is retried.
 */
package com.mimenia.gimsigorta;

import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.HashMap;

import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    JSONParser jsonParser;
    JSONObject jsonObject;

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("Dev", "Refreshed token received");
        setToken(refreshedToken);
        // Send the Instance ID token to the app server.
    }

    /**
     * Token is final so the anonymous task can read it. doInBackground returns the success field
     * as a string, or "0" when the request or JSON parsing throws.
     */
    private void setToken(final String Token) {

        AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {

                int success = 0;
                jsonParser = new JSONParser();

                HashMap<String, String> postData = new HashMap<>();

                postData.put("DeviceId", "NoNeed");
                postData.put("Token",Token );
                postData.put("First", "1");
                postData.put("Sistem", "android");

                try {
                    /*** Actually make the request to the Server ***/
                    jsonObject = new JSONObject(jsonParser.sendPostRequestForImage("http://insurer.example/mobil/set_token.php", postData));
                    /*** Get success from jsonObject */
                    success = jsonObject.getInt("success");
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.e("", e.getMessage());
                    }
                }

                return String.valueOf(success);
            }

            @Override
            protected void onPostExecute(String result) {
                // Only a success of 1 is logged; any other result is ignored.
                if(result.equals("1")) {
                    Log.e("Dev","Token Yeni aldım");
                }
            }
        };
        asyncTask.execute(null, null, null);

    }
}
