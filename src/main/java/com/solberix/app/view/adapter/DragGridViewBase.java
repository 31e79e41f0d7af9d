/*
 * Declares the two calls a dragging grid makes on its adapter: move an entry and hide one cell.
 */
package com.solberix.app.view.adapter;

public interface DragGridViewBase {
    public abstract void reorderItems(int oldPosition, int newPosition);
    public abstract void setHideItem(int hidePosition);
}
