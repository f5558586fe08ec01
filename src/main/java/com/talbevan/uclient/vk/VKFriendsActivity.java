/*
 * Lists the VK user and their friends with checkboxes and hands the checked entries to
 * VKManager.startInvite, along with the userId, imgId, msg and href extras from the launching
 * intent. onLoggedIn and onResume call fetchFriends, which loads the current user and then calls
 * requestFriends; its callback drops anyone InviteStore already holds. Send discards the list and
 * shows a progress panel driven by the InviteCallback methods, and onInviteFinished fetches again,
 * so the friends just recorded disappear. Invite records load in onCreate and save in onStop.
 */
package com.talbevan.uclient.vk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vk.sdk.api.b_2;
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKList;
import com.vk.sdk.api.model.VKUsersArray;
import com.vk.sdk.j;
import com.vk.sdk.m;
import com.talbevan.mmeet.R;

import java.util.ArrayList;
import java.util.List;

public class VKFriendsActivity extends Activity implements CountChangeListener, LoginListener, InviteCallback {

    /**
     * Shared VKManager; this activity passes itself to startInvite as the InviteCallback and to
     * setLoginListener as the LoginListener.
     */
    VKManager inviteManager;

    /**
     * Null until friends are listed and again after Send, which is why each button handler checks
     * it.
     */
    VKFriendListAdapter adapter;

    InviteStore inviteStore;

    VKApiUserFull currentUser;

    private View emptyView;
    ListView list;
    private ProgressBar loadingBar;

    ViewGroup progressGroup;
    private TextView progressText;
    private ProgressBar progressBar;
    private TextView invitedText;

    private Button sendButton, checkAllButton, uncheckAllButton;

    String userId, imgId, msg, href;

    /**
     * Set once a non-empty list is shown so that onResume skips fetching; nothing resets it, so
     * later refreshes come from onInviteFinished.
     */
    boolean friendsLoaded;

