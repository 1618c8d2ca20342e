/*
 * Lets a caller fetch a view to embed without knowing how it is built.
 */
package org.fenrenex.android.view;

import android.view.View;

/**
 * Gives a view to show, such as the score table in a dialog.
 */
public interface ViewProvider
{
	View getView();
}
