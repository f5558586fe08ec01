/*
 * A list row with an avatar, a two-line name and a checkbox; its child views are looked up once
 * inflation finishes. bind fills the row from a FriendEntry, either showing a cached avatar at
 * once or clearing the image and starting an AvatarLoader tagged with the row position, so a later
 * bind of the same row makes the earlier download stale. Tapping anywhere on the row toggles the
 * checkbox.
 */
package com.talbevan.uclient.vk;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vk.sdk.api.model.VKApiUserFull;
import com.talbevan.mmeet.R;

public class VKFriendListItem extends RelativeLayout implements View.OnClickListener {

    private ImageView avatar;
    private TextView nameView;
    private CheckBox checkBox;

    public VKFriendListItem(Context context) {
        super(context);
    }

    public VKFriendListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VKFriendListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final CheckBox getCheckBox() {
        return checkBox;
    }

    public final void bind(FriendEntry entry, int position) {
        VKApiUserFull user = entry.getUser();
        Bitmap bmp = entry.getAvatar();
        if (bmp != null) {
            avatar.setImageBitmap(bmp);
        } else {
            // Clearing first keeps a reused row from showing the previous friend's picture while
            // the download runs.
            avatar.setImageBitmap(null);
            String src;
            // Uses user.h when non-empty, else user.g; when both are empty no download starts and
            // the image stays blank.
            if (!TextUtils.isEmpty(user.h)) {
                src = user.h;
            } else {
                src = user.g;
            }
            if (!TextUtils.isEmpty(src)) {
                new AvatarLoader(src, avatar, position, entry).execute();
            }
        }

        nameView.setText(user.c + "\n" + user.b_3);

        if (entry.isSelected()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        checkBox.toggle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Until this runs the view fields are null, so bind must come after inflation.
        avatar = (ImageView) findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.name);
        checkBox = (CheckBox) findViewById(R.id.check);
        setOnClickListener(this);
    }
}
