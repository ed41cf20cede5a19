package com.mitebex.apex.model.config;

/**
 * TODO
 */
public class XStreamable  {
}
