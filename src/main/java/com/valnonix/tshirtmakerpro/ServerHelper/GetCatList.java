/*
 * Parses the catalogue JSON text given to the constructor when setupData is called, and holds the
 * results for the getters. Each of categories, items and shirts becomes two parallel arrays built
 * by names and lengths, so index i of both refers to the same entry. Fields are filled in the
 * order they are read, so a missing or malformed key stops parsing there. Fields assigned before
 * that point keep their values; the rest stay null or 0.
 */
package com.valnonix.tshirtmakerpro.ServerHelper;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the catalogue, category.json:
 * <pre>
 * {"clear_code": 1,
 *  "categories": [{"name": "Animals", "length": 32}, ...],   logos, LogoActivity
 *  "items":      [{"name": "Stars", "length": 28}, ...],     ItemsActivity
 *  "shirts":     [{"name": "Plain", "length": 26}, ...],     ShirtActivity
 *  "backgrounds": {"name": "backgrounds", "length": 24},
 *  "ideas":       {"name": "ideas", "length": 20},           IdeaActivity
 *  "update_info": ["Animals", ...]}                          categories to download again
 * </pre>
 * A category "name" of length n has the images name1.webp ... name{n}.webp under
 * &lt;server prefix&gt;name/. Until setupData has parsed a valid file every getter returns null (0
 * for the numbers).
 */
public class GetCatList {
    /**
     * Raw text; nothing is parsed until setupData runs.
     */
    private final String json;
    private String[] categoryNameList, itemsNameList, shirtsNameList;
    private int[] categoryLengthList, itemsLengthList, shirtsLengthList;
    private String backgroundsName, ideasName;
    private int backgroundsLength, ideasLength, clearCode;
    private ArrayList<String> updateInfoList;

    public GetCatList(String json) {
        this.json = json;
    }

    /**
     * A JSONException or NullPointerException is only logged and never rethrown; for example, a
     * file without "ideas" leaves categories, items, shirts and backgrounds set, while ideas,
     * clear code and update info stay unset.
     */
    public void setupData() {
        try {
            JSONObject root = new JSONObject(json);
            JSONArray categories = root.getJSONArray("categories");
            categoryNameList = names(categories);
            categoryLengthList = lengths(categories);
            JSONArray items = root.getJSONArray("items");
            itemsNameList = names(items);
            itemsLengthList = lengths(items);
            JSONArray shirts = root.getJSONArray("shirts");
            shirtsNameList = names(shirts);
            shirtsLengthList = lengths(shirts);
            JSONObject backgrounds = root.getJSONObject("backgrounds");
            backgroundsName = backgrounds.getString("name");
            backgroundsLength = backgrounds.getInt("length");
            JSONObject ideas = root.getJSONObject("ideas");
            ideasName = ideas.getString("name");
            ideasLength = ideas.getInt("length");
            clearCode = root.getInt("clear_code");
            JSONArray updateInfo = root.getJSONArray("update_info");
            // Each successful call builds a new list, so calling setupData again does not append
            // duplicates.
            updateInfoList = new ArrayList<>();
            for (int i = 0; i < updateInfo.length(); i++) {
                updateInfoList.add(updateInfo.getString(i));
            }
        } catch (JSONException | NullPointerException e) {
            Log.e("cat_list", "category.json can't be read", e);
        }
    }

    /**
     * Throws if an element is not an object or has no "name", which sends setupData to its catch.
     */
    private static String[] names(JSONArray array) throws JSONException {
        String[] names = new String[array.length()];
        for (int i = 0; i < names.length; i++) {
            names[i] = array.getJSONObject(i).getString("name");
        }
        return names;
    }

    /**
     * Same walk as names, reading "length", so both arrays have the array's size.
     */
    private static int[] lengths(JSONArray array) throws JSONException {
        int[] lengths = new int[array.length()];
        for (int i = 0; i < lengths.length; i++) {
            lengths[i] = array.getJSONObject(i).getInt("length");
        }
        return lengths;
    }

    /**
     * Returns the held array itself, so a caller's changes are seen by later callers.
     */
    public String[] getCategoryNameList() {
        return categoryNameList;
    }

    public int[] getCategoryLengthList() {
        return categoryLengthList;
    }

    public String[] getItemsNameList() {
        return itemsNameList;
    }

    public int[] getItemsLengthList() {
        return itemsLengthList;
    }

    public String[] getShirtsNameList() {
        return shirtsNameList;
    }

    public int[] getShirtsLengthList() {
        return shirtsLengthList;
    }

    public String getBackgroundsName() {
        return backgroundsName;
    }

    public int getBackgroundsLength() {
        return backgroundsLength;
    }

    public String getIdeasName() {
        return ideasName;
    }

    public int getIdeasLength() {
        return ideasLength;
    }

    public int getClearCode() {
        return clearCode;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public ArrayList<String> getUpdateInfoList() {
        return updateInfoList;
    }
}
