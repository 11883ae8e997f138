// Stand-in for the LineColorPicker library's OnColorChangedListener (uz.shift.colorpicker), which no
// registry serves: called with the colour that a touch on the picker chose.
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int c);
}
