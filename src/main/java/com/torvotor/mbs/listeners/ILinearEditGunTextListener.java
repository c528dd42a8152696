/*
 * Callbacks for gun text edits, each keyed by gun id and update item type: error, entry, focus and
 * IME done.
 */
package com.torvotor.mbs.listeners;

public interface ILinearEditGunTextListener {
    public void onError(int gunId, int updateItemType);

    public void onTextEntered(int gunId, int updateItemType);

    public void onFocused(int gunId, int updateItemType);

    public void onImeActionDoneClicked(int gunId, int updateItemType, boolean hasError);

}
