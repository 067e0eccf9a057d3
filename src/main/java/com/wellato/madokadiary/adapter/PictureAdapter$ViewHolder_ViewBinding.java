/*
 * Connects the imageView of PictureAdapter.ViewHolder to the picture item view for
 * ButterKnife.bind, which finds this class by its name. unbind clears the field and throws
 * IllegalStateException if it is called again.
 */
package com.wellato.madokadiary.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellato.madokadiary.R;

public class PictureAdapter$ViewHolder_ViewBinding implements Unbinder {
    public PictureAdapter.ViewHolder holder;

    public PictureAdapter$ViewHolder_ViewBinding(PictureAdapter.ViewHolder viewHolder, View view) {
        this.holder = viewHolder;
        viewHolder.imageView = Utils.findRequiredViewAsType(view, R.id.item_pic_img, "field 'imageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        // holder is cleared on the first call, so a repeat call reaches the throw.
        PictureAdapter.ViewHolder viewHolder = this.holder;
        if (viewHolder != null) {
            this.holder = null;
            viewHolder.imageView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
