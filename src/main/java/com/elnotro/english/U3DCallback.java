/*
 * Holds a Unity GameObject name and method name so Java code can later pass a string result back
 * into Unity through UnitySendMessage.
 */
package com.elnotro.english;

import com.unity3d.player.UnityPlayer;

public class U3DCallback {

    private String gameObjectName;
    private String methodName;

    public U3DCallback(String _gameObjectName, String _methodName) {
        gameObjectName = _gameObjectName;
        methodName = _methodName;
    }

    public void SendMessage(String result) {
        UnityPlayer.UnitySendMessage(gameObjectName, methodName, result);
    }

}
