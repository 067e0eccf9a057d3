/*
 * Connects the tagText of TagAdapter.ViewHolder to the tag text view for ButterKnife.bind, which
 * finds this class by its name. If the view is missing, the constructor throws
 * IllegalStateException.
 */
package com.wellato.madokadiary.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellato.madokadiary.R;

public class TagAdapter$ViewHolder_ViewBinding implements Unbinder {
    public TagAdapter.ViewHolder holder;

    public TagAdapter$ViewHolder_ViewBinding(TagAdapter.ViewHolder viewHolder, View view) {
        this.holder = viewHolder;
        viewHolder.tagText = Utils.findRequiredViewAsType(view, R.id.item_tag_text, "field 'tagText'", TextView.class);
    }

    @Override
    public void unbind() {
        // Clearing holder makes any second unbind throw.
        TagAdapter.ViewHolder viewHolder = this.holder;
        if (viewHolder != null) {
            this.holder = null;
            viewHolder.tagText = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
