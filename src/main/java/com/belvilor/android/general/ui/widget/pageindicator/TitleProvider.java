/*
 * Supplies a display title for the page at a position.
 */
package com.belvilor.android.general.ui.widget.pageindicator;

public interface TitleProvider {
    public String getTitle(int position);
}
