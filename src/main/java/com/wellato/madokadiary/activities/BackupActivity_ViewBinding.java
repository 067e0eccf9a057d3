/*
 * Connects BackupActivity to its views. The constructor assigns each required view to the
 * activity's fields and makes the export and import texts call exportData and importData through
 * debounced click listeners. unbind reverses this once, removing both listeners and nulling the
 * fields, and throws if it is called again.
 */
package com.wellato.madokadiary.activities;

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
  public BackupActivity activity;

  /**
   * Held only so unbind can detach the click listeners from these two views.
   */
  public View exportView;
  public View importView;

  public BackupActivity_ViewBinding(BackupActivity target, View source) {
    this.activity = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Looked up once for both the field and the click handler. The description names both in the
    // exception raised when the view is missing.
    View view = Utils.findRequiredView(source, R.id.ac_backup_export_text, "field 'exportText' and method 'exportData'");
    target.exportText = Utils.castView(view, R.id.ac_backup_export_text, "field 'exportText'", TextView.class);
    exportView = view;
    // The debouncing listener ignores a second tap that comes before it re-enables itself, so a
    // double tap starts one export thread, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exportData();
      }
    });
    view = Utils.findRequiredView(source, R.id.ac_backup_import_text, "field 'importText' and method 'importData'");
    target.importText = Utils.castView(view, R.id.ac_backup_import_text, "field 'importText'", TextView.class);
    importView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.importData();
      }
    });
    // These views only feed the activity's fields and get no listener.
    target.outputLay = Utils.findRequiredViewAsType(source, R.id.backup_output_lay, "field 'outputLay'", CardView.class);
    target.outputText = Utils.findRequiredViewAsType(source, R.id.backup_output_text, "field 'outputText'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.backup_output_probar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // A second unbind fails here because the first one cleared activity.
    if (this.activity == null) throw new IllegalStateException("Bindings already cleared.");

    BackupActivity target = this.activity;
    this.activity = null;

    target.toolbar = null;
    target.exportText = null;
    target.importText = null;
    target.outputLay = null;
    target.outputText = null;
    target.progressBar = null;
    this.exportView.setOnClickListener(null);
    this.exportView = null;
    this.importView.setOnClickListener(null);
    this.importView = null;
  }
}
