/*
 * Lets the user choose a folder and file name for an incoming file of a given size, reports
 * acceptance or refusal over the client connection, and later opens the file for writing. show
 * builds the form. onClick checks that the name resolves inside the chosen folder, creates the
 * file and sends the result. openOutput opens the stream, and setProgress and dismissProgress
 * drive a progress dialog. The volatile failed flag, set by openOutput, makes both progress
 * methods do nothing after a failed open. dismissProgress expects an earlier setProgress to have
 * created the dialog.
 */
package com.talbevan.uclient.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.talbevan.mmeet.R;
import com.talbevan.uclient.InputType;
import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.SearchKeyFilter;
import com.talbevan.uclient.bridge.ClientSender;
import com.talbevan.uclient.ui2.FlowLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class FileSaveDialog implements View.OnClickListener {

    private FlowLayout contentView;
    private Dialog dialog;
    private String fileName;
    private final int size;
    private final ClientStyle style;
    private final ClientStyle buttonStyle;
    private final ClientStyle inputStyle;
    private final ClientStyle titleStyle;
    private FileChooser folderPicker;
    private TextItem titleView;
    private TextField nameField;
    private TextItem sizeView;
    private FormButton saveButton;
    private FormButton cancelButton;
    private volatile boolean failed;
    private ProgressDialog progressDialog;

    public FileSaveDialog(
            ClientStyle style,
            ClientStyle itemStyle,
            ClientStyle inputStyle,
            ClientStyle titleStyle,
            String fileName,
            int size) {
        this.style = style;
        this.buttonStyle = itemStyle;
        this.inputStyle = inputStyle;
        this.titleStyle = titleStyle;
        this.fileName = fileName;
        this.size = size;
    }

    /**
     * Adds the widgets in display order; refreshContent runs it again to re-place them.
     */
    private void applyStyle(FlowLayout layout) {
        folderPicker.placeIn(layout);
        titleView.placeIn(layout);
        nameField.placeIn(layout);
        sizeView.placeIn(layout);
        layout.restartCenteredRow();
        layout.restartCenteredRow();
        saveButton.placeIn(layout);
        cancelButton.placeIn(layout);
    }

    public void show() {
        final Resources res = Launcher.getAppResources();
        final String current = res.getString(R.string.fa_not_selected);
        final String title = res.getString(R.string.fa_select);
        final String fileTitle = res.getString(R.string.fa_file_title);
        final String sizeTitle = res.getString(R.string.fa_size_title) + size;
        final String saveTitle = res.getString(R.string.fa_save);
        final String cancelTitle = res.getString(R.string.fa_cancel);
        
        folderPicker = new FileChooser(titleStyle, buttonStyle, title, current);
        folderPicker.initialize();
        folderPicker.setListener(this);

        titleView = TextItem.create(style, fileTitle);
        nameField = new TextField(-1, inputStyle, 32, InputType.ANY);
        nameField.setText(fileName);
        sizeView = TextItem.create(style, sizeTitle);
        saveButton = new FormButton(-1, buttonStyle, null, saveTitle);
        saveButton.setOnClickListener(this);
        cancelButton = new FormButton(-1, buttonStyle, null, cancelTitle);
        cancelButton.setOnClickListener(this);
        
        contentView = new FlowLayout(false);
        contentView.setBackgroundColor(style.getBackgroundColor());
        contentView.setWillNotDraw(false);
        
        // 85% of the screen width serves both as the layout's max width and as the dialog content
        // width, so the flow wraps at the window's edge.
        final int width = Launcher.percentOfWidth(85);
        contentView.setMaxWidth(width);
        
        applyStyle(contentView);
        
        dialog = new Dialog(Launcher.getContext(), R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        Launcher.showDialog(dialog);
    }

    public void setProgress(int progress) {
        if (failed) {
            // Nothing to do
        } else {
            // The progress dialog is created on the first update only, and that call also pauses
            // the active screen's engine. Its maximum is size, so progress values are in the same
            // units.
            if (progressDialog == null) {
                Launcher.getController().getActiveScreen().pauseEngine();
                progressDialog = new ProgressDialog(Launcher.getContext());
                progressDialog.setMax(size);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Not cancelable, so it stays open until dismissProgress closes it.
                progressDialog.setCancelable(false);
                progressDialog.setOnKeyListener(new SearchKeyFilter());
                progressDialog.setTitle(fileName);
                progressDialog.setMessage(Launcher.getAppResources().getString(R.string.fa_loading));
                Launcher.showDialog(progressDialog);
            }
            progressDialog.setProgress(progress);
        }
    }

    /**
     * Returns null when the file can't be opened, after logging, posting an error toast and
     * setting failed. The toast goes through runOnUiThread because a Toast needs a looper thread.
     */
    public OutputStream openOutput() {
        final String selected = folderPicker.getSelectedFile().getAbsolutePath();
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(resolveInFolder(selected, fileName));
            failed = false;
        } catch (IOException ex) {
            Log.e("FileAccept", "createOutputStream", ex);
            final Launcher launcher = Launcher.getInstance();
            launcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Launcher.getInstance(), R.string.fa_error, Toast.LENGTH_LONG).show();
                }
            });
            failed = true;
        }
        return stream;
    }

    /**
     * Canonical paths resolve '..' segments and symbolic links before the prefix test. A name such
     * as ../x.txt under /sdcard/Download becomes /sdcard/x.txt and is rejected with an
     * IOException.
     */
    private static File resolveInFolder(String folder, String name) throws IOException {
        final File base = new File(folder + File.separator).getCanonicalFile();
        final File file = new File(folder + File.separator + name).getCanonicalFile();
        String prefix = base.getPath();
        // The trailing separator stops a sibling such as /sdcard/Download2 from passing as a child
        // of /sdcard/Download.
        if (!prefix.endsWith(File.separator)) {
            prefix += File.separator;
        }
        if (!file.getPath().startsWith(prefix)) {
            throw new IOException("File name outside of the selected folder: " + name);
        }
        return file;
    }

    public void dismissProgress() {
        if (failed) {
            // Nothing to do
        } else {
            progressDialog.dismiss();
        }
    }

    public void refreshContent() {
        // Pins the max width to the current width before re-placing the widgets, so they reflow
        // within the dialog at its present size.
        contentView.setMaxWidth(contentView.getWidth());
        applyStyle(contentView);
        contentView.invalidate();
    }

    @Override
    public void onClick(View v) {
        // The name is read from the field on every click, so edits made after show count.
        fileName = nameField.getEditableText().toString();
        
        final String selected = folderPicker.getSelectedFile().getAbsolutePath();
        
        boolean result = false;
        try {
            final File file = resolveInFolder(selected, fileName);
            // createNewFile leaves an existing file untouched and returns false without throwing,
            // so an existing name still counts as success.
            file.createNewFile();
            result = true;
        } catch (IOException ex) {
            // On a bad name the dialog stays open so the user can correct it.
            Toast.makeText(dialog.getContext(), R.string.fa_wrong_filename, Toast.LENGTH_LONG).show();
        }

        if (result) {
            final ClientSender c = Launcher.getConnection();
            // Only the save and cancel buttons send a result; any other source view sends nothing
            // but still closes the dialog.
            if (v == saveButton) {
                c.transmitFileAcceptResult(fileName, true);
            } else if (v == cancelButton) {
                c.transmitFileAcceptResult(fileName, false);
            }
            dialog.dismiss();
        }
    }
}
