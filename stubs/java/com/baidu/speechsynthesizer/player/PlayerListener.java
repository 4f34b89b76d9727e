// Stand-in for the Baidu speech SDK's PlayerListener (not served by any registry): the player's events; errors are SDK codes (3001 nothing played, 3002 player died, 3004 other).
package com.baidu.speechsynthesizer.player;

public interface PlayerListener {
    void onPlayStart(PlayerBase player);

    void onPlayProgress(PlayerBase player, int position);

    void onBufferingStart(PlayerBase player);

    void onBufferingEnd(PlayerBase player);

    void onPlayFinished(PlayerBase player);

    void onError(PlayerBase player, int errorCode);
}
