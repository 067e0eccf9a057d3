/*
 * Lists picture file paths in a RecyclerView, one image per path; the entry "dustbin" shows a
 * delete icon instead of a file. Tapping a picture opens LookPictureActivity with the whole path
 * list and the tapped position.
 */
package com.wellato.madokadiary.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wellato.madokadiary.R;
import com.wellato.madokadiary.ui.activities.LookPictureActivity;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class PictureAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference; each position indexes it directly.
     */
    public List<String> paths;

    public PictureAdapter(List<String> paths) {
        this.paths = paths;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_pic_img)
        public ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            // A layout without the item_pic_img id makes the binding throw IllegalStateException
            // here.
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_picture, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        String path = this.paths.get(position);
        // The dustbin entry takes no click, so a listener a recycled holder kept from an earlier
        // picture is dropped.
        if (path.equals("dustbin")) {
            viewHolder.imageView.setImageResource(R.drawable.ic_delete_red_a100_24dp);
            viewHolder.imageView.setOnClickListener(null);
        } else {
            viewHolder.imageView.setImageURI(Uri.fromFile(new File(path)));
            viewHolder.imageView.setOnClickListener(view -> {
                Intent intent = new Intent(view.getContext(), LookPictureActivity.class);
                // This cast needs the constructor's list to be Serializable, such as an ArrayList,
                // or the click throws ClassCastException. A dustbin entry in the list is sent
                // along with the pictures.
                intent.putExtra("list", (Serializable)paths);
                // The position is read at click time, so it follows later inserts and removals. It
                // is -1 (NO_POSITION) when the holder is no longer bound.
                intent.putExtra("pos", viewHolder.getAdapterPosition());
                view.getContext().startActivity(intent);
            });
        }
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }
}
