/*
 * A layout item that shows a caption with the chosen path above a button. Releasing a touch or the
 * Enter or centre key on the button either opens the system image picker, when the filter includes
 * jpg or jpeg, or opens a dialog listing the current directory. In the dialog, directories come
 * first, then matching files; a directory reopens the dialog inside it, Up moves to the parent,
 * and Select, offered only in directory mode, picks the current directory. selectPath stores the
 * result, rebuilds the caption, refreshes the active screen and notifies the listener. initialize
 * must run before placeIn, because it creates the view, caption and button.
 */
package com.talbevan.uclient.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.talbevan.mmeet.R;
import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.ui2.FlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FileChooser implements DialogInterface.OnClickListener, PreferenceManager.OnActivityResultListener, View.OnKeyListener, View.OnTouchListener, LayoutItem {
    
    /**
     * Caption item, replaced on every selectPath call.
     */
    private TextItem listAdapter;
    
    private final int code;
    
    private ClientStyle context;
    
    private ClientStyle items;
    
    private FlowLayout view;
    
    private FormButton listView;
    
    private AlertDialog dialog;
    
    private File currentDir;
    
    /**
     * Entries below this index are directories and browse; the rest are files and select.
     */
    private int dirCount;
    
    private String[] entries;
    
    /**
     * Empty means every file name matches.
     */
    private String[] extensions = new String[0];
    
    private boolean imageMode;
    
    private final String extensionFilter;
    
    private FileSaveDialog listener;
    
    private final String startPath;
    
    private final String title;
    
    /**
     * False means directory mode: only writable directories are listed and a Select button is
     * offered.
     */
    private final boolean showFiles;

	private File selectedFile;
	
	public FileChooser(int align, ClientStyle frontRenderer, ClientStyle backRenderer, String extensionFilter, String title, String startPath, boolean showFiles) {
		this.code = align;
		context = frontRenderer;
		items = backRenderer;
		this.extensionFilter = extensionFilter;
		this.title = title;
		this.startPath = startPath;
		this.showFiles = showFiles;
	}
	
	public FileChooser(ClientStyle frontRenderer, ClientStyle backRenderer, String title, String startPath) {
		//Shows only directories
		this(-1, frontRenderer, backRenderer, null, title, startPath, false);
	}
	
	private void showDialog(String title, String[] items) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Launcher.getContext());
        dialogBuilder.setTitle(title);
        dialogBuilder.setItems(items, this);
        // Select appears only in directory mode, and only when the current directory is writable.
        if (!showFiles && currentDir.canWrite()) {
        	dialogBuilder.setPositiveButton(R.string.fb_select_btn, this);
        }
        // Up is offered only when a parent exists, so it cannot set currentDir to null.
        if (currentDir.getParentFile() != null) {
        	dialogBuilder.setNeutralButton(R.string.fb_up_btn, this);
        }
        dialogBuilder.setNegativeButton(R.string.fb_cancel_btn, this);
        dialog = dialogBuilder.create();
        Launcher.showDialog(dialog);
	}

	private boolean matchesFilter(String name) {
		boolean matches = true;
        if (extensions.length > 0) {
        	matches = false;
        	for (int i = 0; i < extensions.length; i++) {
				// Plain case-sensitive suffix match: filter "jpg;png" accepts "a.jpg" and "xjpg"
				// but not "a.JPG".
				if (name.endsWith(extensions[i])) {
					matches = true;
					break ;
				}
			}
        }
		return matches;
	}

	private void selectPath(String path) {
		// The caption becomes the resource prefix followed by the absolute path.
		selectedFile = new File(path);
		String filePath = selectedFile.getAbsolutePath();
		String text = Launcher.getAppResources().getString(R.string.fb_file_capt) + filePath;
		listAdapter = TextItem.create(context, text);
		Launcher.getController().updateActiveScreen();
		if (listener != null) {
			listener.refreshContent();
		}
	}
	
	private void loadEntries() {
		if (showFiles) {
			List dirs = new ArrayList();
			List files = new ArrayList();
			// listFiles returns null for an unlistable directory, which leaves entries empty.
			File[] children = currentDir.listFiles();
	        if (children != null) {
	            for (int i = 0; i < children.length; i++) {
	            	File item = children[i];
	            	String name = item.getName();
					if (item.canRead()) {
	            		if (item.isDirectory()) {
	            			dirs.add(name);
	            		} else {
	            			if (matchesFilter(name)) {
		            			files.add(name);
	            			}
	            		}
	            	}
				}
	            Collections.sort(dirs);
	            Collections.sort(files);
	        }
	        // Dirs [a,b] and files [x.txt] give entries [a,b,x.txt] with dirCount 2, so index 2
	        // selects the file.
	        entries = new String[dirs.size() + files.size()];
	        dirCount = dirs.size();
	        for (int i = 0; i < dirCount; i++) {
	        	entries[i] = (String)dirs.get(i);
	        }
	        for (int i = dirCount; i < entries.length; i++) {
	        	entries[i] = (String)files.get(i - dirCount);
	        }
		} else {
			List dirs = new ArrayList();
			File[] children = currentDir.listFiles();
	        if (children != null) {
	            for (int i = 0; i < children.length; i++) {
	            	File item = children[i];
	            	String name = item.getName();
					// Directory mode skips files and read-only directories.
					if (item.isDirectory() && item.canWrite()) {
	            		dirs.add(name);
	            	}
				}
	            Collections.sort(dirs);
	        }
	        entries = new String[dirs.size()];
	        dirCount = dirs.size();
	        for (int i = 0; i < dirCount; i++) {
	        	entries[i] = (String)dirs.get(i);
	        }
		}
	}
	
	private void onSelect() {
		// Image mode registers this object for the activity result before starting the picker.
		if (imageMode) {
			Launcher launcher = Launcher.getInstance();
			launcher.setActivityResultListener(this);
			launcher.pickImage();
		} else {
			// currentDir is null when external storage was not mounted at initialize.
			if (currentDir == null) {
				Toast.makeText(Launcher.getContext(), R.string.fb_fs_not_visible, Toast.LENGTH_LONG).show();
			} else {
				loadEntries();
				showDialog(currentDir.getAbsolutePath(), entries);
			}
		}
	}
	
    @Override
    public final int getAlign() {
        return code;
    }
    
    public final void setListener(FileSaveDialog dialog) {
    	listener = dialog;
    }

    @Override
    public final int getMaxWidth() {
        return -1;
    }

    @Override
    public final int getMinWidth() {
        return -1;
    }

    @Override
    public final void placeIn(FlowLayout layout) {
    	// Caption, line break and button are stacked in the inner view, which gets the parent's
    	// full inner width.
    	int width = layout.getInnerWidth();
    	view.setMaxWidth(width);
    	listAdapter.placeIn(view);
    	Alignment.NEWLINE.placeIn(view);
    	listView.placeIn(view);
    	layout.addViewWithWidth(view, width);
    }
    
    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 4444 with RESULT_OK is handled, yet true is returned in every case.
		if (requestCode == 4444 && resultCode == Activity.RESULT_OK) {
			if (intent != null) {
				final Uri uri = intent.getData();
				ContentResolver resolver = Launcher.getInstance()
						.getContentResolver();
				String filePath;
				// The DATA column gives the file path; if there is no row, the URI's own path is
				// used, and the cursor is closed on both branches.
				Cursor cursor = resolver.query(uri, new String[] {
						MediaStore.Images.ImageColumns.DATA,
						MediaStore.Images.ImageColumns.MIME_TYPE }, null, null,
						null);
				if (cursor != null && cursor.moveToFirst()) {
					filePath = cursor.getString(0);
					cursor.close();
				} else {
					if (cursor != null) {
						cursor.close();
					}
					filePath = uri.getPath();
				}
				if (filePath != null) {
					selectPath(filePath);
				}
			}
		}
		return true;

	}
    
    public final void initialize() {
    	// "jpg;png" splits into ["jpg","png"]; any jpg or jpeg entry, ignoring case, turns on
    	// image mode.
    	if (extensionFilter != null && extensionFilter.length() > 0) {
    		extensions = extensionFilter.split(";");
    	}
    	imageMode = false;
    	for (String ext : extensions) {
			if ("jpg".equalsIgnoreCase(ext) || "jpeg".equalsIgnoreCase(ext)) {
				imageMode = true;
				break ;
			}
		}
    	// With external storage mounted, browsing starts in its Download folder, which is created
    	// if missing.
    	String SD_CARD = android.os.Environment.MEDIA_MOUNTED;
		String state = Environment.getExternalStorageState();
		if (SD_CARD.equals(state)) {
			File extDir = Environment.getExternalStorageDirectory();
			currentDir = new File(extDir, "Download");
			if (!currentDir.exists()) {
				currentDir.mkdir();
			}
		}
    	view = new FlowLayout(true);
    	view.setDefaultGravity(Gravity.CENTER_HORIZONTAL);
    	// Directory mode preselects the start folder, which also refreshes the screen and the
    	// listener.
    	if (showFiles || currentDir == null) {
    		listAdapter = TextItem.create(context, startPath);
    	} else {
    		selectPath(currentDir.getAbsolutePath());
    	}
		listView = new FormButton(-1, items, null, title);
		listView.setOnTouchListener(this);
		listView.setOnKeyListener(this);
    }
    
	@Override
	public final void onClick(DialogInterface dialogInterface, int index) {
		// Every button dismisses the dialog; browsing then opens a new dialog for the new
		// directory.
		dialog.dismiss();
		if (index == DialogInterface.BUTTON_NEGATIVE) {
        	//Cancel
		} else if (index == DialogInterface.BUTTON_NEUTRAL) {
			//Up
			currentDir = currentDir.getParentFile();
			loadEntries();
			showDialog(currentDir.getAbsolutePath(), entries);
		} else if (index == DialogInterface.BUTTON_POSITIVE) {
			//Select
			String path = currentDir.getAbsolutePath();
			selectPath(path);
		} else {
			//Browse
			String path = currentDir.getAbsolutePath() + File.separator + entries[index];
			// Indexes below dirCount descend into the chosen directory.
			if (index < dirCount) {
				currentDir = new File(path);
				loadEntries();
				showDialog(currentDir.getAbsolutePath(), entries);
			} else {
				selectPath(path);
			}
		}
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Key down only takes focus and key up selects; all other keys go unconsumed.
		if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
        	int action = event.getAction();
        	if (action == KeyEvent.ACTION_DOWN) {
        		v.requestFocus();
        		return true;
        	} else if (action == KeyEvent.ACTION_UP) {
        		onSelect();
        		return true;
        	} 
        }
		return false;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// ACTION_MASK strips the pointer index; every touch event is consumed.
		int action = event.getAction() & MotionEvent.ACTION_MASK; 
		if (action == MotionEvent.ACTION_DOWN) {
			v.requestFocus();
		} else if (action == MotionEvent.ACTION_UP) {
			onSelect();
		}
    	return true;
	}

	public final File getSelectedFile() {
		return selectedFile;
	}
    
}
