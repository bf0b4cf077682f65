package com.renlalia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** The rows a RecyclerView shows, as the texts of their visible labels joined by spaces. */
final class Rows {
    private Rows() {
    }

    static List<String> of(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        int n = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < n; i++) {
            List<String> texts = new ArrayList<>();
            collect(view(list, i), texts);
            rows.add(String.join(" ", texts));
        }
        return rows;
    }

    /** The view of a row, as laid out on the screen. */
    static View view(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("row " + position + " is not laid out");
        }
        return holder.itemView;
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        } else if (v instanceof TextView && !(v instanceof Button) && ((TextView) v).length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
    }
}
