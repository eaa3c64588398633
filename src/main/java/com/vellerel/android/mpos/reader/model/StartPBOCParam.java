/*
 * Adds nothing to MPosEMVStartParameter; it only gives the PBOC start parameter its own type name.
 */
package com.vellerel.android.mpos.reader.model;

import com.vellerel.mpos.reader.model.MPosEMVStartParameter;

public class StartPBOCParam extends MPosEMVStartParameter {
}
