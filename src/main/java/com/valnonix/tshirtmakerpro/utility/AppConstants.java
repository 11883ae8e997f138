package com.valnonix.tshirtmakerpro.utility;

import com.valnonix.tshirtmakerpro.R;

public class AppConstants {

    /**
     * One row a template: base, sleeves, edges, collar and the shadow mask.
     */
    public static int[][] SHIRT_LIST = {
            {R.drawable.shirt_base, R.drawable.shirt_sleeves, R.drawable.shirt_edges, R.drawable.shirt_collar, R.drawable.shirt_shadow},
            {R.drawable.shirt_base_2, R.drawable.shirt_sleeves_2, R.drawable.shirt_edges_2, R.drawable.shirt_collar_2, R.drawable.shirt_shadow_2},
            {R.drawable.shirt_base_3, R.drawable.shirt_sleeves_3, R.drawable.shirt_edges_3, R.drawable.shirt_collar_3, R.drawable.shirt_shadow_3},
            {R.drawable.shirt_base_4, R.drawable.shirt_sleeves_4, R.drawable.shirt_edges_4, R.drawable.shirt_collar_4, R.drawable.shirt_shadow_4},
            {R.drawable.shirt_base_5, R.drawable.shirt_sleeves_5, R.drawable.shirt_edges_5, R.drawable.shirt_collar_5, R.drawable.shirt_shadow_5}};

    /**
     * Asset paths of the mask shapes; the first is the starting mask.
     */
    public static String[] MASKING_SHAPES = {"mask_shapes/circle.png", "mask_shapes/square.png",
            "mask_shapes/triangle.png", "mask_shapes/diamond.png", "mask_shapes/heart.png", "mask_shapes/star.png"};
}
