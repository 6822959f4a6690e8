package com.privevik.yaoi.bl.model;

/**
 * One entry of ModelDetailSource.list.
 */
public class ModelDetailSourceItem extends BaseModel {
}
