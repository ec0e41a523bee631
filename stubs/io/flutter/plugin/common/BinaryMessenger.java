// Stand-in for the Flutter engine (io.flutter), a host that is not rebuilt here: channels register their handlers on it.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, Object handler);
}
