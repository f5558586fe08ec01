/*
 * Keeps one long-poll request open against ApiClient and reacts to what each reply reports.
 * startPolling sends the first poll with the key built by setSecrets, and every success or error
 * issues the next poll. The loop continues until stopPolling cancels the pending request, a result
 * with error code 1 arrives, or a userValidated reply drops the session while an activity is
 * shown. Replies update the session, the current activity and the app's post list.
 */
package com.talbevan.gossips;

import com.talbevan.gossips.model.Chat;
import com.talbevan.gossips.model.Post;
import com.talbevan.gossips.network.ApiCallback;
import com.talbevan.gossips.network.ApiClient;
import com.talbevan.gossips.network.JsonRequestTask;
import com.talbevan.gossips.network.Response;

import java.util.Collection;
import java.util.List;

// Long polling
public final class PollingSession implements ApiCallback {

    /**
     * Sent with each poll; setSecrets changes only the key used by the next poll.
     */
    private String secretsKey;
    private final ApiClient requestManager;
    private JsonRequestTask pendingRequest;

    public PollingSession(ApiClient requestManager) {
        this.requestManager = requestManager;

        secretsKey = "";
    }

    private void resumePolling() {
        final String message = "LP Resume: " + secretsKey;
        GossipsApp.onTrace();
        pendingRequest = requestManager.poll(secretsKey, this);
    }

    public final void startPolling() {
        final String message = "LP Start: " + secretsKey;
        GossipsApp.onTrace();
        pendingRequest = requestManager.poll(secretsKey, this);
    }

    @Override
    public final void onError(int i, String s) {
        resumePolling();
    }

    @Override
    public final void onSuccess(Response response) {
        final GossipsApp application = GossipsApp.getInstance();
        final AppActivity activity = application.getActivity();
        final ChatSession session = application.getSession();

        // New secrets mark the session active and tell the current activity to prepare, when
        // either exists.
        if (response.getBoolean("hasNewSecrets")) {
            GossipsApp.onTrace();
            if (session != null) {
                session.setActive(true);
            }

            if (activity != null) {
                activity.onPrepare();
            }
        }

        // A userValidated flag with a live session clears the session. If an activity is shown, it
        // also opens LogRegActivity and returns before the next poll.
        if (response.getBoolean("userValidated")) {
            if (session != null) {
                GossipsApp.onTrace();

                application.setSession(null);

                if (activity != null) {
                    LogRegActivity.start(activity, true);
                    return;
                }
            }

            if (activity != null) {
                AppActivity.doNothing();
            }
        }

        final List<Post> secrets = response.parseList("secrets", new Post());
        if (secrets != null) {
            // The listed posts are passed to onItemsRemoved on the app, then the activity is told
            // it is ready.
            application.onItemsRemoved(secrets);

            if (activity != null) {
                activity.onReady();
            }
        }

        final List<Chat> chats = response.parseList("chats", new Chat());
        // Empty or missing chat lists are ignored, and the unread count is read only alongside
        // chats.
        if (chats != null && chats.size() > 0) {
            int unreadChatMsgCount = response.getInt("unreadChatMsgCount");
            if (activity != null) {
                activity.onListUpdated(unreadChatMsgCount, chats);
            }
        }

        resumePolling();
    }

    /**
     * Joins each post as sid:version, with ; between entries. Example: posts (7, v2) and (9, v1)
     * give 7:2;9:1, and an empty collection gives an empty key.
     */
    public final void setSecrets(Collection<Post> secrets) {
        final StringBuilder secretSpec = new StringBuilder();
        for (Post secret : secrets) {
            secretSpec.append(secret.getSid());
            secretSpec.append(":");
            secretSpec.append(secret.getVersion());
            secretSpec.append(";");
        }

        // Drops the trailing separator left by the loop.
        if (secretSpec.length() > 0) {
            secretSpec.setLength(secretSpec.length() - 1);
        }

        secretsKey = secretSpec.toString();
    }

    public final void stopPolling() {
        // pendingRequest is set only by the poll methods, so this must follow startPolling.
        pendingRequest.cancel(true);
    }

    @Override
    public final void onResult(Response response) {
        // Error code 1 resets the session timer and ends the loop; any other result polls again.
        if (response.getErrorCode() == 1) {
            final ChatSession session = GossipsApp.getInstance().getSession();
            if (session != null) {
                session.resetTimer();
            }
        } else {
            resumePolling();
        }
    }
}
