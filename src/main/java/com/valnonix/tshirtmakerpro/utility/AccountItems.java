/*
 * Holds the app's fixed values: Play Store and web link prefixes, the category data and icon
 * locations, preference keys, the in-app product id, folder names for saved images, and a few
 * counts and contact links.
 */
package com.valnonix.tshirtmakerpro.utility;

public class AccountItems {

    public static final String DEV_ACCOUNT = "https://play.google.com/store/apps/developer?id=Example+Studio";
    public static final String AD_ADDRESS = "com.example.shirtdesign";
    public static final String PLAY_STORE_APP_PREFIX = "https://play.google.com/store/apps/details?id=";


    public static final String WEB_PREFIX = "http://examplestudio.example/t_shirt_pro/";
    /**
     * Built from WEB_PREFIX, so changing that prefix moves the icon folder and the category JSON
     * with it.
     */
    public static final String ICONS_WEB_PREFIX = WEB_PREFIX + "categoryIcon/";
    public static final String CAT_SELECT_PAGE_URL = WEB_PREFIX+"category.json";

    //SHARED PREFERENCE KEYS, PRODUCT SKU AND DATA FILE NAME
    public static final String CODE_PREF_KEY = "update_c_p_k";
    public static final String FILE_PREF_KEY = "update_data_fILE_key";
    /**
     * AppBillingHelper uses this id both to query the product details and to check the returned
     * product, so it must match the id registered for the one-time in-app item.
     */
    public static final String PRODUCT_SKU = "tsmp_item";
    public static final String DATA_FILE_NAME ="data_update_file";

    //FILES SAVE LOCATION
    public static final String LOGO_SAVE_FOLDER ="/SHIRT_PRO_FD";
    public static final String PRINT_SAVE_FOLDER = "/SHIRT_PRO_PRINT_ITEMS";
    public static final String ONLY_SHIRTS_FOLDER = "/ONLY_SHIRT_FOLDER";

    public static final int IDEA_ADAPTER_LENGTH = 13;
    public static final int FREE_ITEMS_NUM = 12;
    public static final String POLICY_LINK = "https://policy.examplestudio.example/";
    public static final String INSTA_LINK = "https://www.instagram.com/examplestudio/";
    public static final String REPORT_EMAIL = "support@examplestudio.example";



}
