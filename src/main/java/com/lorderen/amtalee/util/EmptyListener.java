package com.lorderen.amtalee.util;

import android.content.DialogInterface;

/**
 * class just stub for playing dialogues
 */
class EmptyListener implements DialogInterface.OnClickListener {
    /**
     * Does nothing, so a dialog button can just close the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int id) {
    }
}
