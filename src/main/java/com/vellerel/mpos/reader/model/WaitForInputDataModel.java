/*
 * Declares a model class with no fields and no methods, so its instances carry only their type.
 */
package com.vellerel.mpos.reader.model;

public class WaitForInputDataModel {
}
