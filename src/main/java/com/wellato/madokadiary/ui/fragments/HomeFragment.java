/*
 * Lists saved diaries newest id first in a RecyclerView, with a placeholder Diary put at the top
 * before the list reaches DiaryAdapter. The view fields are filled by ButterKnife in onCreateView
 * and cleared through the stored Unbinder in onDestroy, so refreshDiaryList relies on them being
 * bound when it runs.
 */
package com.wellato.madokadiary.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.wellato.madokadiary.R;
import com.wellato.madokadiary.adapter.DiaryAdapter;
import com.wellato.madokadiary.bean.Diary;

import java.util.List;

import org.litepal.LitePal;

public class HomeFragment extends Fragment {

    /**
     * Kept from onCreateView so onDestroy can clear the bound view fields.
     */
    public Unbinder binding;

    @BindView(R.id.fm_home_recyclerview)
    public RecyclerView recyclerView;

    @BindView(R.id.fm_home_nothingtip_text)
    public TextView nothingtipText;

    public HomeFragment() {
    }

    /**
     * LitePal returns the rows ordered by id descending, so the highest id comes first.
     */
    public List<Diary> loadDiaries() {

        // 以ID倒序查找数据
        return LitePal.order("id desc").find(Diary.class);
    }


    /**
     * Reloads from the database on each call and swaps in a new adapter built on that list.
     */
    public void refreshDiaryList() {
        List<Diary> diaryList = loadDiaries();

        Diary diary = new Diary();
        // 在列表顶部插入一个特殊ID的占位日记
        diary.setId(20041123);
        diaryList.add(0, diary);

        if (diaryList.size() == 0)
            nothingtipText.setVisibility(View.VISIBLE);
        else {
            DiaryAdapter adapter = new DiaryAdapter(getActivity(), diaryList);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Binding has to come before the layout manager and refresh below, both of which use the
        // bound recyclerView.
        binding = ButterKnife.bind(this, view);

        ((FloatingActionButton) getActivity().findViewById(R.id.ac_main_add_fab)).show();


        // 使用线性管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 刷新日记列表
        refreshDiaryList();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears recyclerView and nothingtipText; a second unbind on the same Unbinder throws.
        binding.unbind();
    }
}
