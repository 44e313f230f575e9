/*
 * Shows a toast whose view is inflated from the simple toast layout in the constructor, after
 * which setText writes messages into that layout's TextView.
 */
package com.sollenia.uilib.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class SolleniaToast extends Toast {

    private TextView tv = null;

    public SolleniaToast(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // No parent is given and attachToRoot is false, because the toast itself takes the view
        // through setView.
        View layout = inflater.inflate(R.layout.layout_simple_toast, null, false);
        tv = (TextView) layout.findViewById(R.id.tv_toast_msg);
        this.setView(layout);
    }

    /**
     * Only String arguments resolve to this overload, while other CharSequence values still go to
     * Toast's own setText.
     */
    public void setText(String text) {
        tv.setText(text);
    }
}
