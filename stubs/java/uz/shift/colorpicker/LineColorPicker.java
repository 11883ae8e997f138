// Stand-in for the LineColorPicker library's view (uz.shift.colorpicker), which no registry serves:
// draws the colours of its "colors" array as equal segments along its orientation, marks the
// selected one, and on each touch that ends on a segment selects it and reports its colour.
package uz.shift.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LineColorPicker extends View {

    private static final int HORIZONTAL = 0;

    private final Paint paint = new Paint();
    private int[] colors = new int[0];
    private final int orientation;
    private int selectedColorIndex;
    private OnColorChangedListener onColorChangedListener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineColorPicker);
        int colorsRes = a.getResourceId(R.styleable.LineColorPicker_colors, 0);
        orientation = a.getInt(R.styleable.LineColorPicker_orientation, HORIZONTAL);
        selectedColorIndex = a.getInt(R.styleable.LineColorPicker_selectedColorIndex, 0);
        a.recycle();
        if (colorsRes != 0) {
            TypedArray array = getResources().obtainTypedArray(colorsRes);
            colors = new int[array.length()];
            for (int i = 0; i < colors.length; i++) colors[i] = array.getColor(i, Color.BLACK);
            array.recycle();
        }
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        onColorChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float length = orientation == HORIZONTAL ? getWidth() : getHeight();
        float thickness = orientation == HORIZONTAL ? getHeight() : getWidth();
        float segment = colors.length == 0 ? 0 : length / colors.length;
        for (int i = 0; i < colors.length; i++) {
            // The selected segment is drawn a quarter thinner, so it stands out.
            float inset = i == selectedColorIndex ? thickness / 4 : 0;
            paint.setColor(colors[i]);
            if (orientation == HORIZONTAL) canvas.drawRect(i * segment, inset, (i + 1) * segment, getHeight(), paint);
            else canvas.drawRect(inset, i * segment, getWidth(), (i + 1) * segment, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (colors.length == 0) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float position = orientation == HORIZONTAL ? event.getX() / getWidth() : event.getY() / getHeight();
            if (position >= 0 && position < 1) {
                selectedColorIndex = (int) (position * colors.length);
                invalidate();
                if (onColorChangedListener != null) onColorChangedListener.onColorChanged(colors[selectedColorIndex]);
            }
        }
        return true;
    }
}
