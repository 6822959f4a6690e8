package com.privevik.yaoi.bl.model.init;

import com.privevik.yaoi.bl.model.BaseModel;

/**
 * The SAQ object of the init answer. Nothing reads its fields.
 */
public class ModelSAQ extends BaseModel {
}
