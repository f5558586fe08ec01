/*
 * Starts the casino from a plain activity, setting the API key, app id and user id before
 * Casino.start receives this activity.
 */
package com.talbevan.casinosdk;

import android.app.Activity;
import android.os.Bundle;

public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Casino.setApiKey("YOUR_API_KEY");
        Casino.setAppId("YOUR_APP_ID");
        Casino.setUserId("1");
        Casino.start(this);
    }
}
