/*
 * The two ways the phone engine can play a phrase: a recording or speech.
 */
package com.mitebex.apex.component.device.engine.phone;

/**
 * How a phrase is played on the phone: a recorded phrase or text to speech.
 */
public enum PlayType {
    PHRASE, TTS
}
