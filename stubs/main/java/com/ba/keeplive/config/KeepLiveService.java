// Replacement for the keeplive library (com.ba.keeplive): the caller's work, told when it runs
// and when it stops.
package com.ba.keeplive.config;

public interface KeepLiveService {
    void onWorking();

    void onStop();
}
