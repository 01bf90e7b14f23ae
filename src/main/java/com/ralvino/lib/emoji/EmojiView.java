/*
 * Builds an emoji picker entirely in code: a weighted grid above a backspace button. The adapter
 * maps a grid position to the code point FIRST_EMOJI + position, so the click handler can form the
 * hex string from the position alone without reading the item. onMeasure supplies a default height
 * when the parent does not fix one, so the grid has a bounded height to fill.
 */
package com.ralvino.lib.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Emoji panel: a scrolling grid of emoji with a backspace button under it. Picks and backspaces
 * go to the EventListener; a pick is passed as the emoji's code point in hex, e.g. "1f600".
 */
public class EmojiView extends LinearLayout {

    /**
     * The panel shows the Unicode emoticons block, U+1F600 to U+1F64F.
     */
    private static final int FIRST_EMOJI = 0x1F600;
    /**
     * The range holds 80 code points, at grid positions 0 to 79.
     */
    private static final int LAST_EMOJI = 0x1F64F;
    private static final int COLUMNS = 7;
    private static final int EMOJI_TEXT_SIZE_SP = 26;
    private static final int CELL_PADDING_DP = 6;
    /**
     * Height used when the layout does not fix one.
     */
    private static final int DEFAULT_HEIGHT_DP = 220;

    private EventListener mListener;

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setAdapter(new EmojiAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // Position 2 gives 0x1F602, sent as "1f602"; toHexString yields lowercase
                    // digits with no padding.
                    mListener.onEmojiSelected(Integer.toHexString(FIRST_EMOJI + position));
                }
            }
        });
        // A height of 0 with weight 1 gives the grid whatever height the backspace button leaves
        // over.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        ImageButton backspace = new ImageButton(context);
        backspace.setImageResource(android.R.drawable.ic_input_delete);
        backspace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBackspace();
                }
            }
        });
        LayoutParams backspaceParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Places the button at the row's end, the right side in a left-to-right layout.
        backspaceParams.gravity = Gravity.END;
        addView(backspace, backspaceParams);
    }

    public void setEventListener(EventListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height from the parent is kept as it is; any other mode is turned into an exact
        // height so the grid's weighted share is well defined.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = (int) (DEFAULT_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                // Under AT_MOST the default yields to a smaller limit, e.g. density 2 gives 440
                // px, cut to 300 px when the limit is 300; UNSPECIFIED keeps the full default.
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private class EmojiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // 0x1F64F - 0x1F600 + 1 = 80 cells.
            return LAST_EMOJI - FIRST_EMOJI + 1;
        }

        @Override
        public Object getItem(int position) {
            // Code points above U+FFFF become a surrogate pair, so each cell's string holds two
            // chars.
            return new String(Character.toChars(FIRST_EMOJI + position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView cell;
            // New cells are set up once here; a recycled cell keeps that setup and only gets new
            // text.
            if (convertView == null) {
                cell = new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, EMOJI_TEXT_SIZE_SP);
                int padding = (int) (CELL_PADDING_DP * getResources().getDisplayMetrics().density + 0.5f);
                cell.setPadding(0, padding, 0, padding);
            } else {
                cell = (TextView) convertView;
            }
            cell.setText((String) getItem(position));
            return cell;
        }
    }

    /**
     * Receives the panel's picks.
     */
    public interface EventListener {

        /**
         * Fires on each backspace tap, and only when a listener has been set.
         */
        void onBackspace();

        /**
         * res is the picked emoji's code point in hex, e.g. "1f600".
         */
        void onEmojiSelected(String res);
    }
}
