/*
 * Binds EditCardActivity's views by id into its fields and wires four buttons to its methods,
 * failing at bind time if a required view is missing. The constructor fills seven fields, then for
 * each button stores the view and sets a debouncing listener that calls the matching activity
 * method. unbind may run only once; it clears the same fields and listeners.
 */
package com.wellato.madokadiary.activities;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellato.madokadiary.R;

/**
 * Binds the views of EditCardActivity and routes its four button clicks to its methods. unbind
 * reverses every step taken here.
 */
public class EditCardActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It becomes null once unbind has run, which is how a second unbind is
   * detected.
   */
  public EditCardActivity target;

  public View subTextColorView;

  public View textColorView;

  public View doneView;

  public View leftlayColorView;

  public EditCardActivity_ViewBinding(final EditCardActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type. The quoted
    // text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.editcard_diarys_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.leftAlphaSeekBar = Utils.findRequiredViewAsType(source, R.id.editcard_leftlay_alpha_seekbar, "field 'leftAlphaSeekBar'", SeekBar.class);
    target.leftAlphaText = Utils.findRequiredViewAsType(source, R.id.editcard_leftlay_alpha_text, "field 'leftAlphaText'", TextView.class);
    target.leftAlphaJustParentSwitch = Utils.findRequiredViewAsType(source, R.id.editcard_leftlay_alpha_jparentview_switch, "field 'leftAlphaJustParentSwitch'", Switch.class);
    target.backgroundBlurRadiusText = Utils.findRequiredViewAsType(source, R.id.editcard_blurradius_text, "field 'backgroundBlurRadiusText'", TextView.class);
    target.backgroyndBlurRadiusSeekBar = Utils.findRequiredViewAsType(source, R.id.editcard_blurradius_seekbar, "field 'backgroyndBlurRadiusSeekBar'", SeekBar.class);
    // The clicked views are kept in fields so that unbind can detach their listeners later.
    view = Utils.findRequiredView(source, R.id.editcard_background_subtext_color_btn, "method 'setSubTextColor'");
    subTextColorView = view;
    // DebouncingOnClickListener passes a click to doClick only if no other click was taken since
    // the main looper last ran, so a double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setSubTextColor();
      }
    });
    view = Utils.findRequiredView(source, R.id.editcard_background_text_color_btn, "method 'setTextColor'");
    textColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTextColor();
      }
    });
    view = Utils.findRequiredView(source, R.id.editcard_done_fab, "method 'done'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done();
      }
    });
    view = Utils.findRequiredView(source, R.id.editcard_background_leftlay_color_btn, "method 'setLeftlayColor'");
    leftlayColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setLeftlayColor();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy is taken before the field is cleared, so the activity's fields can still be
    // reset below.
    EditCardActivity target = this.target;
    // A second call finds target null and throws instead of touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
    target.leftAlphaSeekBar = null;
    target.leftAlphaText = null;
    target.leftAlphaJustParentSwitch = null;
    target.backgroundBlurRadiusText = null;
    target.backgroyndBlurRadiusSeekBar = null;

    // The listeners are removed before the fields are dropped; without this, the views would still
    // call into the activity after unbind.
    subTextColorView.setOnClickListener(null);
    subTextColorView = null;
    textColorView.setOnClickListener(null);
    textColorView = null;
    doneView.setOnClickListener(null);
    doneView = null;
    leftlayColorView.setOnClickListener(null);
    leftlayColorView = null;
  }
}
