/*
 * Connects EditActivity to its layout: the constructor finds each view by id in source, stores it
 * in the activity's @BindView fields, and sets click listeners that call addPicture, addTag,
 * setDditMode and setCardStyle. It keeps the clickable views so unbind can take the listeners off
 * again.
 */
package com.wellato.madokadiary.ui.edit;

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
  /**
   * Set to null by unbind; a second unbind throws instead of clearing the fields twice.
   */
  public EditActivity target;

  /**
   * This and the next three view fields are kept only so unbind can remove their click listeners.
   */
  public View picturesBtnView;

  public View tagsBtnView;

  public View editModeFabView;

  public View cardStyleView;

  public EditActivity_ViewBinding(final EditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.contentEdit = Utils.findRequiredViewAsType(source, R.id.ac_edit_content_edit, "field 'contentEdit'", EditText.class);
    target.textsizeText = Utils.findRequiredViewAsType(source, R.id.ac_edit_textsize_text, "field 'textsizeText'", TextView.class);
    target.tagsRecyclerView = Utils.findRequiredViewAsType(source, R.id.ac_edit_tags_recyclerview, "field 'tagsRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ac_edit_pictures_btn, "field 'picturesBtn' and method 'addPicture'");
    target.picturesBtn = Utils.castView(view, R.id.ac_edit_pictures_btn, "field 'picturesBtn'", TextView.class);
    picturesBtnView = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a quick double tap toggles the picture panel only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPicture(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ac_edit_tags_btn, "field 'tagsBtn' and method 'addTag'");
    target.tagsBtn = Utils.castView(view, R.id.ac_edit_tags_btn, "field 'tagsBtn'", TextView.class);
    tagsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addTag(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ac_edit_modeedit_fab, "field 'editModeFab' and method 'setDditMode'");
    target.editModeFab = Utils.castView(view, R.id.ac_edit_modeedit_fab, "field 'editModeFab'", FloatingActionButton.class);
    editModeFabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDditMode();
      }
    });
    // The style button gets a click handler but no field in the activity.
    view = Utils.findRequiredView(source, R.id.ac_edit_style_btn, "method 'setCardStyle'");
    cardStyleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setCardStyle();
      }
    });
  }

  @Override
  public void unbind() {
    EditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.contentEdit = null;
    target.textsizeText = null;
    target.tagsRecyclerView = null;
    target.picturesBtn = null;
    target.tagsBtn = null;
    target.editModeFab = null;

    // Removing the listeners means the views no longer hold anonymous classes that call into the
    // activity.
    picturesBtnView.setOnClickListener(null);
    picturesBtnView = null;
    tagsBtnView.setOnClickListener(null);
    tagsBtnView = null;
    editModeFabView.setOnClickListener(null);
    editModeFabView = null;
    cardStyleView.setOnClickListener(null);
    cardStyleView = null;
  }
}
