/*
 * Stand-in for the vendor's communication library (com.landicorp.*), which an app brings itself.
 * It is not part of the jar.
 */
package com.landicorp.robert.comm.setting;

import java.util.LinkedHashMap;

/**
 * Audio-jack settings as name/value pairs, in the order the settings file gives them.
 */
public class AudioCommParam extends LinkedHashMap<String, String> {
}
