package com.norlalio.teacher.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.TilesVisible;
import com.norlalio.teacher.util.CommonDashboardFunctions;

import java.util.HashMap;

/**
 * Launcher: sends a user who has not signed in to SignInActivity; otherwise the home screen with one tile per
 * visible tile, each opening TabMenuActivity on its tab.
 */
public class MainActivity extends AppBaseActivity {

    private HashMap<Integer, TilesVisible> tiles;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!MyApplication.getInstance().getBooleanFromSharedPreference("is_user_login")) {
            startActivity(new Intent(this, SignInActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        String userName = MyApplication.getInstance().getFromSharedPreference("user_Name");
        TextView textViewWelcome = findViewById(R.id.textViewWelcome);
        textViewWelcome.setText(getString(R.string.title_welcome, userName == null ? "" : userName));

        tiles = CommonDashboardFunctions.getTilesMap();
        GridView gridView = findViewById(R.id.gridViewTiles);
        gridView.setAdapter(new TileAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, TabMenuActivity.class);
                intent.putExtra("tab_selection_extra", position);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_profile) {
            startActivity(new Intent(this, TeacherProfileActivity.class));
            return true;
        } else if (id == R.id.menu_change_password) {
            startActivity(new Intent(this, ChangePasswordActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class TileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tiles.size();
        }

        @Override
        public TilesVisible getItem(int position) {
            return tiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MainActivity.this).inflate(R.layout.item_home_tile, parent, false);
            }
            TilesVisible tile = getItem(position);
            ((TextView) convertView.findViewById(R.id.textViewTile)).setText(tile.getText());
            ((ImageView) convertView.findViewById(R.id.imageViewTile)).setImageResource(tile.getDashboardIcon());
            return convertView;
        }
    }
}
