/*
 * Flattens view trees into strings so tests can compare screen content. of walks the tree
 * depth-first, and rows draws each adapter row fresh with getView(i, null, list). count subtracts
 * the header and footer views from the adapter's count.
 */
package com.example.health_and_beauty;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/** Test helper: the texts a view shows, and a list row's texts as its adapter draws it. */
public final class Texts {
    /** Every TextView text under v, joined with "|". */
    public static String of(View v) {
        // A TextView ends the walk, and Button and EditText do too as subclasses. Empty text still
        // adds "|", so two empty fields give "||".
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(of(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** The texts of every row the list's adapter holds (0 rows while it has no adapter). */
    public static String rows(ListView list) {
        ListAdapter a = list.getAdapter();
        StringBuilder b = new StringBuilder();
        // Unlike count, this includes the header and footer positions when the list has them.
        for (int i = 0; a != null && i < a.getCount(); i++) b.append(of(a.getView(i, null, list))).append('\n');
        return b.toString();
    }

    /** Number of rows the list's adapter holds, not counting header and footer views. */
    public static int count(ListView list) {
        ListAdapter a = list.getAdapter();
        return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