    private View.OnClickListener sendListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (adapter != null) {
                List<FriendEntry> selected = adapter.getSelected();
                if (selected.size() != 0) {
                    progressGroup.setVisibility(View.VISIBLE);
                    // currentUser is non-null here: the adapter is only built in friendsCallback,
                    // which is requested after fetchFriends stores currentUser.
                    inviteManager.startInvite(userId, imgId, msg, href, currentUser.a(), selected, VKFriendsActivity.this);

                    // While inviting, the list is dropped and only the spinner and progress panel
                    // show; the label is reset to 0 directly because no adapter is attached to
                    // report counts.
                    setListState(null);
                    adapter = null;
                    list.setAdapter(null);
                    setSendLabel(0);
                }
            }
        }
    };

    com.vk.sdk.api.g friendsCallback = new com.vk.sdk.api.g() {
        @Override
        public final void a(b_2 error) {
            String message;
            if (error.d == -101 && error.b != null) {
                message = error.b.e;
            } else {
                if (error.a_4 != null) {
                    message = error.a_4.getMessage();
                } else {
                    message = error.e;
                }
            }
            Toast.makeText(VKFriendsActivity.this, message, Toast.LENGTH_LONG).show();
            // Every failure ends on the empty view rather than the spinner.
            setListState(false);
        }

        @Override
        public final void a(com.vk.sdk.api.h response) {
            if (response.d instanceof VKUsersArray) {
                VKUsersArray array = (VKUsersArray) response.d;
                // One extra slot leaves room for the current user.
                List<FriendEntry> items = new ArrayList<>(array.size() + 1);

                boolean addMe = !inviteStore.isInvited(currentUser.a());
                if (addMe) {
                    items.add(new FriendEntry(currentUser));
                }

                for (VKApiUserFull user : array) {
                    int id = user.a();
                    // A friend is listed only when user.W is true and the id is not in
                    // InviteStore; since loading drops records older than 24 hours, such friends
                    // return on a later start.
                    if (user.W && !inviteStore.isInvited(id)) {
                        items.add(new FriendEntry(user));
                    }
                }
                // If every candidate is filtered out, the empty view shows and friendsLoaded stays
                // false, so onResume will fetch again.
                if (items.size() == 0) {
                    setListState(false);
                } else {
                    friendsLoaded = true;

                    adapter = new VKFriendListAdapter(items);
                    adapter.setCountListener(VKFriendsActivity.this);
                    list.setAdapter(adapter);
                    adapter.selectAll(true);

                    setListState(true);
                }
            }
        }
    };

    /**
     * Three states on a nullable Boolean: null shows only the spinner, true only the list, false
     * only the empty view.
     */
    private void setListState(Boolean loaded) {
        if (loaded == null) {
            list.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
        } else if (loaded) {
            list.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
        } else {
            list.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Two chained requests: the first must return a non-empty VKList, whose element 0 becomes
     * currentUser, and only then are friends requested with friendsCallback; any other result
     * requests nothing more.
     */
    private void fetchFriends() {
        new com.vk.sdk.api.b.d().b().a(new com.vk.sdk.api.g() {
            @Override
            public final void a(com.vk.sdk.api.h response) {
                if (response.d instanceof VKList) {
                    VKList list = (VKList) response.d;
                    if (list.size() > 0) {
                        currentUser = (VKApiUserFull) list.a(0);
                        VKFriendsActivity.requestFriends(friendsCallback);
                    }
                }
            }
        });
    }

    final void setSendLabel(int count) {
        String title = getResources().getString(R.string.vk_send_format, count);
        sendButton.setText(title);
    }

    // callbacks

    @Override
    public final void onLoggedIn() {
        fetchFriends();
    }

    @Override
    public final void onCountChanged(int count) {
        setSendLabel(count);
    }

    @Override
    public final void onInviteProgress(int processed, int total, int invited) {
        // Shows processed/total, for example 4/10, and resets the bar's maximum to total on each
        // call.
        progressText.setText(processed + "/" + total);
        progressBar.setMax(total);
        progressBar.setProgress(processed);
        String invitedStr = getResources().getString(R.string.vk_invite_success, invited);
        invitedText.setText(invitedStr);
    }

    @Override
    public final void onInvited(int userId) {
        // Recording the current hour means the next list built by friendsCallback leaves this user
        // out.
        inviteStore.markInvited(userId, System.currentTimeMillis());
    }

    @Override
    public final void onInviteFinished(int total) {
        progressGroup.setVisibility(View.GONE);
        // Refetching rebuilds the list without the friends just recorded; the toast formats
        // vk_invite_success with total.
        fetchFriends();
        String msg = getResources().getString(R.string.vk_invite_success, total);
        Toast.makeText(VKFriendsActivity.this, msg, Toast.LENGTH_LONG).show();
    }

    // activity lifecycle

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        m.a(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vk_friends_activity);

        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        imgId = intent.getStringExtra("imgId");
        msg = intent.getStringExtra("msg");
        href = intent.getStringExtra("href");

        list = (ListView) findViewById(android.R.id.list);
        loadingBar = (ProgressBar) findViewById(android.R.id.progress);
        emptyView = findViewById(android.R.id.empty);

        list.setEmptyView(emptyView);

        progressGroup = (ViewGroup) findViewById(R.id.progress_group);
        progressText = (TextView) progressGroup.findViewById(R.id.progress_text);
        progressBar = (ProgressBar) progressGroup.findViewById(R.id.progress_bar);
        invitedText = (TextView) progressGroup.findViewById(R.id.invited_text);

        sendButton = (Button) findViewById(R.id.send_btn);
        checkAllButton = (Button) findViewById(R.id.check_all_btn);
        uncheckAllButton = (Button) findViewById(R.id.uncheck_all_btn);

        inviteManager = VKManager.getInstance();

        setListState(null);
        inviteManager.login();

        sendButton.setOnClickListener(sendListener);
        setSendLabel(0);

        checkAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (adapter != null) {
                    adapter.selectAll(true);
                }
            }
        });

        uncheckAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (adapter != null) {
                    adapter.selectAll(false);
                }
            }
        });

        // getPreferences gives storage private to this activity, so these records stay apart from
        // other activities' preferences.
        inviteStore = new InviteStore(this.getPreferences(Context.MODE_PRIVATE));
        inviteStore.loadInvites();
    }

    @Override
    protected void onDestroy() {
        // Logs out on every destroy and detaches the count listener so the adapter stops calling
        // this activity.
        inviteManager.logout(this);
        if (adapter != null) {
            adapter.setCountListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        m.a(this);
        // When j.e() is true, friends are fetched unless already listed, with the progress panel
        // hidden first; otherwise this activity registers as VKManager's login listener and j.a is
        // called with "wall", and onLoggedIn later runs fetchFriends.
        if (j.e()) {
            if (!friendsLoaded) {
                progressGroup.setVisibility(View.GONE);
                fetchFriends();
            }
        } else {
            inviteManager.setLoginListener(this);
            j.a("wall");
        }
    }

    @Override
    protected void onStop() {
        // Saved on every stop, so records made since the last save are written even if the
        // activity is destroyed afterwards.
        inviteStore.save();
        super.onStop();
    }

    public static void requestFriends(com.vk.sdk.api.g callback) {
        new com.vk.sdk.api.b.b()
                .a(com.vk.sdk.api.c.a(
                        "fields", "nickname,photo_100,photo_200,can_post",
                        "order", "mobile"
                )).a(callback);
    }
}
