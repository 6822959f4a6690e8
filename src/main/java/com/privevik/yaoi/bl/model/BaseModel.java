/*
 * Empty base class extended by several of the model classes; it adds no fields or behavior.
 */
package com.privevik.yaoi.bl.model;

public class BaseModel {
}
