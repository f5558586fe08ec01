package com.talbevan.gossips;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talbevan.android.AndroidUtils;
import com.talbevan.gossips.network.ClientData;

import java.util.Locale;

/**
 * Login by phone number and name: the number is the dial prefix of the country picked in the list
 * and the digits typed, unless they start with "+".
 */
public abstract class RegistrationActivity extends AppActivity {
    private TextView countryView;
    private String dialPrefix = "";

    final void setCountry(int flagResId, String dialPrefix) {
        this.dialPrefix = dialPrefix;
        countryView.setCompoundDrawablesWithIntrinsicBounds(flagResId, 0, 0, 0);
        countryView.setText(dialPrefix);
    }

    private ClientData getClientData() {
        ClientData data = new ClientData();
        data.setPlatform("android");
        data.setBuildId(Build.ID);
        data.setUid(AndroidUtils.getAndroidId(this));
        int[] size = AndroidUtils.getScreenSize(this);
        data.setScreenWidth(size[0]);
        data.setScreenHeight(size[1]);
        data.setDeviceModel(Build.MODEL);
        data.setDeviceOsVersion(Build.VERSION.RELEASE);
        data.setAppLocale(getResources().getConfiguration().locale.toString());
        data.setLocale(Locale.getDefault().toString());
        data.setBrowserAgent(System.getProperty("http.agent"));
        return data;
    }

    /** The first start of each version of the app tells the server of the install. */
    private void reportInstall() {
        try {
            int version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            if (session.getAppVersion() != version) {
                server.installApp(session.getGcmRegId(), null, AndroidUtils.getAndroidId(this), null,
                        getResources().getConfiguration().locale.toString(), null);
                session.setAppVersion(version);
            }
        } catch (PackageManager.NameNotFoundException e) {
            GossipsApp.logError(e);
        }
    }

    /** Logs in with the phone and name given, or with those stored by the last login. */
    protected final void login(String phone, String name) {
        new PhoneSyncRequest(app, this, phone, name).start(getClientData());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.registration);
        reportInstall();
        countryView = (TextView) findViewById(ViewIds.country_code);
        final ListView list = (ListView) findViewById(ViewIds.list);
        CountryCodeAdapter adapter = new CountryCodeAdapter(getLayoutInflater(), this);
        list.setAdapter(adapter);
        int position = adapter.selectCountry(app.getCountry());
        if (position < adapter.getCount()) {
            list.setSelection(position);
        }

        final EditText phoneInput = (EditText) findViewById(ViewIds.phoneInput);
        final EditText nameInput = (EditText) findViewById(ViewIds.nameInput);
        findViewById(ViewIds.sendButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = phoneInput.getText().toString().trim();
                String phone = number.startsWith("+") ? number : dialPrefix + number;
                String name = nameInput.getText().toString().trim();
                if (!isValidPhone(phone) || TextUtils.isEmpty(name)) {
                    new InfoDialogFragment().show(getSupportFragmentManager(), "info");
                } else {
                    disableWhileBusy(v);
                    login(phone, name);
                }
            }
        });
    }
}
