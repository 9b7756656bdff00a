package com.talvirio.gamesdk.zoo;

/**
 * 联运版本的游戏回调，与 TomatoGameProcessListener 相同
 */
public class GameUnionProcessListener extends TomatoGameProcessListener {
}
