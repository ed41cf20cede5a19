package com.mitebex.apex.model.dataimport;

/**
 * TODO
 */
public enum ErrorClassification  {
    ;
}
