/*
 * Implementers see every forwarded result and must ignore request codes that are not theirs.
 */
package com.ixvotec.share;

import android.content.Intent;

/**
 * Receives the activity results that LoginShareEntryActivity and ShareHelper hand on.
 */
public interface IActivityResult {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
