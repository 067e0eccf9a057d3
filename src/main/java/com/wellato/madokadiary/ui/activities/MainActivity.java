/*
 * Hosts the app's home screen. A drawer swaps the Home, Calendar and Statistics fragments into one
 * container or opens the backup, settings and about screens, and the drawer header opens a
 * full-screen diary search. onCreate also records the first-launch time once and styles the top
 * area from appSettings: an optional blurred background picture and an alpha for the top layout.
 * The add button opens EditActivity for a result, and any return from it rebuilds the home
 * fragment.
 */
package com.wellato.madokadiary.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.utils.AppUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.wellato.madokadiary.R;
import com.wellato.madokadiary.adapter.DiaryAdapter;
import com.wellato.madokadiary.bean.Diary;
import com.wellato.madokadiary.ui.backup.BackupActivity;
import com.wellato.madokadiary.ui.edit.EditActivity;
import com.wellato.madokadiary.ui.fragments.CalendarFragment;
import com.wellato.madokadiary.ui.fragments.HomeFragment;
import com.wellato.madokadiary.ui.fragments.StatisticsFragment;

import java.io.File;
import java.util.Date;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import org.litepal.LitePal;

public class MainActivity extends BaseAcivity implements NavigationView.OnNavigationItemSelectedListener {

    @BindView(R.id.drawer_layout)
    public DrawerLayout drawer;
    @BindView(R.id.nav_view)
    public NavigationView navigationView;
    @BindView(R.id.main_menu_img)
    public ImageView menuImg;
    @BindView(R.id.main_background_img)
    public ImageView backgroundImg;
    @BindView(R.id.main_top_background_lay)
    public FrameLayout topBackgroundLay;
    @BindView(R.id.main_content_fragment)
    public FrameLayout fragmentLayout;//用于显示主fragment的布局

