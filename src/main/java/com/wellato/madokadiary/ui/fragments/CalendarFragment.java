/*
 * Shows a date picker and lists the diaries created on whichever day the user picks. The picker's
 * header is hidden by matching its first child's id against platform view ids, with extra width
 * changes for one of the two recognised layouts. Each date change loads every diary, keeps those
 * whose creation day matches, puts them in a fresh DiaryAdapter and reports the count in a
 * snackbar. Nothing is listed until the date is first changed, because only the change listener
 * fills the list.
 */
package com.wellato.madokadiary.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.wellato.madokadiary.R;
import com.wellato.madokadiary.adapter.DiaryAdapter;
import com.wellato.madokadiary.bean.Diary;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.litepal.LitePal;

public class CalendarFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_gallery, container, false);

        ((FloatingActionButton) getActivity().findViewById(R.id.ac_main_add_fab)).hide();



        DatePicker datePicker = root.findViewById(R.id.fm_calendar_datepicker);

        final RecyclerView recyclerView = root.findViewById(R.id.fm_calendar_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));


        // 隐藏日期选择器的头部 / 日期选择布局
        ViewGroup group = (ViewGroup) datePicker.getChildAt(0);
        if (group != null) {
            View child = group.getChildAt(0);
            if (child != null) {
                int childId = child.getId();

                // getIdentifier returns 0 when the platform has no such id, so on other picker
                // layouts neither branch matches and the picker is left untouched.
                boolean isAndroidO = getContext().getResources().getIdentifier("day_picker_selector_layout", "id", "android") == childId;
                // In this layout the header is the first child of the first group; after hiding
                // it, the group, its second child and that child's first child are each set to
                // wrap content so they size to what remains.
                if (isAndroidO) {
                    child.setVisibility(View.GONE);
                    ViewGroup.LayoutParams lp = group.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    group.setLayoutParams(lp);

                    group = (ViewGroup) group.getChildAt(1);
                    lp = group.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    group.setLayoutParams(lp);

                    child = group.getChildAt(0);
                    lp = child.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    child.setLayoutParams(lp);

                } else {
                    boolean isAndroidN = getContext().getResources().getIdentifier("date_picker_header", "id", "android") == childId;
                    if (isAndroidN) child.setVisibility(View.GONE);
                }
            }

        }
        Calendar calendar = Calendar.getInstance();

        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int date) {
                // DatePicker months are zero-based like Calendar's, so the increment here and the
                // +1 below put both sides on 1 to 12: picking the fourth month gives 3, which
                // becomes 4 and matches a diary whose Calendar.MONTH is 3.
                month++;
                // Every diary is read and filtered in memory on each change; only year, month and
                // day of month are compared, so the time of creation does not matter.
                List<Diary> diaryList = LitePal.findAll(Diary.class);
                final List<Diary> result = new ArrayList<>();
                for (Diary diary : diaryList) {
                    Calendar dCalendar = Calendar.getInstance();
                    dCalendar.setTime(diary.getCreatedTime());
                    if (dCalendar.get(Calendar.YEAR) == year && dCalendar.get(Calendar.MONTH) + 1 == month && dCalendar.get(Calendar.DATE) == date)
                        result.add(diary);
                }

                // A new adapter replaces the previous day's list; a day with no diaries gives an
                // empty list and a snackbar count of 0.
                recyclerView.setAdapter(new DiaryAdapter(getActivity(), result));
                Snackbar.make(root, String.format(getString(R.string.text_search_found), String.valueOf(result.size())), Snackbar.LENGTH_SHORT).show();
            }
        });




        return root;
    }
}
