/*
 * Removes the tag at one fixed position from a TagAdapter's list when a dialog button is clicked.
 */
package app.adapter;

import android.content.DialogInterface;

import com.wellato.madokadiary.adapter.TagAdapter;

/**
 * TagAdapter点击事件处理
 */
public class TagRemoveListener implements DialogInterface.OnClickListener {
    public final TagAdapter adapter;
    public final int position;

    public TagRemoveListener(TagAdapter tagAdapter, int position) {
        adapter = tagAdapter;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The list entry is removed first, so the removal notice matches the data the adapter
        // already holds.
        adapter.tags.remove(position);
        adapter.notifyItemRemoved(position);
    }
}
