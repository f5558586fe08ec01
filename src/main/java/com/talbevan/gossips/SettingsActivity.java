package com.talbevan.gossips;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talbevan.gossips.model.PrivacySettings;
import com.talbevan.gossips.network.DefaultApiCallback;
import com.talbevan.gossips.network.Response;

/** Who may write to me, and logging out on the server. */
public class SettingsActivity extends AppActivity {
    ListView list;

    public SettingsActivity() {
        super(true);
    }

    public static void start(Context context) {
        Intent i = new Intent(context, SettingsActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.settings);
        ChatSession session = app.getSession();
        if (session == null) {
            LogRegActivity.start(this, true);
            finish();
            return;
        }

        final PrivacySettings settings = session.getSettings();
        list = (ListView) findViewById(ViewIds.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(ResourceIds.PRIVACY_LEVELS)));
        list.setItemChecked(settings.getChatPrivacyLevel(), true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                server.changePrivacyLevel(position, new DefaultApiCallback(app) {
                    @Override
                    public final void onSuccess(Response response) {
                        super.onSuccess(response);
                        settings.setChatPrivacyLevel(position);
                    }

                    @Override
                    public final void onResult(Response response) {
                        super.onResult(response);
                        list.setItemChecked(settings.getChatPrivacyLevel(), true);
                    }
                });
            }
        });
        findViewById(ViewIds.logoutButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableWhileBusy(v);
                new LogoutDialogFragment().show(getSupportFragmentManager(), "logout");
            }
        });
    }
}
