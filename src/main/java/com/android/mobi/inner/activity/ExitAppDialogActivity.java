package com.android.mobi.inner.activity;

/**
 * The exit page as a dialog (its theme in the manifest).
 */
public class ExitAppDialogActivity extends ExitAppActivity {
}
