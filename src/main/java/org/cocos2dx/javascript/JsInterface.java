/*
 * One method carries every numbered command and its text payload from the scripts.
 */
package org.cocos2dx.javascript;

/**
 * What the game's scripts call: type selects the command and str is its payload.
 */
public interface JsInterface {
    void call(int type, String str);
}
