/*
 * Connects MainActivity's annotated fields to views found in a given root view and routes the
 * floating button's clicks to gotoEditActivity. unbind reverses the setup by clearing every field
 * and the click listener, and it may run only once.
 */
package com.wellato.madokadiary.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.wellato.madokadiary.R;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  /**
   * Holds the floating button so unbind can detach its listener after the target's fields are
   * cleared.
   */
  public View view2131296281;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, so a layout missing any bound view
    // fails here.
    view = Utils.findRequiredView(source, R.id.ac_main_add_fab, "field 'addFab' and method 'gotoEditActivity'");
    target.addFab = Utils.castView(view, R.id.ac_main_add_fab, "field 'addFab'", FloatingActionButton.class);
    view2131296281 = view;
    // DebouncingOnClickListener ignores clicks that follow too quickly, so a double tap starts the
    // editor once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoEditActivity();
      }
    });
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.menuImg = Utils.findRequiredViewAsType(source, R.id.main_menu_img, "field 'menuImg'", ImageView.class);
    target.fragmentLayout = Utils.findRequiredViewAsType(source, R.id.main_content_fragment, "field 'fragmentLayout'", FrameLayout.class);
    target.topBackgroundLay = Utils.findRequiredViewAsType(source, R.id.main_top_background_lay, "field 'topBackgroundLay'", FrameLayout.class);
    target.backgroundImg = Utils.findRequiredViewAsType(source, R.id.main_background_img, "field 'backgroundImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addFab = null;
    target.drawer = null;
    target.navigationView = null;
    target.menuImg = null;
    target.fragmentLayout = null;
    target.topBackgroundLay = null;
    target.backgroundImg = null;

    view2131296281.setOnClickListener(null);
    view2131296281 = null;
  }
}
