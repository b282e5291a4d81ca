package com.norlalio.teacher.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlalio.teacher.R;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.TilesVisible;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stores the tiles that sign-in returns (with icons and texts from resources) for the home screen and the tabs.
 */
public class CommonDashboardFunctions {

    private static final String PREF_TILES = "pref_tiles_visible";
    private static final String PREF_TILE_INDEX_MAP = "pref_tile_index_map";

    /**
     * Stores the tiles in their order, each with its tab and dashboard icon and its text in the current language.
     *
     * @param tiles            tiles of the signed-in user
     * @param saveTileIndexMap also store pref_tile_index_map (tile name to tab index)
     */
    public static void recreateTilesDataWithNewLanguageInput(ArrayList<TilesVisible> tiles, boolean saveTileIndexMap) {
        ArrayList<TilesVisible> stored = new ArrayList<>();
        HashMap<String, Integer> tileIndexMap = new HashMap<>();
        if (tiles != null) {
            for (TilesVisible tile : tiles) {
                if (tile == null || tile.getName() == null) {
                    continue;
                }
                setTileResources(tile);
                tileIndexMap.put(tile.getName(), stored.size());
                stored.add(tile);
            }
        }
        Gson gson = new Gson();
        MyApplication.getInstance().addToSharedPreference(PREF_TILES, gson.toJson(stored));
        if (saveTileIndexMap) {
            MyApplication.getInstance().addToSharedPreference(PREF_TILE_INDEX_MAP, gson.toJson(tileIndexMap));
        }
    }

    /**
     * The stored tiles by tab index (0 to size-1), as TabAdapter takes them.
     */
    public static HashMap<Integer, TilesVisible> getTilesMap() {
        HashMap<Integer, TilesVisible> map = new HashMap<>();
        String json = MyApplication.getInstance().getFromSharedPreference(PREF_TILES);
        ArrayList<TilesVisible> tiles = null;
        if (json != null && !json.isEmpty()) {
            tiles = new Gson().fromJson(json, new TypeToken<ArrayList<TilesVisible>>() {
            }.getType());
        }
        if (tiles != null) {
            for (int i = 0; i < tiles.size(); i++) {
                map.put(i, tiles.get(i));
            }
        }
        return map;
    }

    private static void setTileResources(TilesVisible tile) {
        int text = 0, icon = R.drawable.ic_tile_default;
        switch (tile.getName()) {
            case "MyDay":
                text = R.string.tile_my_day;
                icon = R.drawable.ic_tile_my_day;
                break;
            case "Dashboard":
                text = R.string.tile_dashboard;
                icon = R.drawable.ic_tile_dashboard;
                break;
            case "Attendance":
                text = R.string.tile_attendance;
                icon = R.drawable.ic_tile_attendance;
                break;
            case "Gallery":
                text = R.string.tile_gallery;
                icon = R.drawable.ic_tile_gallery;
                break;
            case "StudentInfo":
                text = R.string.tile_student_info;
                icon = R.drawable.ic_tile_student_info;
                break;
            case "SchoolAssets":
                text = R.string.tile_school_assets;
                icon = R.drawable.ic_tile_school_assets;
                break;
            case "Assignment":
                text = R.string.tile_assignment;
                icon = R.drawable.ic_tile_assignment;
                break;
            case "Notification":
                text = R.string.tile_notification;
                icon = R.drawable.ic_tile_notification;
                break;
            case "Conversation":
                text = R.string.tile_conversation;
                icon = R.drawable.ic_tile_conversation;
                break;
            case "Transport":
                text = R.string.tile_transport;
                icon = R.drawable.ic_tile_transport;
                break;
        }
        if (text != 0) {
            tile.setText(MyApplication.getInstance().getString(text));
        } else if (tile.getText() == null) {
            tile.setText(tile.getName());
        }
        // one placeholder icon per tile serves as both the tab icon and the home tile icon
        tile.setTabIcon(icon);
        tile.setDashboardIcon(icon);
    }
}
