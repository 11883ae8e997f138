package com.valnonix.tshirtmakerpro.main;

/**
 * Passes a category position and a value back to the browser screen that implements it.
 */
public interface OnDataPassListener {
    void onDataPass(int cat, int value);
}
