// Stand-in for fr.ganfra's MaterialSpinner (not served by any registry): an AppCompatSpinner with a
// hint. With a hint (app:ms_hint or setHint) the adapter is wrapped so that raw position 0 is the hint
// row: getSelectedItemPosition() stays raw (0 = hint), getSelectedItem() is null for the hint, the
// OnItemSelectedListener gets positions without the hint row (-1 for the hint) and
// getItemAtPosition(thatPosition) gives the item; setSelection(0) shows the hint again.
// Drawn plainly: an underline, and a small label above once an item is chosen.
package fr.ganfra.materialspinner;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.norlalio.teacher.R;

public class MaterialSpinner extends AppCompatSpinner {

    private static final Object HINT_ROW = new Object();

    private CharSequence hint;
    private CharSequence floatingLabelText;
    private int hintColor;
    private int floatingLabelColor;
    private int baseColor;
    private int highlightColor;
    private boolean enableFloatingLabel;
    private float thickness;
    private float labelTextSize;
    private Paint paint;
    private SpinnerAdapter userAdapter;
    private OnItemSelectedListener userListener;

    public MaterialSpinner(Context context) {
        super(context);
        init(context, null);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialSpinner);
        hint = a.getString(R.styleable.MaterialSpinner_ms_hint);
        hintColor = a.getColor(R.styleable.MaterialSpinner_ms_hintColor, Color.GRAY);
        floatingLabelText = a.getString(R.styleable.MaterialSpinner_ms_floatingLabelText);
        floatingLabelColor = a.getColor(R.styleable.MaterialSpinner_ms_floatingLabelColor, Color.GRAY);
        enableFloatingLabel = a.getBoolean(R.styleable.MaterialSpinner_ms_enableFloatingLabel, true);
        baseColor = a.getColor(R.styleable.MaterialSpinner_ms_baseColor, Color.GRAY);
        highlightColor = a.getColor(R.styleable.MaterialSpinner_ms_highlightColor, baseColor);
        thickness = a.getDimension(R.styleable.MaterialSpinner_ms_thickness, density);
        if (a.hasValue(R.styleable.MaterialSpinner_ms_arrowColor)) {
            // This stub gets the arrow colour only by tinting the spinner's background, unlike the
            // library's MaterialSpinner, which draws its own arrow in onDraw.
            setSupportBackgroundTintList(ColorStateList.valueOf(a.getColor(R.styleable.MaterialSpinner_ms_arrowColor, baseColor)));
        }
        a.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelTextSize = 12 * density;
        if (enableFloatingLabel) {
            setPadding(getPaddingLeft(), getPaddingTop() + (int) (labelTextSize + 4 * density), getPaddingRight(), getPaddingBottom());
        }
        setWillNotDraw(false);
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (userListener != null) {
                    userListener.onItemSelected(parent, view, hasHintRow() ? position - 1 : position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (userListener != null) {
                    userListener.onNothingSelected(parent);
                }
            }
        });
        if (hint != null && userAdapter != null) {
            setAdapter(userAdapter);
        }
    }

    /** Sets the hint row's text; an adapter already set is wrapped anew (the hint shows). */
    public void setHint(CharSequence hint) {
        this.hint = hint;
        if (userAdapter != null) {
            setAdapter(userAdapter);
        }
        invalidate();
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        userAdapter = adapter;
        super.setAdapter(hint != null && adapter != null ? new HintAdapter(adapter) : adapter);
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        userListener = listener;
    }

    /** The item at a listener position (positions without the hint row). */
    @Override
    public Object getItemAtPosition(int position) {
        return super.getItemAtPosition(hasHintRow() ? position + 1 : position);
    }

    private boolean hasHintRow() {
        return getAdapter() instanceof HintAdapter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(hasFocus() || isPressed() ? highlightColor : baseColor);
        canvas.drawRect(getPaddingLeft(), getHeight() - thickness, getWidth() - getPaddingRight(), getHeight(), paint);

        CharSequence label = floatingLabelText != null ? floatingLabelText : hint;
        paint.setTextSize(labelTextSize);
        // The floating label simply appears once an item is chosen in this stub, unlike the
        // library's MaterialSpinner, which animates it in.
        if (enableFloatingLabel && label != null && getSelectedItemPosition() > (hasHintRow() ? 0 : -1)) {
            paint.setColor(floatingLabelColor);
            canvas.drawText(label.toString(), getPaddingLeft(), labelTextSize + density, paint);
        }
        if (hint != null && (getAdapter() == null || getAdapter().getCount() == 0)) {
            paint.setColor(hintColor);
            paint.setTextSize(16 * density);
            canvas.drawText(hint.toString(), getPaddingLeft() + 8 * density,
                    (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f + 6 * density, paint);
        }
    }

    /** Puts the hint row before the caller's rows; the hint row cannot be picked from the list. */
    private class HintAdapter extends BaseAdapter {

        private final SpinnerAdapter inner;

        HintAdapter(SpinnerAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return inner.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? null : inner.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? -1 : inner.getItemId(position - 1);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        /** Spinners take one view type; the hint row is never recycled into a caller's row. */
        @Override
        public int getItemViewType(int position) {
            return position == 0 ? IGNORE_ITEM_VIEW_TYPE : 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position != 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(convertView, parent, android.R.layout.simple_spinner_item)
                    : inner.getView(position - 1, isHintView(convertView) ? null : convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(convertView, parent, android.R.layout.simple_spinner_dropdown_item)
                    : inner.getDropDownView(position - 1, isHintView(convertView) ? null : convertView, parent);
        }

        private boolean isHintView(View view) {
            return view != null && view.getTag() == HINT_ROW;
        }

        private View hintView(View convertView, ViewGroup parent, int layout) {
            TextView view = isHintView(convertView) ? (TextView) convertView
                    : (TextView) LayoutInflater.from(getContext()).inflate(layout, parent, false);
            view.setTag(HINT_ROW);
            view.setText(hint);
            view.setTextColor(hintColor);
            return view;
        }
    }
}
