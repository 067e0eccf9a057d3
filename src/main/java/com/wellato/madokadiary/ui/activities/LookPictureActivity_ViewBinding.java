/*
 * Binds LookPictureActivity's pager and page label to views found by id in source, failing at bind
 * time if either view is missing; unbind() clears both and may run only once.
 */
package com.wellato.madokadiary.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellato.madokadiary.R;
import com.wellato.madokadiary.widget.ZoomViewPager;

public class LookPictureActivity_ViewBinding implements Unbinder {
  public LookPictureActivity target;

  public LookPictureActivity_ViewBinding(LookPictureActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.lookpicture_viewpager, "field 'viewPager'", ZoomViewPager.class);
    target.infText = Utils.findRequiredViewAsType(source, R.id.lookpicture_pageinf_text, "field 'infText'", TextView.class);
  }

  @Override
  public void unbind() {
    LookPictureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first so that a second unbind() throws.
    this.target = null;

    target.viewPager = null;
    target.infText = null;
  }
}
