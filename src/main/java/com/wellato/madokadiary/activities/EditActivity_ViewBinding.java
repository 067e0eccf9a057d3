/*
 * Connects EditActivity's annotated fields and click methods to the views of its layout. The
 * constructor looks up each view by id, failing if one is missing or has the wrong type, and
 * stores it in the activity. It also attaches debounced click listeners that forward to
 * addPicture, addTag, setDditMode and setCardStyle. unbind reverses this by nulling the activity's
 * fields and detaching the listeners, and it can run only once.
 */
package com.wellato.madokadiary.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.wellato.madokadiary.R;

public class EditActivity_ViewBinding implements Unbinder {
  public EditActivity target;

  /**
   * Clickable views are kept here so unbind can detach their listeners after the activity's fields
   * are cleared.
   */
  public View tagsBtnView;

  public View picturesBtnView;

  public View editModeFabView;

  public View styleBtnView;

  public EditActivity_ViewBinding(final EditActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.contentEdit = Utils.findRequiredViewAsType(source, R.id.ac_edit_content_edit, "field 'contentEdit'", EditText.class);
    target.textsizeText = Utils.findRequiredViewAsType(source, R.id.ac_edit_textsize_text, "field 'textsizeText'", TextView.class);
    target.tagsRecyclerView = Utils.findRequiredViewAsType(source, R.id.ac_edit_tags_recyclerview, "field 'tagsRecyclerView'", RecyclerView.class);
    // The untyped lookup is used because this view serves both a field and a click method;
    // castView then checks its type before assigning the field.
    view = Utils.findRequiredView(source, R.id.ac_edit_pictures_btn, "field 'picturesBtn' and method 'addPicture'");
    target.picturesBtn = Utils.castView(view, R.id.ac_edit_pictures_btn, "field 'picturesBtn'", TextView.class);
    picturesBtnView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, so a double
    // tap does not open two popups or toggle the fragment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addPicture(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ac_edit_tags_btn, "field 'tagsBtn' and method 'addTag'");
    target.tagsBtn = Utils.castView(view, R.id.ac_edit_tags_btn, "field 'tagsBtn'", TextView.class);
    tagsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addTag(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ac_edit_modeedit_fab, "field 'editModeFab' and method 'setDditMode'");
    target.editModeFab = Utils.castView(view, R.id.ac_edit_modeedit_fab, "field 'editModeFab'", FloatingActionButton.class);
    editModeFabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setDditMode();
      }
    });
    // The style button has a click method but no field in the activity, so it is stored only here.
    view = Utils.findRequiredView(source, R.id.ac_edit_style_btn, "method 'setCardStyle'");
    styleBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setCardStyle();
      }
    });
  }

  @Override
  public void unbind() {
    EditActivity target = this.target;
    // Clearing target first makes a second call fail with this exception instead of running again
    // on nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.contentEdit = null;
    target.textsizeText = null;
    target.tagsRecyclerView = null;
    target.picturesBtn = null;
    target.tagsBtn = null;
    target.editModeFab = null;

    picturesBtnView.setOnClickListener(null);
    picturesBtnView = null;
    tagsBtnView.setOnClickListener(null);
    tagsBtnView = null;
    editModeFabView.setOnClickListener(null);
    editModeFabView = null;
    styleBtnView.setOnClickListener(null);
    styleBtnView = null;
  }
}
