/*
 * Collects hashed phone numbers from the device contacts on a background thread and hands them
 * back to the PhoneSyncRequest that owns it. start records the request, binds a Handler to the
 * calling thread and launches run on a new thread. run fills the phones list through readContacts
 * and posts message 1. handleMessage then attaches the list to the request and calls owner.send on
 * the original thread. Each number is hashed by owner.hashPhone, so hashing depends on what the
 * owner has set up before start is called.
 */
package com.talbevan.gossips;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.talbevan.gossips.network.ContactsRequest;

import java.util.ArrayList;
import java.util.List;

final class ContactsReader implements Handler.Callback, Runnable {
    final PhoneSyncRequest owner;
    private ContentResolver resolver;

    public ContactsReader(PhoneSyncRequest owner, ContentResolver resolver) {
        this.owner = owner;
        this.resolver = resolver;
    }

    /**
     * Created in start on the calling thread, so handleMessage runs there; the Handler(Callback)
     * constructor needs that thread to have a Looper.
     */
    private Handler handler;
    private volatile List<String> phones;
    private volatile ContactsRequest request;

    private void readContacts(ContentResolver contentResolver) {
        final Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);
        // No contacts provider gives a null cursor: nothing to read.
        if (cursor == null) {
            return;
        }

        if (cursor.getCount() > 0) {
            final int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            final int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            final int hasPhoneIndex = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);

            while (cursor.moveToNext()) {
                final String id = cursor.getString(idIndex);
                final String name = cursor.getString(nameIndex);

                // HAS_PHONE_NUMBER is 0 or 1, and contacts with 0 skip the second query.
                final boolean hasPhone = cursor.getInt(hasPhoneIndex) > 0;

                if (hasPhone) {
                    // One phone query per contact that has a number, filtered by CONTACT_ID. A
                    // null cursor skips just that contact.
                    final Cursor phoneCursor = contentResolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[] { id }, null);
                    if (phoneCursor == null) {
                        continue;
                    }

                    final int phoneIndex = phoneCursor.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.NUMBER);

                    while (phoneCursor.moveToNext()) {
                        final String phoneNumber = phoneCursor.getString(phoneIndex);
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            final String hash = owner.hashPhone(phoneNumber);
                            // Numbers the owner cannot normalize come back null and are left out,
                            // so the list holds only hashes.
                            if (hash != null) {
                                phones.add(hash);
                            }
                        }
                    }
                    phoneCursor.close();
                }
            }
        }
        cursor.close();
    }

    // Reads contacts on a worker thread and sends the request back on the calling thread
    public final void start(ContactsRequest request) {
        this.request = request;

        handler = new Handler(this);

        new Thread(this).start();
    }

    @Override
    public final boolean handleMessage(Message message) {
        boolean result;
        // Only message 1 is handled. Returning false for any other code lets the Handler fall back
        // to its own handling.
        if (message.what == 1) {
            result = true;
            request.setContacts(phones);
            owner.send(request);
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public final void run() {
        // A fresh list for each run, assigned before readContacts adds to it.
        phones = new ArrayList<String>();
        readContacts(resolver);
        handler.sendEmptyMessage(1);
    }
}
