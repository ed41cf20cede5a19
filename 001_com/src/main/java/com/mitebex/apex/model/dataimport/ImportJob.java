package com.mitebex.apex.model.dataimport;

/**
 * TODO
 */
public class ImportJob  {
}
