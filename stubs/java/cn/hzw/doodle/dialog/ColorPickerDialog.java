/*
 * Builds the picker when show is called: a row of swatches, then a size bar that starts at the
 * doodle's size and shows its value as text, then Cancel and OK. The current colour drawable comes
 * first, followed by each fixed colour except one equal to the current ColorDrawable. Tapping a
 * swatch stores its drawable in mPicked and dims every other swatch to 40% alpha. OK dismisses,
 * then reports an int colour for a ColorDrawable or else the drawable itself, with the bar's
 * progress as the size; Cancel only dismisses.
 */
package cn.hzw.doodle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.hzw.doodle.core.IDoodle;

/**
 * Stand-in for the unserved doodle library (cn.hzw.doodle): picks a pen colour (a few swatches,
 * plus the current texture when the pen has one) and a pen size, and reports them on OK.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void colorChanged(int color, int size);

        void colorChanged(Drawable color, int size);
    }

    private static final int[] COLORS = {
            Color.BLACK, Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.MAGENTA
    };

    private final OnColorChangedListener mListener;
    private final List<View> mSwatches = new ArrayList<View>();
    private Drawable mPicked;

    public ColorPickerDialog(Context context, OnColorChangedListener listener, int themeResId) {
        super(context, themeResId);
        mListener = listener;
    }

    /** Shows the picker, starting from the current colour drawable and the doodle's pen size. */
    public void show(IDoodle doodle, Drawable currentColor, int maxSize) {
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.LTGRAY);
        panel.setPadding(padding, padding, padding, padding);

        // The current colour is always offered: a texture, or a colour without a swatch of its own.
        LinearLayout swatchRow = new LinearLayout(context);
        List<Drawable> choices = new ArrayList<Drawable>();
        choices.add(currentColor);
        for (int color : COLORS) {
            // For example, a current red ColorDrawable is followed by the six other fixed colours,
            // while a texture drawable is followed by all seven.
            if (!(currentColor instanceof ColorDrawable) || ((ColorDrawable) currentColor).getColor() != color) {
                choices.add(new ColorDrawable(color));
            }
        }
        int side = (int) (32 * density);
        for (final Drawable choice : choices) {
            final View swatch = new View(context);
            // A drawable belongs to one view: the swatch shows its own copy.
            swatch.setBackground(choice != null && choice.getConstantState() != null
                    ? choice.getConstantState().newDrawable() : choice);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(side, side);
            params.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(choice, swatch);
                }
            });
            mSwatches.add(swatch);
            swatchRow.addView(swatch, params);
        }
        pick(currentColor, mSwatches.get(0));
        panel.addView(swatchRow);

        final TextView sizeText = new TextView(context);
        sizeText.setTextColor(Color.BLACK);
        final SeekBar sizeBar = new SeekBar(context);
        sizeBar.setMax(maxSize);
        sizeBar.setProgress((int) doodle.getSize());
        sizeText.setText(String.valueOf(sizeBar.getProgress()));
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sizeText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        panel.addView(sizeText);
        panel.addView(sizeBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mPicked instanceof ColorDrawable) {
                    mListener.colorChanged(((ColorDrawable) mPicked).getColor(), sizeBar.getProgress());
                } else {
                    mListener.colorChanged(mPicked, sizeBar.getProgress());
                }
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        panel.addView(buttons);

        FrameLayout root = new FrameLayout(context);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        show();
    }

    private void pick(Drawable choice, View swatch) {
        mPicked = choice;
        for (View other : mSwatches) {
            other.setAlpha(other == swatch ? 1f : 0.4f);
        }
    }
}
