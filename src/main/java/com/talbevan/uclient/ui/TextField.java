package com.talbevan.uclient.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.talbevan.uclient.InputType;
import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.ui2.FlowLayout;

/**
 * A form text field, also the chat input. FormButton submits its text under the field id. The
 * input type gives the keyboard; an unknown type (null) is plain text. With a smile set, a long
 * press opens the smileys and a pick inserts its text code at the cursor.
 */
public final class TextField extends EditText implements LayoutItem, View.OnLongClickListener {

    private final int id;
    private Smile smile;

    public TextField(int id, ClientStyle style, int maxLength, InputType type) {
        super(Launcher.getContext());
        this.id = id;
        setTextColor(style.getTextColor());
        if (type != null) {
            setInputType(type.flags);
            if (type == InputType.UNEDITABLE) {
                setKeyListener(null);
            }
        }
        if (maxLength > 0) {
            setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        }
    }

    public TextField(int id, ClientStyle style, String hint, InputType type) {
        this(id, style, 0, type);
        setHint(hint);
    }

    /**
     * A max length of zero or less leaves the length free; more than one line lets the text wrap.
     */
    public void setLimits(int minLength, int maxLength, int lines) {
        if (maxLength > 0) {
            setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        }
        if (lines > 1) {
            setSingleLine(false);
            setMaxLines(lines);
        }
    }

    public void clearInput() {
        setText("");
    }

    public void setSmile(Smile smile) {
        this.smile = smile;
        setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.select_dialog_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setCompoundDrawables(smile.getIcon(position), null, null, null);
                return row;
            }
        };
        for (int i = 0; i < smile.getCount(); i++) {
            adapter.add(smile.getLabel(i));
        }
        new AlertDialog.Builder(getContext()).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final int start = Math.max(getSelectionStart(), 0), end = Math.max(getSelectionEnd(), 0);
                getText().replace(Math.min(start, end), Math.max(start, end), smile.getLabel(which));
            }
        }).show();
        return true;
    }

    @Override
    public void placeIn(FlowLayout layout) {
        layout.addViewWithWidth(this, layout.getInnerWidth());
    }

    @Override
    public int getAlign() {
        return id;
    }

    @Override
    public int getMinWidth() {
        return -1;
    }

    @Override
    public int getMaxWidth() {
        return -1;
    }
}
