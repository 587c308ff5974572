/*
 * Builds a vertical index bar of 28 equal-height labels: "热", the letters A to Z, then "#".
 * Tapping a label reports its text to the listener that was set, if any.
 */
package com.zallero.smartpark.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallero.smartpark.R;

public class LetterView extends LinearLayout {

    private Context mContext;
    private CharacterClickListener mListener;

    public LetterView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        initView();
    }

    private void initView() {
        addView(buildTextLayout("热"));
        // A char loop from 'A' to 'Z' adds 26 labels, in alphabetical order, between the two fixed
        // entries.
        for (char i = 'A'; i <= 'Z'; i++) {
            addView(buildTextLayout(String.valueOf(i)));
        }
        addView(buildTextLayout("#"));
    }

    private TextView buildTextLayout(final String character) {
        // Weight 1 on every label splits the bar's height evenly across all 28 labels.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(mContext.getResources().getColor(R.color.black));
        textView.setTextSize(14);
        textView.setClickable(true);
        textView.setText(character);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is set are dropped silently.
                if (mListener != null) {
                    mListener.clickCharacter(character);
                }
            }
        });
        return textView;
    }

    public void setCharacterListener(CharacterClickListener listener) {
        this.mListener = listener;
    }

    public interface CharacterClickListener {
        public void clickCharacter(String character);
        public void clickArrow();
    }
}
