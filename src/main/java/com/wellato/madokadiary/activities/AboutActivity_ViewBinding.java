/*
 * Connects AboutActivity to its inflated view tree. The constructor looks up each required view by
 * id, stores it in the activity's field, and attaches click listeners that call the activity's
 * handler methods. The clickable views are kept in fields so that unbind can detach their
 * listeners and clear every reference it set. After that, a second unbind throws.
 */
package com.wellato.madokadiary.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellato.madokadiary.R;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. Null here marks the bindings as already cleared.
   */
  public AboutActivity activity;

  /**
   * These views are kept only so unbind can remove the listeners attached to them.
   */
  public View openSourcesView;
  public View coolapkView;
  public View blogView;
  public View donateView;
  public View madokaInfoView;

  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.activity = target;

    target.appnameText = Utils.findRequiredViewAsType(source, R.id.about_appname_text, "field 'appnameText'", TextView.class);
    target.versionText = Utils.findRequiredViewAsType(source, R.id.about_version_text, "field 'versionText'", TextView.class);
    target.buildTimeText = Utils.findRequiredViewAsType(source, R.id.about_build_time_text, "field 'buildTimeText'", TextView.class);
    target.devnameText = Utils.findRequiredViewAsType(source, R.id.about_developer_name_text, "field 'devnameText'", TextView.class);
    // This view is both stored in openSourcesText and given a click listener, so it is looked up
    // once and then cast. The description string appears in the exception thrown when the view is
    // missing or has the wrong type.
    View view = Utils.findRequiredView(source, R.id.about_open_sources_text, "field 'openSourcesText' and method 'showOpenSourcesDialog'");
    target.openSourcesText = Utils.castView(view, R.id.about_open_sources_text, "field 'openSourcesText'", TextView.class);
    openSourcesView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a rapid
    // double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showOpenSourcesDialog();
      }
    });
    // These views have no activity field; only their listener and the reference kept for unbind
    // remain.
    view = Utils.findRequiredView(source, R.id.about_developer_coolapk_text, "method 'jumpToAsterCoolapk'"); coolapkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpToWellaToCoolapk();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_developer_blog_text, "method 'jumpToAsterBlog'"); blogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpToWellaToBlog();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_donate_text, "method 'donate'"); donateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.donate();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_madoka_info, "method 'showMadokaInfo'"); madokaInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMadokaInfo();
      }
    });
  }

  @Override
  public void unbind() {
    // Calling unbind twice fails fast here instead of touching views that were already released.
    if (this.activity == null) throw new IllegalStateException("Bindings already cleared.");

    AboutActivity target = this.activity;
    // The activity reference is cleared before the fields, so any later unbind call hits the check
    // above.
    this.activity = null;

    target.appnameText = null;
    target.versionText = null;
    target.buildTimeText = null;
    target.devnameText = null;
    target.openSourcesText = null;
    this.openSourcesView.setOnClickListener(null);
    this.openSourcesView = null;
    this.coolapkView.setOnClickListener(null);
    this.coolapkView = null;
    this.blogView.setOnClickListener(null);
    this.blogView = null;
    this.donateView.setOnClickListener(null);
    this.donateView = null;
    this.madokaInfoView.setOnClickListener(null);
    this.madokaInfoView = null;
  }
}
