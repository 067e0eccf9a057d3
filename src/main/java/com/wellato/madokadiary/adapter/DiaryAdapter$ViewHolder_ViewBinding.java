/*
 * Connects the fields of DiaryAdapter.ViewHolder to the views of a card layout in the form
 * ButterKnife.bind looks up: a class named after the holder's binary name plus _ViewBinding, built
 * from the holder and its root view. The constructor fills each field by id, and unbind clears
 * them so the views can be released. If the holder or its fields are renamed, this class has to
 * change with them.
 */
package com.wellato.madokadiary.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellato.madokadiary.R;

public class DiaryAdapter$ViewHolder_ViewBinding implements Unbinder {
    public DiaryAdapter.ViewHolder holder;

    public DiaryAdapter$ViewHolder_ViewBinding(DiaryAdapter.ViewHolder viewHolder, View view) {
        this.holder = viewHolder;
        // findRequiredViewAsType throws IllegalStateException naming the field when the id is
        // absent or the view has another type. That stops binding at that field, and the fields
        // set before it stay set.
        viewHolder.leftLay = Utils.findRequiredViewAsType(view, R.id.item_diary_left_lay, "field 'leftLay'", LinearLayout.class);
        viewHolder.monthText = Utils.findRequiredViewAsType(view, R.id.item_diary_month_text, "field 'monthText'", TextView.class);
        viewHolder.dayText = Utils.findRequiredViewAsType(view, R.id.item_diary_day_text, "field 'dayText'", TextView.class);
        viewHolder.timeText = Utils.findRequiredViewAsType(view, R.id.item_diary_time_text, "field 'timeText'", TextView.class);
        viewHolder.contentText = Utils.findRequiredViewAsType(view, R.id.item_diary_content_text, "field 'contentText'", TextView.class);
        viewHolder.backgroundLay = Utils.findRequiredViewAsType(view, R.id.item_diary_background_lay, "field 'backgroundLay'", LinearLayout.class);
        viewHolder.backgroundImg = Utils.findRequiredViewAsType(view, R.id.item_diary_background_img, "field 'backgroundImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        // holder is cleared on the first call, so a second unbind reaches the throw instead of
        // clearing again.
        DiaryAdapter.ViewHolder viewHolder = this.holder;
        if (viewHolder != null) {
            this.holder = null;
            viewHolder.leftLay = null;
            viewHolder.monthText = null;
            viewHolder.dayText = null;
            viewHolder.timeText = null;
            viewHolder.contentText = null;
            viewHolder.backgroundLay = null;
            viewHolder.backgroundImg = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
