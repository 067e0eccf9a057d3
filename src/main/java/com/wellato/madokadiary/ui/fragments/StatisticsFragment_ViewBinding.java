/*
 * Binds StatisticsFragment's four text views from a root view by id and sets them back to null on
 * unbind, which may run only once per binding.
 */
package com.wellato.madokadiary.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellato.madokadiary.R;

public class StatisticsFragment_ViewBinding implements Unbinder {
  public StatisticsFragment target;

  public StatisticsFragment_ViewBinding(StatisticsFragment target, View source) {
    this.target = target;

    // Each lookup fails with the named field in its message if the view is missing or not a
    // TextView.
    target.dayText = Utils.findRequiredViewAsType(source, R.id.fm_statistics_day_text, "field 'dayText'", TextView.class);
    target.diaryText = Utils.findRequiredViewAsType(source, R.id.fm_statistics_diary_text, "field 'diaryText'", TextView.class);
    target.pictureText = Utils.findRequiredViewAsType(source, R.id.fm_statistics_picture_text, "field 'pictureText'", TextView.class);
    target.wordsText = Utils.findRequiredViewAsType(source, R.id.fm_statistics_words_text, "field 'wordsText'", TextView.class);
  }

  @Override
  public void unbind() {
    StatisticsFragment target = this.target;
    // target is set to null just after this check, so any second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the old view tree.
    target.dayText = null;
    target.diaryText = null;
    target.pictureText = null;
    target.wordsText = null;
  }
}
