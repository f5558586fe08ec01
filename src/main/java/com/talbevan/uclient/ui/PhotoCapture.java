/*
 * Form field that takes a photo with the device camera and shows it under a text picker. Touch or
 * the centre or Enter key on the button starts the capture, writing to one fixed file on external
 * storage, and the result comes back through resultListener, which launchCamera registers on the
 * Launcher. On success the photo is decoded at reduced size into the hidden preview, the picker
 * and button are replaced and the active screen is laid out again; getPhotoFile then gives the
 * file.
 */
package com.talbevan.uclient.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.talbevan.mmeet.R;
import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.ui2.FlowLayout;

import java.io.File;

public final class PhotoCapture extends GroupView implements View.OnKeyListener, View.OnTouchListener {

	// View has a hidden onActivityResult of its own, so the camera result comes through this object.
	private final PreferenceManager.OnActivityResultListener resultListener = new PreferenceManager.OnActivityResultListener() {
		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			return onCameraResult(resultCode);
		}
	};

	private final String label;
	private final String caption;
	private final String source;
	
	/**
	 * Set at each launch, whether or not a camera answers; null until the first launch.
	 */
	private String photoPath;
	private TextItem picker;
	
	private ImageView preview;
	private FormButton panel;
	
	public PhotoCapture(int num, ClientStyle style, String caption,
			String label, String source) {
		super(num, style, true);
		this.label = label;
		this.caption = caption;
		this.source = source;
		
		setDefaultGravity(Gravity.CENTER_HORIZONTAL);
		
		picker = TextItem.create(getStyle(), this.source);
		
		preview = new ImageView(Launcher.getContext());
		preview.setAdjustViewBounds(true);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		preview.setLayoutParams(lp);
		// Hidden until a photo arrives, so it takes no space in the layout.
		preview.setVisibility(View.GONE);
		
		panel = new FormButton(-1, getStyle(), null, caption);
		panel.setOnTouchListener(this);
		panel.setOnKeyListener(this);
	}

	/**
	 * Registers this field as the result listener before starting the camera, so the result comes
	 * back to onCameraResult. Every capture writes to the same file path and replaces the
	 * previous photo.
	 */
	private void launchCamera() {
		Launcher launcher = Launcher.getInstance();
		launcher.setActivityResultListener(resultListener);
		
		File dir = new File(
				Environment.getExternalStorageDirectory() + "/images");
		if(!dir.exists()){
			dir.mkdir();
		}
		photoPath = Environment.getExternalStorageDirectory()
				+ "/images/uc_snapshot.jpg";
		Uri outputFile = Uri.fromFile(new File(photoPath));

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFile);

		try {
			launcher.startActivityForResult(intent, 0);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(launcher, R.string.camera_not_supported,
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void placeIn(FlowLayout layout) {
		// Picker, a line break, preview and button go into this group in that order, and the group
		// takes the full inner width of the parent.
		int width = layout.getInnerWidth();
		preview.setMaxWidth(width);
		setMaxWidth(width);
		picker.placeIn(this);
		Alignment.NEWLINE.placeIn(this);
		
		addMeasuredView(preview);
		panel.placeIn(this);
		layout.addViewWithWidth(this, width);
	}
	
	public File getPhotoFile() {
		return photoPath != null ? new File(photoPath) : null;
	}
	
	private boolean onCameraResult(int resultCode) {
		// Any other result code leaves the preview and button as they were; the listener is still
		// cleared below.
		if(resultCode==Activity.RESULT_OK){
			String path = photoPath;
			
			// upper bound for the pixel count of the decoded photo
			final int IMAGE_MAX_SIZE = 1300000;
			
			// Decode image size
		    BitmapFactory.Options o = new BitmapFactory.Options();
		    o.inJustDecodeBounds = true;
		    // The bounds pass allocates no pixels; it only fills outWidth and outHeight.
		    BitmapFactory.decodeFile(path, o);
		    int width_tmp = o.outWidth, height_tmp = o.outHeight;
		    int scale = 1;

		    // Halves both sides until the pixel count fits: 4000 by 3000 is 12,000,000, 2000 by
		    // 1500 is 3,000,000, 1000 by 750 is 750,000, so scale ends at 4.
		    while(width_tmp*height_tmp>IMAGE_MAX_SIZE){
		        width_tmp /= 2;
		        height_tmp /= 2;
		        scale *= 2;
		    }

		    // decode with inSampleSize
		    BitmapFactory.Options o2 = new BitmapFactory.Options();
		    o2.inJustDecodeBounds = false;
		    // The power of two from the loop becomes the sample size, so scale 4 keeps every
		    // fourth pixel in each direction.
		    o2.inSampleSize = scale;
		    Bitmap bitmap = BitmapFactory.decodeFile(path, o2);
		    
		    preview.setImageBitmap(bitmap);
		    preview.setVisibility(View.VISIBLE);
		    
		    // After a capture the picker text is cleared and the button shows label instead of
		    // caption. updateActiveScreen places the new items.
		    picker = TextItem.create(getStyle(), "");
		    panel = new FormButton(-1, getStyle(), null, label);
			panel.setOnTouchListener(this);
			panel.setOnKeyListener(this);
			
			Launcher.getController().updateActiveScreen();
		}
		
		Launcher launcher = Launcher.getInstance();
		// Cleared whatever the result, so a later activity result does not reach this field.
		launcher.setActivityResultListener(null);
		
		return true;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
				|| keyCode == KeyEvent.KEYCODE_ENTER) {
			int action = event.getAction();
			// Down only takes focus; the camera opens on release. Other keys are left unhandled.
			if (action == KeyEvent.ACTION_DOWN) {
				v.requestFocus();
				return true;
			} else if (action == KeyEvent.ACTION_UP) {
				launchCamera();
				return true;
			}
		}
		
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		
		if (actionCode == MotionEvent.ACTION_DOWN) {
			v.requestFocus();
			return true;
		} else if (actionCode == MotionEvent.ACTION_UP) {
			launchCamera();
			return true;
		}
		
		// Every touch event is consumed, so the button gets no other touch handling.
		return true;
	}
}
