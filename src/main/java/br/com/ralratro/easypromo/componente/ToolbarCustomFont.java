/*
 * A toolbar that shows its title in a TextView from its own layout instead of the built-in title.
 */
package br.com.ralratro.easypromo.componente;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.common.ViewIds;

public class ToolbarCustomFont extends Toolbar {
    private Context context;

    public ToolbarCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void setTitle(int resId) {
        setTitle(context.getString(resId));
    }

    // Shows the title in the toolbar's own TextView instead of the default one
    @Override
    public void setTitle(CharSequence title) {
        // The built-in title is blanked so that only the TextView shows text; a TextView with that
        // id must exist inside the toolbar.
        super.setTitle("");
        TextView mytitle = (TextView) findViewById(ViewIds.toolbarTitle);
        mytitle.setText(title);
    }
}
