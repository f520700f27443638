// Stand-in for the deltaDNA SDK's EngageListener (analytics and engagement service, not served
// by any registry): how an engagement request reports its answer.
package com.deltadna.android.sdk.listeners;

import com.deltadna.android.sdk.Engagement;

public interface EngageListener<E extends Engagement> {

    void onCompleted(E engagement);

    void onError(Throwable t);
}
