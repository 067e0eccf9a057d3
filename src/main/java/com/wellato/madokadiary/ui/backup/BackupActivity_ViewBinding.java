/*
 * Connects BackupActivity to its layout: the constructor finds each required view by id, stores
 * six of them in the activity's fields, and attaches click listeners that call exportData,
 * importData and exportDataToPdf. unbind clears those fields, detaches the three listeners through
 * the views kept here and marks the binding as spent; calling it a second time throws
 * IllegalStateException.
 */
package com.wellato.madokadiary.ui.backup;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellato.madokadiary.R;

public class BackupActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null to detect a repeated call.
   */
  public BackupActivity target;

  public View exportTextView;

  public View importTextView;

  /**
   * Kept only for unbind, since no activity field holds this view.
   */
  public View exportToPdfView;

  public BackupActivity_ViewBinding(BackupActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.ac_backup_export_text, "field 'exportText' and method 'exportData'");
    target.exportText = Utils.castView(view, R.id.ac_backup_export_text, "field 'exportText'", TextView.class);
    exportTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exportData();
      }
    });
    view = Utils.findRequiredView(source, R.id.ac_backup_import_text, "field 'importText' and method 'importData'");
    target.importText = Utils.castView(view, R.id.ac_backup_import_text, "field 'importText'", TextView.class);
    importTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.importData();
      }
    });
    target.outputLay = Utils.findRequiredViewAsType(source, R.id.backup_output_lay, "field 'outputLay'", CardView.class);
    target.outputText = Utils.findRequiredViewAsType(source, R.id.backup_output_text, "field 'outputText'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.backup_output_probar, "field 'progressBar'", ProgressBar.class);
    // The description names only the method because this view has no field on the activity; if the
    // id is absent from the layout, the lookup throws with this text.
    view = Utils.findRequiredView(source, R.id.ac_backup_export_topdf_text, "method 'exportDataToPdf'");
    exportToPdfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exportDataToPdf();
      }
    });
  }

  @Override
  public void unbind() {
    BackupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.exportText = null;
    target.importText = null;
    target.outputLay = null;
    target.outputText = null;
    target.progressBar = null;

    // Listeners are removed through the views kept here because the activity's own fields have
    // already been nulled.
    exportTextView.setOnClickListener(null);
    exportTextView = null;
    importTextView.setOnClickListener(null);
    importTextView = null;
    exportToPdfView.setOnClickListener(null);
    exportToPdfView = null;
  }
}
