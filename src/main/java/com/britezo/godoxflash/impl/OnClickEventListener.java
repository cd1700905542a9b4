package com.britezo.godoxflash.impl;

/**
 * The two answers of a confirm dialog.
 */
public interface OnClickEventListener {
    void onCancel();

    void onConfirm();
}
