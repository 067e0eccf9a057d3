/*
 * Hosts the diary's main screen: a navigation drawer, a fragment container and a floating button
 * that opens the editor. onCreate builds the screen in order. It shows the home fragment, fills
 * the drawer header with a random subtitle and a full-screen search, and records the first launch
 * time. It then applies the saved background image, blur radius and top-bar alpha. Drawer items
 * either swap the fragment through replaceFragment or start another activity. Coming back from the
 * editor through onActivityResult reloads the home fragment.
 */
package com.wellato.madokadiary.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.wellato.madokadiary.ui.fragments.CalendarFragment;
import com.wellato.madokadiary.ui.fragments.HomeFragment;
import com.wellato.madokadiary.ui.fragments.StatisticsFragment;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Random;

import jp.wasabeef.blurry.Blurry;

import org.litepal.LitePal;

/**
 * Views marked with BindView are filled by ButterKnife.bind in onCreate, so they are null until
 * that call runs.
 */
public class MainActivity extends BaseAcivity
        implements NavigationView.OnNavigationItemSelectedListener {

    @BindView(R.id.ac_main_add_fab) public FloatingActionButton addFab;
    @BindView(R.id.drawer_layout) public DrawerLayout drawer;
    @BindView(R.id.nav_view) public NavigationView navigationView;
    @BindView(R.id.main_menu_img) public ImageView menuImg;
    @BindView(R.id.main_content_fragment) public FrameLayout fragmentLayout;
    @BindView(R.id.main_top_background_lay) public FrameLayout topBackgroundLay;
    @BindView(R.id.main_background_img) public ImageView backgroundImg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the layout is inflated with it.
        AppUtil.applyTheme(this);
        setContentView(R.layout.activity_main);
        // View bind
        ButterKnife.bind(this);

        // The home fragment is loaded first and its drawer item checked, so the screen opens on
        // the home view.
        replaceFragment(new HomeFragment());
        navigationView.setCheckedItem(R.id.nav_home);
        navigationView.setNavigationItemSelectedListener(this);

        View header = navigationView.getHeaderView(0);
        // 随机显示副标题
        TextView tv = header.findViewById(R.id.nav_header_sub_text);
        Random random = new Random();
        String text;
        // nextInt(9) yields 0 to 8. Cases 1 to 8 each pick one line and 0 falls to the default, so
        // each of the nine subtitles has a 1 in 9 chance.
        switch (random.nextInt(9)) {
            case 1:
                text = "Madoka with Homura";
                break;
            case 2:
                text = "想带给你最纯粹的日记体验ꉂ(ˊᗜˋ*)";
                break;
            case 3:
                text = "Always someone, somewhere...";
                break;
            case 4:
                text = "Don't forget someone";
                break;
            case 5:
                text = "is fighting for you";
                break;
            case 6:
                text = "As long as you remember";
                break;
            case 7:
                text = "her...";
                break;
            case 8:
                text = "我将追随你微笑的面容";
                break;
            default:
                text = "Your sin, I bear";
                break;
        }
        tv.setText(text);
        // 初始化搜索栏
        header.findViewById(R.id.nav_header_search_text).setOnClickListener(v -> {
            // 关闭抽屉
            drawer.closeDrawer(GravityCompat.START);

            // The search view is inflated fresh on each click, so every search dialog starts empty
            // with no earlier results.
            View fsSearchView = LayoutInflater.from(MainActivity.this)
                    .inflate(R.layout.dialog_fullscreen_search, null);
            // 日记搜索结果数文本
            TextView numTv = fsSearchView.findViewById(R.id.dialog_fullscreen_search_resultnum_text);
            // recyclerView
            RecyclerView rv = fsSearchView.findViewById(R.id.dialog_fullscreen_search_recyclerview);
            rv.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false));

            Dialog fsSearchDialog = new Dialog(MainActivity.this, R.style.DialogFullscreen);
            // The dialog is shown only on Lollipop or later. Older devices get a toast instead,
            // though the click listeners below are still attached to the unshown view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fsSearchDialog.setContentView(fsSearchView);
                fsSearchDialog.show();
            } else {
                Toast.makeText(MainActivity.this,
                        R.string.toast_sorry_sdkint_too_low, Toast.LENGTH_SHORT).show();
            }
            fsSearchView.findViewById(R.id.dialog_fullscreen_search_close_img).setOnClickListener(v1 -> {
                fsSearchDialog.cancel();
            });
            fsSearchView.findViewById(R.id.dialog_fullscreen_search_img).setOnClickListener(v1 -> {
                // 数据库查询
                EditText et = fsSearchView.findViewById(R.id.dialog_fullscreen_search_edit);
                String searchStr = et.getText().toString();
                // The input is wrapped in % for a substring LIKE match. Input "rain" becomes
                // "%rain%", while empty input becomes "%%" and matches every diary with non-null
                // text. A % or _ typed by the user acts as a wildcard.
                String target = "%" + searchStr + "%";
                // Results are ordered by id descending, so the highest ids come first.
                List<Diary> diaryList = LitePal.where("text like ?", target)
                        .order("id desc").find(Diary.class);
                // Each search replaces the adapter, dropping the previous result list.
                rv.setAdapter(new DiaryAdapter(MainActivity.this, diaryList));
                // 显示搜索结果数
                numTv.setText("共搜索到 " + diaryList.size() + " 篇日记");
            });
        });
        // 打开抽屉
        menuImg.setOnClickListener(v -> {
            drawer.openDrawer(GravityCompat.START);
        });
        // 创建数据库
        LitePal.getDatabase();
        // 获取首启时间 并储存
        SharedPreferences pref = getSharedPreferences("madoka", MODE_PRIVATE);
        // A missing key reads as true, so only the first launch stores the time. The flag is then
        // set false so later launches keep the original value.
        if (pref.getBoolean("isFirstBoot",true)) {
            Date date = new Date();
            // The first launch time is stored as epoch milliseconds.
            long firstDate = date.getTime();
            getSharedPreferences("madoka", MODE_PRIVATE).edit()
                    .putLong("firstDate", firstDate)
                    .putBoolean("isFirstBoot",false)
                    .apply();
        }
        // 初始化背景图片
        File backgroundImgFile = new File(getExternalFilesDir(null) + "/background.jpg");
        // The background is set only when the setting is on and the file exists. Otherwise
        // backgroundImg keeps its layout default.
        if (getSharedPreferences("appSettings", MODE_PRIVATE).getBoolean("mainBackgroundImgOn", false) &&
                backgroundImgFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(backgroundImgFile.getPath());

            try {
                // The radius is stored as a string. The default "0" fails the range check below,
                // so an unset radius shows the warning and the image unblurred.
                int radius = Integer.valueOf(getSharedPreferences("appSettings", MODE_PRIVATE).getString("mainBackgroundBlurRadius", "0"));
                // The range is 1 to 25. For example "10" blurs at radius 10, while "30" or "0"
                // shows a warning and sets the plain bitmap.
                if (radius > 0 && radius <= 25) {
                    // 高斯模糊背景图片，半径最大为 25
                    Blurry.with(this).radius(radius).async().from(bitmap).into(backgroundImg);
                } else {
                    Toast.makeText(this, "警告！背景模糊值应在 1~25 之内", Toast.LENGTH_SHORT).show();
                    backgroundImg.setImageBitmap(bitmap);
                }
            } catch (NumberFormatException e) {
                Toast.makeText(this, "警告！你使用了错误的背景模糊值", Toast.LENGTH_SHORT).show();
                backgroundImg.setImageBitmap(bitmap);
            }
        }
        // 设置顶栏透明度
        String alphaStr = getSharedPreferences("appSettings", MODE_PRIVATE)
                .getString("mainTopBackgroundAlpha", "");
        // An empty or unset value leaves the top bar at its layout alpha with no warning.
        if (!TextUtils.isEmpty(alphaStr)) {
            try {
                float alpha = Float.valueOf(alphaStr);
                // The value must lie in 0 to 1. "0.5" makes the bar half transparent, while "1.5"
                // or "abc" only shows a warning.
                if (alpha >= 0 && alpha <= 1) {
                    topBackgroundLay.setAlpha(alpha);
                } else {
                    Toast.makeText(this, "警告！你使用了错误的顶栏透明值！", Toast.LENGTH_LONG).show();
                }
            } catch (NumberFormatException e) {
                Toast.makeText(this, "警告！你使用了错误的顶栏透明值！", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     *  用新 Fragment 更换原有的 Fragment
     */
    public final void replaceFragment(Fragment fragment) {
        // The transaction is not added to the back stack, so Back does not return to the previous
        // fragment. commit schedules the swap rather than running it at once.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_content_fragment, fragment);
        transaction.commit();
    }

    /**
     * 点击 FAB
     */
    @OnClick(R.id.ac_main_add_fab)
    public void gotoEditActivity() {
        Intent intent = new Intent(MainActivity.this, EditActivity.class);
        // Request code 1000 is what onActivityResult checks for.
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // resultCode is not checked, so the home fragment is rebuilt whether or not the editor
            // saved anything.
            case 1000:
                // 更换回主页
                replaceFragment(new HomeFragment());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Fragment fragment;
        Intent intent;
        // Fragment items are checked by hand because this method returns false, which leaves
        // NavigationView from marking the item itself. Items that start activities stay unchecked,
        // so the current fragment's item remains highlighted.
        switch (item.getItemId()) {
            case R.id.nav_home:
                item.setChecked(true);
                replaceFragment(new HomeFragment());
                break;
            case R.id.nav_gallery:
                item.setChecked(true);
                fragment = new CalendarFragment();
                replaceFragment(fragment);
                break;
            case R.id.nav_statistics:
                item.setChecked(true);
                fragment = new StatisticsFragment();
                replaceFragment(fragment);
                break;
            case R.id.nav_backup:
                intent = new Intent(MainActivity.this, BackupActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_about:
                intent = new Intent(MainActivity.this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_settings:
                intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
                break;
        }
        // 收起抽屉
        drawer.closeDrawers();
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == R.id.nav_about) {
            // The about item is consumed here with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
