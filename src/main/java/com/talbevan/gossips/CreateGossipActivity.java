package com.talbevan.gossips;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.talbevan.gossips.model.Post;
import com.talbevan.gossips.network.DefaultApiCallback;
import com.talbevan.gossips.network.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Writes a new post: text on a colour, tapped to change, or on a photo. */
public class CreateGossipActivity extends AppActivity {
    private ColorCycler colors;
    private PhotoPicker picker;
    private ImageView background;
    private Uri photoUri;

    public CreateGossipActivity() {
        super(true);
    }

    public static void start(Context context) {
        Intent i = new Intent(context, CreateGossipActivity.class);
        context.startActivity(i);
    }

    /** The photo as a file of its own, wherever the picker found it. */
    private File copyPhoto() throws IOException {
        File file = new File(getCacheDir(), "background.jpg");
        InputStream in = getContentResolver().openInputStream(photoUri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    final void uploadPhoto(Post post) {
        File file = null;
        try {
            file = copyPhoto();
        } catch (IOException e) {
            GossipsApp.logError(e);
        }
        if (file == null) {
            hideWaitDialog();
            finish();
        } else {
            server.uploadBackground(post, file, new DefaultApiCallback(app) {
                @Override
                public final void onSuccess(Response response) {
                    super.onSuccess(response);
                    hideWaitDialog();
                    finish();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && (requestCode == 1111 || requestCode == 2222)) {
            photoUri = picker.handleResult(requestCode, data);
            background.setImageURI(photoUri);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.createGossip);
        background = (ImageView) findViewById(ViewIds.GOSSIP_IMAGE);
        colors = new ColorCycler(background);
        background.setOnClickListener(colors);
        picker = new PhotoPicker(this);
        PhotoChooserDialog chooser = (PhotoChooserDialog) getSupportFragmentManager().findFragmentByTag("photoChooser");
        if (chooser != null) {
            chooser.setPicker(picker);
        }
        findViewById(ViewIds.photoButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.showChooser();
            }
        });
        final EditText input = (EditText) findViewById(ViewIds.messageInput);
        findViewById(ViewIds.sendButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    disableWhileBusy(v);
                    showWaitDialog();
                    final Post post = new Post(text, colors.getCurrentColor());
                    server.addSecret(post, null, new DefaultApiCallback(app) {
                        @Override
                        public final void onSuccess(Response response) {
                            super.onSuccess(response);
                            response.parseObject("secret", post);
                            if (photoUri != null) {
                                uploadPhoto(post);
                            } else {
                                hideWaitDialog();
                                finish();
                            }
                        }
                    });
                }
            }
        });
    }
}
