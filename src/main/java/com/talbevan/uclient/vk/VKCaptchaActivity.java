/*
 * Shows the image whose address is captcha.i, taken from VKManager.getCaptchaError, and passes the
 * typed answer to captcha.a. The image is fetched by AvatarLoader with tag 0 and no FriendEntry,
 * so only the ImageView is updated. A non-empty trimmed answer finishes the activity, while Back
 * and Cancel both open Launcher instead.
 */
package com.talbevan.uclient.vk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.vk.sdk.api.b_2;
import com.talbevan.mmeet.R;
import com.talbevan.uclient.Launcher;

public class VKCaptchaActivity extends Activity {

    b_2 captcha;

    EditText captchaInput;

    private ImageView captchaImage;

    private Button sendButton, cancelButton;

    /**
     * Starts Launcher without calling finish on this activity.
     */
    final void returnToLauncher() {
        Intent intent = new Intent(this, Launcher.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        returnToLauncher();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vk_captcha_activity);

        captchaImage = (ImageView) findViewById(R.id.captcha_img);
        captchaInput = (EditText) findViewById(R.id.captcha_edit);
        sendButton = (Button) findViewById(R.id.send_btn);
        cancelButton = (Button) findViewById(R.id.cancel_btn);

        VKManager instance = VKManager.getInstance();
        captcha = instance.getCaptchaError();
        String img = captcha.i;
        new AvatarLoader(img, captchaImage, 0, null).execute();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                String answer = captchaInput.getText().toString().trim();
                // Blank or whitespace-only input is ignored and the screen stays open.
                if (!TextUtils.isEmpty(answer)) {
                    captcha.a(answer);
                    finish();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                returnToLauncher();
            }
        });
    }
}
