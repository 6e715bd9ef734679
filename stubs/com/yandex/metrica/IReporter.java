// Stand-in for the analytics SDK's reporter: keeps whether its session is running.
package com.yandex.metrica;

public class IReporter {

    private boolean sessionActive;

    public void resumeSession() {
        sessionActive = true;
    }

    public void pauseSession() {
        sessionActive = false;
    }

    public boolean isSessionActive() {
        return sessionActive;
    }
}
