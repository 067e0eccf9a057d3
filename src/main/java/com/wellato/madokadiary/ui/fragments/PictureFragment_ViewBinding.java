/*
 * Connects PictureFragment's annotated fields and click method to an inflated layout when
 * ButterKnife.bind is called. The constructor finds the list and the button by id, stores them in
 * the fragment and routes button clicks to onOpenBtnClick. unbind clears all of this and works
 * once; a second call throws because target is already null.
 */
package com.wellato.madokadiary.ui.fragments;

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
    // A missing id throws IllegalStateException, and the quoted field text names the field in the
    // message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fm_pic_recyclerview, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fm_pic_open_btn, "field 'openAlbumBtn' and method 'onOpenBtnClick'");
    target.openAlbumBtn = Utils.castView(view, R.id.fm_pic_open_btn, "field 'openAlbumBtn'", Button.class);
    openAlbumBtnView = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks, so a double tap opens one
    // picker.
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

    openAlbumBtnView.setOnClickListener(null);
    openAlbumBtnView = null;
  }
}
