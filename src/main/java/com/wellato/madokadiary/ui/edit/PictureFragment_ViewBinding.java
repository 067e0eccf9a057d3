/*
 * Connects PictureFragment to its layout: it stores the list and open button in the fragment's
 * fields and makes the button call onOpenBtnClick. unbind clears these fields, removes the
 * listener, and throws if it is called twice.
 */
package com.wellato.madokadiary.ui.edit;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellato.madokadiary.R;

public class PictureFragment_ViewBinding implements Unbinder {
  public PictureFragment target;

  public View openAlbumBtnView;

  public PictureFragment_ViewBinding(final PictureFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fm_pic_recyclerview, "field 'recyclerView'", RecyclerView.class);
    // The button is both a field and a click target, so the view is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.fm_pic_open_btn, "field 'openAlbumBtn' and method 'onOpenBtnClick'");
    target.openAlbumBtn = Utils.castView(view, R.id.fm_pic_open_btn, "field 'openAlbumBtn'", Button.class);
    openAlbumBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    PictureFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.openAlbumBtn = null;

    // Taking the listener off stops the button from calling into the fragment after unbinding.
    openAlbumBtnView.setOnClickListener(null);
    openAlbumBtnView = null;
  }
}
