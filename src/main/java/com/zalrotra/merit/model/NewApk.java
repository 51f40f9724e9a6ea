package com.zalrotra.merit.model;

/**
 * Reply of the new-version check; no caller reads its fields.
 */
public class NewApk {
}
