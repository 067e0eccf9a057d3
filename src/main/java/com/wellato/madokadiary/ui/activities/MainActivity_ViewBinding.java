/*
 * Wires MainActivity's views to its layout: the constructor looks up each required view by id,
 * stores it in the matching activity field and routes taps on the add button to gotoEditActivity,
 * while unbind clears those fields and the listener. The constructor needs a layout holding every
 * id, and unbind may run only once after it, since a second call finds no target and throws.
 */
package com.wellato.madokadiary.ui.activities;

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
  /**
   * Set by the constructor and nulled by unbind; a null value here is how unbind detects that the
   * bindings were already cleared.
   */
  public MainActivity target;

  /**
   * Kept separately so unbind can still detach the click listener after the activity's addFab
   * field has been nulled.
   */
  public View addFabView;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ac_main_add_fab, "field 'addFab' and method 'gotoEditActivity'");
    target.addFab = Utils.castView(view, R.id.ac_main_add_fab, "field 'addFab'", FloatingActionButton.class);
    addFabView = view;
    // The debouncing listener drops taps that arrive in quick succession, so a double tap does not
    // call gotoEditActivity twice.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addFab = null;
    target.drawer = null;
    target.navigationView = null;
    target.menuImg = null;
    target.fragmentLayout = null;
    target.topBackgroundLay = null;
    target.backgroundImg = null;

    addFabView.setOnClickListener(null);
    addFabView = null;
  }
}
