/*
 * Connects AboutActivity to its layout. The constructor looks up each required view in source,
 * stores five TextViews into the activity's fields and attaches click listeners that call the
 * activity's handler methods. The clicked views are also kept in this object's fields so that
 * unbind can detach their listeners. unbind clears both the activity fields and these references,
 * and it works once; a second call throws IllegalStateException.
 */
package com.wellato.madokadiary.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellato.madokadiary.R;

public class AboutActivity_ViewBinding implements Unbinder {
  public AboutActivity target;

  public View openSourcesView;

  public View blogView;

  public View coolapkView;

  public View madokaInfoView;

  public View changeLogView;

  public View donateView;

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is not a
    // TextView. A layout that drops one of these ids therefore fails at bind time rather than
    // later with a null field.
    target.appnameText = Utils.findRequiredViewAsType(source, R.id.about_appname_text, "field 'appnameText'", TextView.class);
    target.versionText = Utils.findRequiredViewAsType(source, R.id.about_version_text, "field 'versionText'", TextView.class);
    target.buildTimeText = Utils.findRequiredViewAsType(source, R.id.about_build_time_text, "field 'buildTimeText'", TextView.class);
    target.devnameText = Utils.findRequiredViewAsType(source, R.id.about_developer_name_text, "field 'devnameText'", TextView.class);
    // The open-sources view is both a field and a click target, so it is looked up once, then cast
    // for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.about_open_sources_text, "field 'openSourcesText' and method 'showOpenSourcesDialog'");
    target.openSourcesText = Utils.castView(view, R.id.about_open_sources_text, "field 'openSourcesText'", TextView.class);
    openSourcesView = view;
    // DebouncingOnClickListener suppresses a rapid repeat click, so a quick double tap runs the
    // handler once instead of opening two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showOpenSourcesDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_developer_coolapk_text, "method 'jumpToWellaToCoolapk'");
    coolapkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.jumpToWellaToCoolapk();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_developer_blog_text, "method 'jumpToWellaToBlog'");
    blogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.jumpToWellaToBlog();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_changelog_text, "method 'showChangeLogDialog'");
    changeLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showChangeLogDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_donate_text, "method 'donate'");
    donateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.donate();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_madoka_info, "method 'showMadokaInfo'");
    madokaInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showMadokaInfo();
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // target is cleared before anything else, so a repeated unbind fails here instead of touching
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appnameText = null;
    target.versionText = null;
    target.buildTimeText = null;
    target.devnameText = null;
    target.openSourcesText = null;

    // The listeners are removed so that the views no longer reach the activity through the
    // anonymous listener objects.
    openSourcesView.setOnClickListener(null);
    openSourcesView = null;
    coolapkView.setOnClickListener(null);
    coolapkView = null;
    blogView.setOnClickListener(null);
    blogView = null;
    changeLogView.setOnClickListener(null);
    changeLogView = null;
    donateView.setOnClickListener(null);
    donateView = null;
    madokaInfoView.setOnClickListener(null);
    madokaInfoView = null;
  }
}