    @BindView(R.id.ac_main_add_fab)
    public FloatingActionButton addFab;//主界面的添加按钮(FAB)


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.applyTheme(this);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        //设置默认的主界面显示
        Fragment fragment = new HomeFragment();
        // The home fragment is shown and checked in the drawer up front, matching what selecting
        // nav_home does later.
        showFragment(fragment);
        //找到导航列表，设置首项为默认项
        navigationView.setCheckedItem(R.id.nav_home);
        //设置侧滑菜单的监听器
        navigationView.setNavigationItemSelectedListener(this);
        // Header views are looked up on the header at index 0 directly, not through ButterKnife.
        View headerView = navigationView.getHeaderView(0);
        TextView subtextText = (TextView) headerView.findViewById(R.id.nav_header_sub_text);
        subtextText.setText(NavHeaderSubtitle.random());
        //为顶部搜索打开按钮设置点击事件
        headerView.findViewById(R.id.nav_header_search_text).setOnClickListener(v -> {
            //先关闭侧滑菜单
            drawer.closeDrawer(GravityCompat.START);
            LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
            View view = inflater.inflate(R.layout.dialog_fullscreen_search, null);
            TextView resultnumText = (TextView) view.findViewById(R.id.dialog_fullscreen_search_resultnum_text);
            RecyclerView searchList = (RecyclerView) view.findViewById(R.id.dialog_fullscreen_search_recyclerview);
            searchList.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false));
            //设置成全屏对话框
            Dialog dialog = new Dialog(MainActivity.this, R.style.DialogFullscreen);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog.setContentView(view);
                dialog.show();
            } else {
                //若sdk版本过低则弹出一个提示
                Toast.makeText(this, R.string.toast_sorry_sdkint_too_low, Toast.LENGTH_SHORT).show();

            }
            //为返回按钮设置取消对话框事件
            view.findViewById(R.id.dialog_fullscreen_search_close_img).setOnClickListener(v1 -> dialog.cancel());
            //为搜索按钮设置点击事件
            view.findViewById(R.id.dialog_fullscreen_search_img).setOnClickListener(v1 -> {
                // The search text is read when the search icon is tapped, not as the user types.
                String key = ((EditText) view.findViewById(R.id.dialog_fullscreen_search_edit)).getText().toString();
                // An empty key is stopped here with a toast; if passed on, "%%" would match every
                // non-null text.
                if (TextUtils.isEmpty(key)) {
                    Toast.makeText(MainActivity.this, getString(R.string.toast_content_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The key is bound as a query argument and wrapped in %, so it matches anywhere in
                // the text. Results come newest id first, and each search replaces the adapter.
                List<Diary> diarys = LitePal.where("text like ?", "%" + key + "%").order("id desc").find(Diary.class);
                searchList.setAdapter(new DiaryAdapter(MainActivity.this, diarys));
                // text_search_found is a format string that takes the result count as text.
                resultnumText.setText(String.format(getString(R.string.text_search_found), String.valueOf(diarys.size())));
            });
        });
        //为侧边按钮设置点击事件
        menuImg.setOnClickListener(v -> drawer.openDrawer(GravityCompat.START));
        //获取数据库对象
        LitePal.getDatabase();
        // isFirstBoot defaults to true, so only the first launch stores firstDate, the current
        // time in milliseconds, and then sets the flag to false.
        if (getSharedPreferences("madoka", MODE_PRIVATE).getBoolean("isFirstBoot", true)) {
            //记录首次启动的时间
            getSharedPreferences("madoka", MODE_PRIVATE)
                    .edit()
                    .putLong("firstDate", new Date().getTime())
                    .putBoolean("isFirstBoot", false)
                    .apply();
        }

        // The picture is used only when mainBackgroundImgOn is set and this file exists; otherwise
        // backgroundImg is left untouched.
        File backgroundFile = new File(this.getExternalFilesDir(null) + "/background.jpg");
        //判断是否开启背景功能，若是且有背景图片，则选取
        if (getSharedPreferences("appSettings", MODE_PRIVATE).getBoolean("mainBackgroundImgOn", false) && backgroundFile.exists()) {
            //读取图片
            Bitmap bitmap = BitmapFactory.decodeFile(backgroundFile.getPath());
            // Stays 0 when the stored text is not an integer, and "0" is also the default, so both
            // cases end in the out-of-range branch: a warning toast and the picture shown without
            // blur.
            int blurRadius = 0;
            try {
                //获取模糊值，并检测是否是数值
                blurRadius = Integer.valueOf(getSharedPreferences("appSettings", MODE_PRIVATE).getString("mainBackgroundBlurRadius", "0"));
            } catch (NumberFormatException e) {
                //若设置值不是数值，显示警告
                Toast.makeText(MainActivity.this, "警告！你使用了错误的背景模糊值", Toast.LENGTH_SHORT).show();
            }
            //判断是否模糊值设置在允许的范围(1-25)内
            if (blurRadius > 0 && blurRadius <= 25) {
                //在允许范围，进行模糊处理
                Blurry.Composer builder = Blurry.with(MainActivity.this);
                // Blurry runs the blur in the background and puts the result into backgroundImg
                // when done, so onCreate does not wait for it.
                builder.async();
                builder.radius(blurRadius);
                builder.from(bitmap).into(backgroundImg);
            } else {
                //若不在允许的范围，弹出警告信息，并直接设置图片
                Toast.makeText(MainActivity.this, "警告！背景模糊值应在 1~25 之内", Toast.LENGTH_SHORT).show();
                backgroundImg.setImageBitmap(bitmap);
            }
        }

        // An empty string, the default, leaves the top layout's alpha unchanged; "0.5" makes it
        // half transparent, while values outside 0..1 or non-numbers only show a warning.
        String topBackgroundAlphaString = getSharedPreferences("appSettings", MODE_PRIVATE).getString("mainTopBackgroundAlpha", "");
        if (!TextUtils.isEmpty(topBackgroundAlphaString)) {
            try {
                float topBackgroundAlphaValue = Float.valueOf(topBackgroundAlphaString);
                if (topBackgroundAlphaValue < 0 || topBackgroundAlphaValue > 1) {
                    Toast.makeText(MainActivity.this, "警告！你使用了错误的顶栏透明值！", Toast.LENGTH_LONG).show();
                } else {
                    topBackgroundLay.setAlpha(topBackgroundAlphaValue);
                }
            } catch (NumberFormatException e) {
                Toast.makeText(MainActivity.this, "警告！你使用了错误的顶栏透明值！", Toast.LENGTH_LONG).show();
            }
        }
    }

    @OnClick(R.id.ac_main_add_fab)
    public void gotoEditActivity() {
        // Request code 1000 is matched in onActivityResult.
        startActivityForResult(new Intent(MainActivity.this, EditActivity.class), 1000);
    }

    /**
     * replace removes the fragment currently in the container before adding the new one, so only
     * one page is shown at a time.
     */
    public final void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_content_fragment, fragment);
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and data are not checked: cancelling the editor also rebuilds the home
        // fragment.
        if (requestCode == 1000) {
            //从编辑日记活动返回时，显示首页
            Fragment fragment = new HomeFragment();
            showFragment(fragment);
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        Intent intent;
        Fragment fragment;
        // Fragment items mark themselves as checked; the activity items leave the checked item as
        // it was, so the drawer still points at the fragment on screen.
        switch (item.getItemId()) {
            case R.id.nav_home:
                item.setChecked(true);//设置当前选项的选中状态
                fragment = new HomeFragment();
                showFragment(fragment);
                break;
            case R.id.nav_gallery://查看日历页面
                item.setChecked(true);//设置当前选项的选中状态
                fragment = new CalendarFragment();
                showFragment(fragment);
                break;
            case R.id.nav_statistics:
                item.setChecked(true);//设置当前选项的选中状态
                fragment = new StatisticsFragment();
                showFragment(fragment);
                break;
            case R.id.nav_backup://打开备份页面（活动）
                intent = new Intent(MainActivity.this, BackupActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_settings://打开设置页面（活动）
                intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_about://打开关于页面（活动）
                intent = new Intent(MainActivity.this, AboutActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        // Every branch closes the drawer, including unknown ids.
        drawer.closeDrawers();
        // Returning false tells NavigationView not to select the tapped item itself, so the
        // setChecked calls above decide which item is highlighted.
        return false;
    }

}
