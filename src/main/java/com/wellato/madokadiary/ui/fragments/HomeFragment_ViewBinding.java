/*
 * Binds HomeFragment's two view fields from a root view by id and sets them back to null on
 * unbind, which may run only once per binding.
 */
package com.wellato.madokadiary.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellato.madokadiary.R;

public class HomeFragment_ViewBinding implements Unbinder {
  public HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // The description string names the field in the error raised if the view is missing or of
    // another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fm_home_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.nothingtipText = Utils.findRequiredViewAsType(source, R.id.fm_home_nothingtip_text, "field 'nothingtipText'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // target is set to null just after this check, so any second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.nothingtipText = null;
  }
}
