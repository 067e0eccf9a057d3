/*
 * Shows four figures from all stored diaries: days since the first recorded date, the number of
 * diaries, the number of pictures, and the total character count with a per-diary average. The
 * counts are rebuilt in onCreateView from a full LitePal load, while the day figure comes from the
 * firstDate value in the app's preferences. With no diaries the average division throws, and the
 * view code catches that to show a fallback message.
 */
package com.wellato.madokadiary.ui.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import base.utils.AppUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.wellato.madokadiary.R;
import com.wellato.madokadiary.bean.Diary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;

public class StatisticsFragment extends Fragment {

    @BindView(R.id.fm_statistics_day_text)
    public TextView dayText;

    @BindView(R.id.fm_statistics_diary_text)
    public TextView diaryText;

    @BindView(R.id.fm_statistics_picture_text)
    public TextView pictureText;

    @BindView(R.id.fm_statistics_words_text)
    public TextView wordsText;

    /**
     * Set in onCreateView; diaryCount is also the divisor for the average.
     */
    public long diaryCount;
    public long pictureCount;
    public long wordCount;

    public StatisticsFragment() {
    }


    /**
     * 统计写日记的天数
     *
     * @return 天数
     */
    public final int countDaysSinceFirst() {
        SharedPreferences sharedPreferences = AppUtil.getMadokaPreferences(getContext());
        long date = sharedPreferences.getLong("firstDate", 0L);
        if (date == 0)
            return -1;

        Date firstDate = new Date();
        firstDate.setTime(date);

        long from;
        long to;
        int days;

        try {
            Date now = new Date();

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");//可以方便地修改日期格式
            // Formatting and reparsing with the day-only pattern drops the time of day, so both
            // values become local midnights: 23:00 on one day to 01:00 two days later gives 2, not
            // 1.
            from = dateFormat.parse(dateFormat.format(firstDate)).getTime();
            to = dateFormat.parse(dateFormat.format(now)).getTime();
            // Rounded, so an hour lost or gained to a daylight-saving change still counts whole days.
            days = (int) Math.round((to - from) / (1000 * 60 * 60 * 24.0));
        } catch (ParseException e) {
            e.printStackTrace();
            return e.getErrorOffset();
        }

        if (days == 0) {
            return 1;
        }

        return days;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_statistics, container, false);
        ButterKnife.bind(this, view);

        ((FloatingActionButton) getActivity().findViewById(R.id.ac_main_add_fab)).hide();

        List<Diary> diaries = LitePal.findAll(Diary.class);
        diaryCount = diaries.size();
        // The fields outlive the view, so a view made again counts from zero.
        wordCount = 0;
        pictureCount = 0;

        for (Diary temp : diaries) {
            // Counts characters of the text, so a 120-character entry adds 120.
            wordCount += temp.getText().length();
            // split always yields at least one element, so an empty path string is skipped.
            if (!TextUtils.isEmpty(temp.getPicturePaths()))
                pictureCount += temp.getPicturePaths().split(",").length;
        }
        try {
            dayText.setText(String.valueOf(countDaysSinceFirst()));
            diaryText.setText(String.valueOf(diaryCount));
            pictureText.setText(String.valueOf(pictureCount));
            // Integer division, so 1234 characters over 5 diaries shows an average of 246; with
            // zero diaries it throws here, after the first three fields have already been set.
            wordsText.setText(String.format("字数：%s，平均每篇 %s 字", wordCount, wordCount / diaryCount));
        } catch (ArithmeticException e) {

            wordsText.setText("日记太少，无法统计。赶快去干一篇日记吧！");
        }


        return view;
    }
}
