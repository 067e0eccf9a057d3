/*
 * Shows tag strings in a RecyclerView and offers to delete a tag when it is tapped. The click
 * first checks, through one of two EditActivity classes, whether the hosting screen is read-only,
 * and shows a toast if it is. Otherwise a confirmation dialog passes this adapter and the tapped
 * position to TagRemoveListener when the user confirms.
 */
package com.wellato.madokadiary.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wellato.madokadiary.R;
import com.wellato.madokadiary.ui.edit.EditActivity;

import app.adapter.TagRemoveListener;

import java.util.List;

public class TagAdapter extends RecyclerView.Adapter {

    /**
     * Has to be one of the two EditActivity types. The click casts to the second type whenever the
     * instanceof check fails, so any other Activity throws ClassCastException.
     */
    public Activity activity;
    /**
     * Held by reference; positions index it directly, and the remove listener gets an index into
     * it.
     */
    public List<String> tags;

    public TagAdapter(Activity editActivity, List<String> tags) {
        this.activity = editActivity;
        this.tags = tags;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_tag_text) public TextView tagText;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tag, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tagText.setText(this.tags.get(position));
        viewHolder.tagText.setOnClickListener(view -> {
            // The read-only flag is read on each tap, so a change after binding takes effect
            // without binding again.
            if (activity instanceof EditActivity ? ((EditActivity) activity).getPresenter().isReadOnly()
                    : ((com.wellato.madokadiary.activities.EditActivity) activity).readOnly) {
                Toast.makeText(activity, activity.getString(R.string.toast_only_read), Toast.LENGTH_SHORT).show();
                return;
            }
            AlertDialog.Builder msg = new AlertDialog.Builder(view.getContext());
            msg.setTitle("删除标签？");
            // The message uses the tag at the position read when tapped, the same index given to the
            // remove listener.
            msg.setMessage("确定要删除 " + tags.get(viewHolder.getAdapterPosition()) + " ？");
            // The position is read when the tag is tapped, not when it was bound.
            msg.setPositiveButton(R.string.dialog_sure, new TagRemoveListener(this, viewHolder.getAdapterPosition()));
            // A null listener makes cancel only close the dialog.
            msg.setNegativeButton(R.string.dialog_cancel, null);
            msg.show();
        });
    }

    @Override
    public int getItemCount() {
        return this.tags.size();
    }
}
